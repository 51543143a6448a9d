/*
 * Shows a delivery progress timeline of five steps for one record, either an order (OrderEntryEx)
 * or a purchase (BuyEntry). The "extral_book_type" argument read in onCreateView decides which
 * kind. onCreateView binds every view, stores the last known location in lat/lon, then calls
 * initOrderView or initBuyView. Each switches on the record's numeric state to colour the steps,
 * fill in dates and elapsed times through parseTime, show a Baidu map with markers, and fill the
 * courier panel through initDeliverInfo. The single btn_submit button gets a different listener
 * per state, and onActivityResult switches it to the view-evaluation listener when an evaluation
 * screen returns RESULT_OK.
 */
package cn.weldetro.ui.myprofile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.SystemConfig;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.myorder.ServiceEvaluationActivity;
import cn.weldetro.ui.myshop.FinishedEvaluationActivity;
import cn.weldetro.ui.base.SimpleFragment;
import cn.weldetro.ui.widget.BounceScrollView;
import cn.weldetro.utils.DownloadTask;
import cn.weldetro.utils.DownloadTask.OnPostExecute;
import cn.weldetro.utils.DownloadTask.OnPreExecute;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.widget.wheel.BaiduMapContainer;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;

/**
 * Acts as its own click listener, but onClick only handles image_phone. btn_submit is also
 * registered with this listener in onCreateView, so it does nothing until a state branch gives it
 * another listener.
 */
public class MySendStateFragment extends SimpleFragment implements OnClickListener{
	
	/**
	 * Date text of each timeline step. Each state branch turns the latest reached step red and
	 * hides the date views of steps not yet reached.
	 */
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;
	private ImageView iv_5;
	
	private View line_1;
	private View line_2;
	private View line_3;
	private View line_5;
	
	/**
	 * Label of each step. For order records, onCreateView overwrites tv_msg_3's text after
	 * initOrderView has run.
	 */
	private TextView tv_msg_1;
	private TextView tv_msg_2;
	private TextView tv_msg_3;
	private TextView tv_msg_4;
	private TextView tv_msg_5;
	
	/**
	 * Elapsed-time texts produced by parseTime. tv_time_5 is filled in the reached branch of
	 * states 3/4 (buy) and 7/8/9/11 (order). tv_time_3 and tv_time_6 are filled only in the final
	 * state.
	 */
	private TextView tv_time_1;
	private TextView tv_time_2;
	private TextView tv_time_3;
	private TextView tv_time_5;
	private TextView tv_time_6;
	
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private LinearLayout ll_5;
	
	/**
	 * Rows that stay hidden until the elapsed time between two steps is known. Each branch sets
	 * one to VISIBLE in the same block that fills its time text.
	 */
	private RelativeLayout rl_1;
	private RelativeLayout rl_2;
	private RelativeLayout rl_3;
	private RelativeLayout rl_5;
	private RelativeLayout rl_6;
	
	/**
	 * map_2 is filled only in the step-2 branches and map_3 only in the step-3 branches, so at
	 * most one map gets markers per call.
	 */
	private MapView map_2;
	private MapView map_3;
	private BounceScrollView bsv;
	private BaiduMapContainer bmap_container_2;
	private BaiduMapContainer bmap_container_3;
	private Button btn_submit;
	private TextView tv_distinct_2;
	private TextView tv_distinct_3;
	
	/**
	 * Map of whichever MapView the current branch showed. removeTo and markPoint draw on this
	 * field, so each branch must assign it before calling them.
	 */
	private BaiduMap mBaidumap;
	/**
	 * Last known device location. Both stay 0.0 when no location exists, which makes removeTo and
	 * markPoint skip the own-position centring and marker.
	 */
	private double lon = 0.0;
	private double lat = 0.0;
	
	 private LinearLayout ll_deliver;
	    private ImageView mIvHead;
	    private TextView tv_deliver_name;
	    private TextView myorder_count;
	    private TextView myorder_evaluationscale;
	    private ImageView image_phone;
	
	/**
	 * Only one of these is set per fragment, matching the argument type. Each listener reads only
	 * the entry its branch belongs to.
	 */
	private OrderEntryEx orderEntry;
	private BuyEntry buyEntry;
	/**
	 * Courier phone number. initDeliverInfo sets it only when the number is non-empty, and
	 * takeCall dials it.
	 */
	private String deliverTelNum;

    /**
     * Loading dialog, built once in onCreateView and shown and dismissed around the sign request
     * in beSureListener.
     */
    protected Dialog progressDialog;
    /**
     * Request codes passed with startActivityForResult by the two "set evaluation" listeners and
     * matched again in onActivityResult.
     */
    protected static final int REQUESTCODE_ORDEREVA=10001;
    protected static final int REQUESTCODE_BUYEVA=10002;
	/**
	 * Binds every view first, because initOrderView and initBuyView write to these fields and
	 * would fail on unbound ones.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_mysend_finish, container,
				false);
		
		tv_1 = (TextView)v.findViewById(R.id.tv_1);
		tv_2 = (TextView)v.findViewById(R.id.tv_2);
		tv_3 = (TextView)v.findViewById(R.id.tv_3);
		tv_4 = (TextView)v.findViewById(R.id.tv_4);
		tv_5 = (TextView)v.findViewById(R.id.tv_5);
		
		 iv_1 = (ImageView)v.findViewById(R.id.iv_1);
		 iv_2 = (ImageView)v.findViewById(R.id.iv_2);
		 iv_3 = (ImageView)v.findViewById(R.id.iv_3);
		 iv_4 = (ImageView)v.findViewById(R.id.iv_4);
		 iv_5 = (ImageView)v.findViewById(R.id.iv_5);
		 
		 line_1 = v.findViewById(R.id.line_1);
		 line_2 = v.findViewById(R.id.line_2);
		 line_3 = v.findViewById(R.id.line_3);
		 line_5 = v.findViewById(R.id.line_5);
		 
		 tv_msg_1 = (TextView)v.findViewById(R.id.tv_msg_1);
		 tv_msg_2 = (TextView)v.findViewById(R.id.tv_msg_2);
		 tv_msg_3 = (TextView)v.findViewById(R.id.tv_msg_3);
		 tv_msg_4 = (TextView)v.findViewById(R.id.tv_msg_4);
		 tv_msg_5 = (TextView)v.findViewById(R.id.tv_msg_5);
		 
		 tv_time_1 = (TextView)v.findViewById(R.id.tv_time_1);
		 tv_time_2 = (TextView)v.findViewById(R.id.tv_time_2);
		 tv_time_3 = (TextView)v.findViewById(R.id.tv_time_3);
		 tv_time_6 = (TextView)v.findViewById(R.id.tv_time_6);
		 tv_time_5 = (TextView)v.findViewById(R.id.tv_time_5);
		 
		 ll_2 = (LinearLayout)v.findViewById(R.id.ll_2);
		 ll_3 = (LinearLayout)v.findViewById(R.id.ll_3);
		 ll_5 = (LinearLayout)v.findViewById(R.id.ll_5);
			
		 rl_1 = (RelativeLayout)v.findViewById(R.id.rl_1);
		 rl_2 = (RelativeLayout)v.findViewById(R.id.rl_2);
		 rl_3 = (RelativeLayout)v.findViewById(R.id.rl_3);
		 rl_5 = (RelativeLayout)v.findViewById(R.id.rl_5);
		 rl_6 = (RelativeLayout)v.findViewById(R.id.rl_6);
		 
		 map_2 = (MapView)v.findViewById(R.id.map_2);
		 map_3 = (MapView)v.findViewById(R.id.map_3);
		 
		 bsv = (BounceScrollView)v.findViewById(R.id.scrollView_can);
		 
		 bmap_container_2 = (BaiduMapContainer)v.findViewById(R.id.bmap_container_2);
		 // Both map containers get the same scroll view bsv.
		 bmap_container_2.setScrollView(bsv); 
		 
		 bmap_container_3 = (BaiduMapContainer)v.findViewById(R.id.bmap_container_3);
		 bmap_container_3.setScrollView(bsv); 
		 
		 tv_distinct_2 = (TextView)v.findViewById(R.id.tv_distinct_2);
		 tv_distinct_3 = (TextView)v.findViewById(R.id.tv_distinct_3);
		 btn_submit = (Button)v.findViewById(R.id.btn_submit);
		 btn_submit.setOnClickListener(this);
		 
		 ll_deliver = (LinearLayout)v.findViewById(R.id.ll_deliver);
	        mIvHead = (ImageView)v.findViewById(R.id.image_id);
	        tv_deliver_name = (TextView)v.findViewById(R.id.tv_deliver_name);
	        myorder_count = (TextView)v.findViewById(R.id.myorder_count);
	        myorder_evaluationscale = (TextView)v.findViewById(R.id.myorder_evaluationscale);
	        image_phone = (ImageView)v.findViewById(R.id.image_phone);
	        image_phone.setOnClickListener(this);
	        
	        // Read once, before the state branches run, so the own-position marker uses this
	        // snapshot and not a live location.
	        BDLocation location = RrkdApplication.getInstance().getLocationManager().getLastLocation();
		      if (location != null) {
		    	 lat = location.getLatitude();
		    	 lon = location.getLongitude();
		    }
		      
		 // "1" selects an order record and "2" a purchase record. A missing bundle or any other
		 // value leaves every step at its layout defaults, with both entry fields null.
		 Bundle bundle = this.getArguments();
		 if(bundle != null){
			 String dataType = bundle.getString("extral_book_type");
			 if("1".equals(dataType)){
				 orderEntry = (OrderEntryEx)bundle.getSerializable("orderEntry");
				 initOrderView();
				 // Runs after initOrderView, so this label wins over anything the branch might set
				 // on tv_msg_3.
				 tv_msg_3.setText("自由快递人取货派送");
			 }else if("2".equals(dataType)){
				 buyEntry = (BuyEntry)bundle.getSerializable("buyEntry");
				 initBuyView();
			 }
		 }
	        
		 // Any failure while creating the dialog is swallowed and leaves progressDialog null. The
		 // response handler checks for null before showing it.
		 try {
	            if (progressDialog == null) {
	                progressDialog =  createProgressDialog();
	            }
	            
	        } catch (Exception e) {
	        } catch (OutOfMemoryError e) {
	        } catch (Throwable e) {
	        } 
        
		
		return v;
	}
	  /**
	   * Builds the loading dialog with the custom style and the "loading" string. It cannot be
	   * dismissed by touching outside.
	   */
	  private Dialog createProgressDialog() {
	        Dialog dlg = new Dialog(getActivity(),R.style.rrkddlg_custom);
	        dlg.setContentView(R.layout.custom_progress_dialog);
	        dlg.setCanceledOnTouchOutside(false);
	        TextView txtMessage = (TextView) dlg.findViewById(R.id.dialogText);
	        txtMessage.setText(R.string.loading);
	        return dlg;
	    }
	  /**
	   * Picks the receiving-place wording when the purchase address is empty, otherwise the
	   * purchase-place wording. For example, an empty address with distance "2.5" yields the
	   * receiving prefix followed by "2.5km".
	   */
	  private String analyzeDistance(BuyEntry buyEntry) {
	        String prefix = TextUtils.isEmpty(buyEntry.getBuyaddress()) ? "距离收货地":"距离购买地";
	        return  prefix + buyEntry.getOrderdistance() + "km";
	    }
	
	
	/**
	 * Maps the purchase state onto the timeline. State 1 marks step 1 only. State 2 completes step
	 * 1 and shows map_2 with the courier. States 3 and 4 share one branch that shows map_3 with
	 * the receiving point and may reveal step 5. State 5 completes all steps and offers
	 * evaluation. Any other state leaves the views untouched.
	 */
	private void initBuyView() {
		int state = buyEntry.getState();
		switch (state) {
		case 1:
			tv_1.setText(buyEntry.getFinish_insert_date());
			tv_1.setTextColor(getActivity().getResources().getColor(R.color.red));
			iv_1.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_1a));
			line_1.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
			tv_msg_1.setBackgroundResource(R.drawable.bg_mysend_dailog_a);
			tv_msg_1.setTextColor(getActivity().getResources().getColor(R.color.red));
			
			// Only step 1 is reached, so the dates of steps 2 to 4 are hidden. tv_5 is not touched
			// here.
			tv_2.setVisibility(View.GONE);
			tv_3.setVisibility(View.GONE);
			tv_4.setVisibility(View.GONE);
			
		break;
		case 2:
			tv_1.setText(buyEntry.getFinish_insert_date());
			
			iv_1.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_1b));
			tv_msg_1.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_1.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			
			rl_1.setVisibility(View.VISIBLE);
			// The gap between steps 1 and 2, in seconds, rendered as text, e.g. "90" becomes 1
			// minute 30 seconds.
			tv_time_1.setText(parseTime(buyEntry.getFinish_insertpieces_difftime()));
			
			tv_2.setText(buyEntry.getFinish_pieces_date());
			tv_2.setTextColor(getActivity().getResources().getColor(R.color.red));
			
			iv_2.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_2a));
			line_2.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
			ll_2.setBackgroundResource(R.drawable.bg_mysend_dailog_a);
			tv_msg_2.setTextColor(getActivity().getResources().getColor(R.color.red));
			
			bmap_container_2.setVisibility(View.VISIBLE);
			map_2.setVisibility(View.VISIBLE);
			tv_distinct_2.setText(analyzeDistance(buyEntry));
			mapControls(map_2);
			// Assigned before removeTo and markPoint, which draw on mBaidumap.
			mBaidumap = map_2.getMap();
			 // 定位自身位置
			removeTo(lat, lon);
	        markPoint(lat, lon, R.drawable.ic_locate);
	        double mkLat,mkLon;
	        // Empty coordinate strings become 0.0, which markPoint then skips, so the courier
	        // marker only appears when both coordinates parse to positive values.
	        mkLat=TextUtils.isEmpty(buyEntry.getCourierlat())?0.0:Double.parseDouble(buyEntry.getCourierlat());
	        mkLon=TextUtils.isEmpty(buyEntry.getCourierlon())?0.0:Double.parseDouble(buyEntry.getCourierlon());
		    markPoint(mkLat,mkLon,R.drawable.ic_deliver);
			
			tv_3.setVisibility(View.GONE);
			tv_4.setVisibility(View.GONE);
		    initDeliverInfo(buyEntry.getCourierhead()
	        		, buyEntry.getName(), buyEntry.getCount(),buyEntry.getEvaluationscale(),buyEntry.getCourierphone());
		break;
		case 3:
		case 4:
			tv_1.setText(buyEntry.getFinish_insert_date());
			
			iv_1.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_1b));
			tv_msg_1.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_1.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_1.setVisibility(View.VISIBLE);
			tv_time_1.setText(parseTime(buyEntry.getFinish_insertpieces_difftime()));
			
			tv_2.setText(buyEntry.getFinish_pieces_date());
			
			iv_2.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_2b));
			ll_2.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_2.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_2.setVisibility(View.VISIBLE);
			tv_time_2.setText(parseTime(buyEntry.getFinish_piecespickup_difftime()));
			
			tv_3.setText(buyEntry.getFinish_pickup_date());
			tv_3.setTextColor(getActivity().getResources().getColor(R.color.red));
			
			iv_3.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_3a));
			line_3.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
			ll_3.setBackgroundResource(R.drawable.bg_mysend_dailog_a);
			tv_msg_3.setTextColor(getActivity().getResources().getColor(R.color.red));
			
			bmap_container_3.setVisibility(View.VISIBLE);
			map_3.setVisibility(View.VISIBLE);
			// Unlike state 2, the step-3 distance always uses the receiving-place wording and does
			// not go through analyzeDistance.
			tv_distinct_3.setText("距离收货地"  + buyEntry.getOrderdistance() + "km");
			mapControls(map_3);
			mBaidumap = map_3.getMap();
			 // 定位自身位置
			removeTo(lat, lon);
	        markPoint(lat, lon, R.drawable.ic_locate);
	        double rkLat,rkLon;
	        // Receiving point and courier point are both marked on map_3, after the own-location
	        // marker. Each uses the same empty-to-0.0 rule.
	        rkLat=TextUtils.isEmpty(buyEntry.getReceivelat())?0.0:Double.parseDouble(buyEntry.getReceivelat());
	        rkLon=TextUtils.isEmpty(buyEntry.getReceivelon())?0.0:Double.parseDouble(buyEntry.getReceivelon());
	        markPoint(rkLat,rkLon,R.drawable.ic_receipt);
	        mkLat=TextUtils.isEmpty(buyEntry.getCourierlat())?0.0:Double.parseDouble(buyEntry.getCourierlat());
	        mkLon=TextUtils.isEmpty(buyEntry.getCourierlon())?0.0:Double.parseDouble(buyEntry.getCourierlon());
		    markPoint(mkLat,mkLon,R.drawable.ic_deliver);
			
			
			tv_4.setVisibility(View.GONE);
			
			 initDeliverInfo(buyEntry.getCourierhead()
		        		, buyEntry.getName(), buyEntry.getCount(),buyEntry.getEvaluationscale(),buyEntry.getCourierphone());
			
			// Either a reached flag or an abnormal-sign flag greys out step 3, highlights step 5
			// and turns the button into the sign action.
			if(buyEntry.isReached() || buyEntry.isAbnormalsign()){
				//商品送到后，第三个流程节点变色
				tv_3.setTextColor(getResources().getColor(R.color.text_666));
				tv_msg_3.setTextColor(getResources().getColor(R.color.text_999));
				line_3.setBackgroundColor(getActivity().getResources().getColor(R.color.default_line_color));
				iv_3.setImageResource(R.drawable.icon_mysend_state_3b);
				ll_3.setBackgroundResource(R.drawable.bg_mysend_dailog_b);
				
				rl_3.setVisibility(View.VISIBLE);
				tv_time_5.setText(parseTime(buyEntry.getFinish_pickupreach_difftime()));
				
				tv_5.setText(buyEntry.getFinish_reach_date());
				tv_5.setTextColor(getActivity().getResources().getColor(R.color.red));
				
				iv_5.setImageDrawable(getActivity().getResources().getDrawable(
						R.drawable.icon_mysend_state_5a));
				line_5.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
				tv_msg_5.setTextColor(getActivity().getResources().getColor(R.color.red));
				ll_5.setBackgroundResource(R.drawable.bg_mysend_dailog_a);
				rl_5.setVisibility(View.VISIBLE);
				btn_submit.setVisibility(View.VISIBLE);
				// The button now runs beSureListener, which sends the sign request for this
				// purchase.
				btn_submit.setText("验货签收");
				btn_submit.setOnClickListener(beSureListener);
				
			}else{
				// Without reached or abnormal sign there is nothing to confirm yet, so the button
				// is hidden.
				btn_submit.setVisibility(View.GONE);
			}
			
		break;
		case 5:
			tv_1.setText(buyEntry.getFinish_insert_date());
			
			iv_1.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_1b));
			tv_msg_1.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_1.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_1.setVisibility(View.VISIBLE);
			tv_time_1.setText(parseTime(buyEntry.getFinish_insertpieces_difftime()));
			
			tv_2.setText(buyEntry.getFinish_pieces_date());
			
			iv_2.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_2b));
			ll_2.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_2.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_2.setVisibility(View.VISIBLE);
			tv_time_2.setText(parseTime(buyEntry.getFinish_piecespickup_difftime()));
			
			tv_3.setText(buyEntry.getFinish_pickup_date());
			
			iv_3.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_3b));
			ll_3.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_3.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_3.setVisibility(View.VISIBLE);
			// In the final state, the pickup-to-reach gap goes into tv_time_3, not tv_time_5 as in
			// the reached branch of states 3/4.
			tv_time_3.setText(parseTime(buyEntry.getFinish_pickupreach_difftime()));
			
			tv_4.setText(buyEntry.getFinish_sign_date());
			
			iv_4.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_4a));
			tv_msg_4.setBackgroundResource(R.drawable.bg_mysend_dailog_a);
			
			tv_5.setText(buyEntry.getFinish_reach_date());
			
			iv_5.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_5b));
			ll_5.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_5.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_6.setVisibility(View.VISIBLE);
			// The last row shows the pickup-to-sign gap.
			tv_time_6.setText(parseTime(buyEntry.getFinish_pickupsign_difftime()));
			//判断是否评价
			if("true".equals(buyEntry.getIsevaluate()))
			{
				btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setText("查看服务评价");
				btn_submit.setOnClickListener(viewBuyEvaListener);
			}else if("true".equals(buyEntry.getWouldevaluate())){
				btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setText("我要评价");
				btn_submit.setOnClickListener(setBuyEvaListener);
			}else{
				btn_submit.setVisibility(View.GONE);
			}
			
			
		break;

		default:
			break;
		}
		
	}
	
	
    


	/**
	 * Maps order status values onto the same timeline. 1, 2, 3, 5 and 200 mark step 1 only. 4 and
	 * 6 show step 2 with map_2. 7, 8, 9 and 11 show step 3 with map_3. 10 completes all steps and
	 * offers evaluation. Other values leave the views untouched.
	 */
	private void initOrderView(){
		int state = orderEntry.getStatus();
		switch (state) {
		case 1:case 2:case 3:case 5:
		case 200:
			tv_1.setText(orderEntry.getFinish_insert_date());
			tv_1.setTextColor(getActivity().getResources().getColor(R.color.red));
			iv_1.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_1a));
			line_1.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
			tv_msg_1.setBackgroundResource(R.drawable.bg_mysend_dailog_a);
			tv_msg_1.setTextColor(getActivity().getResources().getColor(R.color.red));
			
			tv_2.setVisibility(View.GONE);
			tv_3.setVisibility(View.GONE);
			tv_4.setVisibility(View.GONE);
			
		break;
		case 4:case 6:
			tv_1.setText(orderEntry.getFinish_insert_date());
			
			iv_1.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_1b));
			tv_msg_1.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_1.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			
			rl_1.setVisibility(View.VISIBLE);
			tv_time_1.setText(parseTime(orderEntry.getFinish_insertpieces_difftime()));
			
			tv_2.setText(orderEntry.getFinish_pieces_date());
			tv_2.setTextColor(getActivity().getResources().getColor(R.color.red));
			
			iv_2.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_2a));
			line_2.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
			ll_2.setBackgroundResource(R.drawable.bg_mysend_dailog_a);
			// For orders, the step-2 distance uses the sending-place wording, e.g. "3" is followed
			// by "km".
			tv_distinct_2.setText("距离发货地"  + orderEntry.getOrderdistance() + "km");
			tv_msg_2.setTextColor(getActivity().getResources().getColor(R.color.red));
			bmap_container_2.setVisibility(View.VISIBLE);
			map_2.setVisibility(View.VISIBLE);
			mapControls(map_2);
			mBaidumap = map_2.getMap();
			 // 定位自身位置
			removeTo(lat, lon);
	        markPoint(lat, lon, R.drawable.ic_locate);
	        double mkLat,mkLon;
	        mkLat=TextUtils.isEmpty(orderEntry.getCourierlat())?0.0:Double.parseDouble(orderEntry.getCourierlat());
	        mkLon=TextUtils.isEmpty(orderEntry.getCourierlon())?0.0:Double.parseDouble(orderEntry.getCourierlon());
		    markPoint(mkLat,mkLon,R.drawable.ic_deliver);
			
			
		    tv_3.setVisibility(View.GONE);
			tv_4.setVisibility(View.GONE);
			
		 // Order records take the courier image and phone from courierheadimg and couriermobile,
		 // whereas purchases use courierhead and courierphone.
		 initDeliverInfo(orderEntry.getCourierheadimg()
	        		, orderEntry.getName(), orderEntry.getCount(),orderEntry.getEvaluationscale(),orderEntry.getCouriermobile());
			
		break;
		case 7:case 8:case 9:case 11:
			tv_1.setText(orderEntry.getFinish_insert_date());
			
			iv_1.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_1b));
			tv_msg_1.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_1.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_1.setVisibility(View.VISIBLE);
			tv_time_1.setText(parseTime(orderEntry.getFinish_insertpieces_difftime()));
			
			tv_2.setText(orderEntry.getFinish_pieces_date());
			
			iv_2.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_2b));
			ll_2.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_2.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_2.setVisibility(View.VISIBLE);
			tv_time_2.setText(parseTime(orderEntry.getFinish_piecespickup_difftime()));
			
			tv_3.setText(orderEntry.getFinish_pickup_date());
			tv_3.setTextColor(getActivity().getResources().getColor(R.color.red));
			
			iv_3.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_3a));
			line_3.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
			ll_3.setBackgroundResource(R.drawable.bg_mysend_dailog_a);
			tv_msg_3.setTextColor(getActivity().getResources().getColor(R.color.red));
			tv_distinct_3.setText("距离收货地"  + orderEntry.getOrderdistance() + "km");
			
			bmap_container_3.setVisibility(View.VISIBLE);
			map_3.setVisibility(View.VISIBLE);
			mapControls(map_3);
			mBaidumap = map_3.getMap();
			 // 定位自身位置
			removeTo(lat, lon);
	        markPoint(lat, lon, R.drawable.ic_locate);
	        double rkLat,rkLon;
	        rkLat=TextUtils.isEmpty(orderEntry.getReceivelat())?0.0:Double.parseDouble(orderEntry.getReceivelat());
	        rkLon=TextUtils.isEmpty(orderEntry.getReceivelon())?0.0:Double.parseDouble(orderEntry.getReceivelon());
	        markPoint(rkLat,rkLon,R.drawable.ic_receipt);
	        mkLat=TextUtils.isEmpty(orderEntry.getCourierlat())?0.0:Double.parseDouble(orderEntry.getCourierlat());
	        mkLon=TextUtils.isEmpty(orderEntry.getCourierlon())?0.0:Double.parseDouble(orderEntry.getCourierlon());
		    markPoint(mkLat,mkLon,R.drawable.ic_deliver);
			
			tv_4.setVisibility(View.GONE);
			initDeliverInfo(orderEntry.getCourierheadimg()
	        		, orderEntry.getName(), orderEntry.getCount(),orderEntry.getEvaluationscale(),orderEntry.getCouriermobile());
			 // Only the reached flag is checked here, and unlike the purchase branch the button is
			 // not changed when it is set.
			 if(orderEntry.isReached()){
					//商品送到后，第三个流程节点变色
					tv_3.setTextColor(getResources().getColor(R.color.text_666));
					tv_msg_3.setTextColor(getResources().getColor(R.color.text_999));
					line_3.setBackgroundColor(getActivity().getResources().getColor(R.color.default_line_color));
					iv_3.setImageResource(R.drawable.icon_mysend_state_3b);
					// This reached branch gives ll_3 the plain dialog background, where the
					// purchase branch uses the "_b" variant.
					ll_3.setBackgroundResource(R.drawable.bg_mysend_dailog);
					
					
					rl_3.setVisibility(View.VISIBLE);
					tv_time_5.setText(parseTime(orderEntry.getFinish_pickupreach_difftime()));
					
					tv_5.setText(orderEntry.getFinish_reach_date());
					tv_5.setTextColor(getActivity().getResources().getColor(R.color.red));
					
					iv_5.setImageDrawable(getActivity().getResources().getDrawable(
							R.drawable.icon_mysend_state_5a));
					line_5.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
					tv_msg_5.setTextColor(getActivity().getResources().getColor(R.color.red));
					ll_5.setBackgroundResource(R.drawable.bg_mysend_dailog_a);
					rl_5.setVisibility(View.VISIBLE);
					
		      }	
			
		break;
		case 10:
			tv_1.setText(orderEntry.getFinish_insert_date());
			
			iv_1.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_1b));
			tv_msg_1.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_1.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_1.setVisibility(View.VISIBLE);
			tv_time_1.setText(parseTime(orderEntry.getFinish_insertpieces_difftime()));
			
			tv_2.setText(orderEntry.getFinish_pieces_date());
			
			iv_2.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_2b));
			ll_2.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_2.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_2.setVisibility(View.VISIBLE);
			tv_time_2.setText(parseTime(orderEntry.getFinish_piecespickup_difftime()));
			
			tv_3.setText(orderEntry.getFinish_pickup_date());
			
			iv_3.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_3b));
			ll_3.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_3.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_3.setVisibility(View.VISIBLE);
			tv_time_3.setText(parseTime(orderEntry.getFinish_pickupreach_difftime()));
			
			tv_4.setText(orderEntry.getFinish_sign_date());
			
			iv_4.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_4a));
			tv_msg_4.setBackgroundResource(R.drawable.bg_mysend_dailog_a);
			
			tv_5.setText(orderEntry.getFinish_reach_date());
			
			iv_5.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.icon_mysend_state_5b));
			ll_5.setBackgroundResource(R.drawable.bg_mysend_dailog);
			tv_msg_5.setTextColor(getActivity().getResources().getColor(R.color.text_666));
			rl_6.setVisibility(View.VISIBLE);
			// The final row shows the pickup-to-sign gap.
			tv_time_6.setText(parseTime(orderEntry.getFinish_pickupsign_difftime()));
			//已评价
			if("true".equals(orderEntry.getIsevaluate()))
			{
				btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setText("查看服务评价");
				btn_submit.setOnClickListener(viewOrderEvaListener);
			}//我要评价
			else if("true".equals(orderEntry.getWouldevaluate())){
				btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setText("我要评价");
				btn_submit.setOnClickListener(setOrderEvaListener);
			}
			else{
				btn_submit.setVisibility(View.GONE);
			}
			
			
		break;

		default:
			break;
		}
		
		
	}
	/**
	 * Scans only the MapView's direct children and hides the first ZoomControls it finds.
	 */
	private void mapControls(MapView mMapView){
		 // 隐藏地图的缩放控件
        int count = mMapView.getChildCount();
        View zoomControls = null;
        for (int i = 0; i <  count; i++){
            View child  = mMapView.getChildAt(i);
            if (child instanceof ZoomControls){
               zoomControls = child;
               break;
            }
        }
        zoomControls.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the courier panel and fills it in. The count gets the order unit appended, e.g. "12"
	 * becomes "12单". The phone icon is shown only for a non-empty number; otherwise deliverTelNum
	 * keeps its earlier value.
	 */
	private void initDeliverInfo(String headurl,String name,String count,String scale,String telnum){
		ll_deliver.setVisibility(View.VISIBLE);
        getHead(headurl);
        tv_deliver_name.setText(name);
        myorder_count.setText(count + "单");
        myorder_evaluationscale.setText(scale);
        if(TextUtils.isEmpty(telnum))
        	image_phone.setVisibility(View.GONE);
        else
        {  image_phone.setVisibility(View.VISIBLE);
        	deliverTelNum = telnum;
        }
	}
	//获取头像
	 private  void getHead(String url){
    	String headimgurl = url;
    	if(headimgurl != null && !"".equals(headimgurl)){
    		new DownloadTask(getActivity(),
               		 PathConfigruationHelper.Module.MyProfile, new OnPreExecute() {
       					
       					@Override
       					public void execute() {
       						
       					}
       				},new OnPostExecute(){
       					@Override
       					public void execute(Bitmap bitmap) {
       						if(bitmap != null)
       							setHeadImg(bitmap);
       						
       					}
       				}).execute(headimgurl);
    	}
         

    }
	 
	  /**
	   * Rounds the bitmap with BitmapUtils. A null bitmap falls back to the bundled male head
	   * icon.
	   */
	  private  void setHeadImg(Bitmap bitmap){
	    	
	        BitmapUtils it = new BitmapUtils();
	        Bitmap bm = it.toRoundBitmap(bitmap == null ?
	        			BitmapFactory.decodeResource(getResources(),  
	        								R.drawable.icon_head_male)
	        					: bitmap);
	        mIvHead.setImageBitmap(bm);
	  }
	/**
	 * Centres the map only when both values are above zero. The 0.0 defaults, and any zero or
	 * negative coordinate, leave the map where it was. For example, (31.2, 121.5) centres the map,
	 * while (0.0, 121.5) does nothing.
	 */
	private void removeTo(double lat,double lon) {
        if (lat > 0.0 && lon > 0.0) {
            LatLng nodeLocation = new LatLng(lat,lon);
            mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
        }
    }
	
	 /**
	  * Uses the same positive-coordinate rule as removeTo. Each call adds one marker with z-index
	  * 1 and never removes earlier markers. Exceptions from building or adding the marker are
	  * swallowed.
	  */
	 private void markPoint(double lat, double lng, int drawableID) {
	        if (lat > 0.0 && lng > 0.0) {
	            try {
	            	LatLng nodeLocation = new LatLng(lat,lng);
	            	//构建Marker图标  
	            	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(drawableID);
	            	//构建MarkerOption，用于在地图上添加Marker  
	            	OverlayOptions ooA = new MarkerOptions().position(nodeLocation).icon(bdA)
	            	    .zIndex(1);
	            	//在地图上添加Marker，并显示  
	            	mBaidumap.addOverlay(ooA);
	            
	            } catch (Exception e) {
	 
	            }
	        }
 
	 }
	 
	 /**
	  * Sends the sign request for the current buyid. The handler shows progressDialog on start
	  * (only while the activity is not finishing) and dismisses it on finish. Failures go to
	  * dispFailMsg.
	  */
	 private OnClickListener beSureListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
					@Override
					public void onStart() {
						if (!getActivity().isFinishing() && progressDialog != null) {
	                        progressDialog .show();
	                    }
					}
					@Override
					public void onFinish() {
						try {
	                        if (progressDialog != null  && progressDialog.isShowing()) {
	                            progressDialog.dismiss();
	                        }
	                    } catch (Exception e2) {}
					}
					@Override
					public void onSuccess200(int statusCode, String responseString) {
						
						// On success, opens the evaluation screen for this purchase, then finishes
						// the host activity.
						Intent intent = new Intent(getActivity(), ServiceEvaluationActivity.class);
				    	intent.putExtra("extral_id", buyEntry.getBuyid());
				    	intent.putExtra("isrecomprod", buyEntry.getIsRecomProd());
				    	intent.putExtra("extral_open_mode", SystemConfig.MODE_BUY);
				    	intent.putExtra("extral_role", "1");
				        startActivity(intent);
						getActivity().finish();
						
						// Broadcast sent after finish() with a fixed action string.
						getActivity().sendBroadcast(new Intent("cn.abel.action.broadcasts")); 
					}
					@Override
					public void onResponseProgress(int bytesWritten, int totalSize) {
						
					}
					
					@Override
					public void onFailure(int statusCode, String responseString) {
						dispFailMsg(statusCode,responseString);
						
					}
				};
				
				// Errors while building the JSON or starting the request are swallowed, so the
				// click then has no visible effect.
				try{
					JSONObject json = new JSONObject();
					json.put("buyid", buyEntry.getBuyid());
					RrkdHttpTools.H5_requestSignMyShop(getActivity(),
							bbHttpClient,json,responseHandler);
				}catch(Exception e){}
			}
		};
	 
	 /**
	  * Opens the read-only evaluation screen for this purchase in buy mode with role "1"; no
	  * result is expected.
	  */
	 private OnClickListener viewBuyEvaListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						FinishedEvaluationActivity.class);
				intent.putExtra("extral_id", buyEntry.getBuyid());
				intent.putExtra("extral_open_mode",
						SystemConfig.MODE_BUY);
				intent.putExtra("extral_role", "1");
				startActivity(intent);

			}
		};
		
		 /**
		  * Started for a result so that onActivityResult can flip the button to the view listener
		  * once the evaluation is saved.
		  */
		 private OnClickListener setBuyEvaListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ServiceEvaluationActivity.class);
					intent.putExtra("extral_id",buyEntry.getBuyid());
					intent.putExtra("extral_open_mode", SystemConfig.MODE_BUY);
					intent.putExtra("isrecomprod", buyEntry.getIsRecomProd());
					intent.putExtra("extral_role", "1");
					startActivityForResult(intent, REQUESTCODE_BUYEVA);

				}
			};
			
			/**
			 * Orders are identified to the evaluation screen by goodsid, not by an order id.
			 */
			private OnClickListener setOrderEvaListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					 Intent intent = new Intent(getActivity(), ServiceEvaluationActivity.class);
				    	intent.putExtra("extral_id", orderEntry.getGoodsid());
				    	intent.putExtra("extral_open_mode", SystemConfig.MODE_ORDER);
				    	intent.putExtra("extral_role", "1");
				        startActivityForResult(intent,REQUESTCODE_ORDEREVA);
					
				}
			};
			
			 /**
			  * Read-only counterpart for orders, using the same goodsid and order mode.
			  */
			 private OnClickListener viewOrderEvaListener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), FinishedEvaluationActivity.class);
			        	intent.putExtra("extral_id", orderEntry.getGoodsid());
			        	intent.putExtra("extral_open_mode", SystemConfig.MODE_ORDER);
			        	intent.putExtra("extral_role", "1");
			        	startActivity(intent);
						
					}
				};
			 
	   /**
	    * Only the phone icon is handled. Clicks on btn_submit reach the default branch and are
	    * ignored.
	    */
	   @Override
	    public void onClick(View v) {
	    	switch (v.getId()) {
	    	case R.id.image_phone:
	    	    takeCall(deliverTelNum);
	    		break;

	    	default:
	    		break;
	    	}	
	    }
	    //拨打电话
	   private void takeCall(final String number) {
	    	createSimpleOkCacelDialog(R.string.ok, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentTel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number));		
					startActivity(intentTel);
					
				}
			},R.string.cancel,new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					return;
					
				}
			},R.string.myorder_contact,R.string.rrkd_tip).show();
	    }
	  
	   /**
	    * 将秒数转化成时长文本
	    */
	   private String parseTime(String secStr) {
		   String temp = "";
		   if(TextUtils.isEmpty(secStr)){
			   return "";
		   }
		    try {
		    	int sec = Integer.parseInt(secStr);
		    	int h = sec/3600;//小时数
		    	int hl = sec%3600;//小于1小时的秒数
		    	int m = hl/60;//分钟数
		    	int s = hl%60;//小于一分钟的秒数
		    	temp = h>0?(h+"小时"):"";
		    	// Minutes are appended whenever hours are present, even when zero. So "3600"
		    	// becomes 1 hour 0 minutes 0 seconds.
		    	temp =(m > 0 || h > 0)?(temp + m +"分钟"):temp;
		    	// Seconds are always appended, including a zero count.
		    	temp = temp + s +"秒";
		    	secStr = temp;
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
		    return secStr;
	   }

	   /**
	    * An evaluation screen returning RESULT_OK for either request code switches the button to
	    * the matching view listener. This saves reloading the record.
	    */
	   @Override
	   public void onActivityResult(int requestCode, int resultCode, Intent data) {
		   super.onActivityResult(requestCode, resultCode, data);
		   if (requestCode == REQUESTCODE_ORDEREVA && resultCode == getActivity().RESULT_OK) {
			   btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setText("查看服务评价");
				btn_submit.setOnClickListener(viewOrderEvaListener);
		   }
		   if (requestCode == REQUESTCODE_BUYEVA && resultCode == getActivity().RESULT_OK) {
			   btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setText("查看服务评价");
				btn_submit.setOnClickListener(viewBuyEvaListener);
		   }
	    }
	   
}
