/*
 * Shows paged shop results for the keyword passed to search(), fetched with ShopSearchRequest for
 * the current city. Refresh reloads page 1 and load-more asks for the page after the last one
 * loaded. updateShopList replaces the list on page 1 and appends on later pages, and uses the page
 * count to switch load-more and the end footer on or off. When the list is empty, an empty view
 * appears with a button that opens a publish screen, filled from the activity's category or, if
 * there is none, from the keyword. Tapping a shop opens ShopActivity with its id.
 */
package cn.weldetro.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.data.task.ShopSearchRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.PurchaseRecordResponse;
import cn.weldetro.model.ShopDetailBean;
import cn.weldetro.model.ShopSearchResponse;
import cn.weldetro.ui.adapter.ShopAdapter;
import cn.weldetro.ui.adapter2.BaseRecyclerAdapter;
import cn.weldetro.ui.base.BaseFragment2;
import cn.weldetro.ui.boutique.ShopActivity;
import cn.weldetro.ui.publish.myshop.PubliShopFeeTextOrVoiceActivity;
import cn.weldetro.utils.EmptyViews;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表fragment
 */
public class SearchResultFragment extends BaseFragment2 implements View.OnClickListener, BaseListAdapter2.OnItemClickListener, BaseRecyclerAdapter.ItemClickListener<ShopDetailBean> {

    private Activity activity;
    private Button boutiqueButton;
    private View emptyView;
    private TextView footerText;
    private XRecyclerView resultRecycler;

    private ShopAdapter shopAdapter;
    /**
     * requestShops reads both fields: keyword comes from search(), and city from loadData.
     */
    private String keyword, city;
    /**
     * Last page that loaded successfully; load-more requests pageIndex + 1.
     */
    private int pageIndex = 1;
    private PurchaseRecordResponse.CategoryBean category;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(activity, ShopActivity.class);
        // The list-adapter click path looks up the item by position and casts it to ShopDetailBean
        // before passing on its id.
        intent.putExtra("shopid", ((ShopDetailBean) shopAdapter.getItem(position)).id);
        startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        activity = getActivity();
        boutiqueButton = (Button) findView(R.id.btn_boutique);
        resultRecycler = (XRecyclerView) findView(R.id.recycler_view);
        resultRecycler.setLayoutManager(new LinearLayoutManager(activity));
        emptyView = findView(R.id.layout_empty);

        boutiqueButton.setOnClickListener(this);

        List<ShopDetailBean> mList = new ArrayList<>();
        shopAdapter = new ShopAdapter(activity, mList);
        resultRecycler.setAdapter(shopAdapter);

        // Load-more stays off until a response reports that more pages exist.
        resultRecycler.setPullLoadMoreEnable(false);
        resultRecycler.setXRecyclerViewListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestShops(1);
            }

            @Override
            public void onLoadMore() {
                requestShops(pageIndex + 1);
            }
        });
        shopAdapter.setOnItemClickListener(this);
        //创建Footer
        footerText = EmptyViews.createFooterText(activity, "更多商家即将入驻，敬请期待～");
        footerText.setVisibility(View.GONE);
        resultRecycler.addFooterView(footerText);
    }

    @Override
    protected void loadData() {
        // The city setting comes first; if it is empty, the located address is used, and city
        // stays empty when there is no address.
        city = RrkdApplication.getInstance().getRrkdSettingConfigManager().getCurrentCity();
        if (TextUtils.isEmpty(city)) {
            Address address = RrkdApplication.getInstance().getLocationManager().getAddress();
            if (address != null) {
                city = address.getCity();
            }
        }
    }

    /**
     * 请求搜索列表信息
     */
    private void requestShops(final int page) {
        // pageIndex is set only once the page has loaded, so a failed load-more asks for the
        // same page again.
        // Each search builds a new request; the second argument is always 0.
        ShopSearchRequest task = new ShopSearchRequest(page, 0, city, keyword);
        task.setHandler(new ResponseCallback<ShopSearchResponse>() {
            @Override
            public void onStart() {
                // The loading indicator is hidden in both onSuccess and onFinish, so it goes away
                // on success and on failure.
                showLoading();
            }

            @Override
            public void onFinish() {
                resultRecycler.stopRefresh();
                resultRecycler.stopLoadMore();
                dismissLoading();
            }

            @Override
            public void onSuccess(ShopSearchResponse response) {
                // The same stop calls also run in onFinish; they are repeated here before the list
                // is updated.
                resultRecycler.stopLoadMore();
                resultRecycler.stopRefresh();
                dismissLoading();
                pageIndex = page;
                updateShopList(response);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // On failure the error text is shown and the list, pageIndex and load-more state
                // stay as they were.
                ToastUtil.show(activity, error);
            }
        });
        task.sendJson(this);
    }

    /**
     * 更新店铺列表
     */
    private void updateShopList(ShopSearchResponse response) {
        // Example: pageindex 3 of pagecount 3 turns load-more off and shows the end footer;
        // pageindex 1 of pagecount 4 turns load-more on and hides the footer.
        if (response.resultMap.pageindex >= response.resultMap.pagecount) {
            resultRecycler.setPullLoadMoreEnable(false);
            footerText.setVisibility(View.VISIBLE);
        } else {
            resultRecycler.setPullLoadMoreEnable(true);
            footerText.setVisibility(View.GONE);
        }

        // Page 1 replaces the data, which covers both a new search and a refresh; later pages are
        // appended.
        if (response.resultMap.pageindex == 1) {
            shopAdapter.getData().clear();
        }
        shopAdapter.getData().addAll(response.resultMap.shopList);
        shopAdapter.notifyDataSetChanged();

        // The empty check runs on the combined list after the update, so only an empty page 1
        // leads here.
        if (shopAdapter.getData().size() == 0) {
            onDataEmpty();
            emptyView.setVisibility(View.VISIBLE);
            boutiqueButton.setVisibility(View.VISIBLE);
            resultRecycler.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            boutiqueButton.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_boutique:
                Intent intent = new Intent(activity, PubliShopFeeTextOrVoiceActivity.class);
                // The category's name and tags are used when present; otherwise the current
                // keyword is the goods name.
                if (category != null) {
                    intent.putExtra("goods_name", category.name);
                    intent.putExtra("goods_tags", category.tags);
                } else {
                    intent.putExtra("goods_name", keyword);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(View view, ShopDetailBean shop) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("shopid", shop.id);
        startActivity(intent);
    }

    public void search(String searchKey) {
        // Every new keyword starts again from page 1, which clears the earlier results once the
        // response arrives.
        keyword = searchKey;
        requestShops(1);
    }

    public void setCategory(PurchaseRecordResponse.CategoryBean category) {
        this.category = category;
    }


}
