/*
 * Base activity for screens built on a BBListView that refreshes on pull-down and loads more when
 * the last row becomes visible. The library's onRefresh and onLastItemVisible check the network
 * and then call loadNewData or loadMoreData, which subclasses override. Subclasses assign
 * bbListView and footer, call onStartRefresh to set the last-updated label and onFinishedRefresh
 * to close the header. State codes posted to footerRefresher toggle the footer.
 */
package cn.weldetro.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.utils.NetworkUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class BaiMapSimpleListActivity extends BaiMapSimpleActivity  implements PullToRefreshBase.OnLastItemVisibleListener,PullToRefreshBase.OnRefreshListener {

	protected static final String TAG = "BaiMapSimpleListActivity";
	protected BBListView bbListView;
	protected View footer;
	/**
	 * Only the three EntryConstnt codes act, and other codes are ignored. footer must be assigned
	 * before the first message, because it is used without a null check.
	 */
	protected Handler footerRefresher =  new Handler()
	 {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case EntryConstnt.CURRENT_STAT_FULL://没有更多数据了
	                footer.setVisibility(View.GONE);
	                break;
	            case EntryConstnt.CURRENT_STAT_MORE://有更多数据
	                footer.setVisibility(View.VISIBLE);
	                break;
	            case EntryConstnt.CURRENT_STAT_EMPTY://为空
	                footer.setVisibility(View.GONE);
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
	    	if(bbListView!=null){
				// Completion is posted 500 ms later on the list's queue, so the header stays
				// visible briefly even when a load ends immediately.
				bbListView.postDelayed(new Runnable(){
					@Override
					public void run(){
						bbListView.onRefreshComplete();  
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
	    	if(bbListView!=null){
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				bbListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
	    }	    
	@Override
	public void onLastItemVisible() {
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
			// No load was started, so the header is closed here; otherwise the refresh indicator
			// would stay open.
			onFinishedRefresh();
		}
	}
}
