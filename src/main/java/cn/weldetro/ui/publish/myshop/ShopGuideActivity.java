/*
 * Walks the user through three guide panels. The first two buttons each hide the current panel and
 * show the next, and the third button closes the guide.
 */
package cn.weldetro.ui.publish.myshop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.weldetro.R;

public class ShopGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_guide);
        // Each handler sets all three panels explicitly, so exactly one is visible whatever state
        // came before.
        findViewById(R.id.ib_shop_guide_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.rl_shop_guide_1).setVisibility(View.GONE);
                findViewById(R.id.rl_shop_guide_2).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_shop_guide_3).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.ib_shop_guide_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(R.id.rl_shop_guide_1).setVisibility(View.GONE);
                findViewById(R.id.rl_shop_guide_2).setVisibility(View.GONE);
                findViewById(R.id.rl_shop_guide_3).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.ib_shop_guide_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the last panel simply finishes the activity, returning no result.
                finish();
            }
        });
    }

}
