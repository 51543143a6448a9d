/*
 * Lists the user's saved goods page by page in a swipe list whose rows reveal a delete button.
 * onResume and pull refresh call refreshList, which loads page 1, and reaching the last row calls
 * loadMore for the page after the one Goodsresses last stored. Both go through loadPage, which
 * drops a repeat request for the page last sent unless that page is 1. GoodsListCallback adds each
 * parsed page to the model whose entity list the adapter holds, then updates hasMore and posts the
 * state to footerRefresher. A row tap returns the goods to the caller or starts SendOrderActivity
 * with them, and a confirmed delete posts the id and reloads from page 1.
 */
package cn.weldetro.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.GoodsEntry;
import cn.weldetro.model.Goodsresses;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MapGoodsSwipeListActivity;
import cn.weldetro.ui.sendorder.SendOrderActivity;
import cn.weldetro.ui.widget.SwipeGoodsPullRefreshListView;
import cn.weldetro.utils.RequestUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends
		MapGoodsSwipeListActivity implements View.OnClickListener {

	GoodsAdapter adapter;
	/**
	 * Shared with the adapter through getEntity, so pages added here appear in the list after
	 * notifyDataSetChanged.
	 */
	Goodsresses goods = new Goodsresses();

	private int pageSize = 10;
	/**
	 * Last page handed to getGoodsList. loadPage compares against it to drop repeats.
	 */
	private int pageIndex = 1;
	TextView footerTextView;
	/**
	 * Taken from the "startTime" extra in onCreate and passed on to SendOrderActivity; it is null
	 * when that extra is absent.
	 */
	String startTime = "";

	/**
	 * Taken from the "tv_cpdates" extra in onCreate; it is null when that extra is absent.
	 */
	String cpDate = "";

	int selectedIndex = 0;

	View footerView;
	
	/**
	 * True while the model's state after the last reply is CURRENT_STAT_MORE.
	 */
	boolean hasMore = true;
	
	boolean isBackground = false;

	private boolean isReturn;
	
	private void loadPage(int pageIndex) {
		
		// Read again on every load, so the flag is set before any row can be tapped.
		isReturn = getIntent().getBooleanExtra("isReturn", false);
		
		GoodsListCallback callback = new GoodsListCallback(this);
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("pageindex", pageIndex);
			jsonObject.put("pagesize", pageSize);

			// only the first page may be requested again
			if (this.pageIndex != pageIndex || pageIndex == 1) {

				// For example, with pageIndex at 3, a second loadPage(3) from another last-row
				// event is dropped, loadPage(4) is sent and moves pageIndex to 4, and loadPage(1)
				// is always sent.
				RequestUtils.getGoodsList(this, requestKey, jsonObject, callback);

				// Recorded when the request is sent, before any reply arrives, so a quick second
				// scroll to the end is already suppressed.
				this.pageIndex = pageIndex;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	boolean isPick;
	
	@Override
	protected void loadMore() {

		// The next page comes from what the model last stored, not from pageIndex.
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
			// The id is read from the adapter at the position captured when the dialog was built.
			// The goods deleted are whatever sits at that position when ok is tapped.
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

			// Opens a blank goods form. The list reloads on return through onResume.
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
		
		// Reloads on every resume, which picks up goods saved in GoodsActivity.
		refreshList();
	}


	/** Goods-book rows: the goods on the left, and on the right, revealed by a swipe, its delete button of the list's width. */
	static class GoodsAdapter extends BaseAdapter {
		private final GoodsListActivity activity;
		private final ArrayList<GoodsEntry> entries;
		private final int rightWidth;

		GoodsAdapter(GoodsListActivity activity, ArrayList<GoodsEntry> entries, int rightWidth) {
			this.activity = activity;
			this.entries = entries;
			this.rightWidth = rightWidth;
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Any recycled row is reused, since every row comes from the same layout.
			View row = convertView != null ? convertView
					: LayoutInflater.from(activity).inflate(R.layout.adapter_goods_book_item, parent, false);
			// A recycled row may still be scrolled open from an earlier swipe. Scrolling it back
			// to 0 shows it closed.
			row.scrollTo(0, 0);
			GoodsEntry entry = entries.get(position);
			// The left part fills the row width, so the right part of rightWidth starts off screen
			// and appears only when the row scrolls.
			row.findViewById(R.id.item_left).setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			View right = row.findViewById(R.id.item_right);
			right.setLayoutParams(new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			((TextView) row.findViewById(R.id.tv_goods_name)).setText(entry.getGoodsname());
			// Type and transport names are joined by a space, for example "A" and "B" give "A B".
			// An empty transport shows the type alone.
			String kind = entry.getGoodstypename();
			if (!TextUtils.isEmpty(entry.getTransportname())) {
				kind = kind + " " + entry.getTransportname();
			}
			((TextView) row.findViewById(R.id.tv_goods_type)).setText(kind);
			((TextView) row.findViewById(R.id.tv_goods_weight)).setText(
					activity.getString(R.string.goods_book_weight, String.valueOf(entry.getGoodsweight())));
			((TextView) row.findViewById(R.id.tv_goods_cost)).setText(
					activity.getString(R.string.goods_book_cost, entry.getGoodscost()));
			// A new listener on each bind captures this row's current position, so a recycled row
			// asks about the goods it shows now.
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.showDeleteConfirm(position);
				}
			});
			return row;
		}
	}

	/** A page of the goods book ("data": id, goodsname, goodsweight, goodscost, goodstypename, transportname). */
	static class GoodsListCallback extends RrkdHttpStringResponse {
		private final GoodsListActivity activity;

		GoodsListCallback(GoodsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinish() {
			// Ends the pull-refresh indicator when the request finishes.
			activity.onFinishedRefresh();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				JSONArray array = json.optJSONArray("data");
				ArrayList<GoodsEntry> list = new ArrayList<GoodsEntry>();
				// A missing or non-array "data" gives an empty page. Missing text fields become
				// "".
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					GoodsEntry entry = new GoodsEntry();
					entry.setId(item.optString("id"));
					entry.setGoodsname(item.optString("goodsname"));
					// A missing or non-numeric weight becomes 0.
					entry.setGoodsweight(item.optDouble("goodsweight", 0));
					entry.setGoodscost(item.optString("goodscost"));
					entry.setGoodstypename(item.optString("goodstypename"));
					entry.setTransportname(item.optString("transportname"));
					list.add(entry);
				}
				// Without a pageindex in the reply, the page that was last sent is used.
				activity.goods.addList(list, json.optInt("pagecount", 0), json.optInt("pageindex", activity.pageIndex));
				activity.adapter.notifyDataSetChanged();
				activity.hasMore = activity.goods.getCurrentStat() == Goodsresses.CURRENT_STAT_MORE;
				activity.footerRefresher.sendEmptyMessage(activity.goods.getCurrentStat());
			} catch (JSONException e) {
				// If the reply is not valid JSON, the list and hasMore stay as they were.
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

	/** Confirmed: the goods of that row are deleted. */
	static class GoodsDeleteConfirmListener implements View.OnClickListener {
		private final GoodsListActivity activity;
		private final int position;

		GoodsDeleteConfirmListener(GoodsListActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			activity.deleteGoods(position);
		}
	}

	/** Not confirmed: the dialog closes and the goods stay. */
	static class GoodsDeleteCancelListener implements View.OnClickListener {
		GoodsDeleteCancelListener(GoodsListActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** Deleted goods: the list is loaded again from page 1. */
	static class GoodsDeleteCallback extends RrkdHttpStringResponse {
		private final GoodsListActivity activity;

		GoodsDeleteCallback(GoodsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// Reloads from page 1; loadPage always lets page 1 through, so this request is never
			// dropped.
			activity.refreshList();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/**
	 * Opened to pick ("isReturn"), a tap returns the goods as "entrying"; else a send order is
	 * started with these goods and the pickup time the list was given.
	 */
	static class GoodsItemClickListener implements AdapterView.OnItemClickListener {
		private final GoodsListActivity activity;

		GoodsItemClickListener(GoodsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is fetched through the parent, which resolves the list's own positions.
			// Anything that is not a GoodsEntry is ignored.
			Object item = parent.getItemAtPosition(position);
			if (!(item instanceof GoodsEntry)) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("entrying", (GoodsEntry) item);
			if (activity.isReturn) {
				// The caller reads the chosen goods from the "entrying" extra of this result.
				activity.setResult(RESULT_OK, intent);
				activity.finish();
			} else {
				intent.setClass(activity, SendOrderActivity.class);
				// startTime keeps its key. The date arrived as the "tv_cpdates" extra and leaves
				// as "tv_cpdate".
				intent.putExtra("startTime", activity.startTime);
				intent.putExtra("tv_cpdate", activity.cpDate);
				activity.startActivity(intent);
			}
		}
	}
}
