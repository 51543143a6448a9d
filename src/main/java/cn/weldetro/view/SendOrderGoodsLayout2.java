/*
 * Inflates the same goods layout as SendOrderGoodsLayout, but hides the delivery date row and
 * attaches click listeners to the enclosing row layouts. The goods summary goes into
 * goodsInfoText. It is placed in the hint when no goods type is set and in the text otherwise.
 */
package cn.weldetro.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.GoodsTransmit;

public class SendOrderGoodsLayout2 extends FrameLayout {

    private RelativeLayout pickupDateLayout;
    private TextView pickupDatetimeText;
    private RelativeLayout receiveDateLayout;
    private TextView receiveDatetimeText;
    private RelativeLayout goodsLayout;
    private TextView goodsInfoText;

    public SendOrderGoodsLayout2(Context context) {
        super(context);
        initView(context);
    }

    public SendOrderGoodsLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SendOrderGoodsLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_sendorder_goods, this);
        pickupDateLayout = (RelativeLayout) findViewById(R.id.layout_cpdate);
        pickupDatetimeText = (TextView) findViewById(R.id.tv_cpdate);
        receiveDateLayout = (RelativeLayout) findViewById(R.id.layout_receive_date);
        receiveDatetimeText = (TextView) findViewById(R.id.tv_receive_date);
        goodsLayout = (RelativeLayout) findViewById(R.id.layout_goods);
        goodsInfoText = (TextView) findViewById(R.id.tv_goods_info);
        // The delivery row starts hidden, so setReceiveDatetime and its listener act on a row the
        // user cannot see.
        receiveDateLayout.setVisibility(View.GONE);
    }

    public void setPickupDatetime(String datetime) {
        if(!TextUtils.isEmpty(datetime)){
            pickupDatetimeText.setText(datetime);
        } else {
            // An empty or null time shows the same fixed placeholder text as in
            // SendOrderGoodsLayout.
            pickupDatetimeText.setText("立即取货");
        }
    }

    public void setReceiveDatetime(String datetime) {
        if(!TextUtils.isEmpty(datetime)){
            receiveDatetimeText.setText(datetime);
        } else {
            receiveDatetimeText.setText("立即取货");
        }
    }

    public void setGoodsInfo(GoodsTransmit goodsInfo) {
        if (goodsInfo != null) {
            StringBuilder builder = new StringBuilder();
            // Without a goods type, a placeholder type word leads the hint. Money is added only
            // when above zero, so money 0 and weight 3 give "物品类型/3公斤/".
            if (TextUtils.isEmpty(goodsInfo.goodsType)) {
                builder.append("物品类型/");
                if(goodsInfo.money > 0) {
                    builder.append(goodsInfo.money + "元/");
                }
                builder.append(goodsInfo.weight + "公斤/");

                /***填充到物品类型的提示上***/
                goodsInfoText.setHint(builder.toString());
                // Clearing the text lets the built hint show.
                goodsInfoText.setText("");
            } else {
                // With a type, money is always included, even when zero. For example, type "Docs",
                // money 0 and weight 1 give "Docs/0元/1公斤/".
                builder.append(goodsInfo.goodsType + "/");
                builder.append(goodsInfo.money + "元/");
                builder.append(goodsInfo.weight + "公斤/");
                /***填充到物品类型上***/
                goodsInfoText.setHint("");
                goodsInfoText.setText(builder.toString());
            }
        }
    }

    public void setOnClickPickupDateListener(OnClickListener listener) {
        if (listener != null) {
            // Clicks are taken by the whole pickup row rather than by its text view, and a null
            // listener is ignored.
            pickupDateLayout.setOnClickListener(listener);
        }
    }

    public void setOnClickReceiveDateListener(OnClickListener listener) {
        if (listener != null) {
            receiveDateLayout.setOnClickListener(listener);
        }
    }

    public void setOnClickGoodsInfoListener(OnClickListener listener) {
        if (listener != null) {
            // The whole goods row receives the click, and a null listener leaves any existing one
            // in place.
            goodsLayout.setOnClickListener(listener);
        }
    }

}
