/*
 * Shows paged privilege records, 10 per request, in a vertical list. Pull-to-refresh loads page 1
 * and load-more asks for the page after the last one received. The shared loading flag stops one
 * request from starting while another is running. Each response sets pageIndex, turns off
 * load-more on the last page, and either replaces or extends the adapter's data. Adapter callbacks
 * open the merchant detail or evaluation screens.
 */
package cn.weldetro.ui.myprofile;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.data.task.PrivilegeListRequest;
import cn.weldetro.model.Privilege;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.ui.adapter.PrivilegeAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.nearby.NearbyMerchantDetailActivity;
import cn.weldetro.utils.EmptyViews;

import java.util.ArrayList;

public class PrivilegeActivity extends SimpleActivity {

    private XRecyclerView recyclerView;

    protected PrivilegeAdapter adapter;
    private View emptyView;
    private int pageIndex = 1;

    /**
     * Set in onStart and cleared in onFinish. Refresh and load-more return early while it is true.
     */
    private boolean loading = false;

    @Override
    protected void initData() {
        emptyView=EmptyViews.createEmptyView(this, "亲，您暂无诚信优惠记录信息。");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_privilege);

        recyclerView = (XRecyclerView) findViewById(R.id.mylist);
        setupList();
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setXRecyclerViewListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (loading) {
                    return;
                }

                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                if (loading) {
                    return;
                }

                // pageIndex holds the page number from the last response, so after page 2 this
                // asks for page 3.
                loadPage(pageIndex + 1);
            }
        });
        adapter = new PrivilegeAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindData() {

        // The listeners go on the adapter that setupList gave the list; the first page loads at once.
        adapter.setListener(new PrivilegeAdapter.PrivilegeListener() {
            @Override
            public void onBidSelected(String bid) {
                Intent intent = new Intent(PrivilegeActivity.this, NearbyMerchantDetailActivity.class);
                intent.putExtra("bid", bid);
                startActivity(intent);
            }

            @Override
            public void onEvaluationSelected(String flowid, String storename, String logo, ArrayList<String> businesstypes) {
                Intent intent = new Intent(PrivilegeActivity.this, PrivilegeEvalutionActivity.class);
                intent.putExtra("flowid", flowid);
                intent.putExtra("storename", storename);
                intent.putExtra("logo", logo);
                intent.putExtra("businesstypes", businesstypes);
                startActivity(intent);
            }
        });
        // The first page is requested as soon as the screen binds.
        loadPage(1);
    }

    @Override
    protected View createTitleView() {
        return createSimpleTitle("诚信优惠记录");
    }

    @Override
    public void finish() {
        super.finish();
        // Closing always uses the slide-down exit animation.
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }

    protected void loadPage(final int page) {
        // Each request asks for the given page with a page size of 10.
        PrivilegeListRequest task = new PrivilegeListRequest(page,10);
        task.setCallback(new ResponseCallback<SimpleListResponse<Privilege>>(
                ) {

            @Override
            public void onStart() {
                loading = true;
            }

            @Override
            public void onFinish() {
                loading = false;
                finishRefresh();
            }

            @Override
            public void onSuccess(SimpleListResponse<Privilege> privilegeListResponse) {
                // pageIndex comes from the server's reply, not from the page that was asked for.
                pageIndex = privilegeListResponse.pageindex;
                // A pagecount of 0, or a pageindex at or past pagecount, turns load-more off. For
                // example, pageindex 3 with pagecount 3 disables it.
                if (privilegeListResponse.pagecount == 0) {
                    setLoadMoreEnabled(false);
                } else {
                    if (privilegeListResponse.pageindex >= privilegeListResponse.pagecount) {
                        setLoadMoreEnabled(false);
                    }
                }

                // Page 1 replaces the list contents, and every later page is appended.
                if (privilegeListResponse.pageindex == 1) {
                    adapter.setData(privilegeListResponse.data);
                } else {
                    adapter.addData(privilegeListResponse.data);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // The server's error text is shown as a toast, and the list data stays as it was.
                showToast(error);
            }
        });
        task.execute(this);
    }

    private void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setPullLoadMoreEnable(enabled);
    }

    /**
     * Both end calls run because the same onFinish serves refresh and load-more requests.
     */
    private void finishRefresh() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }
}
