/*
 * Shows the logged-in user's sincerity score as a round progress gauge above a paged list of score
 * records. bindData reads the score and icon from the Intent and the total from the current
 * account, then loads page 1 behind a progress dialog. Pull-to-refresh asks for page 1 and
 * load-more asks for the page after currentPage. A loading flag, set in onStart and cleared in
 * onFinish, drops gestures while a request is running. Both paths write into the same list that
 * the adapter displays.
 */
package cn.weldetro.ui.myprofile;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.data.task.UserSincerityListRequest;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.model.User;
import cn.weldetro.model.UserScore;
import cn.weldetro.ui.adapter.UserScoreAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.RoundProgressBarView;
import cn.weldetro.utils.MoneyUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 诚信等级
 */
public class SincerityDetailActivity extends SimpleActivity {

    private XRecyclerView recyclerView;
    /**
     * Page index last reported by the server; load-more requests one past it.
     */
    private int currentPage = 1;
    private TextView sincerityText;
    private ImageView sincerityImage;
    private RoundProgressBarView progressBar;
    private UserScoreAdapter adapter;
    /**
     * True from a request's onStart to its onFinish; the listener ignores refresh and load-more
     * while it is set.
     */
    private boolean loading;

    /**
     * Backing list handed to the adapter: cleared when page 1 arrives, appended to for later
     * pages.
     */
    private List<UserScore> sincerityList = new ArrayList<>();

    @Override
    protected View createActionBar() {
        ActionBarLayout actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setTitle("我的诚信等级", new View.OnClickListener() {
            @Override public void onClick(View v) {
                SincerityDetailActivity.this.finish();
            }
        });
        return actionBarLayout;
    }

    /**
     * Nothing is read here; bindData reads its two extras itself.
     */
    @Override protected void readIntentExtras() {

    }

    @Override protected void initViews() {
        setContentView(R.layout.activity_sincerity_detail);
        sincerityText = (TextView) findViewById(R.id.tv_sincerity);
        sincerityImage = (ImageView) findViewById(R.id.iv_sincerityimg);
        progressBar = (RoundProgressBarView) findViewById(R.id.rpb_progress);
        recyclerView = (XRecyclerView) findViewById(R.id.listview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setXRecyclerViewListener(new XRecyclerView.LoadingListener() {
            @Override public void onRefresh() {
                // A dropped gesture still has its indicator cleared, because the running request's
                // onFinish calls stopRefresh.
                if (!loading)
                    loadSincerityPage(1);
            }

            @Override public void onLoadMore() {
                if (!loading)
                    loadSincerityPage(currentPage + 1);
            }
        });

        adapter = new UserScoreAdapter(this,sincerityList);
        recyclerView.setAdapter(adapter);
    }

    @Override protected void bindData() {
        Intent data = getIntent();
        String sincerityimg = data.getStringExtra("sincerityimg");
        String sincerityStr = data.getStringExtra("sincerity");
        // Fetched before the login check but only used inside it.
        User account = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
        if (RrkdApplication.getInstance().isLoggedIn()) {
            int total = MoneyUtils.toInt(account.getSincerity());
            int sincerity = MoneyUtils.toInt(sincerityStr);
            // A zero total would give the gauge a max of 0, so it is left untouched; for example,
            // total 120 and score 90 show 90 of 120.
            if (total != 0) {
                progressBar.setMax(total);
                progressBar.setProgress(sincerity);
            }
            // The label is filled only when the score extra is present, and it shows the total,
            // not that extra.
            if (!TextUtils.isEmpty(sincerityStr)) {
                sincerityText.setText("" + total);
            }
            if (!TextUtils.isEmpty(sincerityimg)) {
                sincerityImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(sincerityimg, sincerityImage);
            }
            // The dialog appears only for this first load; pull gestures rely on the list's own
            // indicators, and onFinish dismisses it either way.
            showProgressDialog();
            loadSincerityPage(1);
        }
    }

    /**
     * Ends both indicators, because one onFinish serves refresh and load-more alike.
     */
    protected void stopRefresh() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    private void loadSincerityPage(int page) {
        UserSincerityListRequest task = new UserSincerityListRequest(page);
        task.setHandler(new ResponseCallback<SimpleListResponse<UserScore>>() {
            @Override public void onStart() {
                loading = true;
            }

            @Override public void onFinish() {
                loading = false;
                dismissProgressDialog();
                stopRefresh();
            }

            @Override public void onSuccess(SimpleListResponse<UserScore> response) {
                // The page number comes from the response, not from the requested page.
                currentPage = response.pageindex; //当前页数
                if (response.pageindex == 1)
                    sincerityList.clear();
                // For example, pagecount 4 with pageindex 3 keeps load-more on, and pageindex 4
                // turns it off.
                recyclerView.setPullLoadMoreEnable(response.pagecount > response.pageindex); //加载更多的开关：如果总页数大于当前页数，则为true
                sincerityList.addAll(response.data);
                // The full accumulated list is passed each time, not just the new page.
                adapter.setData(sincerityList);
            }

            @Override public void onFailure(int httpStatus, String msg) {
                handleRequestError(httpStatus, msg);
            }
        });
        task.send(this);
    }
}
