/*
 * Shows the courier card of an order detail: head image, name, badge icons, delivered-order count
 * and rating, with a phone button. Each setData overload, for OrderDetailResponse or
 * AgentOrderDetailResponse, keeps the order for click handling. It copies the courier fields into
 * an ExpressInfo and renders it through bindInfo, or hides the whole view when the order is null
 * or has no courierid. Tapping the info area opens the service evaluation screen with an order id
 * and a type code chosen from the stored order's class. Tapping the phone icon dials the courier's
 * number.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.modules.imageloader.ImageLoaderModule;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.utils.CommonUtils;

public class OrderDetailExpressInfoView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private LinearLayout infoLayout;
    private ImageView expressImg;
    private ImageView phoneIcon;
    private TextView nameText;
    private ImageView youxuanIcon;
    private ImageView mingpianIcon;
    private ImageView gongpaiIcon;
    private TextView orderCountText;
    private TextView evaluateText;

    private ExpressInfo expressInfo;
    /**
     * onClick branches on the runtime type of this field to pick the order id and the type code.
     */
    private Object data;//加一个类型,用于区分不同订单类型的人员信息

    public OrderDetailExpressInfoView(Context context) {
        this(context, null);
    }

    public OrderDetailExpressInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailExpressInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDefaults();
        initViews();
    }

    private void initDefaults() {

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_orderdetail_express_info, this);
        infoLayout = (LinearLayout) findViewById(R.id.ll_orderdetail_express_info);
        expressImg = (ImageView) findViewById(R.id.iv_orderdetail_express_img);
        phoneIcon = (ImageView) findViewById(R.id.iv_orderdetail_phone);
        nameText = (TextView) findViewById(R.id.tv_orderdetail_express_name);
        youxuanIcon = (ImageView) findViewById(R.id.iv_orderdetail_express_youxuan);
        mingpianIcon = (ImageView) findViewById(R.id.iv_orderdetail_express_mingpian);
        gongpaiIcon = (ImageView) findViewById(R.id.iv_orderdetail_express_gongpai);
        orderCountText = (TextView) findViewById(R.id.tv_orderdetail_express_order_count);
        evaluateText = (TextView) findViewById(R.id.tv_orderdetail_express_evaluate);

        infoLayout.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
    }

    /**
     * The order is stored even when null, so an info-area tap does nothing until a non-null order
     * is set.
     */
    public void setData(OrderDetailResponse order) {
        this.data = order;
        if (order != null) {
            if (!TextUtils.isEmpty(order.courierid)) {
                ExpressInfo orderDetailExpressInfo = new ExpressInfo();
                orderDetailExpressInfo.setEvaluate(order.evaluationscale);
                orderDetailExpressInfo.setHeadImgUrl(order.courierheadimg);
                orderDetailExpressInfo.setCourierName(order.name);
                orderDetailExpressInfo.setOrderCount(order.count);
                orderDetailExpressInfo.setPhone(order.couriermobile);
                orderDetailExpressInfo.setCourierId(order.courierid);
                // For this response type is_preference is a string: null or "0" give false, and
                // any other value, such as "1", gives true.
                orderDetailExpressInfo.setYouXuan(order.is_preference != null && !order.is_preference.equals("0"));
                orderDetailExpressInfo.setCard(order.card);
                orderDetailExpressInfo.setBadge(order.badge);
                setData(orderDetailExpressInfo);

                setVisibility(VISIBLE);
                // Status 10 or 5 hides the phone button; every other status shows it.
                if (order.status == 10
                        || order.status == 5) {
                    phoneIcon.setVisibility(GONE);
                } else {
                    phoneIcon.setVisibility(VISIBLE);
                }
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Mirrors the other overload but reads this type's own fields (courierhead, courierphone,
     * state) and treats is_preference as an int, where any non-zero value gives true.
     */
    public void setData(AgentOrderDetailResponse order) {
        this.data = order;
        if (order != null) {
            if (!TextUtils.isEmpty(order.courierid)) {
                ExpressInfo orderDetailExpressInfo = new ExpressInfo();
                orderDetailExpressInfo.setEvaluate(order.evaluationscale);
                orderDetailExpressInfo.setHeadImgUrl(order.courierhead);
                orderDetailExpressInfo.setCourierName(order.name);
                orderDetailExpressInfo.setOrderCount(order.count);
                orderDetailExpressInfo.setPhone(order.courierphone);
                orderDetailExpressInfo.setCourierId(order.courierid);
                orderDetailExpressInfo.setYouXuan(order.is_preference != 0);
                orderDetailExpressInfo.setCard(order.card);
                orderDetailExpressInfo.setBadge(order.badge);
                setData(orderDetailExpressInfo);

                setVisibility(VISIBLE);
                // For agent orders, state 5 or 0 hides the phone button.
                if (order.state == 5
                        || order.state == 0) {
                    phoneIcon.setVisibility(GONE);
                } else {
                    phoneIcon.setVisibility(VISIBLE);
                }
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Public entry that also works without an order; data keeps its last value, so clicks still
     * act on the previous order.
     */
    public void setData(ExpressInfo data) {
        this.expressInfo = data;
        bindInfo();
    }

    /**
     * Does nothing for a null ExpressInfo, leaving the earlier values on screen.
     */
    private void bindInfo() {
        if (expressInfo != null) {
            if (!TextUtils.isEmpty(expressInfo.getHeadImgUrl())) {
                ImageLoaderModule.getInstance().displayCircleImage(expressInfo.getHeadImgUrl(), expressImg);
            } else {
                expressImg.setImageResource(R.drawable.default_express_head);
            }
            // Prefixing the empty string makes a null name display as the text null instead of
            // throwing.
            nameText.setText("" + expressInfo.getCourierName());
            if (expressInfo.isYouXuan()) {
                youxuanIcon.setVisibility(VISIBLE);
            } else {
                youxuanIcon.setVisibility(GONE);
            }
            // The badge icon shows when either badge or card has text and is hidden only when both
            // are empty.
            if (TextUtils.isEmpty(expressInfo.badge) && TextUtils.isEmpty(expressInfo.card)) {
                gongpaiIcon.setVisibility(GONE);
            } else {
                gongpaiIcon.setVisibility(VISIBLE);
            }
            orderCountText.setText("已配送订单：" + expressInfo.getOrderCount());

            String evaluateTitle = "好评率：";
            String evaluate = evaluateTitle + expressInfo.getEvaluate();
            SpannableString evaluateStr = new SpannableString(evaluate);
            // Colours only the value: the span runs from the title length to the end, so with the
            // 4-character title a value of 98% gets the span 4 to 7.
            evaluateStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), evaluateTitle.length(), evaluate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            evaluateText.setText(evaluateStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_orderdetail_express_info:
                if (data != null) {
                    if (data instanceof AgentOrderDetailResponse) {
                        AgentOrderDetailResponse tempData = (AgentOrderDetailResponse) data;
                        // Agent orders use type 4 for help orders and type 3 otherwise.
                        openOrderDetail(tempData.buyid, tempData.isHelpOrder() ? 4 : 3);
                    } else if (data instanceof OrderDetailResponse) {
                        OrderDetailResponse tempData = (OrderDetailResponse) data;
                        // Other orders use type 1 for send orders and type 2 otherwise.
                        openOrderDetail(tempData.goodsid, tempData.isSendOrder() ? 1 : 2);
                    }
                }
                break;
            case R.id.iv_orderdetail_phone:
                // Dials only when a phone number was set, since the icon can be visible with an
                // empty number.
                if (expressInfo != null && !TextUtils.isEmpty(expressInfo.getPhone())) {
                    CommonUtils.dialPhone(context, expressInfo.getPhone());
                }
                break;
        }
    }

    private void openOrderDetail(String orderId, int orderType) {
        Navigator.openServiceEvaluation(context, orderId, orderType);
    }

    /**
     * Plain holder filled by setData; card and badge are public and bindInfo reads them directly.
     */
    public static class ExpressInfo {
        private String headImgUrl;
        private String courierName;
        private String orderCount;
        private String evaluate;
        private String phone;
        private String courierId;
        private boolean youXuan;
        public String card;
        public String badge;

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public void setCard(String card) {
            this.card = card;
        }

        public boolean isYouXuan() {
            return youXuan;
        }

        public void setYouXuan(boolean youXuan) {
            this.youXuan = youXuan;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String imgUrl) {
            this.headImgUrl = imgUrl;
        }

        public String getCourierName() {
            return courierName;
        }

        public void setCourierName(String name) {
            this.courierName = name;
        }

        public String getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(String orderCount) {
            this.orderCount = orderCount;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public void setCourierId(String id) {
            this.courierId = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
