/*
 * Shows the saved search history, a hot-tag layout backed by hotList, and a list of keyword
 * suggestions that is fetched as the user types. The activity calls addHistory after each search
 * and onKeywordChanged on each text change. Taps on hot tags, history rows or suggestions record
 * the word and send the local search broadcast, which the activity turns into a result search. The
 * history is kept in three forms: historyList in display order, and historyMap plus the
 * SharedPreferences file, both keyed by a millisecond time string. The footer dialog empties all
 * three at once.
 */
package cn.weldetro.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.data.task.SearchMateRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.SearchMateResponse;
import cn.weldetro.ui.adapter.HotTagAdapter;
import cn.weldetro.ui.adapter.SearchHistoryAdapter;
import cn.weldetro.ui.adapter.SearchMateAdapter;
import cn.weldetro.ui.adapter2.BaseRecyclerAdapter;
import cn.weldetro.ui.base.BaseFragment2;
import cn.weldetro.ui.dialog.CustomDialog;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;
import cn.weldetro.ui.widget.AutoTagLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 历史搜索fragment
 */
public class SearchHistoryFragment extends BaseFragment2 implements View.OnClickListener,
        BaseRecyclerAdapter.ItemClickListener<String>, AutoTagLayout.ItemClickListener {

    private SearchHistoryAdapter historyAdapter;
    private HotTagAdapter hotAdapter;
    private SearchMateAdapter mateAdapter;
    private AutoTagLayout hotTagLayout;
    private RelativeLayout historyLayout;
    private ProgressBar progressBar;
    private XRecyclerView mateRecycler;
    private TextView historyFooter;

    private Activity activity;
    private List<String> historyList, mateList, hotList;
    /**
     * Mirrors the preferences entries: the key is a time in milliseconds, the value is the search
     * word.
     */
    private Map<String, String> historyMap;//历史搜索
    private SharedPreferences prefs;
    private String city;
    /**
     * Blocks load-more while set; it is true during a request and after any page shorter than
     * pageSize.
     */
    private boolean noMoreData;
    /**
     * pageSize also works as the end test: a suggestion page with fewer than 50 items means there
     * are no more.
     */
    private int pageIndex = 1, pageSize = 50;
    /**
     * Keyword of the most recent suggestion request, reused by load-more and passed to the adapter
     * for highlighting.
     */
    private String mateKeyword = "";
    private SearchMateRequest mateTask;
    /**
     * Tag on the footer view; onClick uses it to tell the clear-history footer apart.
     */
    private final String clearTag = "clearHis_id";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initData() {
        historyList = new ArrayList<>();
        hotList = new ArrayList<>();
        mateList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        activity = getActivity();
        historyAdapter = new SearchHistoryAdapter(activity, historyList);
        hotAdapter = new HotTagAdapter(activity, hotList);
        mateAdapter = new SearchMateAdapter(activity, mateList);

        progressBar = (ProgressBar) findView(R.id.auto_tag_progress);
        hotTagLayout = (AutoTagLayout) findView(R.id.auto_tag_layout);
        hotTagLayout.setAdapter(hotAdapter);
        hotTagLayout.setItemClickListener(this);

        /**
         * 创建历史搜索列表
         */
        XRecyclerView hisRecycler = (XRecyclerView) findView(R.id.recycler_view);
        hisRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        historyFooter = createHistoryFooter();
        hisRecycler.addFooterView(historyFooter);
        hisRecycler.setHasFixedSize(true);
        hisRecycler.setPullRefreshEnable(false);
        hisRecycler.setPullLoadMoreEnable(false);
        hisRecycler.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(this);

        /**
         * 创建搜索匹配列表
         */
        mateRecycler = (XRecyclerView) findView(R.id.recycler_view_mate);
        AutoLinearLayoutManager layoutManager = new AutoLinearLayoutManager(activity);
        mateRecycler.setLayoutManager(layoutManager);
        mateRecycler.setHasFixedSize(true);
        mateRecycler.setPullRefreshEnable(false);
        mateRecycler.setPullLoadMoreEnable(false);
        mateRecycler.setAdapter(mateAdapter);
        mateRecycler.setXRecyclerViewListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                Log.i("SearchFragment", "onLoadMore");
                if (noMoreData) {
                    mateRecycler.stopLoadMore();
                    return;
                }
                requestMate(mateKeyword);
            }
        });
        mateAdapter.setOnItemClickListener(this);

        historyLayout = (RelativeLayout) findView(R.id.search_his_layout);

        historyFooter.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        /**
         * 历史搜索数据获取
         */
        city = RrkdApplication.getInstance().getRrkdSettingConfigManager().getCurrentCity();
        if (TextUtils.isEmpty(city)) {
            Address address = RrkdApplication.getInstance().getLocationManager().getAddress();
            if (address != null) {
                city = address.getCity();
            }
        }
        // getAll returns every entry in the file, and the cast assumes each value is a String.
        prefs = activity.getSharedPreferences("rrkd_search_history", Context.MODE_PRIVATE);
        historyMap = (Map<String, String>) prefs.getAll();
        // Keys are sorted in descending string order, so larger times come first. For example,
        // "1500" lists before "1200". This matches numeric order only while all keys have the same
        // number of digits.
        Map<String, String> sortMap = new TreeMap<String, String>(new ReverseComparator());
        sortMap.putAll(historyMap);
        for (Map.Entry<String, ?> entry : sortMap.entrySet()) {
            // An entry named after the file itself is skipped and never shown.
            if (!entry.getKey().equals("rrkd_search_history")) {
                historyList.add(entry.getValue().toString());
            }
        }
        // With no saved entries the whole history section is hidden; addHistory shows it again.
        if (historyList.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        }
        historyAdapter.notifyDataSetChanged();

        hotAdapter.notifyDataSetChanged();
        updateHistoryFooter();

    }

    /**
     * 请求关键词匹配列表
     */
    private void requestMate(String searchKey) {
        mateKeyword = searchKey;// 暂时关键字
        // A new request object is created for page 1 of each keyword and reused for its later
        // pages; answers of an older one are ignored.
        if (mateTask == null || pageIndex == 1) {
            final SearchMateRequest task = new SearchMateRequest(searchKey, city, pageIndex, pageSize);
            mateTask = task;
            mateTask.setHandler(new ResponseCallback<SearchMateResponse>() {
                @Override
                public void onStart() {
                    // Set as the request starts, so a load-more during the request stops at once;
                    // onSuccess sets it again from the page size, and after a failure it stays
                    // true.
                    noMoreData = true;
                }

                @Override
                public void onFinish() {
                    mateRecycler.stopLoadMore();
                    mateRecycler.stopRefresh();
                }

                @Override
                public void onSuccess(SearchMateResponse searchMateResponse) {
                    if (task != mateTask) {
                        return;
                    }
                    // Results are appended; onKeywordChanged clears mateList before each page-1
                    // request, so a new keyword starts from an empty list.
                    mateList.addAll(searchMateResponse.resultMap.intellisense);
                    mateAdapter.setSearchKey(mateKeyword);

                    int size = searchMateResponse.resultMap.intellisense.size();
                    // For example, 50 items leave more pages possible, while 37 items set
                    // noMoreData and stop further load-more calls.
                    noMoreData = size < pageSize;
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    Log.i("SearchMate", error);
                }
            });
        } else {
            // The existing request object keeps its handler, so only the key and page change
            // before it is sent again.
            mateTask.setSearchKey(searchKey);
            mateTask.setPageIndex(pageIndex);
        }
        mateTask.send(this);
    }

    private void updateHistoryFooter() {
        // The footer is clickable only while entries exist; onClick also requires the clear tag.
        if (historyList.size() > 0) {
            historyFooter.setText(R.string.search_history_text);
            historyFooter.setClickable(true);
        } else {
            historyFooter.setText("暂无历史搜索数据");
            historyFooter.setClickable(false);
        }
    }

    /**
     * 保存历史记录
     */
    public void addHistory(String searchKey) {
        if (historyLayout.getVisibility() == View.GONE) {
            historyLayout.setVisibility(View.VISIBLE);
        }
        // Searching a word that is already saved moves it to the front instead of adding a
        // duplicate.
        if (historyList.contains(searchKey)) {
            historyList.remove(searchKey);
        }

        String remove = null;
        // With five entries the oldest one (index 4) is dropped before the insert, so at most five
        // stay. For example, [e,d,c,b,a] plus f gives [f,e,d,c,b] with a removed.
        if (historyList.size() >= 5) {
            // 删除最后一个
            remove = historyList.remove(4);
        }

        historyList.add(0, searchKey);
        historyAdapter.notifyDataSetChanged();

        // Each preferences entry whose value is the new word or the dropped word is removed, so
        // the word is saved again below under a new key.
        Set<String> keySet = historyMap.keySet();
        for (String key : keySet) {
            String result = historyMap.get(key);
            if (searchKey.equals(result)) {
                prefs.edit().remove(key).apply();
            }
            if (!TextUtils.isEmpty(remove) && remove.equals(result)) {
                prefs.edit().remove(key).apply();
            }
        }
        // A fresh time key makes this entry sort first when loadData next reads the file.
        String timeKey = String.valueOf(System.currentTimeMillis());
        historyMap.put(timeKey, searchKey);
        prefs.edit().putString(timeKey, searchKey).apply();
        updateHistoryFooter();

    }

    /**
     * 关键字变化时进行搜索匹配
     */
    public void onKeywordChanged(String content) {
        // Paging is reset and old suggestions are cleared on every change, before the empty check.
        pageIndex = 1;
        mateList.clear();
        // For empty text the suggestion list is hidden and no request is sent.
        if (TextUtils.isEmpty(content)) {
            mateList.clear();
            mateAdapter.notifyDataSetChanged();
            mateRecycler.setVisibility(View.GONE);
            return;
        }
        mateRecycler.setVisibility(View.VISIBLE);
        requestMate(content);
    }



    @Override
    public void onHotTagClick(int position) {
        // The tag is recorded in history first; the broadcast then makes the activity fill the box
        // and search.
        String hot = hotList.get(position);
        addHistory(hot);
        Intent intent = new Intent();
        intent.putExtra("searchKey", hot);
        intent.setAction("cn.weldetro.activity.search.action");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onItemClick(View view, String model) {
        // Adapters mark their row views with these tag strings. Rows with any other tag skip the
        // history step, but the broadcast is still sent.
        String tag = String.valueOf(view.getTag());
        switch (tag) {
            case "R.layout.layout_search_mate_item":
                addHistory(model);
                break;
            case "R.layout.layout_search_history_item":
                addHistory(model);
                break;
        }
        Intent intent = new Intent();
        intent.putExtra("searchKey", model);
        intent.setAction("cn.weldetro.activity.search.action");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * A raw Comparator that casts both keys to String and swaps their order, giving the descending
     * sort used in loadData.
     */
    class ReverseComparator implements Comparator {
        @Override
        public int compare(Object key1, Object key2) {
            return compareReversed((String) key1, (String) key2);
        }

        public int compareReversed(String key1, String key2) {
            return key2.compareTo(key1);
        }
    }

    @Override
    public void onClick(View v) {
        // Footer clicks only do something while it carries the clear tag and is clickable, i.e.
        // history is non-empty.
        if (v.getTag() != null && clearTag.equals(String.valueOf(v.getTag()))) {
            // The dialog asks for confirmation; the left button only closes it.
            final CustomDialog dialog = new CustomDialog.Builder(activity).
                    setTitle2("").
                    setContent("是否清空所有历史搜索").
                    setLeftText("取消").
                    setRightText("清空").
                    build();
            dialog.show();
            dialog.setListener(new CustomDialog.OkCancelListener() {
                @Override
                public void onLeft(int operation, Object data, Object reserve) {
                    dialog.dismiss();
                }

                @Override
                public void onRight(int operation, Object data, Object reserve) {
                    historyList.clear();
                    historyAdapter.notifyDataSetChanged();
                    // clear removes every key in the preferences file, not only the ones loaded
                    // into historyMap.
                    prefs.edit().clear().apply();

                    historyMap.clear();
                    updateHistoryFooter();
                    historyLayout.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            });
        }
    }

    private TextView createHistoryFooter() {
        // The height is 40 dp converted to pixels for the current screen density.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(activity, 40.0F));
        TextView tv = new TextView(activity);
        Resources resources = getResources();
        tv.setTextSize(14.0f);
        tv.setTextColor(resources.getColor(R.color.text_666));
        tv.setText(R.string.search_history_text);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(layoutParams);
        tv.setBackgroundResource(R.color.white);
        // This tag is what onClick checks before offering to clear the history.
        tv.setTag(clearTag);
        return tv;
    }


}
