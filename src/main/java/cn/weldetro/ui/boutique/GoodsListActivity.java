/*
 * Shows a paged list of shops matching a goods keyword in the user's selected city. When nothing
 * is found, a full-screen empty view lets the user publish a purchase request instead. The base
 * list activity calls initData, onRefresh and onLoadMore, and each passes a page number to
 * loadShops. Every successful request goes through showResults, which updates the base class's
 * page and has-more state and fills the shared adapter. When the selected city differs from the
 * located one, the search also carries coordinates geocoded from the city name and cached in
 * userLatLng. Tapping a shop opens ShopActivity.
 */
package cn.weldetro.ui.boutique;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.xrecyclerview.DividerItemDecoration;
import cn.weldetro.data.task.ShopSearchRequest;
import cn.weldetro.map.PlaceSearch;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.model.PurchaseRecordResponse;
import cn.weldetro.model.ShopDetailBean;
import cn.weldetro.model.ShopSearchResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.adapter.ShopAdapter;
import cn.weldetro.ui.base.SimpleListActivity;
import cn.weldetro.ui.publish.myshop.PubliShopFeeTextOrVoiceActivity;
import cn.weldetro.utils.EmptyViews;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends SimpleListActivity implements View.OnClickListener {

    private ShopAdapter adapter;

    /**
     * Coordinates of the selected city, filled by the first geocode in loadShops and reused for
     * every later page, so the city is geocoded at most once while it stays non-null.
     */
    private RrkdLatLng userLatLng;

    private String searchKeyword;

    private View emptyView;

    private String title;

    /**
     * Category passed in under "tags"; it is used only to prefill the name and tags of a purchase
     * request opened from the empty view.
     */
    private PurchaseRecordResponse.CategoryBean category;

    private String city;

    @Override
    protected View createTitleView() {
        return buildTitleBar(title);
    }

    @Override
    protected void readIntentExtras() {
        searchKeyword = getIntent().getStringExtra("search_goods");
        title = getIntent().getStringExtra("title");
        category = (PurchaseRecordResponse.CategoryBean) getIntent().getSerializableExtra("tags");
        city = RrkdApplication.getInstance().getSettingsManager().getSelectedCity();
        // An empty city only raises an alert here; the activity keeps running and later searches
        // still use that empty value.
        if (TextUtils.isEmpty(city)) {
            showAlert("请选择当前城市");
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1, which makes showResults clear the adapter before
        // adding.
        loadShops(1);
    }

    @Override
    public void onLoadMore(int page) {
        loadShops(page);
    }

    @Override
    public View createFooterView() {
        // Footer marking the end of the list; showResults makes it visible only once the last page
        // has arrived.
        emptyView = EmptyViews.createNoMoreFooter(this);
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    @Override
    public BaseListAdapter2 createAdapter() {
        List<ShopDetailBean> mList = new ArrayList<ShopDetailBean>();
        adapter = new ShopAdapter(this, mList);
        return adapter;
    }

    @Override
    public void addItemDecoration() {
        setItemDecoration(new DividerItemDecoration(1,
                (int) getResources().getDimension(R.dimen.rrkd_divide), getResources().getColor(R.color.common_list_down_line)));
    }

    @Override
    protected void initData() {
        showLoading();
        loadShops(1);
    }

    @Override
    public void onItemClick(View view, int position) {
        ShopDetailBean shop = adapter.getItem(position);
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("shopid", shop.id);
        intent.putExtra("shop_distance", shop.distance);
        startActivity(intent);
    }

    @Override
    public View createEmptyView() {
        // Full-screen empty view whose publish button is routed to onClick below.
        setEmptyViewLayoutType(SimpleListActivity.EmptyViewLayoutType.FULL_SCREEN);
        View view = View.inflate(this, R.layout.view_empty_send_order, null);
        view.findViewById(R.id.btn_boutique).setOnClickListener(this);
        return view;
    }

    private void showResults(ShopSearchResponse response) {
        // Uses the page index echoed by the server rather than the requested page, so the base
        // class's next load-more follows the response.
        super.setPageIndex(response.resultMap.pageindex);
        // Example: pageindex 2 with pagecount 3 leaves more to load; pageindex 3 with pagecount 3
        // stops load-more.
        super.setHasMore(response.resultMap.pageindex < response.resultMap.pagecount);
        // Page 1 replaces the list, so a refresh does not append copies of shops already shown.
        if (response.resultMap.pageindex == 1) {
            adapter.getData().clear();
        }
        adapter.getData().addAll(response.resultMap.shopList);
        adapter.notifyDataSetChanged();
        // The footer appears on the last page only when pagecount is non-zero; with pagecount 0
        // (no results) it stays hidden.
        if (response.resultMap.pageindex >= response.resultMap.pagecount && response.resultMap.pagecount != 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * All three branches attach the same kind of callback: onFinish hides the loading indicator
     * shown by initData, and failures are only toasted. Only the first two branches pass
     * coordinates.
     */
    private void loadShops(final int page) {
        // The selected city differs from the located one: search around the selected city's coordinates.
        if (RrkdApplication.getInstance().getLocationManager().getCurrentAddress() != null && !TextUtils.isEmpty(RrkdApplication.getInstance().getLocationManager().getCurrentAddress().getCity()) && city != null && !city.equals(RrkdApplication.getInstance().getLocationManager().getCurrentAddress().getCity())) {
            // First search in a city other than the located one: geocode the city name
            // asynchronously and send the request from the callback, so no search goes out until a
            // location comes back.
            if (userLatLng == null) {
                PlaceSearch.geocode(this, city, "0", new PlaceSearch.LatLngCallback() {
                    @Override
                    public void onLocation(RrkdLatLng latLng) {
                        userLatLng = latLng;
                        ShopSearchRequest task = new ShopSearchRequest(page, 0, city, searchKeyword, userLatLng);
                        task.setHandler(new ListRequestCallback<ShopSearchResponse>() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(ShopSearchResponse response) {
                                showResults(response);
                            }

                            @Override
                            public void onFailure(int statusCode, String error) {
                                showToast(error);
                            }
                        });
                        task.sendJson(this);
                    }
                });
            } else {
                // Coordinates are already cached from an earlier page, so search with them
                // directly.
                ShopSearchRequest task = new ShopSearchRequest(page, 0, city, searchKeyword, userLatLng);
                task.setHandler(new ListRequestCallback<ShopSearchResponse>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ShopSearchResponse response) {
                        showResults(response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        showToast(error);
                    }
                });
                task.sendJson(this);
            }
        } else {
            // The selected city matches the located city, or either one is unknown: search without
            // coordinates.
            ShopSearchRequest task = new ShopSearchRequest(page, 0, city, searchKeyword);
            task.setHandler(new ListRequestCallback<ShopSearchResponse>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                }

                @Override
                public void onSuccess(ShopSearchResponse response) {
                    showResults(response);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    showToast(error);
                }
            });
            task.sendJson(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_boutique: {
                // Publishing a request needs a logged-in user, so anyone else is sent to login
                // first.
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    Navigator.openLogin(this);
                } else {
                    Intent intent = new Intent(this, PubliShopFeeTextOrVoiceActivity.class);
                    // Without a category the publish screen opens with no prefilled goods name or
                    // tags.
                    if (category != null) {
                        intent.putExtra("goods_name", category.name);
                        intent.putExtra("goods_tags", category.tags);
                    }
                    startActivity(intent);
                }
                break;
            }

        }
    }
}
