/*
 * Backs a search screen that keeps recent search keys, shows hot tags and pages typed-text
 * suggestions. Recent keys live in a private SharedPreferences file, each stored under the
 * millisecond time it was saved. load reads them newest first into the history list, which
 * saveSearchKey keeps to five entries, and mirrors the raw entries in oriData so later saves can
 * find and delete stale keys. The host passes typed text to afterTextChanged, which pages
 * suggestions through SearchTask. Picking a suggestion, history entry or hot tag saves the key and
 * sends a local broadcast to the host.
 */
package cn.weldetro.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.http.task.HotTagTask;
import cn.weldetro.http.task.SearchTask;
import cn.weldetro.model.Address;
import cn.weldetro.model.SearchMateResponse;
import cn.weldetro.ui.adapter.HotTagAdapter;
import cn.weldetro.ui.adapter.SearchHisAdapter;
import cn.weldetro.ui.adapter.SearchMateAdapter;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.adapter2.BaseRecyclerAdapter;
import cn.weldetro.ui.base.SimpleFragment;
import cn.weldetro.ui.dialog.SimpleOkCacelDialog;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;
import cn.weldetro.ui.widget.AutoTagLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SearchFragment extends SimpleFragment implements AutoTagLayout.ItemClickListener,
        XRecyclerView.LoadingListener, View.OnClickListener,
        RecyclerBaseAdapter.OnItemClickListener<String>, BaseRecyclerAdapter.ItemClickListener<String> {


    private TextView clearView;
    private SearchHisAdapter mAdapter;
    private List<String> hisData;//历史搜索数据
    /**
     * Raw mirror of the preferences file, timestamp key to search key; saveSearchKey scans it to
     * find keys to delete from the file.
     */
    private Map<String, String> oriData;//SP存储的数据

    private Activity mActivity;

    private HotTagAdapter mTagAdapter;
    private AutoTagLayout mTagLayout;
    private List<String> hotData;//热门搜索标签

    private ProgressBar mProgressBar;
    /**
     * Tag on the clear-history footer view; onClick matches it to tell that view apart.
     */
    private final String clearHis_id = "clearHis_id";

    private XRecyclerView mRecyclerViewMate;
    private SearchMateAdapter mMateAdapter;
    private List<String> mateData;
    /**
     * One-based page of suggestions; reset to 1 on every text change and raised by onLoadMore.
     */
    private int currentPage = 1;
    private String mSearchKey = "";
    private int pageSize = 50;

    private String mCity;

    private RelativeLayout mSearchHisLayout;//历史搜索父布局

    private SharedPreferences preferences;//sp

    private SearchTask mSearchTask;

    /**
     * Set true when a suggestion request starts, then on success set to whether the last page came
     * back short; while true, onLoadMore asks for no further page.
     */
    private boolean isLoad;

    @Override
    protected void init() {
        hisData = new ArrayList<>();
        hotData = new ArrayList<>();
        mateData = new ArrayList<>();
    }


    @Override
    protected void initViews() {
        // Every adapter and the clear view are built here, so load, which touches mSearchHisLayout
        // and clearView, needs this to have run first.
        mActivity = getActivity();
        mAdapter = new SearchHisAdapter(mActivity, hisData);
        mTagAdapter = new HotTagAdapter(mActivity, hotData);
        mMateAdapter = new SearchMateAdapter(mActivity, mateData);
        mProgressBar = (ProgressBar) findViewById(R.id.auto_tag_progress);
        mTagLayout = (AutoTagLayout) findViewById(R.id.auto_tag_layout);
        mTagLayout.setAdapter(mTagAdapter);
        mTagLayout.setItemClickListener(this);
        XRecyclerView hisRecycler = (XRecyclerView) findViewById(R.id.recycler_view);
        AutoLinearLayoutManager layoutManager = new AutoLinearLayoutManager(mActivity);
        hisRecycler.setLayoutManager(layoutManager);
        hisRecycler.setHasFixedSize(true);
        hisRecycler.setPullRefreshEnabled(false);
        hisRecycler.setLoadingMoreEnabled(false);
        hisRecycler.setAdapter(mAdapter);
        // The clear view goes in as the history list's footer, so it scrolls with the entries.
        clearView = createClearHisView();
        hisRecycler.addBottomView(clearView);
        mAdapter.setOnItemClickListener(this);

        mRecyclerViewMate = (XRecyclerView) findViewById(R.id.recycler_view_mate);
        AutoLinearLayoutManager mateLayoutManager = new AutoLinearLayoutManager(mActivity);
        mRecyclerViewMate.setLayoutManager(mateLayoutManager);
        mRecyclerViewMate.setHasFixedSize(true);
        mRecyclerViewMate.setPullRefreshEnabled(false);
        mRecyclerViewMate.setLoadingMoreEnabled(true);
        mRecyclerViewMate.setLoadingListener(this);
        mRecyclerViewMate.setAdapter(mMateAdapter);
        mMateAdapter.setOnItemClickListener(this);

        mSearchHisLayout = (RelativeLayout) findViewById(R.id.search_his_layout);

        clearView.setOnClickListener(this);

    }

    @Override
    protected void load() {
        // Takes the configured city, falling back to the current located city; mCity may stay null
        // and is passed as is to SearchTask.
        mCity = RrkdApplication.getInstance().getRrkdSettingConfigManager().getNormalCity();
        if (TextUtils.isEmpty(mCity)) {
            Address address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
            if (address != null) {
                mCity = address.getCity();
            }
        }
        preferences = mActivity.getSharedPreferences("rrkd_search_history", Context.MODE_PRIVATE);
        // The cast is unchecked; the toString below reads each value in the form saveSearchKey
        // writes it.
        oriData = (Map<String, String>) preferences.getAll();
        // Keys are save times in milliseconds, so the descending comparator puts the newest search
        // first.
        Map<String, String> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(oriData);
        for (Map.Entry<String, ?> entry : sortMap.entrySet()) {
            // 读取
            if (!entry.getKey().equals("rrkd_search_history")) {
                hisData.add(entry.getValue().toString());
            }
        }
        // The history section is hidden when there is nothing to list; saveSearchKey shows it
        // again.
        if (hisData.size() == 0){
            mSearchHisLayout.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
        mTagAdapter.notifyDataSetChanged();
        changeClearView();
    }

    @Override
    protected int onObtainLayoutResId() {
        return R.layout.fragment_search;
    }

    private void httpHotTag() {
        HotTagTask hotTagTask = new HotTagTask();
        hotTagTask.setCallback(new RrkdHttpResponseHandler<String>() {
            @Override
            public void onStart() {
                // The tag layout stays hidden while the progress bar shows, and onFinish swaps
                // them back.
                mProgressBar.setVisibility(View.VISIBLE);
                mTagLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                mProgressBar.setVisibility(View.GONE);
                mTagLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(String s) {
                hotData.add("测试1");
                hotData.add("测试22");
                hotData.add("测试333");
                hotData.add("测试4444");
                hotData.add("测试555555");
                mTagAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }
        });

        hotTagTask.sendPost(this);
    }

    /**
     * Builds a new SearchTask for page 1 of each key and reuses it for later pages of that key,
     * changing only the page index; results of an older task are ignored.
     */
    private void httpSearchMate(String searchKey) {
        mSearchKey = searchKey;
        if (mSearchTask == null || currentPage == 1) {
            final SearchTask task = new SearchTask(searchKey, mCity, currentPage, pageSize);
            mSearchTask = task;
            mSearchTask.setCallback(new RrkdHttpResponseHandler<SearchMateResponse>() {
                @Override
                public void onStart() {
                    isLoad = true;
                }

                @Override
                public void onFinish() {
                    // Ends the load-more indicator after each request, whether it succeeded or
                    // failed.
                    mRecyclerViewMate.loadMoreComplete();
                }

                @Override
                public void onSuccess(SearchMateResponse searchMateResponse) {
                    // A newer first-page request replaces mSearchTask, so any reply still arriving
                    // for an older task is dropped instead of mixed into the list.
                    if (task != mSearchTask) {
                        return;
                    }
                    // Results are appended; afterTextChanged clears mateData before page 1, so
                    // appending builds the list page by page.
                    mateData.addAll(searchMateResponse.resultMap.intellisense);
                    mMateAdapter.setSearchKey(mSearchKey);
                    int size = searchMateResponse.resultMap.intellisense.size();

                    // With pageSize 50, a reply of 30 sets isLoad true and later load-more calls
                    // stop, while a full 50 leaves it false so the next page can be asked for.
                    isLoad = size < pageSize;
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    Log.i("SearchMate", error);
                }
            });
        } else {
            // Reusing the task for later pages keeps it equal to mSearchTask, so its replies pass
            // the check in onSuccess.
            mSearchTask.setSearchKey(searchKey);
            mSearchTask.setPageIndex(currentPage);
        }
        mSearchTask.sendPost(this);
    }


    /**
     * 某些情况下  清空按钮是不能点击的
     */
    private void changeClearView() {
        // The footer only accepts taps when there is history to clear.
        if (hisData.size() > 0) {
            clearView.setText(R.string.search_history_text);
            clearView.setClickable(true);
        } else {
            clearView.setText("暂无历史搜索数据");
            clearView.setClickable(false);
        }
    }

    /**
     * 搜索完成
     *
     * @param searchKey
     */
    public void saveSearchKey(String searchKey) {
        if (mSearchHisLayout.getVisibility() == View.GONE) {
            mSearchHisLayout.setVisibility(View.VISIBLE);
        }
        // Removing an existing copy first moves a repeated key to the front instead of listing it
        // twice.
        if (hisData.contains(searchKey)) {
            hisData.remove(searchKey);
        }

        String remove = null;
        // Trims to five. With [a, b, c, d, e] and a new key f, e is removed and the list becomes
        // [f, a, b, c, d].
        if (hisData.size() >= 5) {
            remove = hisData.remove(4);
        }
        hisData.add(0, searchKey);
        mAdapter.notifyDataSetChanged();

        //遍历 删除相同的key 移除旧的数据
        Set<String> keySet = oriData.keySet();
        for (String key : keySet) {
            String result = oriData.get(key);
            if (searchKey.equals(result)) {
                preferences.edit().remove(key).apply();
            }

            if (!TextUtils.isEmpty(remove) && remove.equals(result)) {
                preferences.edit().remove(key).apply();
            }
        }

        // The current time as the key gives the order that load sorts by.
        String timeKey = String.valueOf(System.currentTimeMillis());
        oriData.put(timeKey, searchKey);
        preferences.edit().putString(timeKey, searchKey).apply();


        changeClearView();
    }


    /**
     * 输入内容变化时请求匹配数据
     * @param content
     */
    public void afterTextChanged(String content) {
        // A text change always restarts paging at page 1 with an empty list.
        currentPage = 1;
        mateData.clear();
        if (TextUtils.isEmpty(content)) {
            mateData.clear();
            mMateAdapter.notifyDataSetChanged();
            mRecyclerViewMate.setVisibility(View.GONE);
        } else {
            mRecyclerViewMate.setVisibility(View.VISIBLE);
            //请求接口  匹配内容
            httpSearchMate(content);
        }
    }

    @Override
    public void onHotTagClick(int position) {

        //热门搜索点击   这里只处理相关跳转  具体数据交给宿主处理
        String hot = hotData.get(position);
        // Saving before the broadcast puts the tag at the top of the history.
        saveSearchKey(hot);
        //通过广播通知宿主
        Intent intent = new Intent();
        intent.putExtra("searchKey", hot);
        intent.setAction("cn.weldetro.activity.search.action");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    @Override
    public void onItemClick(View view, String model) {
        // The view tag tells a suggestion row from a history row; both save the key, and the
        // broadcast below goes out for any tag.
        String tag = String.valueOf(view.getTag());
        switch (tag) {
            case "R.layout.layout_search_mate_item":
                saveSearchKey(model);
                break;
            case "R.layout.layout_search_history_item":
                saveSearchKey(model);
                break;
        }
        //通过广播通知宿主
        Intent intent = new Intent();
        intent.putExtra("searchKey", model);
        intent.setAction("cn.weldetro.activity.search.action");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        Log.i("SearchFragment", "onLoadMore");
        // Either a request is still running or the last page was short, so the indicator is just
        // closed.
        if (isLoad){
            mRecyclerViewMate.loadMoreComplete();
        } else {
            // The page is raised before the call so httpSearchMate asks for the next one with the
            // current key.
            currentPage++;
            httpSearchMate(mSearchKey);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the footer built by createClearHisView carries this tag.
        if (v.getTag() != null && clearHis_id.equals(String.valueOf(v.getTag()))) {
            //点击了清空
            SimpleOkCacelDialog dialog = new SimpleOkCacelDialog.Builder(mActivity)
                    .setTitle("")
                    .setContent("是否清空所有历史搜索")
                    .setLeftBtn("取消")
                    .setRightBtn("清空").build();
            dialog.show();
            dialog.setOnOkCancelClickListener(new SimpleOkCacelDialog.OnOkCancelClickListener() {
                @Override
                public void onLeftClickListener(int operation, Object data, Object reserve) {
                    dialog.dismiss();
                }

                @Override
                public void onRightClickListener(int operation, Object data, Object reserve) {
                    // Clears the list, every key in the preferences file and the mirror together,
                    // so later saves find no stale keys.
                    hisData.clear();
                    mAdapter.notifyDataSetChanged();
                    preferences.edit().clear().apply();
                    oriData.clear();
                    changeClearView();
                    mSearchHisLayout.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Builds the clear-history footer, 40 dp high converted to pixels, tagged so onClick can find
     * it.
     */
    private TextView createClearHisView() {

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(mActivity, 40));
        TextView tv = new TextView(mActivity);
        Resources resources = getResources();
        tv.setTextSize(14);
        tv.setTextColor(resources.getColor(R.color.text_666));
        tv.setText(R.string.search_history_text);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(layoutParams);
        tv.setBackgroundResource(R.color.white);
        tv.setTag(clearHis_id);
        return tv;
    }


    class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            // Compares in reverse string order, so with keys "200" and "100", "200" comes first;
            // for timestamp keys of equal length this puts the later time first.
            return rhs.compareTo(lhs);
        }
    }

}
