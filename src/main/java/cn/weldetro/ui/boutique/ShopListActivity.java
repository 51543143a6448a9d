/*
 * Lists shops in the selected city page by page, with no keyword, and opens a shop's detail on
 * tap. The base list activity drives paging through initData, onRefresh and onLoadMore, which all
 * lead to loadShops. Its success callback reports the server's page index and has-more flag back
 * to the base class and fills the adapter, and a footer marks the last page.
 */
package cn.weldetro.ui.boutique;

import android.content.Intent;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.xrecyclerview.DividerItemDecoration;
import cn.weldetro.data.task.ShopSearchRequest;
import cn.weldetro.model.ShopDetailBean;
import cn.weldetro.model.ShopSearchResponse;
import cn.weldetro.ui.adapter.ShopListAdapter;
import cn.weldetro.ui.base.SimpleListActivity;
import cn.weldetro.utils.EmptyViews;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends SimpleListActivity {

    View emptyView;
    ShopListAdapter adapter;

    private String title;

    private String city;

    @Override
    protected void readIntentExtras() {
        // The title falls back to a default label when the caller passes none.
        title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "购买更多";
        }
        city = RrkdApplication.getInstance().getSettingsManager().getSelectedCity();
        // Only a null city raises the alert; an empty string passes silently, and loading runs in
        // either case.
        if (city == null) {
            showAlert("请先选择当前城市");
        }
    }

    @Override
    protected View createTitleView() {
        return buildTitleBar(title);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setItemDecoration(new DividerItemDecoration(1,
                (int) getResources().getDimension(R.dimen.rrkd_divide), getResources().getColor(R.color.rrkd_new_devider), 273));
    }

    @Override
    protected void initData() {
        showLoading();
        loadShops(1);
    }

    @Override
    public View createFooterView() {
        emptyView = EmptyViews.createNoMoreFooter(this);
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    @Override
    public void onRefresh() {
        loadShops(1);
    }

    @Override
    public void onLoadMore(int pageIndex) {
        loadShops(pageIndex);
    }

    @Override
    public BaseListAdapter2 createAdapter() {
        List<ShopDetailBean> list = new ArrayList<ShopDetailBean>();
        adapter = new ShopListAdapter(this, list);
        return adapter;
    }

    private void loadShops(final int pageIndex) {
        // The request carries only page and city; onFinish hides the loading indicator shown in
        // initData.
        final ShopSearchRequest task = new ShopSearchRequest(pageIndex, 0, city);
        task.setHandler(new ListRequestCallback<ShopSearchResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(ShopSearchResponse response) {
                // The page index comes from the response, so the base class's next load-more
                // continues from what the server returned.
                setPageIndex(response.resultMap.pageindex);
                setHasMore(response.resultMap.pageindex < response.resultMap.pagecount);
                // Page 1, from initData or refresh, replaces the list instead of appending to it.
                if (response.resultMap.pageindex == 1) {
                    adapter.getData().clear();
                }
                adapter.getData().addAll(response.resultMap.shopList);
                adapter.notifyDataSetChanged();
                // Example: pageindex 4 with pagecount 4 shows the no-more footer; pagecount 0
                // keeps it hidden.
                if (response.resultMap.pageindex >= response.resultMap.pagecount && response.resultMap.pagecount > 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Failures are passed to the activity's own handleError.
                ShopListActivity.this.handleError(statusCode, error);
            }
        });
        task.sendJson(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        ShopDetailBean shop = adapter.getItem(position);
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("shopid", shop.id);
        startActivity(intent);
    }
}
