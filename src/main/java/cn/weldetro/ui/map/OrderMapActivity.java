/*
 * Shows a buy order's markers on a map together with its entry text, a button to its details and,
 * when the intent asks for it, a cancel button. onCreate reads the intent, finds the views and
 * then fills them, in that order, because setupContent needs both the views and the intent values.
 * Cancelling goes through a confirm dialog to a cancelOrder request. On success the screen
 * broadcasts cn.abel.action.broadcasts, sets RESULT_OK and finishes. LbsMapView receives each
 * forwarded lifecycle call.
 */
package cn.weldetro.ui.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.SystemConfig;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.myprofile.MySendFragmentActivity;
import cn.weldetro.ui.widget.LbsMapView;
import cn.weldetro.utils.RequestUtils;

import com.amap.api.maps2d.AMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderMapActivity extends MapSimpleActivity implements View.OnClickListener {
	LbsMapView mapView;
	/**
	 * The list parceled under "markerList", passed unchanged to LbsMapUtil.showMarkers.
	 */
	ArrayList<LbsMapUtil$LbsMapMarker> markers;
	private String buyEntry,buyId;
	private TextView buyEntryView,detailButton,cancelButton;
	private ImageView backButton;
   
	private boolean showCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderdetail_map);
        readIntent();
        initViews(savedInstanceState);
        setupContent();
    }
    
    public void readIntent() {
		Intent intent = getIntent();
		markers = intent.getParcelableArrayListExtra("markerList");
		// Two keys differ only in case: "buyid" supplies the text shown in buyEntryView, and
		// "buyId" supplies the id sent with the cancel and detail requests.
		buyEntry = intent.getStringExtra("buyid");
		showCancel=intent.getBooleanExtra("isShowCancel", false);
	    this.buyId=intent.getStringExtra("buyId");
	}

	private void initViews(Bundle savedInstanceState){
        mapView = (LbsMapView) findViewById(R.id.lbs_map);
        mapView.onCreate(savedInstanceState);
        
        buyEntryView = (TextView) findViewById(R.id.buyEntry);
        detailButton = (TextView) findViewById(R.id.btn_right_action);
        cancelButton = (TextView) findViewById(R.id.orderdetailCancel);
        backButton = (ImageView) findViewById(R.id.iv_back);
        
    }
    
    private void setupContent(){
    	setupButtons();
    	buyEntryView.setText(buyEntry);
    	showMarkers(this, markers, mapView.getMap());
    }
    
    private void showMarkers(Activity activity,List<LbsMapUtil$LbsMapMarker> markers,AMap map){
    	LbsMapUtil.getInstance().showMarkers(activity, markers, map);
    }

    /**
     * The cancel button is made visible and clickable only when isShowCancel was true. Otherwise
     * its layout visibility stays as it is and it gets no listener.
     */
    private void setupButtons(){
    	backButton.setOnClickListener(this);
    	detailButton.setText("帮买详情");
    	detailButton.setOnClickListener(this);
    	
    	if(showCancel){
    		cancelButton.setVisibility(View.VISIBLE);
    		cancelButton.setText("取消订单");
    		cancelButton.setTextColor(getResources().getColor(R.color.color_blue_white));
    		cancelButton.setOnClickListener(this);
    	}
    }
    
    /**
     * The broadcast goes out before RESULT_OK and finish, so listeners of that action are told as
     * well as the caller.
     */
    final void finishWithResult(){
    	Intent intent = new Intent("cn.abel.action.broadcasts");
    	sendBroadcast(intent);
    	
    	setResult(RESULT_OK);
		finish();
    }
    
    /**
     * Yes leads to sendCancel("0") through CancelConfirmListener; No only dismisses the dialog.
     */
    private void showCancelDialog(){
    	createMessageDialog(R.string.dialog_btn_yes, new CancelConfirmListener(this), R.string.dialog_btn_no, new CancelDismissListener(this),
    			R.string.dialog_msg_cancel_order, R.string.dialog_title_confirm).show();
    }
    
    /**
     * Sends buyid and isdel. If building the JSON throws, the exception is swallowed and no
     * request is sent.
     */
    protected void sendCancel(String isDel){
		CancelOrderCallback jsonresponseHandler = new CancelOrderCallback(this,isDel);
		try {
			JSONObject requestjson = new JSONObject();
			requestjson.put("buyid", this.buyId);
			requestjson.put("isdel",isDel);
			RequestUtils.cancelOrder(this, httpClient,requestjson, jsonresponseHandler);
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onClick(View clickedView) {
		int id = clickedView.getId();
		switch (id) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.orderdetailCancel:
			showCancelDialog();
			break;
		// Opens the order's details in MySendFragmentActivity with the buy mode and usertype "1".
		case R.id.btn_right_action:
			Intent intent = new Intent(this, MySendFragmentActivity.class);
			intent.putExtra("extral_id", this.buyId);
			intent.putExtra("extral_book_type", SystemConfig.MODE_BUY);
			intent.putExtra("usertype", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onPause(){
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle){
		super.onSaveInstanceState(bundle);
		mapView.onSaveInstanceState(bundle);
	}
	

	/** The cancel is confirmed: ask the server to cancel ("0") the buy order. */
	static class CancelConfirmListener implements DialogInterface.OnClickListener {
		private final OrderMapActivity activity;

		CancelConfirmListener(OrderMapActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.sendCancel("0");
		}
	}

	/** The cancel is dropped: only the dialog closes. */
	static class CancelDismissListener implements DialogInterface.OnClickListener {
		private final OrderMapActivity activity;

		CancelDismissListener(OrderMapActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Cancel ("0") or delete ("1") of the buy order: the lists are told and the screen closes. */
	static class CancelOrderCallback extends RrkdHttpStringResponse {
		private final OrderMapActivity activity;
		private final String isDel;

		CancelOrderCallback(OrderMapActivity activity, String isDel) {
			this.activity = activity;
			this.isDel = isDel;
		}

		@Override
		public void onStart() {
			// The loading indicator covers the whole request: it is shown on start and hidden on
			// finish.
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// Only "1" reads as deleted; the confirm dialog on this screen sends "0".
			activity.showToast("1".equals(isDel) ? "订单已删除" : "订单已取消");
			activity.finishWithResult();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// A failure goes to dispFailMsg and the screen stays open.
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
