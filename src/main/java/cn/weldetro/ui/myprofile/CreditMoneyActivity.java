/*
 * Shows the user's credit records as a paged, pull-to-refresh list. Refresh and initData request
 * page 1, and load-more requests the page after the last one received. Each success sets
 * currentPage from the response, replaces the list on page 1 or appends to it otherwise, and keeps
 * load-more on only while more pages remain. The adapter holds the same records list, so changes
 * appear after notifyDataSetChanged.
 */
package cn.weldetro.ui.myprofile;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.data.task.CreditRecordRequest;
import cn.weldetro.model.CreditRecordResponse;
import cn.weldetro.ui.adapter.CreditRecordAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class CreditMoneyActivity extends SimpleActivity {
    private TextView totalCreditText;
    private ProgressWheel progressWheel;
    private TextView detailText;
    private TextView usedText;
    private TextView balanceText;
    /**
     * Page index from the last successful response; it is unchanged on failure, so a retried
     * load-more asks for the same page again.
     */
    private int currentPage;
    /**
     * Shared with the adapter by reference; it changes only on success, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<CreditRecordResponse.CreditRecord> records = new ArrayList<>();
    private CreditRecordAdapter adapter;

    private XRecyclerView recordList;

    @Override
    protected View createTitleBar() {
        return setupActionBar("授信额度");
    }

    @Override
    protected void readExtras() {

    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_creditmoney);
        totalCreditText = (TextView) findViewById(R.id.tv_total_mycreditmoney);
        progressWheel = (ProgressWheel) findViewById(R.id.pw_detail);
        recordList = (XRecyclerView) findViewById(R.id.listview);
        detailText = (TextView) findViewById(R.id.tv_detail_mycreditmoney);
        usedText = (TextView) findViewById(R.id.tv_usedceprice);
        balanceText = (TextView) findViewById(R.id.tv_balanceprice);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recordList.setLayoutManager(new LinearLayoutManager(this,OrientationHelper.VERTICAL,false));
        recordList.setXRecyclerViewListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                loadPage(currentPage + 1);
            }
        });
        adapter = new CreditRecordAdapter(this,records);
        recordList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadPage(1);
    }

    protected void finishRefresh() {
        // Both indicators are ended because onFinish cannot tell whether a refresh or a load-more
        // started the request.
        recordList.refreshComplete();
        recordList.loadMoreComplete();
    }

    private void loadPage( int page ) {
        CreditRecordRequest task = new CreditRecordRequest(page);
        task.setHandler(new ResponseCallback<CreditRecordResponse>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
                finishRefresh();
            }

            @Override
            public void onSuccess(CreditRecordResponse response) {
                currentPage = response.pageindex;
                // Page 1 means a fresh load or a refresh, so earlier rows are dropped before the
                // new ones are added.
                if (response.pageindex == 1){
                    records.clear();
                }
                // For example, pagecount 3 and pageindex 2 keep load-more on, and the next request
                // asks for page 3; at pageindex 3 load-more turns off.
                recordList.setPullLoadMoreEnable(response.pagecount > response.pageindex);
                records.addAll(response.detail);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showRequestError(statusCode, error);
            }
        });
        task.send(this);
    }
}
