/*
 * Shows a full-screen cost breakdown: a list of price lines, a total and, if a rules link is
 * given, a tappable entry that opens that page. The constructor stores the data, and initDialog
 * binds it to the views after each show().
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.adapter.CostDetailDialogAdapter;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;

import java.util.List;
import java.util.Locale;

/**
 * Description 费用详情信息
 */

public class CostDetailDialog extends BaseDialog{

    private List<PriceListsBean> priceList;
    private double totalPrice;
    private TextView totalView;
    private Context context;
    private CostDetailDialogAdapter adapter;
    private TextView rulesView;
    /**
     * An empty or null value hides the rules entry.
     */
    private String detailUrl;

    public CostDetailDialog(Context context, double totalPrice, List<PriceListsBean> priceList
            , String priceDetailUrl) {
        super(context, R.style.rrkddlg_custom2);
        this.context = context;
        this.totalPrice = totalPrice;
        this.priceList = priceList;
        this.detailUrl = priceDetailUrl;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);
        // Both dimensions are set to fill the screen after the base settings are applied.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cost_detail;
    }

    @Override
    public void initViews() {
        totalView = (TextView) findViewById(R.id.tv_cost_detail_total);
        rulesView = (TextView) findViewById(R.id.tv_valuation_rules);
        findViewById(R.id.btn_close)
                .setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    @Override
    public void show() {
        super.show();
        // initDialog runs after super.show() so the views from initViews exist. Because it runs on
        // every show, the adapter and layout manager are rebuilt each time.
        initDialog();
    }

    private void initDialog() {
        if (!TextUtils.isEmpty(detailUrl)) {
            rulesView.setVisibility(View.VISIBLE);
            rulesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openWebPage(context, R.string.price_rules_detail, detailUrl);
                }
            });
        } else {
            rulesView.setVisibility(View.GONE);
        }
        // Always two decimals plus 元, e.g. 12.5 becomes 12.50元; Locale.CHINA fixes the decimal
        // mark whatever the device locale.
        totalView.setText(String.format(Locale.CHINA, "%.2f元", totalPrice));
        adapter = new CostDetailDialogAdapter(context);
        adapter.setData(priceList);
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        AutoLinearLayoutManager manager = new AutoLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(manager);
        recycler_view.setHasFixedSize(false);
        recycler_view.setAdapter(adapter);
    }
}
