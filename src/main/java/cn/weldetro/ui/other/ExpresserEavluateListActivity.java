package cn.weldetro.ui.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.EavluateCollection;
import cn.weldetro.ui.base.MapSimpleListActivity;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;

/***
 * 评价列表
 */
public class ExpresserEavluateListActivity extends MapSimpleListActivity
		implements View.OnClickListener {
	EavluateCollection evaluateCollection = new EavluateCollection();
	protected EvaluateAdapter adapter;
	String courierId = "";
	private int currentPage = 1;
	private TextView courierNumberText;
	private TextView statusText;

	/**
	 * The first page loads only when a network is available; otherwise the user only sees a
	 * connection-failure toast.
	 */
	private void checkAndLoad(String courierId) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			requestFirstPage(courierId);
		} else {
			showToast(R.string.prompt_connection_failed);
		}
	}

	private void requestFirstPage(String courierId) {
		EvaluateCallback callback = new EvaluateCallback(this);
		try {
			JSONObject obj = new JSONObject();
			// The page index is sent as the string "1", while the page size is sent as the number
			// 10.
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
		// If the extra is absent this is null and replaces the empty-string default.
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
		if (evaluateCollection.getCurrentStat() != 11980) {
			EvaluateLoadCallback callback = new EvaluateLoadCallback(this);
			try {
				JSONObject obj = new JSONObject();
				// The next page is the collection's current page index plus one; for example,
				// after page 2 this requests page 3.
				int nn = evaluateCollection.getCurrentPageIndex() + 1;
				obj.put("pageindex", "" + nn);
				obj.put("courierid", courierId);
				obj.put("pagesize", 10);
				// currentPage records the last page requested, so repeated load-more calls before
				// the index advances send no duplicate request for the same page.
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
		// The list view and footer are bound before the first request is sent.
		checkAndLoad(courierId);
		overridePendingTransition(R.anim.activity_zoom_enter,
				R.anim.activity_zoom_exit);
	}
	
}
