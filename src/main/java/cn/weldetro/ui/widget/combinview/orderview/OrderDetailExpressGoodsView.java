/*
 * Shows an express order's goods summary and its note as titled rows in an OrderCommonListView
 * created in the constructor. setData joins goods type name, cost, weight and transport name with
 * slashes into one row. It then adds promptcontent as a second row, and createModule drops that
 * row when the text is empty.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.weldetro.model.PlayStateModle;
import cn.weldetro.model.OrderDetailResponse;

import java.util.ArrayList;

/**
 * 物品信息（类型/价格/重量/运输方式），备注
 */
public class OrderDetailExpressGoodsView extends RelativeLayout {

    private Context context;
    private OrderCommonListView listView;
    private OrderDetailResponse order;

    public OrderDetailExpressGoodsView(Context context) {
        this(context, null);
    }

    public OrderDetailExpressGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailExpressGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDefaults();
        initChildViews();
    }

    private void initDefaults() {

    }

    private void initChildViews() {
        listView = new OrderCommonListView(context);
        addView(listView);
    }

    /**
     * data must be non-null, because its fields are read without a check.
     */
    public void setData(OrderDetailResponse data) {
        this.order = data;
        ArrayList<OrderCommonView.CommonItem> mList = new ArrayList<OrderCommonView.CommonItem>();

        // String concatenation turns null fields into the text null, and the slashes are always
        // present, so this row is never empty; with all four fields null it reads
        // null/null/null/null.
        addModule(mList, createModule(data.goodstypename + "/" + data.goodscost + "/" + data.goodsweight + "/" + data.transportname, "物品信息 "));
        // An empty promptcontent yields no row, so the list holds one or two items.
        addModule(mList, createModule(data.promptcontent, "备注信息 "));

        listView.setData(mList);
    }

    private void addModule(ArrayList<OrderCommonView.CommonItem> mList, OrderCommonView.CommonItem payModule) {
        if (payModule != null) {
            mList.add(payModule);
        }
    }

    /**
     * Returns null unless content is non-empty or a voice is given; the callers in this class
     * never pass a voice.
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

}
