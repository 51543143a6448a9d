package cn.weldetro.ui.base;

import android.os.Bundle;

/**
 * Screen that fades in when it opens and fades out when it finishes (finishWithoutAnim leaves
 * without the fade).
 */
public class FadeInAndOutActivity extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the opening transition; it comes after super.onCreate.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Has to come right after finish() to replace the closing transition. finishWithoutAnim's
        // override, made later, wins over it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
