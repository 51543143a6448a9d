/*
 * Shows a shopping-request screen where the user types a request, opens the order screen from the
 * keyboard button, or holds a voice area to record an audio request. On create it fetches the
 * nearby courier count through A11_OrderConfig once an address is known. It also fetches agent
 * categories through requestSysConfig, which mHandler retries every 5 seconds until a location
 * exists. UIHandler re-posts itself in steps to count the courier number up to its target. Up to
 * five ProgressWheelStyle2 buttons take AgentObject tags from the config and chain their
 * animations through the listener inner classes. The fg and flag pair keeps onFinishRecord from
 * running twice for one press, and the recording path and length then go to the order screen or
 * back to the caller.
 */
package cn.weldetro.ui.publish.myshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.SystemConfig;
import cn.weldetro.model.Address;
import cn.weldetro.model.AgentObject;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.user.LoginActivity;
import cn.weldetro.ui.order.business.BusinessOrderDianpuGoodsListActivity;
import cn.weldetro.ui.widget.ProgressWheelStyle2;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import cn.weldetro.ui.widget.recorder.AudioRecorder;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.Tools;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

public class PubliMyshopActivitys extends BaiMapSimpleActivity implements View.OnClickListener,
		AudioRecorder.StateListener,
        InputMethodRelativeLayout.OnSizeChangedListenner {

    private static final String TAG = "PubliMyshopActivitys";
	private ImageView mImage;
	ImageLoader mImageLoadering ;
	DisplayImageOptions options;
	private EditText mEditext;
	private BuyEntry myBuy;
	private Vibrator vibrator;
	private ImageView mAnmimal;
	private Button mButton;
	private ImageButton voiceBtn,keyboardBtn;
	private AlertDialog voiceRecordDialog;
	private AnimationDrawable frameAnimation = null;
	private RelativeLayout ll_yuyin,rl_animation,rl_bgstyle2;
	private View voiceView;
	private AudioRecorder mRecorder;
	ProgressWheelStyle2 progressBarmmp,progressBarmmp4,progressBarmmp5,progressBarmmpflower,progressBarmmpfood;
	/**
	 * Request code for both launches of PubliMyshopActivityOders; onActivityResult matches it to
	 * copy the returned "address" text into the edit box.
	 */
	private static final int SendLineActivity_starts = 1000;
	/**
	 * Never reassigned in this class, so every "index" extra sent from here is 0.
	 */
	private int index = 0;
	/**
	 * fg is true from ACTION_DOWN until the recording is finished by release or by the time limit.
	 * flag gates the ACTION_CANCEL branch so a finished recording is not finished again.
	 */
	private boolean flag = true;
	private boolean fg = true;
	Drawable mBitAnimation = null;
	static final int BITRATE_AMR = 5900;
	/**
	 * path and len hold the last recording's absolute file path and duration, set in
	 * onFinishRecord and passed on as intent extras.
	 */
	String path = "";
	/**
	 * onFinishRecord discards any recording whose getDuration is below this and posts the arg1 0
	 * message instead.
	 */
	public static final int MIN_LEN = 1;
	long len = 0;
	/**
	 * 120, compared in updateTime with the recorder's elapsed seconds to stop a recording
	 * automatically.
	 */
	private static final long MAX_RECORED_TIME = 2 * 60;


	/**
	 * These listeners form the animation chain: finishing progressBarmmp5 starts progressBarmmp4,
	 * 4 starts progressBarmmp, progressBarmmp starts flower, and flower starts food. Food has no
	 * listener, so the chain ends there.
	 */
	TeaProgressAnimState teaProgressAnimState = new TeaProgressAnimState();
	FlowerProgressAnimState flowerProgressAnimState = new FlowerProgressAnimState();
    FiveProgressAnimState  fiveProgressAnimState = new FiveProgressAnimState();
    FourProgressAnimState  fourProgressAnimState = new FourProgressAnimState();
	TextView near_deliveryInfo;
	private SettingDataConfig dataConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abss);
        // Lets the first window-focus gain start the wheel animation; onPause clears it, so later
        // focus gains do not restart it.
        isFirstCome = true;
		near_deliveryInfo = (TextView)findViewById(R.id.near_deliveryInfo);
		rl_bgstyle2 = (RelativeLayout) findViewById(R.id.rl_bgstyle2);
		rl_animation = (RelativeLayout) findViewById(R.id.rl_animation);
		// The "showjpdg" preference picks which of the two backgrounds is visible; the other is
		// hidden but keeps its layout space.
		boolean flag = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("showjpdg", false);
		if (flag) {
			rl_bgstyle2.setVisibility(View.INVISIBLE);
			rl_animation.setVisibility(View.VISIBLE);
		} else {
			rl_bgstyle2.setVisibility(View.VISIBLE);
			rl_animation.setVisibility(View.INVISIBLE);
		}
		Address address= RrkdApplication.getInstance().getLocationManager().getCurrentCacheAddress();
		OwnSearchListenrer mySearchListener = new OwnSearchListenrer();
		// With no cached address, the address is resolved first, and OwnSearchListenrer calls
		// A11_OrderConfig once a non-null result arrives.
		if(address == null)
		{
			getCurrentAddress(mySearchListener);
		}else{
			A11_OrderConfig();
		}
		scaleAnimation =  new ScaleAnimation(1.0f,1.2f,1.0f,1.2f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scaleAnimation.setDuration(1000);
		setTitleInfo(R.string.publish_myshop_title_index);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mRecorder = new AudioRecorder();
		mRecorder.setListener(this);

		// init must run before anything touches the wheels, mEditext or mImage, because it assigns
		// them from the layout.
		init();
		mImageLoadering = RrkdApplication.getInstance().getImageLoader();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new CircleBitmapDisplayer())
				.build();
		// Exceptions from this first config attempt are swallowed; a missing location is retried
		// through mHandler instead.
		try {
			runDownLoadConfig();
		}catch (Exception e)
		{}
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
        // Created last; updateOrderConfig checks it for null before posting counting steps.
        uiHandler = new UIHandler(this);

	}
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Runs only while isFirstCome is still set, so the animation starts once per creation.
		if(hasFocus && isFirstCome)
			startAnim();
	}
	/**
	 * Resets all five wheels and clears force-stop on the three whose successors' listeners check
	 * it. It then starts the first visible wheel in the order 5, 4, tea, flower, food after 50 ms,
	 * and the listeners continue the chain. For example, with two agent types only food and flower
	 * are made visible, so flower starts, and its finish starts food.
	 */
	private void startAnim()
	{
		resetAnim();
		progressBarmmpflower.setForceStop(false);
		progressBarmmp.setForceStop(false);
		progressBarmmpfood.setForceStop(false);
		if(progressBarmmp5.getVisibility() == View.VISIBLE) {

			progressBarmmp5.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBarmmp5.setAnimProgress(100);
				}
			}, 50);
		}else
		if(progressBarmmp4.getVisibility() == View.VISIBLE) {
			progressBarmmp4.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBarmmp4.setAnimProgress(100);
				}
			}, 50);
		}else
		if(progressBarmmp.getVisibility() == View.VISIBLE){
			progressBarmmp.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBarmmp.setAnimProgress(100);
				}
			}, 50);
		}else
		if(progressBarmmpflower.getVisibility() == View.VISIBLE){
			progressBarmmpflower.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBarmmpflower.setAnimProgress(100);
				}
			}, 50);
		}else
		if(progressBarmmpfood.getVisibility() == View.VISIBLE){
			progressBarmmpfood.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBarmmpfood.setAnimProgress(100);
				}
			}, 50);
		}
	}
	/**
	 * Sent by runDownLoadConfig to itself while no location is known; onDestroy removes any
	 * pending copy.
	 */
	private static final int MSG_DOWNLOAD_CONFIG = 100;
	private BDLocation mBDLocation;
	private LoadConfigThread mLoadConfigThread;
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DOWNLOAD_CONFIG:
					runDownLoadConfig();
					break;

			}
		}

	};
	/**
	 * With a last known location, creates LoadConfigThread once and calls its run() directly.
	 * requestSysConfig therefore executes on the calling thread. Without a location it schedules
	 * another attempt in 5000 ms.
	 */
	private void  runDownLoadConfig()
	{
		Log.d(TAG, "====runDownLoadConfig====\t");
		mBDLocation = RrkdApplication.getInstance()
				.getLocationManager().getLastLocation();
		if (mBDLocation != null) {

			if(mLoadConfigThread == null)
			{
				mLoadConfigThread = new LoadConfigThread();
			}
			mLoadConfigThread.run();
		}else
		{
			// no location yet, retry later
			Log.d(TAG, "====\tmBDLocation == null\t====\t");
			mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_CONFIG, 5*1000);
		}
	}
    /**
     * State for the courier count-up: nearbyNumAllInt is the target, nearbyNumAlltemp the value
     * shown so far, and step and delayMillis are chosen in onSuccess200.
     */
    UIHandler uiHandler;
    int nearbyNumAllInt = 0;
    int nearbyNumAlltemp = 0;
    int delayMillis = 100;
    int     step = 1;


    Timer timer;
    /**
     * Draws the given value with a fade-in. If the target is not yet reached, it advances
     * nearbyNumAlltemp by step and posts it as msg.what to UIHandler, which continues the loop.
     */
    private void updateOrderConfig(int nearbyNum) {

        DynamicUI(nearbyNum);
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        near_deliveryInfo.setAnimation(animation);
        animation.start();

        if (nearbyNumAlltemp < nearbyNumAllInt) {
            if(uiHandler != null) {
                Message msgQ = new Message();
                nearbyNumAlltemp += step;
                msgQ.what = nearbyNumAlltemp;
                uiHandler.sendMessageDelayed(msgQ, delayMillis);
            }
        }

    }

    /**
     * Formats the count into the sentence and colors and enlarges only the digits. The span starts
     * after the four-character prefix, so for 35 it covers characters 4 to 6.
     */
    private void DynamicUI(int nearbyNumInt) {
        String nearbyNum = Integer.toString(nearbyNumInt);
        String str = "附近超过%s位自由快递人\n为您提供帮买服务";
        SpannableString spann = new SpannableString(String.format(str, nearbyNum));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_btn_normal));
        spann.setSpan(colorSpan, "附近超过".length(), "附近超过".length() + nearbyNum.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        spann.setSpan(sizeSpan, "附近超过".length(),
                "附近超过".length() + nearbyNum.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        near_deliveryInfo.setText(spann);
    }
    /**
     * Asks for the nearby courier count. The callbacks show and dismiss progressDialog, and a
     * success response starts the count-up animation.
     */
    private void A11_OrderConfig() {
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

            @Override
            public void onStart() {

                try{
                    if (!isFinishing() && progressDialog != null)
                        progressDialog.show();
                }catch (Exception e) {

                }
            }

            @Override
            public void onFinish() {

                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {


                }


            }

            @Override
            public void onResponseProgress(int count, int total) {

            }

            @Override
            public void onSuccess200(int statusCode, String text) {
                try {


                    JSONObject json = new JSONObject(text);

                    // A missing or zero "nearbynum" hides the text and skips the animation
                    // entirely.
                    int mynearbyNum = json.optInt("nearbynum", 0);
                    if (mynearbyNum != 0) {
                        near_deliveryInfo.setVisibility(View.VISIBLE);

                    } else {
                        near_deliveryInfo.setVisibility(View.INVISIBLE);
                        return;
                    }

                    nearbyNumAllInt = mynearbyNum;

                    // Step sizes: below 20 the step is 1, 20 to 39 is 2, 40 to 49 is 3, 50 to 99
                    // is 4, and 100 or more is 6. The delay is 100 ms in every case. For 47 the
                    // shown values go 0, 3, ... 45, then 48, which UIHandler clamps to 47, taking
                    // about 16 steps.
                    if (nearbyNumAllInt < 20) {
                        delayMillis = 100;
                        step = 1;
                    } else if (nearbyNumAllInt >= 20 && nearbyNumAllInt < 40) {
                        delayMillis = 100;
                        step = 2;
                    } else if (nearbyNumAllInt >= 20 && nearbyNumAllInt < 50) {
                        delayMillis = 100;
                        step = 3;
                    } else if (nearbyNumAllInt >= 20 && nearbyNumAllInt < 100) {
                        delayMillis = 100;
                        step = 4;
                    } else {
                        delayMillis = 100;
                        step = 6;
                    }

                    // Starts counting from the current nearbyNumAlltemp, which is 0 on the first
                    // response.
                    updateOrderConfig(nearbyNumAlltemp);



                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, String text) {

            }
        };
        // Any exception while building the request is printed, and no request is sent.
        try {
            JSONObject json = new JSONObject();
            BDLocation bdl = null;
            Address address = new Address();
            if (currentAddress == null) {
                bdl = rrkdLocationManager.getLastLocation();
                address.setLat(bdl.getLatitude());
                address.setLng(bdl.getLongitude());

            } else {
                address.setLat(currentAddress.getLat());
                address.setLng(currentAddress.getLng());
            }
            RrkdHttpTools.A11_OrderConfig(this, bbHttpClient,json, responseHandler);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	/**
	 * Sends the location as "lon" and "lat" strings, with "0.0" for both when mBDLocation is null.
	 * On success it parses the config and lights up one wheel per agent type.
	 */
	private void requestSysConfig() {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {

				try{
					if (!isFinishing() && progressDialog != null)
						progressDialog.show();
				}catch (Exception e) {

				}
			}

			@Override
			public void onFinish() {

				try {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				} catch (Exception e) {


				}


			}

			@Override
			public void onResponseProgress(int count, int total) {

			}

			@Override
			public void onSuccess200(int statusCode, String text) {
				try {
					readSettingConfig(text);
					// Agent types map by position: 0 to food, 1 to flower, 2 to progressBarmmp, 3
					// to progressBarmmp4, and 4 to progressBarmmp5; entries past the fifth are
					// ignored. The tag set here is what onClick reads, and the image is drawn as a
					// circle through options.
					for (int i=0;i<dataConfig.getAgenttype().length;i++)
					{
						AgentObject gent = dataConfig.getAgenttype()[i];
						if(i == 0)
						{
							progressBarmmpfood.setVisibility(View.VISIBLE);
							progressBarmmpfood.setTag(gent);
							mImageLoadering.displayImage(gent.getImg(), progressBarmmpfood, options, null);
						}else if(i == 1)
						{
							progressBarmmpflower.setVisibility(View.VISIBLE);
							progressBarmmpflower.setTag(gent);
							mImageLoadering.displayImage(gent.getImg(), progressBarmmpflower, options, null);
						}else if(i == 2)
						{

							progressBarmmp.setVisibility(View.VISIBLE);
							progressBarmmp.setTag(gent);

							mImageLoadering.displayImage(gent.getImg(), progressBarmmp, options, null);
						}else if(i == 3)
						{
							progressBarmmp4.setTag(gent);
							progressBarmmp4.setVisibility(View.VISIBLE);
							mImageLoadering.displayImage(gent.getImg(), progressBarmmp4, options, null);
						}else if(i == 4)
						{
							progressBarmmp5.setTag(gent);
							progressBarmmp5.setVisibility(View.VISIBLE);
							mImageLoadering.displayImage(gent.getImg(), progressBarmmp5, options, null);
						}
					}



				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			@Override
			public void onFailure(int statusCode, String text) {

			}
		};

		try {
			JSONObject json = new JSONObject();

			String lon = "0.0";
			String lat = "0.0";
			if (mBDLocation != null) {
				lon = mBDLocation.getLongitude() + "";
				lat = mBDLocation.getLatitude() + "";
			}

			json.put("lon", lon);
			json.put("lat", lat);
			RrkdHttpTools.A7_requestSysConfig(this, bbHttpClient,json, responseHandler);
		} catch (Exception e) {


		}
	}
	/**
	 * dataConfig ends up as whatever parserJsonString returns for the response text, starting from
	 * the application's shared SettingDataConfig.
	 */
	private void readSettingConfig(String cfg) {
		dataConfig = RrkdApplication.getInstance().getSettingDataConfig();
		dataConfig = dataConfig.parserJsonString(cfg);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a BuyEntry passed in "extral_data" refills the edit box each
		// time the screen returns to the foreground.
		myBuy = (BuyEntry) getIntent().getSerializableExtra("extral_data");
		if(myBuy !=null){
			mEditext.setText(myBuy.getOther());
		}
	}

    private boolean isFirstCome = false;
	@Override
	protected void onPause() {
		super.onPause();
        isFirstCome = false;
	}
	@Override
	protected void onDestroy() {
		// Drops a pending config retry so mHandler does not call runDownLoadConfig after the
		// activity is gone.
		mHandler.removeMessages(MSG_DOWNLOAD_CONFIG);
		super.onDestroy();
	}
	protected void resetAnim()
	{
        progressBarmmpfood.stopProgressAnim();
        progressBarmmpflower.stopProgressAnim();
        progressBarmmp.stopProgressAnim();
        progressBarmmp4.stopProgressAnim();
        progressBarmmp5.stopProgressAnim();
	}

	/**
	 * Binds the views and click listeners and attaches the chain listeners. Food gets no listener,
	 * so it is always the last link.
	 */
	private void init() {
		mImage = (ImageView) findViewById(R.id.bb_ip);
		progressBarmmpflower = (ProgressWheelStyle2) findViewById(R.id.progressBarmmpflower);
		progressBarmmpfood = (ProgressWheelStyle2) findViewById(R.id.progressBarmmpfood);
		progressBarmmp = (ProgressWheelStyle2) findViewById(R.id.progressBarmmp);
		progressBarmmp4 = (ProgressWheelStyle2) findViewById(R.id.progressBarmmp4);
		progressBarmmp5 = (ProgressWheelStyle2) findViewById(R.id.progressBarmmp5);
		progressBarmmp.setOnClickListener(this);
		progressBarmmpfood.setOnClickListener(this);
		progressBarmmpflower.setOnClickListener(this);
		progressBarmmp4.setOnClickListener(this);
		progressBarmmp5.setOnClickListener(this);
		progressBarmmp.setProgressAnimState(teaProgressAnimState);
		progressBarmmpflower.setProgressAnimState(flowerProgressAnimState);
		progressBarmmp4.setProgressAnimState(fourProgressAnimState);
		progressBarmmp5.setProgressAnimState(fiveProgressAnimState);

		mEditext = (EditText) findViewById(R.id.et_sendmessage);
		mButton = (Button) findViewById(R.id.btn_send);
		mButton.setOnClickListener(this);
		frameAnimation = new AnimationDrawable();
		findViewById(R.id.left_btn).setOnClickListener(this);
		voiceView = LayoutInflater.from(this).inflate(R.layout.voicedilog,
				null);
		mAnmimal = (ImageView) voiceView.findViewById(R.id.dialog_img);
		// Builds a looping three-frame meter from drawables vu1 to vu3, 500 ms each, shown in the
		// recording dialog.
		for (int i = 1; i <= 3; i++) {
			int id = getResources().getIdentifier("vu" + i, "drawable",
					getPackageName());
			mBitAnimation = getResources().getDrawable(id);
			frameAnimation.addFrame(mBitAnimation, 500);
		}

		frameAnimation.setOneShot(false);

		voiceBtn = (ImageButton)findViewById(R.id.chatting_voice_btn);
		keyboardBtn = (ImageButton)findViewById(R.id.chatting_keyboard_btn);
		ll_yuyin = (RelativeLayout)findViewById(R.id.ll_yuyin);
		voiceBtn.setOnClickListener(this);
		keyboardBtn.setOnClickListener(this);
		// Hold-to-talk. ACTION_DOWN requires login, shows the recording dialog and starts
		// recording. Release or cancel dismisses the dialog and finishes the recording.
		ll_yuyin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(!RrkdApplication.getInstance().isLoggedIn())
					{
						Toast.makeText(PubliMyshopActivitys.this, "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
						Intent it = new Intent(PubliMyshopActivitys.this,LoginActivity.class);
						startActivity(it);
					}else {
						// The dialog is built once and reused with the same voiceView on later
						// presses.
						if (voiceRecordDialog == null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									PubliMyshopActivitys.this);
							voiceRecordDialog = builder.create();
							voiceRecordDialog.show();
							voiceRecordDialog.setCanceledOnTouchOutside(false);
							voiceRecordDialog.setContentView(voiceView);
						} else {
							voiceRecordDialog.show();
						}
						mAnmimal.setBackgroundDrawable(frameAnimation);

						frameAnimation.start();

						onStartRecord();

						fg = true;

						flag = true;
					}
					break;
				// ACTION_UP falls through into ACTION_CANCEL. Because flag is already false after
				// finishing, the cancel part only dismisses the dialog and keeps fg false.
				case MotionEvent.ACTION_UP:
					if (voiceRecordDialog != null && voiceRecordDialog.isShowing()) {
						voiceRecordDialog.dismiss();
					}
					if(fg){
						onFinishRecord();
						flag = false;
						fg = false;
					}

				case MotionEvent.ACTION_CANCEL: {
					if (voiceRecordDialog != null && voiceRecordDialog.isShowing()) {
						voiceRecordDialog.dismiss();
					}
					if(flag)
					onFinishRecord();
					fg = false;
				}
				}

				// Returning true for ACTION_DOWN makes the view receive the rest of the gesture,
				// including the UP or CANCEL that ends the recording.
				return true;

			}
		});

	}

	/**
	 * The returned text goes through mhHandler case 10, which writes it into mEditext.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SendLineActivity_starts && resultCode == RESULT_OK
				&& data != null) {
			String text = data.getStringExtra("address");
			Message ms = mhHandler.obtainMessage();
			ms.arg1 = 10;
			ms.obj = text;
			mhHandler.sendMessage(ms);

		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{

			// Each of the five wheel cases opens the goods list with the tagged AgentObject's name
			// as "tmpGoods". Before the config has tagged a wheel, it shows a please-retry message
			// instead.
			case R.id.progressBarmmp4:
				if(v.getTag() != null && v.getTag() instanceof AgentObject)
				{
					AgentObject gentObject4 = (AgentObject)v.getTag();
					Intent intent4 = new Intent(this,BusinessOrderDianpuGoodsListActivity.class);
					intent4.putExtra("tmpGoods", gentObject4.getName());
					intent4.putExtra("tmps", "");
					startActivity(intent4);
				}else{

					displayMsg("未查询到数据，请稍后在试！");
				}
				break;
			case R.id.progressBarmmp:
				if(v.getTag() != null && v.getTag() instanceof AgentObject)
				{
					AgentObject gentObjecttea = (AgentObject)v.getTag();
					Intent intenttea = new Intent(this,BusinessOrderDianpuGoodsListActivity.class);
					intenttea.putExtra("tmpGoods", gentObjecttea.getName());
					intenttea.putExtra("tmps", "");
					startActivity(intenttea);
				}else{

					displayMsg("未查询到数据，请稍后在试！");
				}
				break;
			case R.id.progressBarmmp5:
				if(v.getTag() != null && v.getTag() instanceof AgentObject)
				{
					AgentObject gentObject5 = (AgentObject)v.getTag();
					Intent intent5 = new Intent(this,BusinessOrderDianpuGoodsListActivity.class);
					intent5.putExtra("tmpGoods", gentObject5.getName());
					intent5.putExtra("tmps", "");
					startActivity(intent5);
				}else{

					displayMsg("未查询到数据，请稍后在试！");
				}
				break;
			case R.id.progressBarmmpflower:
				if(v.getTag() != null && v.getTag() instanceof AgentObject)
				{
					AgentObject gentObjectflower = (AgentObject)v.getTag();
					Intent intentflower = new Intent(this,BusinessOrderDianpuGoodsListActivity.class);
					intentflower.putExtra("tmpGoods", gentObjectflower.getName());
					intentflower.putExtra("tmps", "");
					startActivity(intentflower);
				}else{

					displayMsg("未查询到数据，请稍后在试！");
				}
				break;
			case R.id.progressBarmmpfood:
				if(v.getTag() != null && v.getTag() instanceof AgentObject)
				{
					AgentObject gentObjectfood = (AgentObject)v.getTag();
					Intent intentfood = new Intent(this,BusinessOrderDianpuGoodsListActivity.class);
					intentfood.putExtra("tmpGoods", gentObjectfood.getName());
					intentfood.putExtra("tmps", "");
					startActivity(intentfood);
				}else{

					displayMsg("未查询到数据，请稍后在试！");
				}
				break;
		// Requires login, then opens the order screen for a result without passing any typed text.
		case R.id.chatting_keyboard_btn:
			if(!RrkdApplication.getInstance().isLoggedIn())
			{
				Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
				Intent it = new Intent(this,LoginActivity.class);
				startActivity(it);
			}else {
				Intent mItents = new Intent();
				mItents.setClass(this, PubliMyshopActivityOders.class);
				mItents.putExtra("extral_open_mode", "PubliMyshopActivityOrder");
				startActivityForResult(mItents, SendLineActivity_starts);
				overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
			}
			break;
		// Accepts trimmed text of 1 to 60 characters and sends it with index and any BuyEntry. The
		// box is cleared before launching.
		case R.id.btn_send:

			Intent mItent = new Intent();
			String content = mEditext.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				displayMsg("请输入代购信息");
				return;
			} else if (content.length() > 60){
				displayMsg("输入字数不能大于60");
				return;
			}
			else{

				mItent.putExtra("text", content);
				mItent.putExtra("index", index);
				if (myBuy != null)
					mItent.putExtra("INTENT_EXTRAL_DATAS", myBuy);
				mItent.setClass(this, PubliMyshopActivityOders.class);
				mItent.putExtra("extral_open_mode", "PubliMyshopActivityOrder");
				mEditext.setText("");
			}

			startActivityForResult(mItent, SendLineActivity_starts);
			overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
			break;
		case R.id.left_btn:
			finish();
			break;
            case R.id.myshop_title_font:
                startWebActivity(R.string.my_shop_detial_peiname, SystemConfig.URL_G20);
            break;
		}
	}

	/**
	 * Vibrates and records AMR_NB into a ".amr" file only when Tools.checkSD passes. The timer
	 * update runs either way and keeps rescheduling itself only while the recorder state is 1 or
	 * 2.
	 */
	public void onStartRecord() {
		if (Tools.checkSD(this)) {

			startVibrato();

			mRecorder.startRecording(MediaRecorder.OutputFormat.AMR_NB, ".amr",
					this);
		}

		updateTimerView();

	}

	/**
	 * Polls once a second through mhHandler while recording or playing. timeStr is only logged,
	 * and only state 1 feeds the auto-stop check.
	 */
	private void updateTimerView() {
		if (mRecorder != null) {
			int state = mRecorder.getState();
			// 1: recording, 2: playing
			boolean ongoing = state == 1
					|| state == 2;

			// Elapsed seconds while active, otherwise the recorded duration.
			long time = ongoing ? mRecorder.getElapsedSeconds() : mRecorder
					.getDuration();

			String timeStr = String.format("%1d %2d", time / 60, (time % 60));

			Logger.i(TAG, timeStr);

			if (state == 1) {
				updateTime(time);
			}

			if (ongoing) {
				mhHandler.postDelayed(mUpdateTimer, 1000);
			}
		}
	}

	/**
	 * At 120 elapsed seconds with fg still set, finishes the recording and clears both flags, so
	 * the later release does not finish it again.
	 */
	private void updateTime(long time) {

		if (time >= MAX_RECORED_TIME && fg) {
			onFinishRecord();
			flag = false;
			fg = false;
		}

	}

	Runnable mUpdateTimer = new Runnable() {
		public void run() {
			updateTimerView();
		}
	};

	/**
	 * Stops the recorder and stores the sample file path and duration. A recording shorter than
	 * MIN_LEN is discarded and triggers the "say more" message. A longer one is handed on. Any
	 * RuntimeException, such as a missing sample file, is printed and nothing is sent.
	 */
	public void onFinishRecord() {
		try{

			mRecorder.stopAll();

			File file = mRecorder.getSampleFile();

			final String uploadPath = file.getAbsolutePath();

			path = uploadPath;

			len = mRecorder.getDuration();
			if (mRecorder.getDuration() < MIN_LEN) {
				deleteVoiceFile();
				Message me = mhHandler.obtainMessage();
				me.arg1 = 0;
				mhHandler.sendMessage(me);

			} else {
				mImage.post(new Runnable() {

					@Override
					public void run() {

					}
				});

				// When launched with "from" equal to "resetVoice" (case-insensitive), the path and
				// length go back to the caller as RESULT_OK and this screen closes; otherwise
				// PubliMyshopActivityOrder is opened.
				if(getIntent() != null && "resetVoice".equalsIgnoreCase(getIntent().getStringExtra("from")))
				{
					Intent data = getIntent();
					data.putExtra("path", path);
					data.putExtra("len", len);
					setResult(RESULT_OK,data);
					this.finish();
				}else
				StratActivityInent();
			}

		}catch(RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Plays slide_down on exit to mirror the slide_up entry set in onCreate.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}


	public void deleteVoiceFile() {

		mRecorder.discard();

	}



	private void StratActivityInent() {

		Intent mItent = new Intent();
		mItent.setClass(this, PubliMyshopActivityOrder.class);
		mItent.putExtra("index", index);
		mItent.putExtra("path", path);
		mItent.putExtra("len", len);
		if (myBuy != null)
			mItent.putExtra("INTENT_EXTRAL_DATAS", myBuy);
		mItent.putExtra("extral_open_mode", "PubliMyshopActivityOrder");
		startActivity(mItent);

		overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
	}

	private void startVibrato() {
		if(vibrator!=null) {
			// Pattern: wait 400 ms, vibrate 100 ms, with -1 meaning no repeat.
			vibrator.vibrate(new long[] { 400, 100 }, -1);
		}
	}

	/**
	 * Dispatches on arg1, not what. Value 0 shows the too-short notice, 1 finishes an unfinished
	 * recording, and 10 puts msg.obj's text into the edit box.
	 */
	Handler mhHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.arg1;
			switch (what) {
			case 0:
				displayMsg("还是多说点吧！");
				break;

			case 1:
				if (fg) {
					onFinishRecord();
					flag = false;
				}
				break;
			case 10:
				mEditext.setText(msg.obj.toString());
				break;
			}
		}
	};

	@Override
	public void onStateChanged(int state) {

	}

	@Override
	public void onError(int error) {

	}
	/**
	 * Flower's finish starts food after 50 ms unless food is force-stopped.
	 */
	public class FlowerProgressAnimState implements ProgressWheelStyle2.ProgressAnimStateListener {

		@Override
		public void onAnimFinished() {
			if(!progressBarmmpfood.getForceStop())
			progressBarmmpfood.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBarmmpfood.setAnimProgress(100);
				}
			}, 50);
		}
	}
	/**
	 * Tea (progressBarmmp) finish starts flower after 50 ms unless flower is force-stopped.
	 */
	public class TeaProgressAnimState implements ProgressWheelStyle2.ProgressAnimStateListener {

		@Override
		public void onAnimFinished() {
			if(!progressBarmmpflower.getForceStop())
			progressBarmmpflower.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBarmmpflower.setAnimProgress(100);
				}
			}, 50);
		}
	}
	/**
	 * Wheel 5's finish starts wheel 4 after 50 ms without a force-stop check.
	 */
	public class FiveProgressAnimState implements ProgressWheelStyle2.ProgressAnimStateListener {

		@Override
		public void onAnimFinished() {
			progressBarmmp4.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBarmmp4.setAnimProgress(100);
				}
			}, 50);
		}
	}
	/**
	 * Wheel 4's finish starts tea (progressBarmmp) after 50 ms unless it is force-stopped.
	 */
	public class FourProgressAnimState implements ProgressWheelStyle2.ProgressAnimStateListener {

		@Override
		public void onAnimFinished() {
			if(!progressBarmmp.getForceStop())
			progressBarmmp.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBarmmp.setAnimProgress(100);
				}
			}, 50);
		}
	}
	/**
	 * runDownLoadConfig invokes run() directly rather than start(), so this wrapper only adds
	 * exception printing around requestSysConfig.
	 */
	private class LoadConfigThread extends Thread
	{
		public void run()
		{

			try{
				requestSysConfig();
			}catch (Exception e) {

				e.printStackTrace();
			}
		}

	}
	@Override
	public void onSizeChange(boolean shown, int w, int h) {

	}
	/**
	 * Drives the count-up. Each message shows msg.what, clamped to the target, then posts the next
	 * step until nearbyNumAlltemp reaches nearbyNumAllInt. It stops early if the weakly held
	 * activity has been collected.
	 */
	@SuppressLint("HandlerLeak")
	private class UIHandler extends Handler {
		WeakReference<Activity> weakReference;

		private UIHandler(Activity activity) {

			weakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (weakReference.get() == null)
				return;
			if (msg.what >= nearbyNumAllInt) {
				DynamicUI(nearbyNumAllInt);
			} else {
				DynamicUI(msg.what);
			}

			if (nearbyNumAlltemp < nearbyNumAllInt) {
				Message msg2 = new Message();
				nearbyNumAlltemp += step;
				msg2.what = nearbyNumAlltemp;
				uiHandler.sendMessageDelayed(msg2, delayMillis);
			}
		}
	}
	/**
	 * Receives the address lookup started in onCreate and requests the courier count only for a
	 * non-null address.
	 */
	class OwnSearchListenrer implements MyOwnSearchListenrer {

		@Override
		public void onAddressResult(Address address) {

			if(address !=null)
			{
				A11_OrderConfig();
			}
		}

		@Override
		public void searchStarted() {

		}

		@Override
		public void searchFinished() {

		}
	}

    /**
     * A scale from 1.0 to 1.2 around the center over 1 second, built in onCreate.
     */
    private ScaleAnimation scaleAnimation = null;
}
