/*
 * Shows the evaluation history for the user id passed in the intent (sent as "courierid") in a
 * pull-to-refresh list, ten per page. onCreate sets up the list, registers this activity as its
 * refresh and last-item listener, and loads the first page. loadFirstPage and loadNextPage build
 * the page requests, and requestedPage keeps the same next page from being asked for twice. Each
 * reply is parsed by EvaluationPageCallback into evaluationData, which backs the adapter, and then
 * drives the footer state and the empty-list text.
 */
package cn.weldetro.ui.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.HisEvaluations;
import cn.weldetro.ui.adapter.HisEvaluationAdapter;
import cn.weldetro.ui.base.MapSimpleListActivity;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.utils.RequestUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import org.json.JSONObject;
import cn.weldetro.model.EvaluationEntry;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.utils.JsonParseUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

public class HistoryEvaluationActivity extends MapSimpleListActivity implements View.OnClickListener {

    TextView emptyTextView;

    TextView countTextView;

    /**
     * 页脚加载更多
     */
    TextView footerTextView;

    View footerView;

    /**
     * 历史评价信息内容
     */
    HisEvaluationAdapter evaluationAdapter;

    /**
     * 历史评价数据
     */
    HisEvaluations evaluationData;

    /**
     * 第一页数据索引值
     */
    int pageIndex = 1;

    /**
     * Sent as "pagesize" in every request.
     */
    private int pageSize = 10;

    /**
     * 骑士的id值
     */
    private String userId;

    private View loadingView;

    /**
     * Page number of the last request sent; loadNextPage skips a page equal to it.
     */
    private int requestedPage = 1;

    /**
     * 显示加载进度
     *
     * @param isShow
     */
    private void setLoadingVisible(boolean isShow) {
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
        }
        else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadNextPage() {
        // 加载下一页数据
        if (evaluationData.getCurrentStat() != EntryConstnt.CURRENT_STAT_FULL) {
            EvaluationNextPageCallback callback = new EvaluationNextPageCallback(this);
            try {
                // The next page follows the last one loaded, so after page 1 it is 2. This local
                // variable hides the field of the same name.
                int pageIndex = evaluationData.getCurrentPageIndex() + 1;
                JSONObject json = new JSONObject();
                json.put("courierid", userId);
                json.put("pageindex", pageIndex);
                json.put("pagesize", pageSize);
                // Repeated last-item events before page 2 arrives send only one request.
                // requestedPage is set only after dispatch and is reset only by loadFirstPage.
                if (requestedPage == pageIndex) {
                    // 该页数据已经请求过
                } else {
                    RequestUtils.requestHistoryEvaluations(this, httpClient, json, callback);
                    requestedPage = pageIndex;
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }

        }
    }

    @Override
    protected void loadFirstPage() {
        // 重新刷新首页数据
        requestedPage = pageIndex;
        EvaluationPageCallback callback = new EvaluationPageCallback(this);
        try {
            JSONObject json = new JSONObject();
            json.put("courierid", userId);
            json.put("pageindex", pageIndex);
            json.put("pagesize", pageSize);
            RequestUtils.requestHistoryEvaluations(this, httpClient, json, callback);
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    /**
     * 初始化控件
     */
    private void intView() {
        setTitleText(R.string.historyevaluation_title_text);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close of this screen plays the fade/hold animation.
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 这一句放在在所有逻辑操作之前，否则程序会闪退
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.evaluationlist_layout);
        intView();

        loadingView = findViewById(R.id.load_bar);

        evaluationData = new HisEvaluations();

        bbListView = (BBListView)findViewById(R.id.lv_listview); // 请求主布局中的ListView

        emptyTextView = (TextView)findViewById(R.id.no_evaunits_tv);
        countTextView = (TextView)findViewById(R.id.historyevau_count_tv);

        Intent intent = getIntent();
        userId = intent.getStringExtra("userid");
        // Without a user id the list gets no adapter or listeners and nothing is requested.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        evaluationAdapter = new HisEvaluationAdapter(HistoryEvaluationActivity.this,
                this.evaluationData.getEntity());
        bbListView.setAdapter(evaluationAdapter);
        bbListView.setOnLastItemVisibleListener(this);
        bbListView.setOnRefreshListener(this);
        bbListView.setMode(Mode.PULL_FROM_START);
        bbListView.setShowIndicator(false);

        // 初始化加载动画
        footer = bbListView.getFooterLoadingView();
        // 初始化listView信息
        footerView = getLayoutInflater().inflate(R.layout.load_layout, null);
        footerTextView = (TextView)footerView.findViewById(R.id.footer_tv);
        this.overridePendingTransition(R.anim.grow_from_middle, R.anim.fade);

        // 初始化ListView

        bbListView.setAdapter(evaluationAdapter);

        // 加载第一页数据
        loadFirstPage();
    }

    /**
     * Puts a page of evaluations ("data", "pagecount", "pageindex") into the list; the first page
     * replaces it, and an empty result shows the empty text.
     */
    static class EvaluationPageCallback extends RrkdHttpStringResponse {
        final HistoryEvaluationActivity activity;

        EvaluationPageCallback(HistoryEvaluationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            activity.setLoadingVisible(true);
        }

        @Override
        public void onFinish() {
            activity.setLoadingVisible(false);
            // Runs on success and failure alike, so the pull-to-refresh indicator always stops.
            activity.bbListView.onRefreshComplete();
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                JSONObject json = new JSONObject(responseString);
                JSONArray array = json.optJSONArray("data");
                // A missing "data" array counts as an empty page, and the parsed list is copied
                // before it is handed over.
                List<EvaluationEntry> list = array == null ? null : JsonParseUtil.parseArray(array.toString(), EvaluationEntry.class);
                activity.evaluationData.addList(list == null ? new ArrayList<EvaluationEntry>() : new ArrayList<EvaluationEntry>(list),
                        json.optInt("pagecount"), json.optInt("pageindex", 1));
                activity.evaluationAdapter.notifyDataSetChanged();
                // The current load state is passed to footerRefresher as the message code.
                activity.footerRefresher.sendEmptyMessage(activity.evaluationData.getCurrentStat());
                activity.emptyTextView.setVisibility(activity.evaluationData.getDataCounts() == 0 ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            activity.dispFailMsg(statusCode, responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    /** A further page is added in the same way. */
    static class EvaluationNextPageCallback extends EvaluationPageCallback {
        /**
         * Later pages are handled in the same way; only the page index in the reply tells
         * evaluationData which page it is.
         */
        EvaluationNextPageCallback(HistoryEvaluationActivity activity) {
            super(activity);
        }
    }
}
