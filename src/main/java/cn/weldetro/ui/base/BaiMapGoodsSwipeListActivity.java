/*
 * Base activity for screens built on a SwipeGoodsPullRefreshListView that refreshes on pull-down
 * and loads more when the last row scrolls into view. The pull-to-refresh library calls onRefresh
 * and onLastItemVisible, which check the network and then call loadNewData or loadMoreData;
 * subclasses override these two to fetch data. Subclasses assign swipeListView and footer
 * themselves, call onStartRefresh to stamp the last-updated label, and call onFinishedRefresh to
 * close the header. Posting a state code to footerRefresher shows or hides the footer.
 */
package cn.weldetro.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.ui.widget.SwipeGoodsPullRefreshListView;
import cn.weldetro.utils.NetworkUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class BaiMapGoodsSwipeListActivity extends BaiMapSimpleActivity  implements PullToRefreshBase.OnLastItemVisibleListener,PullToRefreshBase.OnRefreshListener {

	protected static final String TAG = "BaiMapSimpleListActivity";
	protected SwipeGoodsPullRefreshListView swipeListView;
	protected View footer;
	/**
	 * Only the three EntryConstnt state codes in msg.what have an effect, and any other code is
	 * ignored. Since footer is used without a null check, it must be assigned before any message
	 * is posted.
	 */
	protected Handler footerRefresher =  new Handler()
	 {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case EntryConstnt.CURRENT_STAT_FULL://没有更多数据了
	            	Logger.i(TAG, "CURRENT_STAT_FULL ---- ");
	                footer.setVisibility(View.GONE);
	                break;
	            case EntryConstnt.CURRENT_STAT_MORE://有更多数据
	                footer.setVisibility(View.VISIBLE);
	            	Logger.i(TAG, "CURRENT_STAT_MORE ---- ");
	                break;
	            case EntryConstnt.CURRENT_STAT_EMPTY://为空
	                footer.setVisibility(View.GONE);
	            	Logger.i(TAG, "CURRENT_STAT_EMPTY ---- ");
	                break;
	            }
	        }
	    };
	    
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
	    /**
	     * 下拉刷新调用
	     */
	    protected void loadNewData(){	    	
	    }
	    protected void onFinishedRefresh(){
	    	if(swipeListView!=null){
				// Completion is posted to the list's own queue 500 ms later rather than run at
				// once, so the header stays visible briefly even when the load ends immediately.
				swipeListView.postDelayed(new Runnable(){
					public void run(){
						swipeListView.onRefreshComplete();  
					}
				}, 500);
			}
	    }
	    /**
	     * 上拉加载调用
	     */
	    protected void loadMoreData(){	    	
	    }
	    protected void onStartRefresh(){
	    	if(swipeListView!=null){
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				swipeListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
	    }	    
	@Override
	public void onLastItemVisible() {
		// With no network, nothing loads and only a toast appears, so the footer state is left
		// unchanged.
		if (NetworkUtils.isNetworkAvailable(this)) {
			loadMoreData();
		} else {
			displayMsg(R.string.rrkd_net_bad);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			loadNewData();
		} else {
			displayMsg(R.string.rrkd_net_bad);
			// No load was started, so no caller will close the header later; closing it here keeps
			// the refresh indicator from staying open.
			onFinishedRefresh();
		}
	}
}
