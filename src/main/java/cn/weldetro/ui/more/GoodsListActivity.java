package cn.weldetro.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.GoodsEntry;
import cn.weldetro.model.Goodsresses;
import cn.weldetro.ui.adapter.GoodsAdapter;
import cn.weldetro.ui.base.MapGoodsSwipeListActivity;
import cn.weldetro.ui.widget.SwipeGoodsPullRefreshListView;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged, swipeable goods list; it reloads page 1 on every resume.
 */
public class GoodsListActivity extends
		MapGoodsSwipeListActivity implements View.OnClickListener {

	GoodsAdapter adapter;
	Goodsresses goods = new Goodsresses();

	private int pageSize = 10;
	private int pageIndex = 1;
	TextView footerTextView;
	String startTime = "";

	String cpDate = "";

	int selectedIndex = 0;

	View footerView;
	
	boolean hasMore = true;
	
	boolean isBackground = false;

	private boolean isReturn;
	
	/**
	 * Updates pageIndex only when a request is actually sent. A page equal to the last one asked
	 * for is skipped, so repeated scroll-to-end events do not fetch it twice, while page 1 can
	 * always be requested again.
	 */
	private void loadPage(int pageIndex) {
		
		isReturn = getIntent().getBooleanExtra("isReturn", false);
		
		GoodsListCallback callback = new GoodsListCallback(this);
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("pageindex", pageIndex);
			jsonObject.put("pagesize", pageSize);

			// only the first page may be requested again
			if (this.pageIndex != pageIndex || pageIndex == 1) {

				RequestUtils.getGoodsList(this, requestKey, jsonObject, callback);

				this.pageIndex = pageIndex;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	boolean isPick;
	
	@Override
	protected void loadMore() {

		// The next page is based on the page count the model last recorded; if that has not moved,
		// loadPage drops the repeat.
		loadPage(goods.getCurrentPageIndex() + 1);
	}

	@Override
	protected void refreshList() {
		loadPage(1);
	}


	protected void deleteGoods(int position) {

		GoodsDeleteCallback callback = new GoodsDeleteCallback(this);
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			// The id is read from the adapter at this position, so the list must not change
			// between confirming and this call.
			jsonObject.put("id", ((GoodsEntry) adapter.getItem(position)).getId());
			RequestUtils.deleteGoods(this, requestKey, jsonObject, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void finish() {

		super.finish();

		overridePendingTransition(R.anim.push_left_out2, R.anim.push_right_out1);
	}

	protected void showDeleteConfirm(int position) {

		buildDialog(R.string.ok,

				new GoodsDeleteConfirmListener(this, position),
				R.string.cancel,
				new GoodsDeleteCancelListener(this),
				R.string.delete_goods, R.string.tip).show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_aclback:

			finish();

			break;
		case R.id.iv_aclright:

			Intent intent = new Intent(this, GoodsActivity.class);
			startActivity(intent);

			break;
		default:

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.addt_goods);
		
		Intent intent = getIntent();
		
		// These extras are stored here for other code to read; startTime and cpDate become null if
		// the extra is absent, replacing the "" defaults.
		isPick = intent.getBooleanExtra("ispick", false);
		
		startTime = intent.getStringExtra("startTime");
		
		cpDate = intent.getStringExtra("tv_cpdates");
		
		isBackground = intent.getBooleanExtra("isbg", false);

		setTitleText(R.string.goods_list);

		findViewById(R.id.iv_aclback).setOnClickListener(this);

		ImageView rightBtn = (ImageView) findViewById(R.id.iv_aclright);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.user_center_add_order);
		rightBtn.setOnClickListener(this);

		swipeListView = (SwipeGoodsPullRefreshListView) findViewById(R.id.lv_goods);

		adapter = new GoodsAdapter(
				this, goods.getEntity(), swipeListView.getRightViewWidth());
		swipeListView.setAdapter(adapter);

		swipeListView.setOnLastItemVisibleListener(this);
		swipeListView.setOnRefreshListener(this);
		
		swipeListView.setOnItemClickListener(new GoodsItemClickListener(this));

	
		footer = swipeListView.getFooterLoadingView();

		footerView = getLayoutInflater().inflate(
				R.layout.lv_rt_footer, null);
		
		footerTextView = (TextView) footerView.findViewById(R.id.tv_footer_tip);
		
		TextView footerText = (TextView) footerView
				.findViewById(R.id.tv_footer_text);

		footerText.setText("");

		overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out2);

	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Refreshing here also shows goods just added in GoodsActivity.
		refreshList();
	}
	
}
