/*
 * Screen for declaring an order exception by asking for more time: abType 401 extends delivery and
 * 1001 extends pickup, going by the texts shown. onCreate reads the intent extras and builds the
 * time picker and the customer service dialog. It then binds the views and enables the tip and
 * submit views only when no delay is chosen yet and time remains. Tapping the delay button first
 * asks the server through queryDelay; success opens the picker, and failure shows the server
 * message and the customer service dialog. A picked time is stored in delayTime as "yyyy-MM-dd
 * HH:mm" and, after a pickup-time check for status 4, submitted with the goods id and abType.
 */
package cn.weldetro.ui.exceptionreport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.NewDateDialog;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.common.math.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import java.util.Calendar;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import org.json.JSONException;
import android.app.Activity;

/**
 * 异常申报：申请延时或联系客服
 */
public class DeclareExceptionActivity extends SimpleActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    
    private TextView delayTipView;
    private TextView delayTimeView;
    private TextView submitButton;
    
    /**
     * Required extra: the picker setup, the contact dialog and most click handlers read it without
     * a null check.
     */
    OrderEntryEx orderEntry;
    private Boolean isPingdan;
    
    private String goodsId;
    /**
     * -1 marks the extra as missing; updateDelayText only has texts for 401 and 1001.
     */
    private int abType;
    /**
     * Empty until a time is picked; DatePickCallback sets it, and submit refuses to send while it
     * is empty.
     */
    String delayTime;
    
    /**
     * Built once in initDatePicker and shared by the tip click, the delay query callback and
     * DatePickCallback's cancel.
     */
    NewDateDialog datePicker;
    private ContactServiceDialog contactDialog;
    
	int extraFlag;
	
    private void parseExtras() {
        final String goodid = this.getIntent().getStringExtra("extra_goodid");
        final int abtype = this.getIntent().getIntExtra("extra_abtype", -1);
        final String delaytime = this.getIntent().getStringExtra("extra_delaytime");
        final Boolean pingdan = this.getIntent().getBooleanExtra("extra_ispingdan", false);
        final OrderEntryEx orderEntry = (OrderEntryEx)this.getIntent().getSerializableExtra("extra_entry");
        
        // Both goodid and an abtype other than -1 are required; without them the screen closes.
        if(goodid != null && abtype != -1) {
        	this.goodsId = goodid;
            this.abType = abtype;
            this.delayTime = delaytime;
            
            Logger.debug("Tester", "EXTRA_DELAYTIME" + this.delayTime);
            
            this.orderEntry = orderEntry;
            this.isPingdan = pingdan;
            
        } else {
        	ToastUtil.show(this, "缺少参数");
        	this.finish();
        	return;
        }
        // Runs only when the required extras are present, because both steps read orderEntry.
        initDatePicker();
        ensureContactDialog();
    }
    
    private void ensureContactDialog() {
    	if(contactDialog == null) {
    		// Created at most once; the dialog captures the order number at this point.
    		contactDialog = new ContactServiceDialog(this, this.orderEntry.getGoodsnum());
    	}
    }
    
    
    private void initDatePicker(){

    	 //获取系统时间
        int minute;
        int hour;
        int day = 0;
        
    	// The current time is split into day-of-month, hour and minute fields so that each can be
    	// subtracted from the matching field of the pickup time.
    	String nowFormatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
		String[] reuslt = nowFormatTime.split(" ");
		
		String[] opDay = reuslt[0].split("-");               //format: 2013-12-11
		String[] opTime = reuslt[1].split(":");              //format: 22:27

		
    	// The offsets below are computed only when the picker is first built.
    	if(this.datePicker ==null){
    		hour = 0;
    		try {
                switch(this.orderEntry.getStatus()){
                
                case 4:
                	// For status 4 with a pickup date, each offset is a plain field difference,
                	// not a time span: now 2013-12-11 22:27 and cpdate 2013-12-12 08:10 give day
                	// 12-11=1, hour 8-22=-14 and minute 10-27=-17.
                	if(!TextUtils.isEmpty(this.orderEntry.getCpdate())) {
                		String cpdate = new String(this.orderEntry.getCpdate());
                		String[] result = cpdate.split(" ");
                		String[] resutlDay = result[0].split("-");
                		String[] resultTime = result[1].split(":");
	                	
	                	if(resultTime != null) {
	                		minute = Integer.valueOf(resultTime[1])-Integer.valueOf(opTime[1]);
	                	} else {
	                		minute = 0;
	                	}
	                	
	                	if(resultTime != null) {
	                		hour = Integer.valueOf(resultTime[0])-Integer.valueOf(opTime[0]);
	                	} else {
	                		hour = 0;
	                	}
	                	
	                	if(resutlDay != null) {
		                	day = Integer.valueOf(resutlDay[2])-Integer.valueOf(opDay[2]);
		        		} else{
		        			day = 0;
		        		}
                	} else {
                		// Residual time is divided by 60 into the minute offset: "900" gives 15,
                		// and a negative value gives 0.
                		minute = Integer.valueOf(orderEntry.getResidualtime())>=0?Integer.valueOf(orderEntry.getResidualtime())/60:0;
                		hour = 0;
                		day = 0;
                	}
	        		break;
	        		
                case 7:
                case 8:
                case 9:
                	minute = Integer.valueOf(orderEntry.getResidualtime())>=0?Integer.valueOf(orderEntry.getResidualtime())/60:0;
                	hour = 0;
                	day = 0;
	        		break;
	        		
                default:
                	// Any other status passes zero offsets.
                	minute = 0;
                	hour = 0;
                	day = 0;
                }
            } catch(Exception e) {
            	// On a parse failure, day and minute are reset, but hour keeps any value already
            	// computed in the status 4 branch.
            	day = 0;
            	minute = 0;
            }
				
            this.datePicker = new NewDateDialog(this, R.style.dialog_bottom_input, day, hour, minute, new DatePickCallback(this));
    	}
    }
    
    final void updateDelayText() {
    	String content = null;
    	// With a chosen time, the tip shows the target time in blue; otherwise it shows the plain
    	// action label. Any abType other than 401 or 1001 leaves content null, which clears the
    	// text.
    	if(!TextUtils.isEmpty(this.delayTime)) {
	    	switch(this.abType) {
	    	case 401:
	    		content = "延长配送时间至" + formatDelayTime(this.delayTime); 
	    		break;
	    		
	    	case 1001:
	    		content = "延长取货时间至" + formatDelayTime(this.delayTime); 
	    		break;
	    	}
	    	this.delayTipView.setText(content);
	    	this.delayTipView.setTextColor(this.getResources().getColor(R.color.blue_button));
    	} else {
    		switch(this.abType) {
 	    	case 401:
 	    		content = "延长配送时间";
 	    		break;
 	    		
 	    	case 1001:
 	    		content = "延长取货时间";
 	    		break;
 	    	}
    		this.delayTipView.setText(content);
    	}
    }
    
    private String formatDelayTime(String dd){
    	String str = null;
    	
    	// Drops the year and seconds: "2013-12-11 22:27" becomes "12-11 22:27". The input needs a
    	// space, dashes and colons, or the array indexing throws; empty input returns null.
    	if(!TextUtils.isEmpty(dd)) {
    		String[] dateAndTime = dd.split(" ");
    		String date = dateAndTime[0];
    		String time = dateAndTime[1];
    		String[] st2 = date.split("-");
    		String[] st3 = time.split(":");
    		str = st2[1] + "-" + st2[2] + " " + st3[0] + ":" + st3[1];
    	}
		return str;
    }
    
   
    private void findViews(){
    	
        this.setupTitleBar();
        
        delayTipView = (TextView) this.findViewById(R.id.delaytipsTv);   //提示框
        delayTimeView = (TextView) this.findViewById(R.id.btnDelay);    //延迟时间
        submitButton = (TextView) this.findViewById(R.id.btnSubmit);    //提交申请
        delayTipView.setOnClickListener(this);
        delayTimeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        //默认情况下按钮置灰
 		if(TextUtils.isEmpty(this.delayTime) && Integer.valueOf(orderEntry.getResidualtime())>0){
 			// Enabled only while no delay is chosen and residual time is positive; residualtime
 			// must be a numeric string, or Integer.valueOf throws.
 			delayTipView.setEnabled(true);
 			
 			submitButton.setEnabled(true);
 			submitButton.setBackgroundColor(this.getResources().getColor(R.color.blue_background));
 		}else{
 			delayTipView.setEnabled(false);
 			
 			submitButton.setEnabled(false);
 			submitButton.setBackgroundColor(this.getResources().getColor(R.color.black_light));
 		}
 		
 		this.updateDelayText();
    }
    
    private void setupTitleBar() {
        this.titleView = (TextView)this.findViewById(R.id.tv_title);
        titleView.setText("异常申报");
        this.backButton = (ImageView)this.findViewById(R.id.backBtn);
        this.backButton.setOnClickListener(new TitleBackClickListener(this));
    }
    
    //请求后台查询延时
    private void requestDelayInfo() {
    	DelayQueryCallback delayQueryCallback = new DelayQueryCallback(this);
        try {
            JSONObject postBody = new JSONObject();
            postBody.put("goodsid", this.goodsId);
            postBody.put("usertype", this.orderEntry.getUsertype());

            RequestUtils.queryDelay(this, this.requestUrl, postBody, delayQueryCallback);
        } catch (Exception e) {
            // Failures while building the body are shown through showError instead of being
            // printed.
            this.showError(e.getMessage());
        }
    }
    
    final void showContactDialog() {
    	// Guards against showing the same dialog twice when failures repeat.
    	if(!this.contactDialog.isShowing()) {
    		this.contactDialog.show();
    	}
    }
    
    private void submitDelay()

    {
        SubmitDelayCallback submitCallback = new SubmitDelayCallback(this);
        try {
            JSONObject postBody = new JSONObject();
            postBody.put("goodsid", goodsId);
            postBody.put("abtype", abType);
            postBody.put("delaytime", delayTime);
            RequestUtils.submitException(this, requestUrl, postBody, submitCallback);
            // Logged after the request is dispatched, so the log shows the exact body sent.
            Logger.info("ExceptionRreportActivity", "异常申报submit 参数 = " + postBody.toString());
        } catch (Exception e) {
   	        e.printStackTrace();
        }
    }


   
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.delaytipsTv:                //顶部提示框
        	 // The tip opens the picker directly without a server query, but only while residual
        	 // time is positive.
        	 if(Integer.valueOf(orderEntry.getResidualtime())<=0){
     			ToastUtil.show(this, "订单已超时，不能申请延时了!");
     		}else{
     			if(!datePicker.isShowing()){
     				datePicker.show();
     			}
     		}
        	 break;
        	 
     	case R.id.btnDelay:   //申请延时
     		this.requestDelayInfo();
			break;
			
     	case R.id.btnSubmit:   //提交申请
     		if (!TextUtils.isEmpty(delayTime)) { // 未选择时间不提交
     			// Only status 4 compares the chosen time with the pickup time; 7, 8, 9 and any
     			// other status submit without a check.
     			switch(this.orderEntry.getStatus()){
     			case 4:
     				if(!isDelayAfterPickup(this.delayTime, this.orderEntry.getCpdate())){
     					ToastUtil.show(this, "延迟时间不能早于取件时间!");
     					return;
     				}
     				break;
     				
     			case 7:
     			case 8:
     			case 9:
     				break;
     			}
     			submitDelay();
     		}
     		
			break;
        }
    }
    
    /**
	 * @param   delaytime 预约时间
	 * @param   cpdate 预约取货时间
	 * 将两个时间进行对比，若延迟时间晚于取货时间，return true;否则return false;
	 */
	private boolean isDelayAfterPickup(String delaytime, String cpdate){
		boolean  isRight = true;
		
		long timeDelay = 0;
		long timePickup = 0;
		
		// A ParseException leaves the failed value at 0: an unparsable cpdate lets any valid delay
		// pass, while an unparsable delaytime is rejected against a valid cpdate.
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date cptime = dateFormat.parse(delaytime);
			timeDelay = cptime.getTime();
			
			Date cpdate2 = dateFormat.parse(cpdate);
			timePickup = cpdate2.getTime();
		}catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Equal times count as too early: delay 2013-12-12 10:00 against pickup 2013-12-12 10:00
		// returns false.
		if(timeDelay<=timePickup){
			isRight = false;
		}
		
		return isRight;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.activity_delay);
        
        // Extras must be read before findViews, which uses orderEntry, delayTime and abType.
        this.parseExtras();
        // parseExtras may have called finish, and binding views would then read a null orderEntry.
        if (this.isFinishing()) return;
        this.findViews();
    }

	/** Closes the screen. */
	static class TitleBackClickListener implements View.OnClickListener {
		private final DeclareExceptionActivity activity;

		TitleBackClickListener(DeclareExceptionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Keeps the picked time as the delay ("yyyy-MM-dd HH:mm") and shows it. */
	static class DatePickCallback implements NewDateDialog.OnBtnClickListener {
		private final DeclareExceptionActivity activity;

		DatePickCallback(DeclareExceptionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onOkClickListener(int year, int month, int day, String hour, String minute) {
			// Without an hour or minute the pick is ignored, and delayTime stays as it was.
			if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(minute)) {
				return;
			}
			Calendar calendar = Calendar.getInstance();
			// The seconds keep the current values from Calendar.getInstance, but the format below
			// drops them.
			calendar.set(year, month, day, Integer.parseInt(hour.trim()), Integer.parseInt(minute.trim()));
			// Same pattern that formatDelayTime and isDelayAfterPickup parse.
			activity.delayTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
			activity.updateDelayText();
		}

		@Override
		public void onCancelClickListener() {
			activity.datePicker.dismiss();
		}
	}

	/**
	 * The server's answer to the delay query: when a delay may be applied for, the time picker
	 * opens; otherwise its message is shown and the customer service dialog offered.
	 */
	static class DelayQueryCallback extends RrkdHttpStringResponse {
		private final DeclareExceptionActivity activity;

		DelayQueryCallback(DeclareExceptionActivity activity) {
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

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			if (!activity.datePicker.isShowing()) {
				activity.datePicker.show();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
			// Shown after the failure message so the user can contact service instead.
			activity.showContactDialog();
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/**
	 * Shows the server's message for the delay application; on success the screen closes with RESULT_OK.
	 */
	static class SubmitDelayCallback extends RrkdHttpStringResponse {
		private final DeclareExceptionActivity activity;

		SubmitDelayCallback(DeclareExceptionActivity activity) {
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

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			String msg = "申请已提交";
			try {
				// Falls back to the default text when the body lacks msg or is not JSON.
				msg = new JSONObject(responseString).optString("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.showMessage(msg);
			activity.setResult(Activity.RESULT_OK);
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
}
