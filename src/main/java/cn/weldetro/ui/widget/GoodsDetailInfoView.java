/*
 * Shows an order's goods as a table: a header row with fixed column titles, a non-scrolling list
 * of rows fed through a GoodsDetailAdapter, a shop name and a total. Rows can come straight from
 * GoodsItemBean lists, from CarGoods cart items or from an AgentOrderDetailResponse. The last two
 * are converted to GoodsItemBean and passed through setGoodsList, which refills the adapter's list
 * in place. setData also makes the whole view and every row open ShopActivity for the order's
 * shop, and hides the view when the order has no goods.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.CarGoods;
import cn.weldetro.model.GoodsItemBean;
import cn.weldetro.ui.adapter.GoodsDetailAdapter;
import cn.weldetro.ui.boutique.ShopActivity;
import cn.weldetro.utils.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//订单详细--物品详情
public class GoodsDetailInfoView extends LinearLayout {

    private LinearLayout titleLayout;
    private TextView shopNameView;
    private TextView totalMoneyView;

    private NoScrollRecyclerView recyclerView;
    private GoodsDetailAdapter adapter;
    private AgentOrderDetailResponse orderDetail;

    public GoodsDetailInfoView(Context context) {
        this(context, null);
    }

    public GoodsDetailInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Views are looked up before initRecyclerView, so the adapter exists before any public setter
     * can run.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_goods_detail_info, this);

        titleLayout = (LinearLayout) findViewById(R.id.goods_item_title);
        shopNameView = (TextView) findViewById(R.id.tv_shopname);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_monery);
        recyclerView = (NoScrollRecyclerView) findViewById(R.id.recycler_view);

        initTitleColors();

        initRecyclerView();
    }

    private void initTitleColors() {
        // The header row holds the same four column views as a goods row, and this gives them one
        // color and fixed title text.
        int color = getResources().getColor(R.color.color_333333);
        ((TextView) titleLayout.findViewById(R.id.tv_goods_name)).setTextColor(color);
        ((TextView) titleLayout.findViewById(R.id.tv_goods_standard)).setTextColor(color);
        ((TextView) titleLayout.findViewById(R.id.tv_goods_count)).setTextColor(color);
        ((TextView) titleLayout.findViewById(R.id.tv_goods_money)).setTextColor(color);
        ((TextView) titleLayout.findViewById(R.id.tv_goods_name)).setText("名称");
        ((TextView) titleLayout.findViewById(R.id.tv_goods_standard)).setText("规格");
        ((TextView) titleLayout.findViewById(R.id.tv_goods_count)).setText("数量");
        ((TextView) titleLayout.findViewById(R.id.tv_goods_money)).setText("单价");

    }

    /**
     * Clears and refills the adapter's own list instead of swapping the list object, so the
     * adapter keeps its reference; a null argument throws in addAll.
     */
    public void setGoodsList(List<GoodsItemBean> list) {
        adapter.getDataList().clear();
        adapter.getDataList().addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        AutoLinearLayoutManager manager = new AutoLinearLayoutManager(getContext(), AutoLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Not fixed size, because the list's height changes with its row count.
        recyclerView.setHasFixedSize(false);

        // Starts with an empty list that setGoodsList fills later.
        adapter = new GoodsDetailAdapter(getContext(), new ArrayList<GoodsItemBean>());
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null name leaves the previous text in place.
     */
    public void setShopName(String shopName) {
        if (shopName != null) {
            this.shopNameView.setText(shopName);
        }
    }

    /** Shows the shop's logo in R.id.iv_shop_logo, where the layout has one. */
    public void setShopLogo(String logoUrl) {
        // The lookup is checked by type, and the image loader's default display options apply
        // here.
        View logo = findViewById(R.id.iv_shop_logo);
        if (logo instanceof ImageView) {
            ImageLoader.getInstance().displayImage(logoUrl, (ImageView) logo);
        }
    }

    /**
     * Both overloads add a ￥ prefix; the double form goes through formatAmount and the string form
     * through formatCents.
     */
    public void setTotalMoney(double totalPrice) {
        totalMoneyView.setText("￥" + CommonUtils.formatAmount(totalPrice));
    }

    public void setTotalMoney(String totalPrice) {
        totalMoneyView.setText("￥" + CommonUtils.formatCents(totalPrice));
    }

    /**
     * Each cart item becomes a row: name, count, price turned to text with String.valueOf, and the
     * comment shown in the spec column. A null list leaves the current rows unchanged.
     */
    public void setGoodsDetailList(List<CarGoods> goods) {
        if (goods != null) {
            List<GoodsItemBean> list = new ArrayList<>();
            for (CarGoods carGoods : goods) {
                GoodsItemBean bean = new GoodsItemBean();
                bean.name = carGoods.goodName;
                bean.count = carGoods.number;
                bean.money = String.valueOf(carGoods.price);
                bean.standard = carGoods.comment;
                list.add(bean);
            }
            setGoodsList(list);
        }
    }

    /**
     * A null order only clears the stored field and leaves everything shown as it was.
     */
    public void setData(final AgentOrderDetailResponse data) {
        this.orderDetail = data;
        if (data != null) {

            // The view and each row open the shop page with the same shopid, so a tap anywhere in
            // the block leads to that one shop.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ShopActivity.class);
                    intent.putExtra("shopid", data.shopid);
                    getContext().startActivity(intent);
                }
            });
            adapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int id) {
                    Intent intent = new Intent(getContext(), ShopActivity.class);
                    intent.putExtra("shopid", data.shopid);
                    getContext().startActivity(intent);
                }
            });
            setShopName(data.shopname);
            List<AgentOrderDetailResponse.GoodsInfo> list = data.goodsinfo;
            List<GoodsItemBean> mList = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    GoodsItemBean bean = new GoodsItemBean();
                    bean.name = list.get(i).goodsname;
                    // Integer.valueOf throws NumberFormatException when goodscounts is not a whole
                    // number; price and unit are copied as strings.
                    bean.count = Integer.valueOf(list.get(i).goodscounts);
                    bean.money = list.get(i).goodsprice;
                    bean.standard = list.get(i).goodsunit;
                    mList.add(bean);
                }
                // An order with a null or empty goods list hides the whole view, and the adapter
                // is still cleared below.
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
            setGoodsList(mList);

            // Unlike setTotalMoney, this shows the raw totalprice string with no formatting.
            totalMoneyView.setText("￥" + data.totalprice);
        }
    }

}
