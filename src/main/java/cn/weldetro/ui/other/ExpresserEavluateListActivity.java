/*
 * Shows a courier's received evaluations as a paged list of ten per request, with the courier
 * number and total count in a header. onCreate reads the courier id from the intent, hands the
 * adapter the list held by evaluateCollection and, when the network is up, asks for page 1;
 * pull-to-refresh asks for page 1 again, and onLoadMore asks for the page after the collection's
 * current index. Both reply callbacks feed the parsed rows, page count and page index into the
 * same collection, set the header total from "allnum", redraw the adapter and pass the
 * collection's state to footerRefresher. currentPage keeps the same next page from being requested
 * twice, and it is rolled back when a further page fails.
 */
package cn.weldetro.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.Eavluate;
import cn.weldetro.model.EavluateCollection;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MapSimpleListActivity;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 评价列表
 */
public class ExpresserEavluateListActivity extends MapSimpleListActivity
		implements View.OnClickListener {
	/**
	 * Rows and paging state for the screen; the adapter gets its getEntity() list once in onCreate
	 * and is only notified afterwards, so rows reach the screen through that list.
	 */
	EavluateCollection evaluateCollection = new EavluateCollection();
	protected EvaluateAdapter adapter;
	/**
	 * Filled from the "extral_id" extra; getStringExtra gives null when the extra is absent.
	 */
	String courierId = "";
	/**
	 * Index of the page last requested; starts at 1 because onCreate requests page 1.
	 */
	private int currentPage = 1;
	private TextView courierNumberText;
	private TextView statusText;

	/**
	 * With no network only a toast is shown and nothing is requested.
	 */
	private void checkAndLoad(String courierId) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			requestFirstPage(courierId);
		} else {
			showToast(R.string.prompt_connection_failed);
		}
	}

	private void requestFirstPage(String courierId) {
		// Reset so load-more is not blocked after a refresh: if currentPage were left at 3 and the
		// collection came back at page 2, the next page (3) would equal currentPage and be
		// skipped.
		currentPage = 1;
		EvaluateCallback callback = new EvaluateCallback(this);
		try {
			JSONObject obj = new JSONObject();
			obj.put("pageindex", "1");
			obj.put("courierid", courierId);
			obj.put("pagesize", 10);
			RequestUtils.getCourierEvaluations(this, requestUrl, obj, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		courierNumberText = (TextView) findViewById(R.id.courier_id);
		statusText = (TextView) findViewById(R.id.service_count);
	}

	private void parseExtras() {
		Intent intent = getIntent();
		courierId = intent.getStringExtra("extral_id");
	}

	@Override
	protected void onLoadMore() {
		loadNextPage(courierId);
	}

	protected void showCourierInfo(String courierId, String count) {
		courierNumberText.setText("自由快递人编号:" + courierId);
		statusText.setText(count);
	}

	@Override
	protected void onRefresh() {
		requestFirstPage(courierId);
	}

	protected void loadNextPage(String courierId) {
		// 状态为 11980 时不再请求下一页
		if (evaluateCollection.getCurrentStat() != EntryConstnt.CURRENT_STAT_FULL) {
			EvaluateLoadCallback callback = new EvaluateLoadCallback(this);
			try {
				JSONObject obj = new JSONObject();
				// The next page is one past the collection's index: at page 2, nn is 3; it is sent
				// only if currentPage is not already 3, and currentPage becomes 3, so a second
				// scroll before the reply sends nothing.
				int nn = evaluateCollection.getCurrentPageIndex() + 1;
				obj.put("pageindex", "" + nn);
				obj.put("courierid", courierId);
				obj.put("pagesize", 10);
				if (currentPage != nn) {
					RequestUtils.getCourierEvaluations(this, requestUrl, obj, callback);
					currentPage = nn;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_zoom_exit,
				R.anim.activity_zoom_back_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_evaluate);
		setTitleText(R.string.act_evaluate_title);
		findViewById(R.id.back_btn).setOnClickListener(this);
		bindViews();
		parseExtras();
		showCourierInfo(courierId, "0");
		bbListView = (BBListView) findViewById(R.id.list);
		adapter = new EvaluateAdapter(this, evaluateCollection.getEntity());
		bbListView.setAdapter(adapter);
		footer = bbListView.getFooterLoadingView();
		// Runs after the adapter is set, because the reply callback calls notifyDataSetChanged on
		// it.
		checkAndLoad(courierId);
		overridePendingTransition(R.anim.activity_zoom_enter,
				R.anim.activity_zoom_exit);
	}
	

	/** The first page of evaluations: replaces the list. */
	static class EvaluateCallback extends RrkdHttpStringResponse {
		private final ExpresserEavluateListActivity activity;

		EvaluateCallback(ExpresserEavluateListActivity activity) {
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
				// getJSONArray throws when "data" is missing, so such a reply changes nothing on
				// screen.
				ArrayList<Eavluate> list = EavluateCollection.parseJson(json.getJSONArray("data"));
				activity.evaluateCollection.addList(list, json.optInt("pagecount", 0), json.optInt("pageindex", 1));
				activity.showCourierInfo(activity.courierId, json.optString("allnum", "0"));
				activity.adapter.notifyDataSetChanged();
				activity.footerRefresher.sendEmptyMessage(activity.evaluateCollection.getCurrentStat());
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

	/** A further page of evaluations: appended to the list. */
	static class EvaluateLoadCallback extends RrkdHttpStringResponse {
		private final ExpresserEavluateListActivity activity;

		EvaluateLoadCallback(ExpresserEavluateListActivity activity) {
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
				ArrayList<Eavluate> list = EavluateCollection.parseJson(json.getJSONArray("data"));
				// A reply without "pageindex" gives -1 here, where the first-page callback
				// defaults to 1.
				activity.evaluateCollection.addList(list, json.optInt("pagecount", 0), json.optInt("pageindex", -1));
				activity.showCourierInfo(activity.courierId, json.optString("allnum", "0"));
				activity.adapter.notifyDataSetChanged();
				activity.footerRefresher.sendEmptyMessage(activity.evaluateCollection.getCurrentStat());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// Rolls currentPage back to the last page that arrived: at page 2, a failed request
			// for 3 leaves currentPage 2, so the next load-more computes 3 again and retries.
			activity.currentPage = activity.evaluateCollection.getCurrentPageIndex();
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** One row per evaluation: type (1 order, 2 purchase), stars of the score, text and time. */
	static class EvaluateAdapter extends BaseAdapter {
		private final Context context;
		private final List<Eavluate> items;

		EvaluateAdapter(Context context, List<Eavluate> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row view is inflated only when the list has none to recycle.
				convertView = LayoutInflater.from(context).inflate(R.layout.his_eva_adapter_activity, parent, false);
			}
			Eavluate item = items.get(position);
			ImageView tag = (ImageView) convertView.findViewById(R.id.iv_tag);
			TextView type = (TextView) convertView.findViewById(R.id.tv_eva_type);
			// Any evatype other than "2", null included, is shown as an order evaluation.
			if ("2".equals(item.getEvatype())) {
				tag.setImageResource(R.drawable.n16);
				type.setText("代购评价");
			} else {
				tag.setImageResource(R.drawable.n15);
				type.setText("订单评价");
			}
			int[] stars = {R.drawable.icon_star_1, R.drawable.icon_star_2, R.drawable.icon_star_3, R.drawable.icon_star_4, R.drawable.icon_star_5};
			// The score is clamped to 1..5 before picking an icon: 3 gives stars[2] (icon_star_3),
			// 7 gives five stars, 0 or below gives one.
			int score = Tools.parseInt(item.getScore());
			((ImageView) convertView.findViewById(R.id.iv_eva_level)).setImageResource(stars[Math.max(1, Math.min(5, score)) - 1]);
			((TextView) convertView.findViewById(R.id.tv_eva_content)).setText(item.getEvaluatetxt());
			((TextView) convertView.findViewById(R.id.tv_eva_time)).setText(item.getEvaluatetime());
			return convertView;
		}
	}
}
