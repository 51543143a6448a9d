/*
 * A pull-to-refresh list of meal-delivery orders. The list type passed to newInstance fixes the
 * goodstype sent with every request. refresh asks for page 1, and loadMore asks for the page after
 * the last one recorded. Both go through request to a PageCallback, which parses the reply into
 * the shared orders container and redraws the adapter built over that container's list. A row
 * click reads the same list by row id and opens MyOrderCanSongActivity for the order's
 * sendgoodsid.
 */
package cn.weldetro.ui.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.weldetro.model.OederCanSongEntry;
import cn.weldetro.model.OrderEntitiesCanSong;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.BaseListFragment;
import cn.weldetro.utils.RequestUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the courier's meal-delivery orders: "pending" or "completed", page by page; a row
 * opens the order.
 */
public class MyOrderCanSongListFragment extends BaseListFragment {

	public static MyOrderCanSongListFragment newInstance(String type) {
		MyOrderCanSongListFragment f = new MyOrderCanSongListFragment();
		Bundle args = new Bundle();
		// The same key is read back in onCreate, so both strings must stay equal.
		args.putString("extra_list_type", type);
		f.setArguments(args);
		return f;
	}

	/** "completed" is goods type "2", anything else "1". */
	String goodsType;
	OrderEntitiesCanSong orders = new OrderEntitiesCanSong();
	MyOrderListCanSongAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getArguments() != null ? getArguments().getString("extra_list_type") : null;
		// Missing arguments, or any type other than "completed", give "1"; for example, "pending"
		// gives "1".
		goodsType = "completed".equals(type) ? "2" : "1";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only pulling from the top is enabled; later pages come through loadMore.
		refreshListView.setMode(Mode.PULL_FROM_START);
		// The adapter is built once over orders.getEntity(); after that, PageCallback only calls
		// notifyDataSetChanged on it.
		listAdapter = new MyOrderListCanSongAdapter(getActivity(), orders.getEntity());
		refreshListView.setAdapter(listAdapter);
		refresh();
	}

	@Override
	protected void refresh() {
		// Always page 1, whatever was loaded before.
		request(1);
	}

	@Override
	protected void loadMore() {
		// 11980: every page is loaded.
		if (orders.getCurrentStat() != EntryConstnt.CURRENT_STAT_FULL)
			request(orders.getCurrentPageIndex() + 1);
	}

	private void request(int pageIndex) {
		try {
			JSONObject params = new JSONObject();
			params.put("goodstype", goodsType);
			// The page index is sent as text, so 3 becomes "3".
			params.put("pageindex", "" + pageIndex);
			// Each request gets a new PageCallback, and every one of them writes into the same
			// orders and listAdapter.
			RequestUtils.requestCanSongList(getActivity(), httpClient, params, new PageCallback(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, because the pull-to-refresh header shifts positions.
		if (id < 0 || id >= orders.getEntity().size())
			return;
		// The cast stays in range because id was checked against the list size just above.
		OederCanSongEntry entry = orders.getEntity().get((int) id);
		// An order without a sendgoodsid cannot be opened, so the click is ignored.
		if (TextUtils.isEmpty(entry.getSendgoodsid()))
			return;
		Intent intent = new Intent(getActivity(), MyOrderCanSongActivity.class);
		// These extra names ("extral_id" and "goodstype") must match what MyOrderCanSongActivity
		// reads.
		intent.putExtra("extral_id", entry.getSendgoodsid());
		intent.putExtra("goodstype", goodsType);
		startActivity(intent);
	}

	/** A page of orders ("data", "pagecount", "pageindex"); the first page replaces the list. */
	static class PageCallback extends RrkdHttpStringResponse {
		private final MyOrderCanSongListFragment fragment;

		PageCallback(MyOrderCanSongListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFinish() {
			// Ends the refresh indicator when the request finishes.
			fragment.refreshListView.onRefreshComplete();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				// A reply without "data" still reaches addList, as an empty list with the reply's
				// page numbers.
				JSONArray array = json.optJSONArray("data");
				ArrayList<OederCanSongEntry> list = array == null ? new ArrayList<OederCanSongEntry>()
						: OrderEntitiesCanSong.parseJson(array);
				// pagecount falls back to 0 and pageindex to 1 when the reply omits them.
				fragment.orders.addList(list, json.optInt("pagecount"), json.optInt("pageindex", 1));
				fragment.listAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// Skipped once the fragment is detached and has no activity.
			if (fragment.getActivity() != null)
				Toast.makeText(fragment.getActivity(), responseString, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
