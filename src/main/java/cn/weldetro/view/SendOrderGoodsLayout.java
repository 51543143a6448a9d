/*
 * A compound view that inflates layout_sendorder_goods and shows the pickup time, the delivery
 * time and a one-line goods summary. Empty times fall back to fixed text. The goods summary
 * appears as text, or as a prompt hint when no goods type is set. Click listeners can be attached
 * to the goods-time and goods-info views only.
 */
package cn.weldetro.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.GoodsTransmit;

public class SendOrderGoodsLayout extends FrameLayout {

    private TextView pickupDatetimeText;
    private TextView receiveDatetimeText;
    private TextView goodsInfoText;
    private TextView goodsTimeText;
    private TextView goodsInfoShowText;

    public SendOrderGoodsLayout(Context context) {
        super(context);
        initView(context);
    }

    public SendOrderGoodsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SendOrderGoodsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_sendorder_goods, this);
        pickupDatetimeText = (TextView) findViewById(R.id.tv_cpdate);
        receiveDatetimeText = (TextView) findViewById(R.id.tv_receive_date);
        goodsInfoText = (TextView) findViewById(R.id.tv_goods_info);
        goodsInfoShowText = (TextView) findViewById(R.id.tv_goods_info_show);
        goodsTimeText = (TextView) findViewById(R.id.tv_goods_time);
    }

    public void setPickupDatetime(String datetime) {
        if(!TextUtils.isEmpty(datetime)){
            pickupDatetimeText.setText(datetime);
        } else {
            // An empty or null time shows fixed placeholder text. setReceiveDatetime uses the same
            // text.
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

    public void clearGoodsInfo() {
        // Passes a new GoodsTransmit through setGoodsInfo, so the result depends on that object's
        // default goodsType. An empty type takes the hint branch.
        setGoodsInfo(new GoodsTransmit());
    }

    public void setGoodsInfo(GoodsTransmit goodsInfo) {
        if (goodsInfo != null) {
            StringBuilder builder = new StringBuilder();
            // With no goods type, the prompt goes into the hint and the text is cleared so the
            // hint is visible.
            if (TextUtils.isEmpty(goodsInfo.goodsType)) {
                builder.append("请完善物品信息");
                goodsInfoShowText.setHint(builder.toString());
                goodsInfoShowText.setText("");
            } else {
                // Builds type/money元/weight公斤/ with a trailing slash. For example, type "Docs",
                // money 10 and weight 2 give "Docs/10元/2公斤/".
                builder.append(goodsInfo.goodsType).append("/");
                builder.append(goodsInfo.money).append("元/");
                builder.append(goodsInfo.weight).append("公斤/");
                goodsInfoShowText.setHint("");
                goodsInfoShowText.setText(builder.toString());
            }
        }
    }

    public void setOnClickPickupDateListener(OnClickListener listener) {
        if (listener != null) {
            // The pickup listener goes on goodsTimeText, not on the pickup date text itself.
            goodsTimeText.setOnClickListener(listener);
        }
    }

    /**
     * The listener is ignored, so the delivery time row never responds to clicks.
     */
    public void setOnClickReceiveDateListener(OnClickListener listener) {
        // 送达时间不响应点击
    }

    public void setOnClickGoodsInfoListener(OnClickListener listener) {
        if (listener != null) {
            goodsInfoText.setOnClickListener(listener);
        }
    }

}
