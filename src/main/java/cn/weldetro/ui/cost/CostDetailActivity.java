/*
 * Shows a cost breakdown screen with the order total at the top, a list of price rows below it,
 * and a link that opens the pricing-rules web page. The row list is created in initData and handed
 * by reference to the adapter in initViews. loadIntentData then fills it from the launching
 * Intent, so it must run after both: it appends to that list and notifies that adapter.
 */
package cn.weldetro.ui.cost;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.ui.adapter.CostDetailAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.utils.SpannableUtils;

import java.util.ArrayList;

public class CostDetailActivity extends SimpleActivity implements View.OnClickListener {
    private TextView totalPriceView;
    private CostDetailAdapter adapter;
    /**
     * This is the same list instance the adapter displays. Rows are added to it in place and it is
     * never replaced, so the adapter sees new rows after notifyDataSetChanged.
     */
    private ArrayList<PriceListsBean> priceList;
    private String priceDetailUrl;

    @Override
    protected View initTitleBar() {
        return createTitleBar("费用详情");
    }

    @Override
    protected void initData() {
        priceList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activivty_cost_detail);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // Starts the page scrolled to the top.
        scrollView.smoothScrollTo(0, 0);
        totalPriceView = (TextView) findViewById(R.id.cost_detail_total);
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        AutoLinearLayoutManager manager = new AutoLinearLayoutManager(this, LinearLayout.VERTICAL, false);
        recycler_view.setLayoutManager(manager);
        recycler_view.setHasFixedSize(false);

        adapter = new CostDetailAdapter(this, priceList);
        recycler_view.setAdapter(adapter);

        TextView cost_detail_valuation_rules = (TextView) findViewById(R.id.cost_detail_valuation_rules);
        cost_detail_valuation_rules.setOnClickListener(this);
    }

    @Override
    protected void loadIntentData() {
        Intent intent = getIntent();
        // A missing extra reads as 0, and so does every fee below.
        double totalPrice = intent.getDoubleExtra("totalPrice", 0);
        priceDetailUrl = intent.getStringExtra("priceDetailUrl");
        ArrayList<PriceListsBean> arrayList = intent.getParcelableArrayListExtra("priceList");
        // Rows passed in the intent come first. The goods, tip and coupon rows are appended after
        // them in that order.
        if (arrayList != null) priceList.addAll(arrayList);

        double tipFee = intent.getDoubleExtra("tipFee", 0);
        double couponFee = intent.getDoubleExtra("couponFee", 0);
        double goodsFee = intent.getDoubleExtra("goodsFee", 0);
        PriceListsBean marksPrice = new PriceListsBean();
        marksPrice.description = "加价";
        marksPrice.money = tipFee;

        PriceListsBean couponPrice = new PriceListsBean();
        couponPrice.description = "优惠";
        couponPrice.money = couponFee;

        PriceListsBean goodsPrice = new PriceListsBean();
        goodsPrice.description = "商品价格";
        goodsPrice.money = goodsFee;
        // The goods row is added only for a nonzero amount, but the tip and coupon rows are always
        // added, even at 0. Example: goodsFee 0 and tipFee 5 give the intent rows, then tip 5,
        // then coupon 0.
        if (goodsFee != 0) {
            priceList.add(goodsPrice);
        }
        priceList.add(marksPrice);
        priceList.add(couponPrice);

        adapter.notifyDataSetChanged();
        totalPriceView.setText(SpannableUtils.createSpannableSizeString("￥" + MoneyUtils.formatMoney(totalPrice), "￥", 32));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cost_detail_valuation_rules:
                // priceDetailUrl is null when the launching intent carried no such extra.
                startWebActivity(R.string.price_rules_detail, priceDetailUrl);
                break;
        }
    }
}
