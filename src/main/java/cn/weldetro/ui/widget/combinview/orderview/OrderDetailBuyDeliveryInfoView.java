/*
 * Builds the delivery or help section of an AgentOrderDetailResponse detail: a list of titled
 * rows, plus an image view when the order carries sendOrderImgs. setData turns each image URL into
 * an ImageBean for a GoodsImgOrderDetailView that is inflated once. It then picks a binder by
 * orderType: types 1 and 3 get the delivery rows and type 10 gets the help rows. Each binder
 * chooses rows by state and builds them through createModule, which drops any row with no text and
 * no voice. It then hands the list to the OrderCommonListView made in the constructor and hides
 * this whole view when no row is left.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.model.PlayStateModle;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailBuyDeliveryInfoView extends LinearLayout {

    private Context context;
    private OrderCommonListView listView;
    private GoodsImgOrderDetailView goodsImgView;
    /**
     * Holds the last order passed to setData; the image block reads it, while both binders work
     * from the argument itself.
     */
    private AgentOrderDetailResponse agentOrder;

    public OrderDetailBuyDeliveryInfoView(Context context) {
        this(context, null);
    }

    public OrderDetailBuyDeliveryInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailBuyDeliveryInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDefaults();
        initChildViews();
    }

    private void initDefaults() {

    }

    private void initChildViews() {
        // The list view is added first, so the image view that setData adds later always comes
        // after it among this layout's children.
        listView = new OrderCommonListView(context);
        addView(listView);
    }

    public void setData(AgentOrderDetailResponse data) {
        this.agentOrder = data;

        // Images are handled only for a non-null order with at least one URL; a call without
        // images leaves any image view from an earlier call in place with its old data.
        if(agentOrder != null && agentOrder.sendOrderImgs != null && agentOrder.sendOrderImgs.size() > 0){
            List<OrderDetailResponse.ImageBean> list = new ArrayList<>();
            for(int i = 0; i < agentOrder.sendOrderImgs.size(); i++){
                OrderDetailResponse.ImageBean imageBean = new OrderDetailResponse.ImageBean();
                imageBean.imgurl = agentOrder.sendOrderImgs.get(i);
                list.add(imageBean);
            }
            // The image view is inflated once and reused, so repeated setData calls refresh the
            // same child instead of stacking new ones.
            if (goodsImgView == null) {
                goodsImgView = (GoodsImgOrderDetailView) LayoutInflater.from(getContext()).inflate(R.layout.layout_goodsinfo_footer, null);
                goodsImgView.setData(list);
                addView(goodsImgView);
            } else {
                goodsImgView.setData(list);
            }
        }

        if (data != null) {
            // Only orderType 1, 3 and 10 bind rows; any other type leaves the list and this view's
            // visibility as the previous call left them.
            switch (data.orderType) {
                case 1:
                case 3:
                    bindDeliveryInfo(data);
                    break;
                case 10:
                    bindHelpInfo(data);
                    break;
            }
        }
    }

    /**
     * Adds one timing row chosen by state: state 0 uses canceldate, state 5 uses the actual time,
     * and every other state uses expectedtime. createModule drops a row whose field is empty, so
     * state 2 with an empty expectedtime leaves the list empty and hides the view.
     */
    private void bindHelpInfo(AgentOrderDetailResponse data) {
        ArrayList<OrderCommonView.CommonItem> mList = new ArrayList<OrderCommonView.CommonItem>();

        switch (data.state) {
            case 0:
                addModule(mList, createModule(data.canceldate, "取消时间 "));
                break;
            case 2:
                addModule(mList, createModule(data.expectedtime, "预计到达 "));
                break;
            case 3:
                addModule(mList, createModule(data.expectedtime, "预计帮忙 "));
                break;
            case 4:
                addModule(mList, createModule(data.expectedtime, "预计帮忙 "));
                break;
            case 5:
                // An empty expectdate skips the comparison and falls through to the formatted
                // deliverytime.
                if (!TextUtils.isEmpty(data.expectdate)) {
                    // When the parsed expectdate is greater than the parsed finish_pickup_date,
                    // the row shows a fixed early-arrival text instead of a time.
                    if (DateUtils.parseDate(data.expectdate) > DateUtils.parseDate(data.finish_pickup_date)) {
                        addModule(mList, createModule("提前送达", "实际用时 "));
                    } else {
                        // deliverytime must be a numeric string here, because Long.valueOf throws
                        // NumberFormatException on null or non-digit text; the value is then
                        // formatted with the HH:mm pattern.
                        addModule(mList, createModule(DateUtils.formatDate(Long.valueOf(data.deliverytime), "HH:mm"), "实际用时 "));
                    }
                } else {
                    addModule(mList, createModule(DateUtils.formatDate(Long.valueOf(data.deliverytime), "HH:mm"), "实际用时 "));
                }
                break;
            default:
                addModule(mList, createModule(data.expectedtime, "预计帮忙 "));
                break;
        }

        listView.setData(mList);
        if (mList.size() > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Uses the same state-driven timing row as bindHelpInfo, but with delivery labels and
     * formatDuration for state 5, and then adds a note row, so the list is rarely empty.
     */
    private void bindDeliveryInfo(AgentOrderDetailResponse data) {
        ArrayList<OrderCommonView.CommonItem> mList = new ArrayList<OrderCommonView.CommonItem>();

        switch (data.state) {
            case 0: //取消订单
                addModule(mList, createModule(data.canceldate, "取消时间 "));
                break;
            case 2:
                addModule(mList, createModule(data.expectedtime, "预约送达 "));
                break;
            case 3:
                addModule(mList, createModule(data.expectedtime, "预计送达 "));
                break;
            case 4:
                addModule(mList, createModule(data.expectedtime, "预计送达 "));
                break;
            case 5:
                if (!TextUtils.isEmpty(data.expectdate)) {
                    if (DateUtils.parseDate(data.expectdate) > DateUtils.parseDate(data.finish_pickup_date)) {
                        addModule(mList, createModule("提前送达", "实际用时 "));
                    } else {
                        // Delivery orders format deliverytime as seconds (formatDuration) instead
                        // of the "HH:mm" formatting used for help orders.
                        addModule(mList, createModule(formatDuration(data.deliverytime), "实际用时 "));
                    }
                } else {
                    // A completed order without expectdate always shows the formatted duration.
                    addModule(mList, createModule(formatDuration(data.deliverytime), "实际用时 "));
                }
                break;
            default:
                addModule(mList, createModule(data.expectedtime, "预计送达 "));
                break;
        }

        // The note shows other, or a fixed no-special-needs text when other is empty and there is
        // no voice. A voice clip is attached only when title is non-empty; with an empty title, an
        // empty other and a voice present, the content is empty and the voice is not passed, so
        // createModule returns null and no note row appears.
        if (TextUtils.isEmpty(data.title)) {
            addModule(mList, createModule(TextUtils.isEmpty(data.other) && data.getPlayStateModle() == null ? "无特殊需求" : data.other, null, "备注说明 "));
        } else {//有标题时附带语音
            addModule(mList, createModule(TextUtils.isEmpty(data.other) && data.getPlayStateModle() == null ? "无特殊需求" : data.other, data.getPlayStateModle(), "备注说明 "));
        }

        listView.setData(mList);
        if (mList.size() > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Skips the null that createModule returns for a row with nothing to show.
     */
    private void addModule(ArrayList<OrderCommonView.CommonItem> mList, OrderCommonView.CommonItem payModule) {
        if (payModule != null) {
            mList.add(payModule);
        }
    }

    /**
     * Returns null unless content is non-empty or a voice is given; a row with only a voice keeps
     * its empty content and carries the voice.
     */
    private OrderCommonView.CommonItem createModule(String content, PlayStateModle voice, String title) {
        OrderCommonView.CommonItem module = null;

        if (!TextUtils.isEmpty(content) || voice != null) {
            module = new OrderCommonView.CommonItem();
            module.setTitle(title);
            module.setContent(content);
            module.setVoice(voice);
        }

        return module;
    }

    private OrderCommonView.CommonItem createModule(String content, String title) {
        return createModule(content, null, title);
    }

    /** A duration in seconds as "mm:ss", or "H:mm:ss" from one hour on (3700 gives 1:01:40). */
    private String formatDuration(String seconds) {
        // The emptiness and isDigitsOnly checks run before parseLong, so empty or non-numeric
        // input never reaches it and goes to formatTime; only digit strings of 3600 or more take
        // the elapsed format.
        if (!TextUtils.isEmpty(seconds) && TextUtils.isDigitsOnly(seconds) && Long.parseLong(seconds) >= 3600) {
            return DateUtils.formatElapsed(Long.parseLong(seconds));
        }
        return DateUtils.formatTime(seconds);
    }
}
