package cn.weldetro.ui.boutique;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.boutique.adapter.OrderAdapter;
import cn.weldetro.ui.boutique.bean.LocationInfo;
import cn.weldetro.ui.boutique.model.OrderItem;
import cn.weldetro.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 *
 */
public class OrderActivity extends SimpleActivity {
	ListView orderListView;
	RelativeLayout backLayout,emptyLayout;
	Button actionButton;
	PullToRefreshView refreshView;
	Dialog loadingDialog;

	List<OrderItem> orders = new ArrayList<OrderItem>();
	OrderAdapter orderAdapter;

	//分页相关
	int currentPage = 1;
	int pageCount = 1;

	private void findViews(){
		orderListView=(ListView)this.findViewById(R.id.listview_order);
		backLayout=(RelativeLayout)this.findViewById(R.id.esert_img_user);
		refreshView = (PullToRefreshView)this.findViewById(R.id.pull_to_refresh_order);
		orderAdapter = new OrderAdapter(this,orders);
		orderListView.setAdapter(orderAdapter);

		orderListView.setOnItemClickListener(new OrderItemClickListener(this));
		refreshView.setOnHeaderRefreshListener(new HeaderRefreshListener(this));
		refreshView.setOnFooterRefreshListener(new FooterRefreshListener(this));
		backLayout.setOnClickListener(new OrderBackListener(this));
	}

	//加载订单列表的数据
	final void loadOrders(int currentPage){
		OrderListCallback callback = new OrderListCallback(this);
		JSONObject params = new JSONObject();
		LocationInfo li = RrkdApplication.getInstance().getLocationInfo();
		try {
			
			params.put("userid",li.getUserId());
			params.put("page", currentPage);
			// Page size is sent as the string "20", while the page number goes as an integer.
			params.put("pagesize", "20");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sent even when building the parameters failed, in which case the body may miss fields.
		RequestUtils.requestOrders(this, requestHelper, params, callback);
	}
	
	//更改订单的状态
	public void updateOrderStatus(String orderNo,int action){
		OrderActionCallback callback = new OrderActionCallback(this,action);
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", orderNo);
			params.put("action", action);
			RequestUtils.requestOrderAction(this, requestHelper, params, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		findViews();
		loadOrders(currentPage);
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Returning to the screen drops all loaded orders and starts again from page one, so
		// paging state stays consistent.
		orders.clear();
		orderAdapter.notifyDataSetChanged();
		currentPage = 1;
		loadOrders(currentPage);
	}
	
	

	/** An order opens its detail. */
	static class OrderItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final OrderActivity screen;

		OrderItemClickListener(OrderActivity screen) {
			this.screen = screen;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
			screen.startActivity(new android.content.Intent(screen, OrderDetailsActivity.class).putExtra("order_no", screen.orders.get(position).orderNo));
		}
	}

	/** Pulling down loads the first page again. */
	static class HeaderRefreshListener implements PullToRefreshView.OnHeaderRefreshListener {
		private final OrderActivity screen;

		HeaderRefreshListener(OrderActivity screen) {
			this.screen = screen;
		}

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			screen.orders.clear();
			screen.orderAdapter.notifyDataSetChanged();
			screen.currentPage = 1;
			screen.loadOrders(screen.currentPage);
		}
	}

	/** Pulling up loads the next page while there is one. */
	static class FooterRefreshListener implements PullToRefreshView.OnFooterRefreshListener {
		private final OrderActivity screen;

		FooterRefreshListener(OrderActivity screen) {
			this.screen = screen;
		}

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			if (screen.currentPage < screen.pageCount) {
				screen.loadOrders(++screen.currentPage);
			} else {
				view.onFooterRefreshComplete();
			}
		}
	}

	/** The back button. */
	static class OrderBackListener extends FinishClickListener {
		OrderBackListener(OrderActivity screen) {
			super(screen);
		}
	}

	/** A page of the user's boutique orders. */
	static class OrderListCallback extends PageCallback<OrderActivity> {
		OrderListCallback(OrderActivity screen) {
			super(screen, screen.refreshView);
		}

		@Override
		protected void onAnswer(JSONObject answer) throws JSONException {
			screen.pageCount = answer.optInt("pagecount");
			org.json.JSONArray data = answer.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i);
				OrderItem item = new OrderItem();
				item.orderNo = o.optString("orderno");
				item.shopName = o.optString("shopname");
				item.goods = o.optString("goods");
				item.total = o.optDouble("total");
				item.status = o.optInt("status");
				item.statusText = o.optString("statustext");
				item.time = o.optString("time");
				screen.orders.add(item);
			}
			screen.orderAdapter.notifyDataSetChanged();
		}
	}

	/** An order cancelled (action 1) or received (action 2): the list is loaded again. */
	static class OrderActionCallback extends BoutiqueCallback<OrderActivity> {
		private final int action;

		OrderActionCallback(OrderActivity screen, int action) {
			super(screen);
			this.action = action;
		}

		@Override
		protected void onAnswer(JSONObject answer) {
			android.widget.Toast.makeText(screen, action == 1 ? "订单已取消" : "已确认收货", android.widget.Toast.LENGTH_SHORT).show();
			screen.orders.clear();
			screen.orderAdapter.notifyDataSetChanged();
			screen.currentPage = 1;
			screen.loadOrders(screen.currentPage);
		}
	}
}
