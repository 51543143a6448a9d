/*
 * Base list fragment on the pull-to-refresh library's list fragment, with pulling enabled at both
 * ends. onActivityCreated connects the list's item-click, refresh and last-item listeners to this
 * fragment. A pull calls loadNewData and reaching the last row calls loadMore; both are empty here
 * for subclasses to fill. Footer visibility is driven by posting one of the three state codes to
 * listViewFooterHandler. The displayMsg helpers show toasts only while the fragment is attached to
 * an activity.
 */
package cn.weldetro.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.net.http.RrkdHttpClient;

import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

public class MyRrkdPullToRefreshListFragment extends
		PullToRefreshListFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private String TAG = MyRrkdPullToRefreshListFragment.class.getSimpleName();
	protected static final String LIST_TYPE = "extra_list_type";
	/**
	 * State codes sent as msg.what to listViewFooterHandler; FULL and EMPTY hide the footer, and
	 * MORE shows it.
	 */
	public static final int CURRENT_STAT_FULL = 11980;// 没有更多数据了
	public static final int CURRENT_STAT_MORE = 11981;// 有更多数据
	public static final int CURRENT_STAT_EMPTY = 11982;// 为空
	protected View footer;
	protected LinkedList<String> mListItems;
	protected ArrayAdapter<String> mAdapter;
	protected PullToRefreshListView mPullRefreshListView;
	/**
	 * footer is assigned in onActivityCreated and used without a null check, so state codes should
	 * only be posted after that.
	 */
	protected Handler listViewFooterHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CURRENT_STAT_FULL:
				footer.setVisibility(View.GONE);
				break;
			case CURRENT_STAT_MORE:
				footer.setVisibility(View.VISIBLE);
				break;
			case CURRENT_STAT_EMPTY:
				footer.setVisibility(View.GONE);
				break;
			}
		}
	};
	protected RrkdHttpClient bbHttpClient = new RrkdHttpClient();

	/**
	 * Storing the flag in the arguments bundle under LIST_TYPE lets it be read back with
	 * getArguments, including after the system recreates the fragment.
	 */
	public static MyRrkdPullToRefreshListFragment newInstance(String flag) {
		MyRrkdPullToRefreshListFragment fragment = new MyRrkdPullToRefreshListFragment();
		Bundle args = new Bundle();
		args.putString(LIST_TYPE, flag);
		fragment.setArguments(args);
		return fragment;
	}

	protected String[] mStrings = { "Abbaye de Belloc", "Abbaye du Mont des Cats",
			"Abertam", "Abondance", "Ackawi", "Acorn", "Adelost",
			"Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale",
			"Aisy Cendre", "Allgauer Emmentaler","Abbaye de Belloc", "Abbaye du Mont des Cats",
			"Abertam", "Abondance", "Ackawi", "Acorn", "Adelost",
			"Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale",
			"Aisy Cendre", "Allgauer Emmentaler" };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPullRefreshListView = getPullToRefreshListView();
		// With Mode.BOTH and one OnRefreshListener, pulls from either end reach onRefresh and
		// therefore loadNewData.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLastItemVisibleListener(this);
		// The footer is the list's own loading view, which listViewFooterHandler later shows or
		// hides.
		footer = mPullRefreshListView.getFooterLoadingView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Unlike the list activities, there is no network check here, so loadMore runs even offline.
	 */
	@Override
	public void onLastItemVisible() {
		loadMore();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadNewData();
	}
	/**
     * 上拉加载调用
     */
    protected void loadMore(){	
    	
    }
    /**
     * 下拉刷新调用
     */
	protected void loadNewData(){
    	
    }
	protected void displayMsg(String msg) {
		// Null, empty and whitespace-only messages are dropped; other messages show as a long
		// toast.
		if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(msg.trim())) {
			if(getActivity()!=null)
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		}
	}
	protected void displayMsg(int msgId) {
		// Resource-id messages show as a short toast, and nothing is shown while the fragment is
		// detached.
		if(getActivity()!=null)
			Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
	}
	protected void dispFailMsg(int statusCode, String responseString) {
		// Only a status of -200 shows the given response text; every other code, 200 included,
		// shows the generic rrkd_net_bad string.
		if (statusCode == -200) {
			displayMsg(responseString);
		} else {
			displayMsg(R.string.rrkd_net_bad);
		}
	}
	
}
