/*
 * Runs a keyword shop search in a city, with its own search box, paged XRecyclerView and empty
 * state, and keeps paging state itself rather than in a list base class. initData and the search
 * button reset pageIndex to 1 and call loadPage. Pull-to-refresh and load-more do the same through
 * the recycler listener, with load-more pre-incrementing pageIndex. Each response goes through
 * showResults, which toggles load-more, merges the page into the shops list backing the adapter
 * and swaps between the list and the empty layout. Logged-in users can publish a purchase request
 * named after the current keyword; anyone else is sent to login.
 */
package cn.weldetro.ui.boutique;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.data.task.ShopSearchRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.ShopDetailBean;
import cn.weldetro.model.ShopSearchResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.adapter.ShopAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.publish.myshop.PubliShopFeeTextOrVoiceActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.EmptyViews;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchActivity extends SimpleActivity implements View.OnClickListener, BaseListAdapter2.OnItemClickListener {

    private ClearableEditText searchInput;

    private Button searchButton;

    private Button publishButton;

    private String keyword;

    private String city;

    private XRecyclerView recyclerView;

    private ShopAdapter adapter;

    /**
     * Backing list handed to the adapter in initViews; showResults changes it in place and then
     * notifies the adapter.
     */
    private List<ShopDetailBean> shops = new ArrayList<ShopDetailBean>();

    /**
     * Page last requested; set to 1 on a fresh search and incremented before each load-more.
     */
    private int pageIndex;

    private TextView footerView;

    private View emptyView;

    @Override
    protected void readIntentExtras() {
        keyword = getIntent().getStringExtra("search_goods");
        // Falls back to the located address's city when none was selected; city stays empty if
        // neither is known.
        city = RrkdApplication.getInstance().getSettingsManager().getSelectedCity();
        if (TextUtils.isEmpty(city)) {
            Address address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
            if (address != null) {
                city = address.getCity();
            }
        }
        // An empty keyword only shows an alert; initData still runs the first search with it.
        if (TextUtils.isEmpty(keyword)) {
            showAlert("请输入搜索内容");
        }
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_goods_search);
        searchButton = (Button) findViewById(R.id.btn_search);
        publishButton = (Button) findViewById(R.id.btn_boutique);
        searchInput = (ClearableEditText) findViewById(R.id.et_goods_search);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.layout_back).setOnClickListener(this);
        emptyView = findViewById(R.id.layout_empty);
        publishButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        adapter = new ShopAdapter(this, shops);
        recyclerView.setAdapter(adapter);
        recyclerView.setXRecyclerViewListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadPage(pageIndex);
            }

            @Override
            public void onLoadMore() {
                // Pre-increment: from page 1 this requests page 2 and stores 2, so the next
                // load-more asks for page 3.
                loadPage(++pageIndex);
            }
        });
        adapter.setOnItemClickListener(this);
        footerView = EmptyViews.createNoMoreFooter(this);
        footerView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        showLoading();
        searchInput.setText(keyword);
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back: {
                goBack();
                break;
            }
            case R.id.btn_search: {
                showLoading();
                // Takes the trimmed box text as the new keyword and restarts at page 1, so
                // showResults replaces the old results.
                keyword = searchInput.getText().toString().trim();
                pageIndex = 1;
                loadPage(pageIndex);
                break;
            }
            case R.id.btn_boutique: {
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    Navigator.openLogin(this);
                } else {
                    Intent intent = new Intent(this, PubliShopFeeTextOrVoiceActivity.class);
                    // Sends the keyword as last read by a search, not any text typed into the box
                    // since then.
                    intent.putExtra("goods_name", keyword);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    private void showResults(ShopSearchResponse response) {
        // Load-more is turned off once the returned page reaches the page count; a pagecount of 0
        // also turns it off.
        if (response.resultMap.pageindex >= response.resultMap.pagecount) {
            recyclerView.setPullLoadMoreEnable(false);
            footerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setPullLoadMoreEnable(true);
            footerView.setVisibility(View.GONE);
        }
        // Only page 1 clears the list; later pages append.
        if (response.resultMap.pageindex == 1) {
            shops.clear();
        }
        shops.addAll(response.resultMap.shopList);
        adapter.notifyDataSetChanged();
        // Emptiness is judged on the merged list, so an empty later page after earlier results
        // keeps the list visible.
        if (shops.size() == 0) {
            onNoData();
            emptyView.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            publishButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadPage(int pageIndex) {
        ShopSearchRequest task = new ShopSearchRequest(pageIndex, 0, city, keyword);
        // onStart shows loading for every page, including load-more, and failures go to the base
        // class's handleError.
        task.setHandler(new ResponseCallback<ShopSearchResponse>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(ShopSearchResponse response) {
                showResults(response);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                handleError(statusCode, error);
            }
        });
        task.sendJson(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("shopid", adapter.getItem(position).id);
        startActivity(intent);
    }
}
