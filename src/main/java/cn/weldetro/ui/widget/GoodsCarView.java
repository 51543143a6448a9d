/*
 * Shows a cart icon with a purchase count, and the count sets both the text and which icon is
 * shown.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;

public class GoodsCarView extends RelativeLayout {

    private TextView buyNumView;
    private ImageView carIcon;

    public GoodsCarView(Context context) {
        this(context, null);
    }

    public GoodsCarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsCarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_goods_car, this);
        buyNumView = (TextView) findViewById(R.id.tv_buy_num);
        carIcon = (ImageView) findViewById(R.id.iv_buy_car);
    }

    /**
     * Any count above zero counts as enabled, so 3 shows "3" with the first icon, while 0 or a
     * negative count hides the number and shows the second icon.
     */
    public void setBuyNum(int buyNum){
        buyNumView.setText(String.valueOf(buyNum));
        setEnabled(buyNum > 0);
    }


    /**
     * Swaps the cart icon and shows or hides the count badge to match the flag.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if(enabled){
            carIcon.setImageResource(R.drawable.icon_gouwuche_1);
            buyNumView.setVisibility(VISIBLE);
        }else{
            buyNumView.setVisibility(GONE);
            carIcon.setImageResource(R.drawable.icon_gouwuche_2);
        }
    }
}
