/*
 * Base screen for pull-to-refresh lists: pulling down calls loadNewData and reaching the last item
 * calls loadMoreData, but only when the network is available; otherwise a network error message is
 * shown. Subclasses assign bbListView and footer, override the two load hooks, call onStartRefresh
 * and onFinishedRefresh around a load, and send footerRefresher a status code to show or hide the
 * footer.
 */
package cn.weldetro.ui.userprofile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.BounceListview;
import cn.weldetro.utils.NetworkUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * @description: 对于有数据列表实现PullToRefresh操作
 */
public class ListSimpleActivity extends SimpleActivity implements PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener{
	
	protected static final String TAG = "ListSimpleActivity";
	/**
	 * List widget that subclasses must assign; both refresh helpers below check it for null first.
	 */
	protected BounceListview bbListView;
	protected View footer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Empty hooks that subclasses override to fetch the next page or to reload from the start.
	 */
	protected void loadMoreData(){}

	protected void loadNewData(){};
	
	/**
	 * 完成刷新的UI操作
	 */
	protected void onFinishedRefresh() {
		if(bbListView!=null)
		bbListView.postDelayed(new Runnable() {
			public void run() {
				bbListView.onRefreshComplete();
			}
		}, 500);
	}
	
	/**
	 * 刷新时更新UI显示
	 */
	protected void onStartRefresh(){
		if(bbListView!=null){
			// Stamps the pull header with the current date and time, with month and weekday names
			// abbreviated.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			bbListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		}
	}
	
	@Override
	public void onLastItemVisible() {
		if (NetworkUtils.isNetworkAvailable(ListSimpleActivity.this)) {
			loadMoreData();
		}else {
			displayMsg(R.string.rrkd_net_bad);
		}
	} 

	@Override
	public void onRefresh(final PullToRefreshBase refreshView) {
			if (NetworkUtils.isNetworkAvailable(ListSimpleActivity.this)) {
				loadNewData();
			} else {
				displayMsg(R.string.rrkd_net_bad);
			}
	}
	
	/**
	 * Created when the activity is constructed, so it handles messages on that thread's looper;
	 * EMPTY and FULL hide the footer, MORE shows it, and any other code is ignored.
	 */
	protected Handler footerRefresher = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EntryConstnt.CURRENT_STAT_EMPTY:
				footer.setVisibility(View.GONE);
				Logger.i(TAG, "CURRENT_STAT_EMPTY ---- ");
				break;
			case EntryConstnt.CURRENT_STAT_FULL:
				Logger.i(TAG, "CURRENT_STAT_FULL ---- ");
				footer.setVisibility(View.GONE);
				break;
			case EntryConstnt.CURRENT_STAT_MORE:
				footer.setVisibility(View.VISIBLE);
				Logger.i(TAG, "CURRENT_STAT_MORE ---- ");
				break;
			}
		}
	};
}
