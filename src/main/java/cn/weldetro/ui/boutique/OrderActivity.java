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
		// The action is handed to the callback only; the request itself carries just the order id.
		OrderActionCallback callback = new OrderActionCallback(this,action);
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", orderNo);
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
		currentPage = 1;
		loadOrders(currentPage);
	}
	
	
}
