/*
 * Shows the user's total score, taken from the cached current user, above a paged, pull-to-refresh
 * list of score records. A refresh requests page 1, and load-more requests pageIndex + 1. The
 * loading flag is set in onStart and cleared in onFinish, which keeps these requests from
 * overlapping. The page number returned by the server decides whether the adapter replaces or
 * appends its data. The page count decides whether load-more stays enabled.
 */
package cn.weldetro.ui.userprofile;

import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.api.AppUrls;
import cn.weldetro.data.task.UserScoreListRequest;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.model.User;
import cn.weldetro.model.UserScore;
import cn.weldetro.ui.adapter.MyScoreAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.utils.SpannableUtils;

import java.util.ArrayList;
import java.util.List;

public class MyScoreActivity  extends SimpleActivity{
    private TextView totalScoreView;
    private XRecyclerView listView;
    /**
     * The last page index the server reported; it starts at 1, and load-more asks for the page
     * after it.
     */
    private int pageIndex = 1;

    private MyScoreAdapter adapter;
    private List<UserScore> scores = new ArrayList<>();
    /**
     * True from a score request's onStart until its onFinish.
     */
    private boolean loading;

    @Override
    protected View createActionBar() {
        ActionBarLayout actionBar = new ActionBarLayout(this);
        actionBar.setTitle("账户积分", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        SpannableString text = SpannableUtils.createSpannableString("积分规则", "", getResources().getColor(R.color.color_ff7733));
        actionBar.setRightTextButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the score-rules page with the score_detail_text string as its title.
                openWebPage(R.string.score_detail_text, AppUrls.SCORE_RULES_URL);
            }
        });
        return actionBar;
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_myscore);
        totalScoreView = (TextView) findViewById(R.id.tv_total_myscore);
        listView = (XRecyclerView) findViewById(R.id.listview);

        listView.setLayoutManager(new LinearLayoutManager(MyScoreActivity.this, LinearLayoutManager.VERTICAL, false));
        listView.setXRecyclerViewListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh that arrives while a request is running is ignored.
                if (!loading)
                    loadScores(1);
            }

            @Override
            public void onLoadMore() {
                if (loading)
                    return;
                // For example, after page 2 has loaded, pageIndex is 2, so this asks for page 3.
                loadScores(pageIndex + 1);
            }
        });

        initAdapter();

    }

    private void initAdapter() {
        adapter = new MyScoreAdapter(MyScoreActivity.this, scores);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        User user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
        String totalScore;
        // TextUtils.isEmpty covers both null and "", so the text always ends with the unit
        // character and the span below has a valid range.
        if (TextUtils.isEmpty(user.getIntegration())) {
            totalScore = "0分";
        } else {
            totalScore = user.getIntegration() + "分";
        }
        SpannableString ss = new SpannableString(totalScore);

        // 单位“分”使用单独的字体大小
        ss.setSpan(new AbsoluteSizeSpan(30), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        totalScoreView.setText(ss);
        // The progress indicator is shown only for this first load; onFinish dismisses it.
        showProgress();
        loadScores(1);
    }

    /**
     * Ends both the refresh and the load-more indicators, whichever one started the request.
     */
    protected void finishRefresh() {
        listView.refreshComplete();
        listView.loadMoreComplete();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        listView.setPullLoadMoreEnable(enabled);
    }
    /**
     * 根据积分获取全部明细
     */
    private void loadScores(final int page) {
        UserScoreListRequest loadRequest = new UserScoreListRequest(page, 1);
        loadRequest.setHandler(new ResponseCallback<SimpleListResponse<UserScore>>() {

            @Override
            public void onStart() {
                loading = true;
            }

            @Override
            public void onFinish() {
                loading = false;
                dismissProgress();
                finishRefresh();
            }

            @Override
            public void onSuccess(SimpleListResponse<UserScore> myScoreResponse) {
                // pageIndex comes from the response rather than from the requested page, so the
                // next load-more continues from what the server returned.
                pageIndex = myScoreResponse.pageindex;

                // Page 1 replaces the list, as on a refresh; any later page is appended.
                if (myScoreResponse.pageindex == 1)
                    adapter.setData(myScoreResponse.data);
                else
                    adapter.addData(myScoreResponse.data);

                // For example, with pagecount 3, page 2 keeps load-more on, while page 3 turns it
                // off.
                setLoadMoreEnabled(myScoreResponse.pagecount > myScoreResponse.pageindex);
                adapter.notifyDataChanged();
            }

            @Override
            public void onFailure(int errorNo, String msg) {
                showRequestError(errorNo, msg);
            }
        });
        loadRequest.send(this);
    }

}
