/*
 * Lists the courier's received orders, ten per page, in a pull-to-refresh list whose entity
 * collection feeds the adapter. onCreate asks for page 1 through loadFirstPage, and loadNextPage
 * asks for the pages after it. Both callbacks add the parsed page to entities with the server's
 * page count and index, refresh the adapter, pass the entities' current state to the footer
 * handler, and show the empty view when nothing was loaded. Tapping a row opens either the
 * combined-order screen or the finished-order screen.
 */
package cn.weldetro.ui.myprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.MyReceiveHisEntry;
import cn.weldetro.model.MyRecivieHisEntities;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.stats.StatsTracker;
import cn.weldetro.ui.adapter.MyReceiveHisAdapter;
import cn.weldetro.ui.base.MapSimpleListActivity;
import cn.weldetro.ui.nearby.NearByPinDanActivity;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.utils.RequestUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiveHistoryActivity extends MapSimpleListActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds the last page number requested, which loadNextPage uses to avoid asking for the same
	 * page twice.
	 */
	private int pageIndex = 1;
	MyRecivieHisEntities entities = new MyRecivieHisEntities();
	
	protected MyReceiveHisAdapter adapter;
	View emptyView;

	@Override
	protected void loadNextPage() {
		// No request is made once the entities report their full state.
		if (entities.getCurrentStat() != EntryConstnt.CURRENT_STAT_FULL) {
			HistoryNextPageCallback callback = new HistoryNextPageCallback(
					this);
			try {
				JSONObject jsonObj = new JSONObject();
				int nextPage = entities.getCurrentPageIndex() + 1;
				jsonObj.put("pageindex", nextPage + "");
				jsonObj.put("pagesize", "10");
				// pageIndex moves ahead only after sending, so a second call before the reply
				// arrives computes the same nextPage and is skipped. For example, with page 1
				// loaded, nextPage is 2 and pageIndex is 1, so page 2 is requested and pageIndex
				// becomes 2. A repeat call still sees current index 1 and nextPage 2, and sends
				// nothing. If that page is never added, paging stays blocked until loadFirstPage
				// resets pageIndex to 1.
				if (pageIndex != nextPage) {
					RequestUtils.requestReceiveHistory(this,
							httpClient, jsonObj, callback);
					pageIndex = nextPage;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void loadFirstPage() {
		HistoryFirstPageCallback callback = new HistoryFirstPageCallback(this);
		// Resetting to 1 lets loadNextPage request page 2 again after a reload.
		pageIndex = 1;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("pageindex", "1");
			jsonObj.put("pagesize", "10");
			RequestUtils.requestReceiveHistory(this, httpClient,
					jsonObj, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.alpha_enter, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_receive_history);
		setTitleText("我的接单历史");
		findViewById(R.id.btn_back).setOnClickListener(this);
		bbListView = (BBListView) findViewById(R.id.lv_orders);
		adapter = new MyReceiveHisAdapter(this, entities.getEntity());
		bbListView.setAdapter(adapter);
		bbListView.setOnLastItemVisibleListener(this);
		bbListView.setOnRefreshListener(this);
		bbListView.setMode(Mode.PULL_FROM_START);
		bbListView.setShowIndicator(false);
		Animation movein = AnimationUtils.loadAnimation(
				this, R.anim.slide_right_in);
		bbListView.setAnimation(movein);
		footer = bbListView.getFooterLoadingView();
		bbListView.setOnItemClickListener(this);

		// The empty view is built here but attached only when a callback finds no entries.
		emptyView = getLayoutInflater().inflate(
				R.layout.empty_nearby_orders, null);
		((TextView) emptyView.findViewById(R.id.tv_msg))
				.setText("您还没有接单记录！快留下光荣的记录，去接单吧！");
		loadFirstPage();
		overridePendingTransition(R.anim.slide_right_in, R.anim.alpha_enter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, not the position, indexes entities. An index out of range, or an entry of
		// another type, ends in the toast.
		int index = (int) id;
		try {
			MyReceiveHisEntry history = (MyReceiveHisEntry) entities.getEntity().get(index);
			// Data type 4 opens the combined-order screen by packs id. Any other type opens the
			// finished-order screen and passes the type as its book type, where "1" and "2" load
			// goods and buy details.
			if (history.getDatatype() == 4) {
				Intent intent = new Intent(this, NearByPinDanActivity.class);
				intent.putExtra("extral_id", history.getPacksid());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MyReceiveFinishActivity.class);
				intent.putExtra("extral_id", history.getGoodsid());
				intent.putExtra("extral_book_type", "" + history.getDatatype());
				startActivity(intent);
			}
		} catch (Exception e) {
			showToast("数据读取失败，请刷新后再试！");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Statistics tracking pauses and resumes in step with the activity.
		StatsTracker.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsTracker.onResume();
	}

	/** The first page of the history: replaces the list. */
	static class HistoryFirstPageCallback extends RrkdHttpStringResponse {
		private final MyReceiveHistoryActivity activity;

		HistoryFirstPageCallback(MyReceiveHistoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinish() {
			activity.onFinishedRefresh();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				ArrayList<MyReceiveHisEntry> list = MyRecivieHisEntities.parseJson(json.getJSONArray("data"));
				// A missing pagecount counts as 0, and a missing pageindex as 1, the page this
				// callback asked for.
				activity.entities.addList(list, json.optInt("pagecount", 0), json.optInt("pageindex", 1));
				activity.adapter.notifyDataSetChanged();
				activity.footerRefresher.sendEmptyMessage(activity.entities.getCurrentStat());
				if (activity.entities.getDataCounts() == 0) {
					activity.bbListView.setEmptyView(activity.emptyView);
				}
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

	/** A further page of the history: appended to the list. */
	static class HistoryNextPageCallback extends RrkdHttpStringResponse {
		private final MyReceiveHistoryActivity activity;

		HistoryNextPageCallback(MyReceiveHistoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinish() {
			activity.onFinishedRefresh();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				ArrayList<MyReceiveHisEntry> list = MyRecivieHisEntities.parseJson(json.getJSONArray("data"));
				// Here a missing pageindex becomes -1 instead of a page number.
				activity.entities.addList(list, json.optInt("pagecount", 0), json.optInt("pageindex", -1));
				activity.adapter.notifyDataSetChanged();
				activity.footerRefresher.sendEmptyMessage(activity.entities.getCurrentStat());
				if (activity.entities.getDataCounts() == 0) {
					activity.bbListView.setEmptyView(activity.emptyView);
				}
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
}
