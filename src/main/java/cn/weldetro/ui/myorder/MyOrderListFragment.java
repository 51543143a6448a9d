/*
 * Shows one list of the user's orders, chosen by the type given to newInstance. Pages come through
 * RequestUtils.requestMyOrderList into a shared OrderEntities whose rows the list adapter shows.
 * refresh asks for page 1, and loadMore asks for the page after the current one unless orders
 * reports it is full. A broadcast, certain results from the order screen, or message 0 on handler
 * all lead to refresh. Tapping a row opens MyOrderActivity for that order with request code 10000.
 */
package cn.weldetro.ui.myorder;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.model.OrderEntities;
import cn.weldetro.model.OrderListEntry;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.ui.base.BaseListFragment;
import cn.weldetro.utils.RequestUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import org.json.JSONObject;
import android.os.Message;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;

public class MyOrderListFragment extends BaseListFragment {

	protected String tag = MyOrderListFragment.class.getSimpleName();

	/**
	 * The type is kept in the arguments under "extra_list_type", which onCreate reads back into
	 * orders.
	 */
	public static MyOrderListFragment newInstance(String type) {
		MyOrderListFragment f = new MyOrderListFragment();
		Bundle args = new Bundle();
		args.putString("extra_list_type", type);
		f.setArguments(args);
		return f;
	}

	/**
	 * Null, empty or "pending" map to "1", "completed" to "2", and any other type, such as
	 * "cancled", to "0".
	 */
	private String toGoodsType(String type) {
		return TextUtils.isEmpty(type) ? "1" : (type.equals("pending") ? "1" : (type.equals("completed") ? "2" : "0"));
	}

	String goodsType;
	/**
	 * Holds the list type, the paging state and the rows; its entity list is handed to the adapter
	 * in onActivityCreated.
	 */
	OrderEntities orders = new OrderEntities();
	MyOrderListAdapter listAdapter;
	/**
	 * Written by the broadcast receiver with the "code" extra, or -1.
	 */
	int pendingCode = -1;
	Handler handler = new FragmentMessageHandler(this);

	MyBroadcastReciver receiver;

	@Override
	protected void loadMore() {
		Logger.log(tag, "loadMore ----------------------  ");
		if (orders != null) {
			if (orders.getCurrentStat() == EntryConstnt.CURRENT_STAT_FULL) {
				return;
			}
		}
		LoadMoreResponseCallback loaddata = new LoadMoreResponseCallback(this);
		try {
			JSONObject obj = new JSONObject();
			String type = this.toGoodsType(orders.getType());
			int index = this.orders.getCurrentPageIndex() + 1;
			obj.put("goodstype", type);
			obj.put("pageindex", "" + index);
			RequestUtils.requestMyOrderList(getActivity(), httpClient, obj, loaddata);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void refresh() {
		RefreshResponseCallback loaddata = new RefreshResponseCallback(this);
		try {
			JSONObject obj = new JSONObject();
			String type = toGoodsType(orders.getType());
			goodsType = type;
			obj.put("goodstype", type);
			obj.put("pageindex", "1");
			RequestUtils.requestMyOrderList(getActivity(), httpClient, obj, loaddata);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshListView.setMode(Mode.PULL_FROM_START);
		listAdapter = new MyOrderListAdapter(getActivity(), orders.getEntity());
		refreshListView.setAdapter(listAdapter);
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10000 && resultCode == 10002) {
			MyOrderListActivity activity = (MyOrderListActivity) getActivity();
			handler.sendEmptyMessage(0);
			listAdapter.notifyDataSetChanged();
		}
		if (requestCode == 10000 && resultCode == 90001) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getArguments() != null ? getArguments().getString("extra_list_type") : null;
		this.orders.setType(type);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.abel.action.broadcasts");
		receiver = new MyBroadcastReciver(this);
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrderListEntry entry = (OrderListEntry) listAdapter.getItem((int) id);
		String type = orders.getType();
		if (type.equals("pending") || type.equals("completed") || type.equals("cancled")) {
			String ordertype = entry.getOrderType();
			Intent intent = new Intent(getActivity(), MyOrderActivity.class);
			intent.putExtra("extral_id", entry.getGoodsid());
			intent.putExtra("usertype", entry.getUsertype());
			intent.putExtra("state", entry.getState());
			startActivityForResult(intent, 10000);
		} else {
			Toast.makeText(getActivity(), "nothing wrong type " + id, 100).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/** Message 0 (an order changed) loads the first page again. */
	static class FragmentMessageHandler extends Handler {
		private final MyOrderListFragment fragment;

		FragmentMessageHandler(MyOrderListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			if (msg.what == 0) {
				fragment.refresh();
			}
		}
	}

	/**
	 * Puts a page of the order list ("data", "pagecount", "pageindex") into the orders; the first
	 * page replaces the list.
	 */
	static class RefreshResponseCallback extends RrkdHttpStringResponse {
		final MyOrderListFragment fragment;

		RefreshResponseCallback(MyOrderListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFinish() {
			// Ends the pull-to-refresh indicator after success or failure alike.
			fragment.refreshListView.onRefreshComplete();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// A missing "data" array becomes an empty list; optInt gives 0 for a missing
			// "pagecount" and 1 for a missing "pageindex".
			try {
				JSONObject json = new JSONObject(responseString);
				JSONArray array = json.optJSONArray("data");
				ArrayList<OrderListEntry> list = array == null ? new ArrayList<OrderListEntry>() : OrderEntities.parseJson(array);
				fragment.orders.addList(list, json.optInt("pagecount"), json.optInt("pageindex", 1));
				fragment.listAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// getActivity is null once the fragment is detached, and the toast is then skipped.
			if (fragment.getActivity() != null) {
				Toast.makeText(fragment.getActivity(), responseString, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** A further page is added in the same way. */
	static class LoadMoreResponseCallback extends RefreshResponseCallback {
		LoadMoreResponseCallback(MyOrderListFragment fragment) {
			super(fragment);
		}
	}
}
