/*
 * Shows one pack of goods orders and lets the courier take, reject or work through it. Extras give
 * the pack id, a starting entry and a preference flag. onResume either renders the passed entry or
 * asks the server for the pack's status, and refreshStatus rebuilds the list header, footer
 * buttons and adapter from packsEntry. Taking, rejecting, picking up goods and returning from
 * child screens with request code 11983 all end by fetching the status again. The nested static
 * classes hold the activity and call back into it. views must exist, via findViews in onCreate,
 * before any refresh runs.
 */
package cn.weldetro.ui.nearby;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.dialog.AcceptOrderRequest;
import cn.weldetro.dialog.BankAuthDialog;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.model.PacksEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.model.PacksEntry.GoodsInfo;
import cn.weldetro.model.Roler;
import cn.weldetro.ui.adapter.PackAdapter;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.exceptionreport.ExceptionRreportActivity;
import cn.weldetro.ui.login.LoginNoteActivity;
import cn.weldetro.ui.map.MapMarker;
import cn.weldetro.ui.map.MapMarkerList;
import cn.weldetro.ui.myorder.FillSignCodeActivity;
import cn.weldetro.ui.myorder.MyOrderActivity;
import cn.weldetro.ui.myprofile.MyReceiveFinishActivity;
import cn.weldetro.ui.widget.OrderTitleView;
import cn.weldetro.utils.Tools;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.widget.ActionBarCommonLayout;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拼单页
 *
 */
public class NearByPinDanActivity extends MapSimpleActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Hosts the lazily added header views and the PackAdapter that refreshStatus rebuilds on each
	 * refresh.
	 */
	private ListView listView;
	/**
	 * Hidden once in findViews; nothing else here changes it.
	 */
	private TextView emptyTipView;

	/**
	 * Inflated at most once, on the first finished refresh; showFinishedHeader adds it and removes
	 * the order header.
	 */
	private View moneyHeaderView;
	/**
	 * Inflated at most once and added as a list header on the first refresh whose status uses it.
	 */
	private View orderHeaderView;

	/**
	 * Shown or hidden by refreshStatus according to the pack status.
	 */
	private View footerLayout;
	/**
	 * Made visible when the countdown reaches zero, when the pack is designated, or for status 12;
	 * hidden again by onGrabSuccess.
	 */
	private View designatedLayout;
	private Button countdownButton;
	/**
	 * Holds the reject button's row; shown only for a designated pack in updateGrabButtons.
	 */
	private View actionLayout;
	private Button rejectButton;
	private Button acceptButton;
	private TextView payTypeHint;
	/**
	 * Replaced by a new instance on every refreshStatus, so no state is kept in it between
	 * refreshes.
	 */
	PackAdapter adapter;
	/**
	 * Makes the countdown start only once per activity, even though updateGrabButtons runs on each
	 * refresh with status 3.
	 */
	private boolean countdownStarted;

	// 状态
	PacksEntry packsEntry=new PacksEntry();
	/**
	 * Sent as "packsid" in the status request, and parsed as a long in onCreate to mark the
	 * matching message read.
	 */
	private String packsId = "0";

	// grab
	private int countdown = 0;
	/**
	 * Used only to post countdownRunnable one second ahead.
	 */
	private Handler handler = new CountdownHandler(this);
	private OrderTitleView titleView;
	private Runnable countdownRunnable = new CountdownRunnable(this);
	private NearOrderEntry nearOrder;

	/**
	 * Value of the "is_preference" extra. "1" lets onResume render the passed entry without a
	 * request, and the value is passed as the last argument of the accept request.
	 */
	private String preference;
	Dialog	dialog;
	/**
	 * Reads every extra this screen uses. packsEntry keeps its empty default unless the
	 * "orderEntry" extra is a PacksEntry.
	 */
	private void parseExtras() {
		packsId = getIntent().getStringExtra("extral_id");
		nearOrder = (NearOrderEntry) getIntent()
				.getSerializableExtra("nearOrderListItem");
		countdown =5;
		preference = getIntent().getStringExtra("is_preference");
		// 上个页面传入的订单
		Serializable extra = getIntent().getSerializableExtra("orderEntry");
		if (extra instanceof PacksEntry) {
			packsEntry = (PacksEntry) extra;
		}

	}

	/**
	 * Sets isread to "1" on message rows whose gid equals mid. For example, mid 123 updates rows
	 * matching "gid=?" with the argument "123".
	 */
	private void markMessageRead(long mid) {
		ContentValues values = new ContentValues();
		values.put("isread", "1");
		String[] selectionArgs = new String[1];
		selectionArgs[0] = (mid + "");
		getContentResolver().update(MessageColumn.MESSAGE_URI,
				values, "gid=?", selectionArgs);
	}

	/**
	 * Picks the footer labels from iscp and then starts the countdown or shows the designated
	 * buttons. If the entry is not credit-frozen the label is "接单" whatever iscp is. If it is
	 * frozen, "1", "2" and "3" get their own labels, and "0" or any other value gets "接单". Every
	 * branch first hides actionLayout and the reject button.
	 */
	private void updateGrabButtons(PacksEntry entry) {
		int percentage = entry.getCountdown();

		boolean grabbed = entry.isIsgrab();
		boolean mIsCreditfreeze = entry.isIscreditfreeze();
		String mIscp  = entry.getIscp();
		if(mIsCreditfreeze){
			if(mIscp.equals("0")){
				actionLayout.setVisibility(View.GONE);
				rejectButton.setVisibility(View.GONE);
				acceptButton.setText("接单");  
				acceptButton.setVisibility(View.VISIBLE);
			}else if(mIscp.equals("1")){
				actionLayout.setVisibility(View.GONE);
				rejectButton.setVisibility(View.GONE);
				acceptButton.setVisibility(View.VISIBLE);
				acceptButton.setText("信用接单");  
			}else if(mIscp.equals("2")){
				actionLayout.setVisibility(View.GONE);
				rejectButton.setVisibility(View.GONE);
				acceptButton.setVisibility(View.VISIBLE);
				acceptButton.setText("银行卡接单");  
			
			}else if(mIscp.equals("3")){
				actionLayout.setVisibility(View.GONE);
				rejectButton.setVisibility(View.GONE);
				acceptButton.setText("余额接单");  
				acceptButton.setVisibility(View.VISIBLE);
			
			}else{
				actionLayout.setVisibility(View.GONE);
				rejectButton.setVisibility(View.GONE);
				acceptButton.setText("接单");  
				acceptButton.setVisibility(View.VISIBLE);
			}
			
		}else{
			actionLayout.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);
			acceptButton.setText("接单");  
			acceptButton.setVisibility(View.VISIBLE);
			
		}
		
		// A taken pack only relabels countdownButton and returns; no visibility changes here.
		if (grabbed) {
			countdownButton.setText("该订单已被接收");
			return;
		}
		// Not designated: a one-time countdown from the entry's value before the footer appears.
		// Designated: no countdown, and reject and accept are shown at once, with "0" labelled
		// "接受" instead of "接单".
		if (!entry.isDesignated()) {
			if (!countdownStarted) {
				countdownStarted = true;
				// The value from getCountdown becomes the starting number of seconds for
				// tickCountdown.
				countdown = percentage;
				countdownButton.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(this,R.anim.dialog_main_show_amination);
				countdownButton.startAnimation(anim);
				// Shows the first number at once; tickCountdown then keeps scheduling itself every
				// second.
				tickCountdown();
			}
		} else {
			countdownButton.setVisibility(View.GONE);
			designatedLayout.setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.VISIBLE);
			rejectButton.setText("拒绝");
			rejectButton.setVisibility(View.VISIBLE);
			acceptButton.setVisibility(View.VISIBLE);

			if(mIscp.equals("0")){
				acceptButton.setText("接受");  
			}else if(mIscp.equals("1")){
				acceptButton.setText("信用接单");  
			}else if(mIscp.equals("2")){
				acceptButton.setText("银行卡接单");  
			}else if(mIscp.equals("3")){
				acceptButton.setText("余额接单");  
			}else{
				acceptButton.setText("接单");  
			}
		}
	}

	/**
	 * The title bar's left action closes the screen through ActionBarClickListener.
	 */
	private void setupTitleBar() {
		ActionBarCommonLayout commonLayout = (ActionBarCommonLayout) findViewById(R.id.title_bar);
		commonLayout.setTitleAndLeftAction(R.string.title_near_by_pin_dan,
				new ActionBarClickListener(NearByPinDanActivity.this));
	}

	/**
	 * Must run before any refresh, since refreshStatus and updateGrabButtons use these fields.
	 * Both footer buttons are routed to onClick.
	 */
	private void findViews() {
		payTypeHint = (TextView) findViewById(R.id.pin_dan_paytype_hint);
		listView = (ListView) findViewById(R.id.listView);

		emptyTipView = (TextView) findViewById(R.id.textview_emptyTip);
		emptyTipView.setVisibility(View.GONE);

		footerLayout = findViewById(R.id.near_by_footer_layout);
		designatedLayout = findViewById(R.id.near_by_gone_layout_main);
		countdownButton = (Button) findViewById(R.id.near_by_count_down_tv);
		actionLayout = findViewById(R.id.near_by_operate_layout);
		rejectButton = (Button) findViewById(R.id.near_by_reject_tv);
		rejectButton.setOnClickListener(this);
		acceptButton = (Button) findViewById(R.id.near_by_accept_tv);
		acceptButton.setOnClickListener(this);
	}

	/**
	 * A what of 4 gives excep 1 and any other value gives excep 2, with state fixed at 1.
	 * GoodsAcceptCallback passes 4, so pickup refusals open the report with excep 1.
	 */
	final void startExceptionReport(int what, String id) {
		Intent intent = new Intent(NearByPinDanActivity.this,
				ExceptionRreportActivity.class);
		intent.putExtra("extral_id", id);
		if (what == 4) {
			intent.putExtra("excep", 1);
		} else {
			intent.putExtra("excep", 2);
		}
		intent.putExtra("state", 1);
		startActivity(intent);
	}

	/**
	 * Adds the order header only on the first call and rebinds its title view and click targets on
	 * every call. The packstype argument is not read here.
	 */
	private void showOrderHeader(int state, String packstype) {
		if (null == orderHeaderView) {
			orderHeaderView = LayoutInflater.from(NearByPinDanActivity.this)
					.inflate(R.layout.pins_activity_reqstav_order_header,
							null);
			listView.addHeaderView(orderHeaderView);
		}
		titleView = (OrderTitleView) orderHeaderView
				.findViewById(R.id.order_title_view);

		TextView paytype = (TextView) orderHeaderView
				.findViewById(R.id.pin_dan_paytype);
		RelativeLayout req_order_header_layout = (RelativeLayout) orderHeaderView
				.findViewById(R.id.request_order_header_layout);
		paytype.setOnClickListener(this);
		req_order_header_layout.setOnClickListener(this);
		titleView.setPacksEntry(packsEntry);
		// Only status 3 shows the pay-type hint and runs updateGrabButtons. Statuses 1 and 2 show
		// the footer as it already is.
		if (state == 3) {

			showPayTypeHint(packsEntry.getPaytypenum());
			updateGrabButtons(packsEntry);
		}

	}

	/**
	 * Shows the hint only for pay type "4" and never hides it here; status 10 in refreshStatus is
	 * the only place it is hidden.
	 */
	private void showPayTypeHint(final String type) {
		if (type.equals("4")) {

			payTypeHint.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Posts packsid and the current position. Without a location fix, lon and lat are sent as
	 * "0.0". Any exception while building the JSON is caught, and no request is sent.
	 */
	private void requestNearbyStatus() {

		GetPackStatusRequestCallback callback = new GetPackStatusRequestCallback(this
		);
		try {
			// 当前位置信息
			AMapLocation curMapLocation=RrkdApplication.getInstance().getLocationManager().getLocation();

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("packsid", packsId);
		
			jsonObject.put("lon", curMapLocation==null?"0.0":curMapLocation.getLongitude()+"");
			jsonObject.put("lat", curMapLocation==null?"0.0":curMapLocation.getLatitude()+"");
			
			
			RequestUtils.requestPacksStatus(NearByPinDanActivity.this, httpClient, jsonObject, callback);
		} catch (Exception e) {}
	}

	
	/**
	 * Each call shows the remaining seconds and posts the next tick one second later; at zero it
	 * hides the button and reveals designatedLayout. For example, starting at 3 it shows 3, 2 and
	 * 1 over three seconds, and the fourth call takes the else branch. The decrement runs in both
	 * branches, so countdown ends at -1.
	 */
	final void tickCountdown() {
		boolean countdownTime=(countdown > 0);
		if (countdownTime) {
			countdownButton.setClickable(false);
			countdownButton.setBackgroundResource(R.drawable.countdown_bg);
			countdownButton.setText(countdown + "秒后可接");
			handler.postDelayed(countdownRunnable, 1000);
		} else {
			countdownButton.setClickable(false);
			countdownButton.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(NearByPinDanActivity.this,R.anim.dialog_main_hide_amination);
			countdownButton.startAnimation(anim);
			designatedLayout.setVisibility(View.VISIBLE);
			anim = AnimationUtils.loadAnimation(NearByPinDanActivity.this,R.anim.dialog_main_show_amination);
			designatedLayout.startAnimation(anim);
		}
		countdown--;
	}

	/**
	 * The status string is parsed as an int to choose the header and footer. The adapter is then
	 * rebuilt from the current packsEntry whatever the status.
	 */
	final void refreshStatus() {
		int status =Integer.parseInt(packsEntry.getStatus());
		switch (status) {
		case 1:
		case 2:
		case 3:
			showOrderHeader(status,packsEntry.packstype);
			footerLayout.setVisibility(View.VISIBLE);
			break;

		// Order header without a footer.
		case 4:
		case 7:
		case 8:
		case 9:
		case 11:
			showOrderHeader(status,packsEntry.packstype);
			footerLayout.setVisibility(View.GONE);
			break;
		// Finished pack: the totals header replaces the order header, and the footer and pay hint
		// are hidden.
		case 10:
			showFinishedHeader();
			footerLayout.setVisibility(View.GONE);
			payTypeHint.setVisibility(View.GONE);
			break;
		// Only the accept button is shown, labelled "信用授权"; for status "12", acceptOrder calls
		// requestCreditAuth instead of send.
		case 12:
			showOrderHeader(status,packsEntry.packstype);
			footerLayout.setVisibility(View.VISIBLE);
			
			countdownButton.setVisibility(View.GONE); 
			designatedLayout.setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);
			acceptButton.setVisibility(View.VISIBLE);
			acceptButton.setText("信用授权");  

			break;

		// Unlisted statuses hide the footer and leave the headers as they are.
		default:
			footerLayout.setVisibility(View.GONE);
			break;
		}
		// A fresh adapter drops the previous one's listener, so the item button callback is
		// attached again after every rebuild.
		adapter = new PackAdapter(this, packsEntry);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
		
		adapter.setOnButtonClickListener(new AdapterItemCallback(this));

	}

	/**
	 * Fills the totals from packsEntry, adding "元" after the money and "+" before both values.
	 */
	private void showFinishedHeader() {
		if (null == moneyHeaderView) {
			moneyHeaderView = LayoutInflater.from(NearByPinDanActivity.this)
					.inflate(R.layout.reqstav_order_money_header_layout, null);
			listView.addHeaderView(moneyHeaderView);
		}
		if (null != orderHeaderView) {
			listView.removeHeaderView(orderHeaderView);
		}
		LinearLayout fillMoneyLayout = (LinearLayout) moneyHeaderView
				.findViewById(R.id.money_header_fill_money);
		TextView moneyTv = (TextView) moneyHeaderView
				.findViewById(R.id.money_tv);
		TextView sincerityValueTv = (TextView) moneyHeaderView
				.findViewById(R.id.sincerity_value_tv);
		TextView scoringValueTv = (TextView) moneyHeaderView
				.findViewById(R.id.scoring_value_tv);
		fillMoneyLayout.setVisibility(View.VISIBLE);
		moneyTv.setText(packsEntry.getAllmoney() + "元");
		sincerityValueTv.setText("+" + packsEntry.getSincerity_value_all());
		scoringValueTv.setText("+" + packsEntry.getScoring_value_all());
	}

	/**
	 * Checks login first, then a bound card, then sends the request. Each check that fails shows
	 * its prompt and stops. The request maps packsid to tranId, sendmobile to certNo, goodscost to
	 * sId and freezingamount to iscpmoney, with 4 as the first argument as in rejectOrder.
	 */
	private void acceptOrder() {

		// 未登录拦截
		if (!RrkdApplication.getInstance().isLoggedIn()) {
			Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginNoteActivity.class);
			startActivity(intent);
			return;
		}

		// 检测是否绑卡
		if (!RrkdApplication.getInstance().getAccountManager().getUser().isCardBound()) {
			new BankAuthDialog(this).show();
			return;
		}

		if (packsEntry != null) {

			String payType = packsEntry.getIscp();
			String tranId = packsEntry.getPacksid();
			String sId = packsEntry.getGoodscost();
			String certNo = packsEntry.getSendmobile();
			String iscpmoney = packsEntry.getFreezingamount();

			AcceptOrderRequest request = new AcceptOrderRequest(this);
			request.setParams(4, "", tranId, certNo, payType, sId, "", iscpmoney,preference);
			request.setCallback(new PayCallback(this));
			// Status "12" uses the tn already stored on the entry. Otherwise PayCallback handles
			// the reply, which may carry a new tn.
			if (packsEntry.getStatus().equals("12")) { // 12 ：信用授权

				request.requestCreditAuth(packsEntry.getGoodscost(), packsEntry.getTn());

			} else {
				request.send();
			}
		}
	}
	
	/**
	 * Unlike acceptOrder, there is no login or card check; on success, OrderCallback closes the
	 * screen.
	 */
	private void rejectOrder() {

		AcceptOrderRequest request = new AcceptOrderRequest(this);
		request.setCallback(new OrderCallback(this));
		request.reject(4, packsEntry.getPacksid());
	}

	/**
	 * Adds a send marker and a receive marker for each goods item, then the current location,
	 * flagged true, if known. For example, two items and a location fix give five markers.
	 */
	private void showMapRoute() {
		MapMarkerList listData = new MapMarkerList();
		List<MapMarker> markers = new ArrayList<MapMarker>();
		listData.markers = markers;

		List<PacksEntry.GoodsInfo> list = packsEntry.getGoodsInfoList();
		if (null != list && list.size() > 0) {
			for (GoodsInfo info : list) {
				MapMarker marker = new MapMarker(
						Tools.parseDouble(info.sendlat),
						Tools.parseDouble(info.sendlon),
						R.drawable.order_send);
				markers.add(marker);

				marker = new MapMarker(
						Tools.parseDouble(info.receivelat),
						Tools.parseDouble(info.receivelon),
						R.drawable.order_receive);
				markers.add(marker);
			}
		}
		AMapLocation myLocation = RrkdApplication.getInstance().getLocationManager().getLocation();// 当前位置信息
		
		if (myLocation != null) {
			MapMarker mapMarker = new MapMarker(myLocation.getLatitude(),
					myLocation.getLongitude(), R.drawable.order_location, true);
			markers.add(mapMarker);
		}
		showLocationsInBaiDuMap(listData);
	}

	/**
	 * Swaps the action layout for countdownButton showing "接单成功", each with its hide or show
	 * animation.
	 */
	final void onGrabSuccess() {
		designatedLayout.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(NearByPinDanActivity.this,R.anim.dialog_main_hide_amination);
		designatedLayout.startAnimation(anim);
		countdownButton.setText("接单成功");
		countdownButton.setVisibility(View.VISIBLE);
		anim = AnimationUtils.loadAnimation(NearByPinDanActivity.this,R.anim.dialog_main_show_amination);
		countdownButton.startAnimation(anim);
		
	}

	// 弹出确认对话框
	protected void showConfirmDialog(final int what, final String id, String tip) {
		// The dialog is kept in a field and shown only while the activity is not finishing, so it
		// does not open a window for a closing activity.
		dialog = createMessageDialog(R.string.btn_ok, new DialogConfirmListener(NearByPinDanActivity.this, what, id), R.string.btn_cancel,
				new DialogCancelListener(NearByPinDanActivity.this),tip, R.string.activity_moringorder_goods_report);
				
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Sends the goods id together with the location that fillLocation adds. A JSON error prints
	 * its trace, and no request is sent.
	 */
	protected void acceptGoods(GoodsInfo item) {
		GoodsAcceptCallback callback = new GoodsAcceptCallback(
				NearByPinDanActivity.this, item);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("goodsid", item.getGoodsid());
			fillLocation(jsonObject);
			RequestUtils.requestGoodsAccept(this, httpClient, jsonObject, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code 11983 is shared with the MyOrderActivity launches, so onActivityResult reloads
	 * the status after either.
	 */
	protected void openSignCode(String trandId, boolean isFill) {
		Intent intent = new Intent(NearByPinDanActivity.this,
				FillSignCodeActivity.class);
		intent.putExtra("extral_id", trandId);
		intent.putExtra("isCount", isFill);
		startActivityForResult(intent, 11983);
	}

	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so that the closing transition replaces the default one.
		overridePendingTransition(R.anim.activity_in_out, R.anim.dialog_main_hide_amination);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 11983 with RESULT_OK or a result code of 11983 triggers a reload of the
		// pack status.
		if (requestCode == 11983 && (resultCode == RESULT_OK || resultCode == 11983)) {
			requestNearbyStatus();
		} else if (data != null) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");
			if ("success".equalsIgnoreCase(result)) {
			} else if ("fail".equalsIgnoreCase(result)) {
			} else if ("cancel".equalsIgnoreCase(result)) {
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The right action-bar button also closes the screen. The pay-type text and the order
		// header both open the route map.
		switch (v.getId()) {
			case R.id.actionbar_right_img_btn:
				finish();
				break;
			
			case R.id.near_by_reject_tv:
				rejectOrder();
				break;
			case R.id.near_by_accept_tv:
				acceptOrder();
				break;
			case R.id.pin_dan_paytype:
			case R.id.request_order_header_layout:
				showMapRoute();
				break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestFeature has to come before setContentView, as Android requires, or the call
		// throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pindan_near_by);
		// parseExtras must run before the views are built and before markMessageRead, which
		// reads packsId.
		parseExtras();
		setupTitleBar();
		findViews();
		markMessageRead(Long.parseLong(packsId));
		// Entry transition, paired with the one in finish.
		overridePendingTransition(R.anim.dialog_main_show_amination, R.anim.activity_in_out);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used, not the position. ListView's header wrapper gives header rows the id
		// -1, so header taps fail the check below; the id is used as the adapter index.
		int actualPosition = (int) id;
		if(actualPosition >= 0) {
			PacksEntry.GoodsInfo item = (PacksEntry.GoodsInfo) adapter.getItem(actualPosition);
			int status = Integer.parseInt(item.getStatus());
			Intent intent;
			// Item statuses 1 to 3 open the detail screen without buttons. Statuses 4, 6 and 12
			// open MyOrderActivity as part of a pack, with buttons hidden for 12. Statuses 7, 8, 9
			// and 11 open it without the pack flag. Status 10 opens the finished screen. Both
			// MyOrderActivity routes use 11983, so the status reloads on return.
			switch (status) {
			case 1:
			case 2:
			case 3:
				intent = new Intent(NearByPinDanActivity.this, NearByExpressActivity.class);
				intent.putExtra("extral_id", item.getGoodsid());
				intent.putExtra("ReceiveDistance", item.getReceivedistance());
				intent.putExtra("SendDistance", item.getSenddistance());
				intent.putExtra("displaybutton", "false");
				intent.putExtra("packstype", packsEntry.packstype);
				startActivity(intent);
				break;
	
			case 4:
			case 6: 
			case 12:
				intent = new Intent(this, MyOrderActivity.class);
				intent.putExtra("extral_id", item.getGoodsid());
				intent.putExtra("usertype", "3");
				intent.putExtra("state", item.getStatus());
				intent.putExtra("roler", String.valueOf(Roler.DELIVER_ROLE));
				intent.putExtra("ispin", true);
				intent.putExtra("packstype", packsEntry.packstype);
				if (status == 12) {
					intent.putExtra("displaybutton", "false");
				}
	
				startActivityForResult(intent, 11983);
				break;
	
			case 7:
			case 8:
			case 9:
			case 11:
				intent = new Intent(this, MyOrderActivity.class);
				intent.putExtra("extral_id", item.getGoodsid());
				intent.putExtra("usertype", "3");
				intent.putExtra("state", item.getStatus());
				intent.putExtra("roler", String.valueOf(Roler.DELIVER_ROLE));
				intent.putExtra("packstype", packsEntry.packstype);
				startActivityForResult(intent, 11983);
				break;
	
			case 10:
				intent = new Intent( this, MyReceiveFinishActivity.class);
				intent.putExtra("extral_id", item.getGoodsid());
				intent.putExtra("extral_book_type", "1");
				intent.putExtra("packstype", packsEntry.packstype);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every return to the screen, the pack is refetched after child
		// screens unless the preference is "1".
		if("1".equals(preference)&&packsEntry!=null){
			refreshStatus();
		}else{
			requestNearbyStatus();
		}
	}
	

	/** Runs the countdown ticks posted to it. */
	static class CountdownHandler extends Handler {
		private final NearByPinDanActivity activity;

		CountdownHandler(NearByPinDanActivity activity) {
			this.activity = activity;
		}

		/**
		 * Ticks only while the activity is not finishing.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (!activity.isFinishing())
				activity.tickCountdown();
		}
	}

	/** One tick of the countdown before the pack can be taken. */
	static class CountdownRunnable implements Runnable {
		private final NearByPinDanActivity activity;

		CountdownRunnable(NearByPinDanActivity activity) {
			this.activity = activity;
		}

		/**
		 * Skipping the tick while finishing also stops further ticks, because only tickCountdown
		 * posts the next one.
		 */
		@Override
		public void run() {
			if (!activity.isFinishing())
				activity.tickCountdown();
		}
	}

	/** Back from the title bar. */
	static class ActionBarClickListener implements View.OnClickListener {
		private final NearByPinDanActivity activity;

		ActionBarClickListener(NearByPinDanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The pack's state: kept and shown. */
	static class GetPackStatusRequestCallback extends RrkdHttpStringResponse {
		private final NearByPinDanActivity activity;

		GetPackStatusRequestCallback(NearByPinDanActivity activity) {
			this.activity = activity;
		}

		/**
		 * The parsed entry replaces packsEntry before the redraw. A parse failure prints its trace
		 * and leaves the old entry and screen as they were.
		 */
		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				activity.packsEntry = PacksEntry.parserFromJSONObject(new JSONObject(responseString));
				activity.refreshStatus();
			} catch (Exception e) {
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

	/**
	 * The button of an order in the pack: waiting for pickup (4, 6) confirms the pickup; on the way
	 * (7, 8, 9, 11) opens the sign code, to be filled in once the courier has arrived.
	 */
	static class AdapterItemCallback implements PackAdapter.OnButtonClickListener {
		private final NearByPinDanActivity activity;

		AdapterItemCallback(NearByPinDanActivity activity) {
			this.activity = activity;
		}

		/**
		 * Status "4" or "6" sends the pickup request. Any other status opens the sign code screen,
		 * with isReached passed as the fill flag.
		 */
		@Override
		public void onButtonClick(PacksEntry.GoodsInfo goodsInfo) {
			String status = goodsInfo.getStatus();
			if ("4".equals(status) || "6".equals(status)) {
				activity.acceptGoods(goodsInfo);
			} else {
				activity.openSignCode(goodsInfo.getGoodsid(), goodsInfo.isReached());
			}
		}
	}

	/**
	 * The acceptance of the pack: taken at once, or the UnionPay pre-authorisation of the
	 * transaction "tn" the server answers with.
	 */
	static class PayCallback extends RrkdHttpStringResponse {
		private final NearByPinDanActivity activity;

		PayCallback(NearByPinDanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		/**
		 * An empty or missing "tn", including an unparsable body, counts as taken: success is
		 * shown and the status reloads. Otherwise a credit authorisation starts for goodscost with
		 * that tn, on a request that has no callback set. Both paths first notify order listeners.
		 */
		@Override
		public void onSuccess200(int statusCode, String responseString) {
			String tn = null;
			try {
				tn = new JSONObject(responseString).optString("tn");
			} catch (Exception e) {
				e.printStackTrace();
			}
			RrkdApplication.getInstance().notifyOrderChanged();
			if (TextUtils.isEmpty(tn)) {
				activity.onGrabSuccess();
				activity.requestNearbyStatus();
			} else {
				new AcceptOrderRequest(activity).requestCreditAuth(activity.packsEntry.getGoodscost(), tn);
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

	/** The pack is rejected: the lists are told and the screen closes. */
	static class OrderCallback extends RrkdHttpStringResponse {
		private final NearByPinDanActivity activity;

		OrderCallback(NearByPinDanActivity activity) {
			this.activity = activity;
		}

		/**
		 * The toast and the order-changed notice run before finish, so other lists update while
		 * this screen closes.
		 */
		@Override
		public void onSuccess200(int statusCode, String responseString) {
			activity.showToast("已拒绝该订单");
			RrkdApplication.getInstance().notifyOrderChanged();
			activity.finish();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	static class DialogCancelListener implements DialogInterface.OnClickListener {
		private final NearByPinDanActivity activity;

		DialogCancelListener(NearByPinDanActivity activity) {
			this.activity = activity;
		}

		/**
		 * Cancel only dismisses the dialog; no report is started.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Goes on to report the goods' exception. */
	static class DialogConfirmListener implements DialogInterface.OnClickListener {
		private final NearByPinDanActivity activity;
		private final int what;
		private final String id;

		DialogConfirmListener(NearByPinDanActivity activity, int what, String id) {
			this.activity = activity;
			this.what = what;
			this.id = id;
		}

		/**
		 * Dismisses first, then opens the report screen with the stored what and id.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.startExceptionReport(what, id);
		}
	}

	/**
	 * The pickup of one order: the pack's state is loaded again; a refusal by the server offers to
	 * report the goods.
	 */
	static class GoodsAcceptCallback extends RrkdHttpStringResponse {
		private final NearByPinDanActivity activity;
		private final PacksEntry.GoodsInfo item;

		GoodsAcceptCallback(NearByPinDanActivity activity, PacksEntry.GoodsInfo item) {
			this.activity = activity;
			this.item = item;
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		/**
		 * A successful pickup notifies order listeners and reloads the pack so the item's new
		 * status is shown.
		 */
		@Override
		public void onSuccess200(int statusCode, String responseString) {
			activity.showToast("取货成功");
			RrkdApplication.getInstance().notifyOrderChanged();
			activity.requestNearbyStatus();
		}

		/**
		 * A statusCode of -200 shows the server's message as the dialog tip, offering a report
		 * with what 4. Every other failure uses the common display.
		 */
		@Override
		public void onFailure(int statusCode, String responseString) {
			if (statusCode == -200) {
				activity.showConfirmDialog(4, item.getGoodsid(), responseString);
			} else {
				activity.dispFailMsg(statusCode, responseString);
			}
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
