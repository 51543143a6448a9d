/*
 * Runs a screen where a purchase request is entered either as text of up to 60 characters or as a
 * voice recording, then passed with request code 1000 to a fee screen. When the fee screen returns
 * an address, it is written into the buyEntry read from the launching intent. Once a location is
 * known, submitNearbyRequest goes out, and its callback always follows with submitLocationInfo.
 * That reply's "count" drives a hint text that counts up from zero through CountHandler. Without a
 * location, startConfigLoad retries every five seconds through TimeoutHandler. Five progress
 * wheels sweep in a chain: each finished wheel's listener posts the next wheel's restart task 50
 * ms later.
 */
package cn.weldetro.ui.publish.myshop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.MyAccount;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.ui.base.LocationCallback;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.widget.ProgressWheelStyle2;
import cn.weldetro.ui.widget.RecordVoiceView;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import cn.weldetro.utils.RequestCallback;
import cn.weldetro.utils.RequestTask;
import cn.weldetro.utils.RequestUtils;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the submit button, the title button, the voice button and
 * all five wheels, but onClick acts only on the submit and title buttons.
 */
public class PubliMyshopMangActivity extends MapSimpleActivity implements View.OnClickListener{

	ProgressWheelStyle2 wheelThree;
	ProgressWheelStyle2 wheelTwo;
	ProgressWheelStyle2 wheelOne;
	ProgressWheelStyle2 wheelFive;
	ProgressWheelStyle2 wheelFour;
	ImageLoader sharedStore;
	DisplayImageOptions displayOptions;
	SettingDataConfig config;
	private RelativeLayout mainPanel;
	private RelativeLayout alternatePanel;
	/**
	 * Each listener holds the activity and posts the next wheel's restart task; bindViews attaches
	 * them to the wheels.
	 */
	AnimStateOne animStateOne = new AnimStateOne(this);
	AnimStateTwo animStateTwo = new AnimStateTwo(this);
	AnimStateThree animStateThree = new AnimStateThree(this);
	AnimStateFour animStateFour = new AnimStateFour(this);
	/**
	 * Built by a field initialiser, so it uses the looper of the thread constructing the activity,
	 * and the address from onActivityResult is applied on a later turn of that looper.
	 */
	Handler addressHandler = new AddressHandler(this);
	/**
	 * Sent to the text fee screen; nothing in this class changes it from 0.
	 */
	int index = 0;
	EditText contentEdit;
	private RecordVoiceView recordVoiceView;
	private ImageButton voiceButton;
	/**
	 * Replaced from the launching intent on every onResume and forwarded to both fee screens when
	 * present.
	 */
	BuyEntry buyEntry;
	
	private AMapLocation location;
	/**
	 * Created once and reused; startConfigLoad calls run() directly, so the nearby request is sent
	 * synchronously there rather than posted.
	 */
	private LocationLoadTask locationTask;
    private ImageView icon;
	private Button submitButton;
	
    /**
     * Stops every wheel and clears the force-stop flag on wheels one to three. It then posts, 50
     * ms later, the restart of only the first visible wheel in the order four, five, one, two,
     * three; the anim-state listeners start the rest. If no wheel is visible, nothing restarts.
     */
    private void restartProgressAnims()
    {
        stopProgressAnims();
        wheelTwo.setForceStop(false);
        wheelOne.setForceStop(false);
        wheelThree.setForceStop(false);
        if (wheelFour.getVisibility() == View.VISIBLE)
        {
            wheelFour.postDelayed(new RestartAnimTask(this), 50L);
        }
        else
        {
            if (wheelFive.getVisibility() == View.VISIBLE) {
                wheelFive.postDelayed(new RestartAnimTaskTwo(this), 50L);
                return;
            }else if(wheelOne.getVisibility() == View.VISIBLE){
                wheelOne.postDelayed(new RestartAnimTaskThree(this), 50L);
            }else if(wheelTwo.getVisibility() == View.VISIBLE){
            	wheelTwo.postDelayed(new RestartAnimTaskFour(this), 50L);
            }else if(wheelThree.getVisibility() == View.VISIBLE){
            	wheelThree.postDelayed(new RestartAnimTaskFive(this), 50L);
            }
        }
    }

	/**
	 * With a location, sends the nearby request at once. Without one, it queues message 100 for
	 * timeoutHandler after 5000 ms, and TimeoutHandler calls this method again. It therefore polls
	 * every five seconds until a location appears or the activity is finishing.
	 */
	final void startConfigLoad()
    {
		Log.d("PubliMyshopActivity", "====runDownLoadConfig====\t");
        location = RrkdApplication.getInstance().getLocationManager().getLocation();
        if (location != null)
        {
            if (locationTask == null) {
            	locationTask = new LocationLoadTask(this);
            }
            locationTask.run();
            return;
        }
        Log.d("PubliMyshopActivity", "====\tmLocation == null\t====\t");
        // Only one retry is queued per failed attempt.
        timeoutHandler.sendEmptyMessageDelayed(100, 5000L);
    }

	private void parseConfig(String dataString)
    {
        // Starts from the application's shared SettingDataConfig and keeps whatever
        // parserJsonString returns for dataString.
        config = RrkdApplication.getInstance().getSettingDataConfig();
        config = config.parserJsonString(dataString);
    }
   
	/**
	 * Coordinates come from cityAddress when set, otherwise from the location helper's last fix. A
	 * null fix throws inside the try and is only printed, so no request is sent. The callback
	 * ignores the reply and always sends submitLocationInfo next.
	 */
	final void submitNearbyRequest()
    {
        NearbyAddressCallback callback = new NearbyAddressCallback(this);
        try
        {
            JSONObject params = new JSONObject();
            Address address = new Address();
            if(cityAddress == null){
            	AMapLocation aMapLocation = RrkdApplication.getInstance().getLocationHelper().getLastLocation();
                address.setLat(aMapLocation.getLatitude());
                address.setLng(aMapLocation.getLongitude());
            }else{
            	address.setLat(cityAddress.getLat());
                address.setLng(cityAddress.getLng());
            }
            params.put("lat", address.getLat());
            params.put("lon", address.getLng());
            
            RequestUtils.requestNearby(this, requestUrl, params, callback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * Shows count with a fade-in, then schedules the next value. With step 1 and interval 100 ms,
	 * a maxCount of 3 shows 0, 1, 2, 3 about 100 ms apart and stops once currentCount equals
	 * maxCount. A maxCount of 0 or less shows only 0.
	 */
	final void animateNearbyCount(int count)
    {
        setNearbyCountText(count);
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        hintText.setAnimation(animation);
        animation.start();
        if (currentCount < maxCount && countHandler != null)
        {
            // msg.what carries the value to display; CountHandler hands it straight back to this
            // method, so currentCount is advanced before sending.
            Message msg = new Message();
            currentCount += step;
            msg.what = currentCount;
            countHandler.sendMessageDelayed(msg, interval);
        }
    }

	/**
	 * The number replaces %s after a four-character prefix, so it always starts at index 4. For
	 * count 25, both spans cover [4, 6), which colours the digits and draws them at 1.5 times the
	 * size.
	 */
	final void setNearbyCountText(int count)
    {
        String str = Integer.toString(count);
        SpannableString text = new SpannableString(String.format("附近超过%s位自由快递人\n为您帮忙", new Object[] { str }));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.publi_myshop_count_highlight));
        text.setSpan(colorSpan, 4, str.length() + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5F);
        text.setSpan(sizeSpan, 4, str.length() + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        hintText.setText(text);
    }
    
	/**
	 * Coordinates go out as strings, "0.0" each when the location field is null. They come from
	 * the field set by startConfigLoad, while cityCode is read fresh from the location manager.
	 * Username and cityCode are added only when an account and a current location exist. Any
	 * exception is swallowed, and the count text stays unchanged.
	 */
	final void submitLocationInfo(){
    	LocationInfoCallback locationInfoCallback = new LocationInfoCallback(this);
    	try{
    		JSONObject jsonObject = new JSONObject();
    		String lon = "0.0";
    		String lat = "0.0";
    		if(location != null){
    			lon = location.getLongitude() + "";
    			lat = location.getLatitude() + "";
    		}
    		jsonObject.put("lon", lon);
    		jsonObject.put("lat", lat);
    		MyAccount myAccount = RrkdApplication.getInstance().getAccountManager().getAccount();
    		if(myAccount != null){
    			jsonObject.put("username", myAccount.getUsername());
    		}
    		
    		AMapLocation aMapLocation = RrkdApplication.getInstance().getLocationManager().getLocation();
    		if(aMapLocation != null){
    			jsonObject.put("cityCode", aMapLocation.getCityCode());
    		}
    		RequestUtils.requestLocationInfo(this, requestUrl, jsonObject, locationInfoCallback);
    	} catch (Exception e) {
    		
    	}
    }

	/**
	 * Needs setContentView to have run first; onResume and onClick use the contentEdit bound here.
	 */
	private void bindViews()
    {
		icon = (ImageView)findViewById(R.id.mark_icon);
        wheelTwo = (ProgressWheelStyle2)findViewById(R.id.wheel_two);
        wheelThree = (ProgressWheelStyle2)findViewById(R.id.wheel_three);
        wheelOne = (ProgressWheelStyle2)findViewById(R.id.wheel_one);
        wheelFive = (ProgressWheelStyle2)findViewById(R.id.wheel_five);
        wheelFour = (ProgressWheelStyle2)findViewById(R.id.wheel_four);
        wheelOne.setOnClickListener(this);
        wheelThree.setOnClickListener(this);
        wheelTwo.setOnClickListener(this);
        wheelFive.setOnClickListener(this);
        wheelFour.setOnClickListener(this);
        // The pairing is crosswise: wheel five gets AnimStateFour and wheel four gets
        // AnimStateThree, matching the restart-task chain rather than the wheel names. Wheel three
        // gets no listener.
        wheelOne.setProgressAnimState(animStateOne);
        wheelTwo.setProgressAnimState(animStateTwo);
        wheelFive.setProgressAnimState(animStateFour);
        wheelFour.setProgressAnimState(animStateThree);
        
        contentEdit = (EditText) findViewById(R.id.addrdetail);
        submitButton = (Button) findViewById(R.id.next_btn);
        submitButton.setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        
        voiceButton = (ImageButton) findViewById(R.id.record_voice_btn);
        recordVoiceView = (RecordVoiceView) findViewById(R.id.record_voice_view);
        // Sets the button label and the dialog prompt shown while recording.
        recordVoiceView.setText("需要帮忙告诉我");
    	recordVoiceView.setDialogText("请尽量详细描述需要帮忙的事宜");
    	recordVoiceView.setRecordVoiceListener(new RecordVoiceListener(this));
    	voiceButton.setOnClickListener(this);
    }
    
	/**
	 * Stops all five wheels; restartProgressAnims calls it before posting any restart.
	 */
	protected void stopProgressAnims()
    {
        wheelThree.stopProgressAnim();
        wheelTwo.stopProgressAnim();
        wheelOne.stopProgressAnim();
        wheelFive.stopProgressAnim();
        wheelFour.stopProgressAnim();
    }
    
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish, so this exit animation replaces the default close transition.
		overridePendingTransition(R.anim.publish_slide_out, R.anim.publish_slide_in_right_act);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Both fee screens are started with request code 1000, so either one returning RESULT_OK
    	// with data delivers its "address" extra. The value passes through addressHandler with
    	// arg1 10 and is applied only if buyEntry is set.
    	if(requestCode == 1000 && resultCode == RESULT_OK){
    		if(data != null){
    			String fee = data.getStringExtra("address");
    			Message msg = addressHandler.obtainMessage();
    			msg.arg1 = 10;
    			msg.obj = fee;
    			addressHandler.sendMessage(msg);
    		}
    	}
    }
    
	@Override
	public void onClick(View v) {
		// The submit path trims the text. If it is empty or longer than 60 characters, a toast is
		// shown and the screen stays. Otherwise the field is cleared and the text fee screen opens
		// with code 1000.
		switch (v.getId()) {
		case R.id.next_btn:
			Intent intent = new Intent();
			String text = contentEdit.getText().toString().trim();
			if(TextUtils.isEmpty(text)){
				showToast("请输入代购信息");
				return;
			}
			if(text.length() > 60){
				showToast("输入字数不能大于60");
				return;
			}
			intent.putExtra("text", text);
			intent.putExtra("index", index);
			if(buyEntry != null){
				intent.putExtra("INTENT_EXTRAL_DATAS", buyEntry);
			}
			intent.setClass(this, PubliMyshopFeeTextActivity.class);
			// This open-mode value names the voice activity, even on the text path.
			intent.putExtra("extral_open_mode", "PubliMyshopFeeVoiceMangActivity");
			// Cleared before leaving; onResume refills it from buyEntry when one is present.
			contentEdit.setText("");
			startActivityForResult(intent, 1000);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.title_btn_right:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publi_myshop_mang);
		resumed = true;
		// Bound before any request starts, because animateNearbyCount writes to it.
		hintText = (TextView)findViewById(R.id.msg_text);
        mainPanel = (RelativeLayout)findViewById(R.id.main_panel);
        alternatePanel = (RelativeLayout)findViewById(R.id.alt_panel);
        // The "showjpdg" preference picks which panel shows. INVISIBLE keeps the hidden panel's
        // space in the layout.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("showjpdg", false))
        {
            mainPanel.setVisibility(View.INVISIBLE);
            alternatePanel.setVisibility(View.VISIBLE);
        }
        else
        {
            mainPanel.setVisibility(View.VISIBLE);
            alternatePanel.setVisibility(View.INVISIBLE);
        }
        // With a cached address, the nearby request goes out immediately. Otherwise startLocation
        // reports through AddressCheckCallback, which sends the request on success.
        Address cachedAddress = RrkdApplication.getInstance().getLocationManager().getAddress();
        final AddressCheckCallback addressCheckCallback = new AddressCheckCallback(this);
        if (cachedAddress == null)
        {
            startLocation(addressCheckCallback);
        }
        else
        {
            submitNearbyRequest();
        }
        // Scales from 1.0 to 1.2 around the view's centre over one second.
        scaleAnimation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(1000L);
        setTitleText(R.string.title_publi_take);
        bindViews();
        sharedStore = RrkdApplication.getInstance().getImageLoader();
        // Clears the view before each load, caches in memory and honours EXIF orientation.
        displayOptions = new Builder().resetViewBeforeLoading(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
        try
        {
            // Exceptions from startConfigLoad are swallowed so that onCreate still completes.
            startConfigLoad();
        }
        catch (Exception e)
        {
        }
        overridePendingTransition(R.anim.publish_slide_in_left, R.anim.publish_slide_out);
        // Created last; until it exists, animateNearbyCount shows a value but schedules nothing
        // after it.
        countHandler = new CountHandler(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag keeps onWindowFocusChanged from restarting the wheels while the
		// activity is paused.
		resumed = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read from the launching intent on each resume; when present, its other text fills the
		// field.
		buyEntry = (BuyEntry) getIntent().getSerializableExtra("extral_data");
		if(buyEntry != null){
			contentEdit.setText(buyEntry.getOther());
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The wheels restart only when the window gains focus while resumed is true.
		if ((hasFocus) && (resumed))
        {
            restartProgressAnims();
        }
	}
	
	/**
	 * Built by a field initialiser with the default Handler constructor, so it runs on the looper
	 * of the thread constructing the activity.
	 */
	Handler timeoutHandler = new TimeoutHandler(this);
    CountHandler countHandler;
    TextView hintText;
    private ScaleAnimation scaleAnimation = null;
    private boolean resumed = false;
    /**
     * maxCount is the server's "count" and currentCount is the last value scheduled. interval is
     * the delay in milliseconds between steps, and step is the increment per step.
     */
    int maxCount = 0;
    int currentCount = 0;
    int interval = 100;
    int step = 1;

    /** Counts the nearby couriers up: each message shows the value it carries. */
    static class CountHandler extends Handler {
        private final PubliMyshopMangActivity activity;

        CountHandler(Context context, PubliMyshopMangActivity activity) {
            // Bound to the main looper, so animateNearbyCount and its view updates run on the UI
            // thread.
            super(context.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.animateNearbyCount(msg.what);
        }
    }

    /** The wheels sweep one after another: four, five, one, two, three. Set on wheel four. */
    static class AnimStateThree implements ProgressWheelStyle2.ProgressAnimStateListener {
        private final PubliMyshopMangActivity activity;

        AnimStateThree(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimFinished() {
            // A set force-stop flag on the next wheel skips its restart, which ends the chain at
            // that point.
            if (!activity.wheelFive.getForceStop())
                activity.wheelFive.postDelayed(new RestartAnimTaskTwo(activity), 50L);
        }
    }

    /** Set on wheel five. */
    static class AnimStateFour implements ProgressWheelStyle2.ProgressAnimStateListener {
        private final PubliMyshopMangActivity activity;

        AnimStateFour(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimFinished() {
            if (!activity.wheelOne.getForceStop())
                activity.wheelOne.postDelayed(new RestartAnimTaskThree(activity), 50L);
        }
    }

    /** Set on wheel one. */
    static class AnimStateOne implements ProgressWheelStyle2.ProgressAnimStateListener {
        private final PubliMyshopMangActivity activity;

        AnimStateOne(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimFinished() {
            if (!activity.wheelTwo.getForceStop())
                activity.wheelTwo.postDelayed(new RestartAnimTaskFour(activity), 50L);
        }
    }

    /** Set on wheel two; wheel three ends the round. */
    static class AnimStateTwo implements ProgressWheelStyle2.ProgressAnimStateListener {
        private final PubliMyshopMangActivity activity;

        AnimStateTwo(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimFinished() {
            // Wheel three has no listener, so after its sweep nothing runs until
            // restartProgressAnims is called again.
            if (!activity.wheelThree.getForceStop())
                activity.wheelThree.postDelayed(new RestartAnimTaskFive(activity), 50L);
        }
    }

    /**
     * Only restartProgressAnims posts this task, because no listener leads back to wheel four.
     * Wheel four therefore sweeps only on a restart.
     */
    static class RestartAnimTask implements Runnable {
        private final PubliMyshopMangActivity activity;

        RestartAnimTask(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.wheelFour.setAnimProgress(100);
        }
    }

    /**
     * Posted by restartProgressAnims or by AnimStateThree after wheel four finishes.
     */
    static class RestartAnimTaskTwo implements Runnable {
        private final PubliMyshopMangActivity activity;

        RestartAnimTaskTwo(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.wheelFive.setAnimProgress(100);
        }
    }

    /**
     * Posted by restartProgressAnims or by AnimStateFour after wheel five finishes.
     */
    static class RestartAnimTaskThree implements Runnable {
        private final PubliMyshopMangActivity activity;

        RestartAnimTaskThree(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.wheelOne.setAnimProgress(100);
        }
    }

    /**
     * Posted by restartProgressAnims or by AnimStateOne after wheel one finishes.
     */
    static class RestartAnimTaskFour implements Runnable {
        private final PubliMyshopMangActivity activity;

        RestartAnimTaskFour(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.wheelTwo.setAnimProgress(100);
        }
    }

    /**
     * Posted by restartProgressAnims or by AnimStateTwo after wheel two finishes.
     */
    static class RestartAnimTaskFive implements Runnable {
        private final PubliMyshopMangActivity activity;

        RestartAnimTaskFive(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.wheelThree.setAnimProgress(100);
        }
    }

    /** With the location known, the nearby request goes out; the courier count follows it. */
    static class LocationLoadTask implements Runnable {
        private final PubliMyshopMangActivity activity;

        LocationLoadTask(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.submitNearbyRequest();
        }
    }

    /** Message 100: the location was not there yet, try again. */
    static class TimeoutHandler extends Handler {
        private final PubliMyshopMangActivity activity;

        TimeoutHandler(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with other codes are ignored, and polling stops once the activity is
            // finishing.
            if (msg.what == 100 && !activity.isFinishing()) {
                activity.startConfigLoad();
            }
        }
    }

    /** A located position starts the nearby request; a failed location is told to the user. */
    static class AddressCheckCallback implements LocationCallback {
        private final PubliMyshopMangActivity activity;

        AddressCheckCallback(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType,
                                String errDetail, String address, String city) {
            // On a failure with an empty errDetail, the user sees nothing and no request is sent.
            if (success) {
                activity.submitNearbyRequest();
            } else if (!TextUtils.isEmpty(errDetail)) {
                activity.showToast(errDetail);
            }
        }
    }

    static class NearbyAddressCallback extends RequestCallback {
        private final PubliMyshopMangActivity activity;

        NearbyAddressCallback(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callback(int type, String response) {
            // Both type and response are ignored, so the location-info request follows whether or
            // not the nearby request succeeded.
            activity.submitLocationInfo();
        }
    }

    /** The nearby courier count ("count") starts the count-up from zero. */
    static class LocationInfoCallback extends RequestCallback {
        private final PubliMyshopMangActivity activity;

        LocationInfoCallback(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callback(int type, String response) {
            // Non-OK results leave the count text as it was.
            if (type != RequestTask.RESULT_OK) {
                return;
            }
            try {
                // optInt gives 0 when "count" is missing, so the text shows 0 and stops there. A
                // response that is not JSON is only printed.
                activity.maxCount = new JSONObject(response).optInt("count");
                // The count-up always starts again from 0 with each reply.
                activity.currentCount = 0;
                activity.animateNearbyCount(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** A finished recording goes to the fee screen as a voice order (index 0). */
    static class RecordVoiceListener implements RecordVoiceView.RecordListener {
        private final PubliMyshopMangActivity activity;

        RecordVoiceListener(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgress(long progress) {
        }

        @Override
        public void onRecordFinished(String amrFile, long duration) {
            // Unlike the text path, this one adds no slide transition and no open-mode extra.
            // buyEntry is forwarded when present.
            Intent intent = new Intent(activity, PubliMyshopFeeVoiceMangActivity.class);
            intent.putExtra("index", 0);
            intent.putExtra("path", amrFile);
            intent.putExtra("len", duration);
            if (activity.buyEntry != null)
                intent.putExtra("INTENT_EXTRAL_DATAS", activity.buyEntry);
            // Uses the same request code 1000, so the returned address also passes through
            // onActivityResult.
            activity.startActivityForResult(intent, 1000);
        }
    }

    /** arg1 10: the fee screen came back with its address, which goes into the order to buy. */
    static class AddressHandler extends Handler {
        private final PubliMyshopMangActivity activity;

        AddressHandler(PubliMyshopMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Other arg1 values, a null value and a missing buyEntry are all ignored.
            if (msg.arg1 == 10 && msg.obj != null && activity.buyEntry != null) {
                activity.buyEntry.setAddress(msg.obj.toString());
            }
        }
    }
}
