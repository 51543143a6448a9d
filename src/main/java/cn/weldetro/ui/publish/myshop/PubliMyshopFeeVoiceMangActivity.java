/*
 * Drives a screen that publishes a buy order described by a recorded voice clip (mode 0) or typed
 * text (mode 1), with a tip picked on a seek bar, a delivery address, an expected delivery time
 * and a service-rules agreement. onCreate runs findViews, which binds views and seeds the tip
 * range from the cached SettingDataConfig, then parseExtras, which reads the intent, asks the
 * server for tip settings and either prices the address or starts location. Server replies arrive
 * in the static nested callbacks, which write shared fields such as freightAmount, minFreight and
 * deliveryAddress and call updateFreight to reset the seek bar. Sending passes network, address,
 * agreement and login checks, then a confirm dialog whose OK calls submitVoiceOrder or
 * submitTextOrder; a state-1 reply opens the success page and closes this screen. Voice playback
 * shares one MediaPlayer and a playState code that drives the volume icon.
 */
package cn.weldetro.ui.publish.myshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.AppConstants;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.MyAccount;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.ui.base.LocationCallback;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.dialog.LoginVerifyDialog;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.ui.map.ConfirmAddressActivity;
import cn.weldetro.ui.sendorder.SendOrderSucessActivity;
import cn.weldetro.ui.webview.CouponWebViewActivity;
import cn.weldetro.ui.widget.AddressAllShopDialog;
import cn.weldetro.ui.widget.AddressChangeListener;
import cn.weldetro.ui.widget.MyFeeSeekBar;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.Tools;
import cn.weldetro.utils.RequestCallback;
import cn.weldetro.utils.RequestTask;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.utils.StringUtils;
import cn.weldetro.ui.widget.recorder.AudioRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PubliMyshopFeeVoiceMangActivity extends MapSimpleActivity
        implements View.OnClickListener, PaymentTypeDialog.PaymentSubmitListener, AddressChangeListener,
        LoginVerifyDialog.OnLoginVerifyListener {
    /**
     * Request code for the coupon web page; onActivityResult matches results against it.
     */
    private static int couponRequestCode = 112; //优惠券
    /**
     * Set by onRecordFinished and used by uploadVoice as the fallback when it is passed a null
     * name.
     */
    String voiceFileName;
    /**
     * Stays null until onRecordFinished builds it under external storage; uploadVoice and
     * UploadVoiceTask use it as the folder that downloaded clips are written to.
     */
    String expressDir;
    /**
     * Taken from the intent extra "index" with 2 as the default; 0 means a voice order and 1 a
     * text order, and for any other value ConfirmSubmitListener sends nothing.
     */
    int mode;
    /**
     * Either a local file path or a URL starting with "http:"; it comes from the intent in mode 0
     * or from a recorder result under request code 120.
     */
    String voicePath;
    private String extraText;
    /**
     * Clip length in seconds, shown with the "秒" suffix and sent as voicetime.
     */
    private long voiceLength = 0; //time length

    /**
     * Tip in whole units and the value sent as "freight". findViews replaces it with dgstart, then
     * parseExtras, updateFreight and both seek listeners overwrite it.
     */
    int freightAmount = 10;
    private String freightText;
    /**
     * Order passed in for editing; when present, a voice order with a URL voicePath goes out
     * through submitBuyOrder with its buyid.
     */
    BuyEntry buyEntry;
    String title;
    /**
     * Floor for the tip taken from an incoming BuyEntry; FreightConfigCallback replaces it with
     * the server's "start".
     */
    private int minFreight;
    /**
     * Buy-side province, city and county read by loadPriceByAddress.
     */
    Address buyAddress = new Address();
    private PaymentTypeDialog paymentDialog;

    /**
     * Exactly one of the two is shown, chosen by mode in parseExtras: recordLayout for voice,
     * playLayout for text.
     */
    private RelativeLayout recordLayout, playLayout;
    private FrameLayout containerLayout;
    private TextView textContentView;
    private TextView freightHintView;
    private TextView durationView;
    Dialog confirmDialog;
    Dialog selectDialog;
    private int pendingType;

    private MyFeeSeekBar feeSeekBar;
    TextView timeView;

    TextView cityView;
    TextView addressView;
    private View addressLayout;
    private EditText remarkEdit;
    private ImageView backButton;
    private Button submitButton;
    ImageView volumeIcon;
    ImageView loadingIcon;
    private ImageView closeButton;
    private View couponLayout;
    private TextView tipView;
    private RelativeLayout agreementLayout;
    private TextView agreementText;
    private MediaPlayer mediaPlayer;
    /**
     * 0 idle, 1 downloading, 2 playing, 3 paused; updateVolumeIcon maps each code to an image.
     */
    private int playState = 0;
    Dialog alertDialog;
    UploadVoiceTask voiceTask;
    /**
     * The clip attached to a voice order; set by uploadVoice, playVoice, the recorder result and
     * UploadVoiceTask.
     */
    File voiceFile;
    private AudioRecorder amrRecorder;
    private CitydbHelper cityDbHelper;
    Drawable drawable = null;
    /**
     * Receive address sent with every order and price request; it is filled from a BuyEntry or a
     * location fix, and replaced whole by address results 998 and 9528.
     */
    Address deliveryAddress = new Address();
    /**
     * Minutes as text, for example "45"; it stays empty until a time is picked and is sent as
     * expectedtime.
     */
    private String expectedTime = "";
    LocalBroadcastManager localBroadcastManager;
    /**
     * Registered for "mLocalAddressAction" in parseExtras and unregistered in onDestroy.
     */
    LocalAddressReceiver addressReceiver = new LocalAddressReceiver(this);
    /**
     * Starts true, so sending is allowed until the agreement box is first changed; after that it
     * follows the box.
     */
    boolean agreed = true;
    private LocationCallback locationCallback = new DeliveryLocationCallback(this);
    /**
     * Releases the player when a clip ends, so the next tap creates a fresh player and plays from
     * the start.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            stopPlayback();
        }
    };
    /**
     * Created on the UI thread with no explicit Looper, so messages from callbacks are handled
     * there. arg1 0 repaints the city and address views from deliveryAddress.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    // 获取数据区的展示布局
                    if ((deliveryAddress.getCity() == null)) {
                        cityView.setText("");
                    } else {
                        cityView.setText(deliveryAddress.getCity());
                    }
                    // A null street address clears the whole line, even when province, city and
                    // county are known.
                    if (deliveryAddress.getAddress() == null) {
                        addressView.setText("");
                    } else {
                        // A null province, city or county is shown as empty text.
                        String adderStr = StringUtils.getNoEmptyText(deliveryAddress.getProvince()) + StringUtils.getNoEmptyText(deliveryAddress.getCity()) + StringUtils.getNoEmptyText(deliveryAddress.getCounty())+ deliveryAddress.getAddress();
                        addressView.setText(adderStr);
                    }
                    break;
            }

        }
    };
    /**
     * Sent with each order as dgpromotion; when true, openCoupon shows a toast instead of the
     * coupon page.
     */
    boolean promotionFlag = false;

    /**
     * Formats as 24-hour "HH:mm" in the device's default time zone, so 13:05 local time gives
     * "13:05".
     */
    private String formatTime(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        return sf.format(d);
    }

    /**
     * Toggles playback. A playing clip is paused (state 3); otherwise the state becomes 2 and the
     * shared player is started, which resumes a paused clip.
     */
    private void playFile(File voiceFile) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            setPlayState(3);
            mediaPlayer.pause();
        } else {
            setPlayState(2);
            // The voiceFile argument is read only when no player exists, so a different file plays
            // only after stopPlayback has set the player to null.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(voiceFile.getPath());
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.start();
        }

    }

    /**
     * 更新小费相关布局
     */
    private void updateFreight(boolean isShowAgrement, int promotionprice, int minPrice,
                               int maxprice) {
        // freightAmount is set first, so the seek bar and the order agree even before the user
        // drags.
        freightAmount = promotionprice;
        // The night hint shows the starting price, for example "5" when promotionprice is 5.
        if (isShowAgrement) {/*显示夜间*/
            freightHintView.setVisibility(View.VISIBLE);
            freightHintView.setText(String.format(Locale.CHINA,
                    getString(R.string.anctivity_publish_nighttime), promotionprice));

        } else {
            freightHintView.setVisibility(View.GONE);
        }

        // PriceCallback passes its freight as both start and minimum with 100 as the maximum, so a
        // freight of 8 gives the range 8 to 100 starting at 8.
        feeSeekBar.setMinMaxStartValue(minPrice, maxprice, promotionprice);
        feeSeekBar.setMyProgress(promotionprice);
        // Each call replaces the listener set in findViews with the promotion-aware one.
        feeSeekBar.setSeekListener(new PromotionFeeSeekListener(this));
        // For an edited order the address text is reapplied, and the progress is set again to
        // freightAmount, which now equals promotionprice.
        if (null != buyEntry) {
            cityView.setText(buyEntry.getCity());
            addressView.setText(buyEntry.getProvince()+buyEntry.getCity()+buyEntry.getCounty() +buyEntry.getAddress());
            feeSeekBar.setMyProgress(freightAmount);
        }

    }

    /**
     * Stores the flag read by openCoupon and both submit methods, and shows the promotion text,
     * with a blank one shown as empty.
     */
    private void setPromotion(boolean promotionFlag, String promotionStr) {
        this.promotionFlag = promotionFlag;
        if (promotionFlag) {
            agreementLayout.setVisibility(View.VISIBLE);
            agreementText.setText(
                    promotionStr == null || promotionStr.trim().length() == 0 ? "" : promotionStr);

        } else {
            agreementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The extras give the success page the order id, fixed order, share, user and book types, and
     * the order text, which is null for voice orders.
     */
    private void startSendOrderSuccess(String orderId, String text) {
        Intent intent = new Intent(PubliMyshopFeeVoiceMangActivity.this,
                SendOrderSucessActivity.class);
        intent.putExtra("extral_id", orderId);
        intent.putExtra("extra_order_type", 2);
        intent.putExtra("extra_share_type", 1);
        intent.putExtra("usertype",
                "1");
        intent.putExtra("extral_book_type",
                SendOrderSucessActivity.BOOK_BUY);
        intent.putExtra("extra_content", text);
        startActivity(intent);
        // Closes this form so Back does not return to an order that was already sent; finish also
        // releases the player.
        finish();
    }

    /**
     * Must run after findViews. It reads minFreight and the views that initViews sets up.
     */
    private void parseExtras() {

        Intent intent = getIntent();
        // An order passed in for editing; without it the address comes from location instead.
        buyEntry = (BuyEntry) intent.getSerializableExtra("INTENT_EXTRAL_DATAS");

        if (buyEntry != null) {

            // Drops the last three characters, so a freight of "15.00" becomes "15".
            freightText = buyEntry.getFreight().substring(0, buyEntry.getFreight().toString().length() - 3);/*移除.00*/
            freightAmount = Integer.parseInt(freightText);
            // Raises the tip to the floor: with dgstart 10 and an entry freight of 8 the tip
            // becomes 10.
            freightAmount = minFreight > freightAmount ? minFreight : freightAmount;
            feeSeekBar.setMyProgress(freightAmount);
            deliveryAddress.setProvince(buyEntry.getProvince());
            deliveryAddress.setCity(buyEntry.getCity());
            deliveryAddress.setCounty(buyEntry.getCounty());
            deliveryAddress.setAddress(buyEntry.getAddress());
           // An empty latitude or longitude string becomes 0.
           deliveryAddress.setLat(TextUtils.isEmpty(buyEntry.getReceivelat())?0:Double.parseDouble(buyEntry.getReceivelat()));
           deliveryAddress.setLng(TextUtils.isEmpty(buyEntry.getReceivelon())?0:Double.parseDouble(buyEntry.getReceivelon()));
            cityView.setText(buyEntry.getCity());
            addressView.setText(buyEntry.getProvince()+buyEntry.getCity()+buyEntry.getCounty() +buyEntry.getAddress());

        }
        // Any value other than 0 or 1 leaves both layouts as they are in the layout file.
        mode = intent.getIntExtra("index", 2);
        if (mode == 0) {
            voicePath = intent.getStringExtra("path");
            voiceLength = intent.getLongExtra("len", 0);
            durationView.setText(voiceLength + "秒");
            playLayout.setVisibility(View.INVISIBLE);
            recordLayout.setVisibility(View.VISIBLE);
            // uploadVoice runs off the UI thread here. For a local file that exists it only
            // records voiceFile; for a URL it may start a download.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadVoice(voicePath);
                }
            }).start();

        } else if (mode == 1) {
            extraText = intent.getStringExtra("text");
            recordLayout.setVisibility(View.INVISIBLE);
            playLayout.setVisibility(View.VISIBLE);
            textContentView.setText(extraText);
        }
        amrRecorder = new AudioRecorder();
        setTitleRes(R.string.title_publi_fee_voice_mang);
        // Must be paired with the unregister in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(addressReceiver,
                new IntentFilter("mLocalAddressAction"));


        // Both FreightConfigCallback and PriceCallback call updateFreight, so the seek bar range
        // set by the later reply is the one that stays.
        loadFreightConfig();
        // 获取到位置信息发起请求取得价格
        if (!TextUtils.isEmpty(deliveryAddress.getCounty())){
            // A county from the incoming order is enough to price at once; otherwise
            // DeliveryLocationCallback fills deliveryAddress and asks for the price.
            PubliMyshopFeeVoiceMangActivity.this.loadPriceByAddress();
        }else{
            startLocation(this.locationCallback);
        }
    }

    /**
     * Binds views and listeners and sets the tip range from the locally cached config before any
     * server reply. It must run after setContentView and before parseExtras.
     */
    private void findViews() {

        // Its submit callback, onSubmit, does nothing; orders go out through the confirm dialog
        // instead.
        paymentDialog = new PaymentTypeDialog(PubliMyshopFeeVoiceMangActivity.this);
        paymentDialog.setOnPaymentSubmitListener(this);
        timeView = (TextView) findViewById(R.id.shop_price_tv);
        timeView.setOnClickListener(this);
        containerLayout = (FrameLayout) findViewById(R.id.container_layout);
        recordLayout = (RelativeLayout) findViewById(R.id.assistant_volume_layout);
        playLayout = (RelativeLayout) findViewById(R.id.assistant_content_layout_my);
        feeSeekBar = (MyFeeSeekBar) findViewById(R.id.seekbar);
        freightHintView = (TextView) findViewById(R.id.freight_hint_view);
        cityView = (TextView) findViewById(R.id.shop_city_tv);
        cityView.setOnClickListener(this);
        addressView = (TextView) findViewById(R.id.shop_length_tv);
        remarkEdit = (EditText) findViewById(R.id.remark_et);
        addressLayout = findViewById(R.id.shop_address_layout);
        addressLayout.setOnClickListener(this);

        agreementLayout = (RelativeLayout) findViewById(R.id.agreement_layout);
        agreementText = (TextView) findViewById(R.id.agreement_text);
        tipView = (TextView) findViewById(R.id.tip_view);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        couponLayout = findViewById(R.id.coupon_layout);
        couponLayout.setOnClickListener(this);

        SettingDataConfig dataConfig = RrkdApplication.getInstance().getSettingDataConfig();
        // dgstart is both the starting tip and the floor applied in parseExtras. dgmin and dgmax
        // bound the seek bar.
        minFreight = dataConfig.getDgstart();
        freightAmount = minFreight;
        int freightMin = dataConfig.getDgmin();
        int freightMax = dataConfig.getDgmax();
        boolean isNight = dataConfig.isIsnight();
        // Both branches show the hint; the night text embeds dgstart, for example 5, and the day
        // text is a fixed message.
        if (isNight) {//显示

            freightHintView.setVisibility(View.VISIBLE);
            freightHintView.setText(String.format(Locale.CHINA,
                    getString(R.string.anctivity_publish_nighttime), minFreight));

        } else {
            freightHintView.setVisibility(View.VISIBLE);
            freightHintView.setText("加价会让自由快递人跑的更快哦！");

        }
        feeSeekBar.setMinMaxStartValue(freightMin, freightMax, minFreight);
        feeSeekBar.setMyProgress(minFreight);
        // Replaced by PromotionFeeSeekListener as soon as a server reply reaches updateFreight.
        feeSeekBar.setSeekListener(new FeeSeekListener(this));

        backButton = (ImageView) findViewById(R.id.shop_back_btn);
        backButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.send_btn);
        submitButton.setOnClickListener(this);
        textContentView = (TextView) findViewById(R.id.assistant_content_my);
        closeButton = (ImageView) findViewById(R.id.assistant_close);
        closeButton.setOnClickListener(this);
        findViewById(R.id.assistant_apply_apply).setOnClickListener(this);
        volumeIcon = (ImageView) findViewById(R.id.assistant_volume_btn);
        volumeIcon.setOnClickListener(this);
        durationView = (TextView) findViewById(R.id.assistant_duration);
        CheckBox checkBox = (CheckBox) findViewById(R.id.cb_agreement);
        //同意绑定
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        findViewById(R.id.agreement_button).setOnClickListener(this);
        // Starts the loading spinner as soon as the views are bound.
        startRotateAnimation();
    }

    /**
     * Remembers which action needs login (1 coupon, 2 submit) so onLoginVerify can continue it.
     * Any old login fragment is removed first, so only one is shown at a time.
     */
    private void showLoginFragment(int fromType) {
        pendingType = fromType;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment loginFragment = getFragmentManager().findFragmentByTag("loginFragment");
        if (loginFragment != null) {
            ft.remove(loginFragment);
        }
        // fromType is passed to show; the result comes back through onLoginVerify, which reads
        // pendingType.
        LoginVerifyDialog loginDialog = new LoginVerifyDialog(this);
        loginDialog.setOnLoginVerifyListener(this);
        loginDialog.show(fromType);
    }

    /**
     * Only wraps the path; the file is not checked for existence here.
     */
    private void setVoiceFile(String fileName) {
        voiceFile = new File(fileName);
    }

    /**
     * Called by the time dialogs with minutes as text, for example "60".
     */
    final void setExpectedTime(String time) {
        expectedTime = time;
    }

    /**
     * Returns the server's "state", or -1 when the text is not JSON or has no state. For state 0
     * with a non-empty msg, the msg is shown in a dialog unless the screen is finishing; for
     * example {"state":0,"msg":"busy"} shows "busy" and returns 0, so callers that need 1 stop.
     */
    final int parseResponse(String jsonString) {
        int state = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            state = jsonObject.optInt("state", -1);
            String msg = jsonObject.optString("msg", null);
            if (state == 0 && !TextUtils.isEmpty(msg) && !isFinishing()) {
                showAlertDialog(msg);
                alertDialog.show();
            }
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * Builds a new dialog on each call and replaces the field; both buttons only dismiss it, and
     * the caller must show it.
     */
    private void showAlertDialog(String msg) {
        alertDialog = new Dialog(this, R.style.PopDialog);
        alertDialog.setContentView(R.layout.pop_dialog_layout);
        alertDialog.setCanceledOnTouchOutside(false);
        TextView msgView = (TextView) alertDialog.findViewById(R.id.msg_textview);
        TextView titleView = (TextView) alertDialog.findViewById(R.id.dialog_title);
        titleView.setText(R.string.title_confrim_button);
        msgView.setText(msg);

        TextView cancelBtn = (TextView) alertDialog.findViewById(R.id.popdialog_cancel_button);
        TextView okBtn = (TextView) alertDialog.findViewById(R.id.popdialog_ok_button);
        okBtn.setText(R.string.ok_button);
        cancelBtn.setText(R.string.cancel_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void startRotateAnimation() {
        loadingIcon.setVisibility(View.VISIBLE);
        // 2160 degrees is six full turns in 3000 ms around the icon's centre; with no repeat count
        // set, it plays once.
        RotateAnimation animation = new RotateAnimation(0f, 2160f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatMode(Animation.RESTART);
        animation.setDuration(3000);
        loadingIcon.clearAnimation();
        loadingIcon.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sends an empty JSON body; the reply is handled by FreightConfigCallback. httpClient comes
     * from the superclass.
     */
    private void loadFreightConfig() {

        FreightConfigCallback callBack = new FreightConfigCallback(PubliMyshopFeeVoiceMangActivity.this);
        try {
            JSONObject json = new JSONObject();
            RequestUtils.getFreightConfig(this, httpClient, json, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Logged-out users get the login dialog with type 1. Promotion orders get a toast, and other
     * orders open the coupon page, whose result arrives under couponRequestCode.
     */
    private void openCoupon() {

        if (!RrkdApplication.getInstance().isLoggedIn()) {
            showLoginFragment(1);
        } else {
            if (promotionFlag){
                showToast("这不是活动件");
            }else{
                MyAccount myAccount = RrkdApplication.getInstance().getAccountManager().getAccount();
                // The query carries the account's username and token, an empty fright and metre,
                // and gram appended as the double text "0.0".
                String reqParams =
                        "reqName=coupons&username=" + myAccount.getUsername() + "&token=" + myAccount
                                .getToken() + "&fright=" +
                                "&metre=&gram=" + 0.0;
                Intent intent = new Intent(PubliMyshopFeeVoiceMangActivity.this,
                        CouponWebViewActivity.class);
                // The title is passed as a resource id int, not as text.
                intent.putExtra("extral_title", R.string.activity_coupon_title);
                intent.putExtra("extral_web_url", AppConstants.COUPON_URL + reqParams);
                startActivityForResult(intent, couponRequestCode);
            }
        }
    }

    /**
     * Passes the current city, coordinates and address parts to the address screen. It is opened
     * with startActivity, so onActivityResult never receives its result.
     */
    private void openConfirmAddress() {
        Intent intent = new Intent(this, ConfirmAddressActivity.class);
        intent.putExtra("city",cityView.getText().toString());
        intent.putExtra("lon", deliveryAddress.getLng());
        intent.putExtra("lat", deliveryAddress.getLat());
        intent.putExtra("country", deliveryAddress.getCounty());
        intent.putExtra("address", deliveryAddress.getAddress());
        intent.putExtra("detail", deliveryAddress.getAdditionaladdress());
        // The province is looked up in the city database by the city name shown on screen.
        intent.putExtra("province",CitydbHelper.getCitydbHelper(this).getCityProvince(cityView.getText().toString()));
        intent.putExtra("from", "daigoushouhuodi");
        intent.putExtra("titleRes", R.string.confirm_address_consignee);
        intent.putExtra("cancel_back",true);
        startActivity(intent);
    }

    /**
     * A new sheet is built on every tap of the time view; the pick is handled by
     * TimeDialogListener.
     */
    private AddressAllShopDialog createTimeDialog() {
        AddressAllShopDialog timeDialog = new AddressAllShopDialog(
                this,R.style.ActionSheetDialogStyle,new TimeDialogListener(this));
        return timeDialog;
    }

    /**
     * Built once and kept: callers create it only when the field is null and then show it. OK goes
     * through ConfirmSubmitListener, which dismisses the dialog and submits.
     */
    private void showConfirmDialog() {
        confirmDialog = new Dialog(this, R.style.PopDialog);
        confirmDialog.setContentView(R.layout.pop_dialog_layout);
        confirmDialog.setCanceledOnTouchOutside(false);
        TextView msgView = (TextView) confirmDialog.findViewById(R.id.msg_textview);
        TextView titleView = (TextView) confirmDialog.findViewById(R.id.dialog_title);
        titleView.setText(R.string.title_confrim_button);
        msgView.setText(R.string.dialog_confirm_text);

        TextView cancelBtn = (TextView) confirmDialog.findViewById(R.id.popdialog_cancel_button);
        TextView okBtn = (TextView) confirmDialog.findViewById(R.id.popdialog_ok_button);
        okBtn.setText(R.string.dialog_btn_ok);
        cancelBtn.setText(R.string.dialog_btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new ConfirmSubmitListener(PubliMyshopFeeVoiceMangActivity.this));
    }

    /**
     * Sends the tip, address, coordinates, clip length and promotion flag. "other" carries the
     * literal text "null", and any exception is swallowed, so nothing is sent and no message
     * appears.
     */
    final void submitVoiceOrder() {
        VoiceOrderCallback callback = new VoiceOrderCallback(PubliMyshopFeeVoiceMangActivity.this);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("freight", freightAmount);
            jsonObject.put("other", "null");
            jsonObject.put("province", deliveryAddress.getProvince());
            jsonObject.put("city", deliveryAddress.getCity());
            jsonObject.put("county", deliveryAddress.getCounty());
            jsonObject.put("address", deliveryAddress.getAddress());
            if (getExpectedTime() != null) {
                jsonObject.put("expectedtime", getExpectedTime());
            } else {
                jsonObject.put("expectedtime", "");
            }
            jsonObject.put("receiveadditionaladdress", deliveryAddress.getAdditionaladdress());
            jsonObject.put("receivelon", deliveryAddress.getLng());
            jsonObject.put("receivelat", deliveryAddress.getLat());
            jsonObject.put("voicetime", voiceLength);
            jsonObject.put("dgpromotion", promotionFlag);
            // Only an edited order whose clip is already a URL goes out without the file, carrying
            // its buyid instead; every other case uploads voiceFile with the order.
            if(buyEntry!=null){
                if(voicePath!=null){
                    if(voicePath.startsWith("http:")){
                        jsonObject.put("buyid", buyEntry.getBuyid());
                        RequestUtils.submitBuyOrder(this, httpClient, jsonObject, callback);
                    }else{
                        RequestUtils.submitVoiceBuyOrder(this,
                                httpClient, jsonObject,
                                voiceFile, callback);
                    }
                }else{
                    RequestUtils.submitVoiceBuyOrder(this,
                            httpClient, jsonObject,
                            voiceFile, callback);
                }
            }else{
                RequestUtils.submitVoiceBuyOrder(this,
                        httpClient, jsonObject,
                        voiceFile, callback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like the voice order, but the typed text goes in "other" and no clip, voicetime or buyid is
     * sent; any exception is swallowed.
     */
    final void submitTextOrder() {

        TextOrderCallback callback = new TextOrderCallback(PubliMyshopFeeVoiceMangActivity.this);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("freight", freightAmount);
            jsonObject.put("other", extraText);
            jsonObject.put("expectedtime", getExpectedTime() != null ? getExpectedTime() : "");
            jsonObject.put("province", deliveryAddress.getProvince());
            jsonObject.put("city", deliveryAddress.getCity());
            jsonObject.put("county", deliveryAddress.getCounty());
            jsonObject.put("address", deliveryAddress.getAddress());
            jsonObject.put("dgpromotion", promotionFlag);
            jsonObject.put("receiveadditionaladdress",
                    deliveryAddress.getAdditionaladdress());
            jsonObject.put("receivelon",deliveryAddress.getLng());
            jsonObject.put("receivelat",deliveryAddress.getLat());
            RequestUtils.submitBuyOrder(this, httpClient, jsonObject, callback);
        } catch (Exception e) {
        }

    }

    /**
     * Requires a non-null player; the completion listener and onPause are its callers, and onPause
     * checks first. Nulling the field makes the next playFile create a new player.
     */
    final void stopPlayback() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        // Posted to the icon's view so the state reset and the icon update run on the UI thread.
        volumeIcon.post(new Runnable() {
            @Override
            public void run() {
                resetPlayState();
            }
        });
    }

    final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    final String getExpectedTime() {
        return expectedTime;
    }

    /**
     * Does nothing when logged out. A null buy-side province, city or county is sent as empty
     * text. Any exception is swallowed by the catch, so no request is sent.
     */
    final void loadPriceByAddress() {

        if (!RrkdApplication.getInstance().isLoggedIn()) {
            return;
        }

        // The reply goes to PriceCallback, which resets the seek bar from the server's freight.
        PriceCallback callback = new PriceCallback(PubliMyshopFeeVoiceMangActivity.this);
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("province", deliveryAddress.getProvince() == null ? "" : deliveryAddress.getProvince());
            jObject.put("city", deliveryAddress.getCity() == null ? "" : deliveryAddress.getCity());
            jObject.put("county", deliveryAddress.getCounty() == null ? "" : deliveryAddress.getCounty());
            jObject.put("buyprovince", StringUtils.getNoEmptyText(buyAddress.getProvince()).trim());
            jObject.put("buycity", StringUtils.getNoEmptyText(buyAddress.getCity()).trim());
            jObject.put("buycounty", StringUtils.getNoEmptyText(buyAddress.getCounty()).trim());

            RequestUtils.getBuyPrice(this, httpClient, jObject, callback);

        } catch (Exception e) {
        }

    }

    final void resetPlayState() {
        setPlayState(0);
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * The payment choice is ignored here.
     */
    @Override
    public void onSubmit(PaymentTypeDialog.PaymentType which) {}

    /**
     * Builds expressDir as the "cn.weldetro/expresses" folder under external storage and remembers
     * the name; the volume button calls it before uploadVoice so the download folder is known.
     */
    public void onRecordFinished(
            String
                    fileName,
            String
                    fileContent) {
        expressDir = Environment.getExternalStorageDirectory().getAbsolutePath().toString()
                + File.separator + "cn.weldetro" + File.separator + "expresses";
        PubliMyshopFeeVoiceMangActivity.this.voiceFileName = fileName;
        updateVolumeIcon();
    }

    /**
     * After login with type 2, the submit flow goes on to the cached confirm dialog; type 1 leads
     * to no further action.
     */
    @Override
    public void onLoginVerify(int flag, boolean loggedIn) {
        if (loggedIn) {
            if (pendingType == 2) {
                if (confirmDialog == null) {
                    showConfirmDialog();
                }
                confirmDialog.show();
            } else if (pendingType == 1) {
            }
        }
    }

    /**
     * States 0 and 3 share the idle image, so a paused clip looks the same as one that never
     * played.
     */
    public void updateVolumeIcon() {
        switch (getPlayState()) {
            case 0:
                volumeIcon.setImageResource(R.drawable.fee_voice_volume_idle);
                break;
            case 1:
                volumeIcon.setImageResource(R.drawable.fee_voice_volume_state1);
                break;
            case 2:
                volumeIcon.setImageResource(R.drawable.fee_voice_volume_playing);
                break;
            case 3:
                volumeIcon.setImageResource(R.drawable.fee_voice_volume_idle);
                break;
            default:
                break;
        }
    }

    /**
     * Prefers the voiceFile already known; otherwise it wraps fileName and tries that. Runtime
     * failures are logged and swallowed.
     */
    public void playVoice(String fileName) {
        try {
            if (voiceFile != null && voiceFile.exists()) {
                playFile(voiceFile);

            } else {
                Logger.log("tag", " path IS NULL");
                voiceFile = new File(fileName);
                try {
                    playFile(voiceFile);
                } catch (Exception e) {
                }

            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon refresh is posted to the view, so this can be called from background threads such
     * as the one in parseExtras.
     */
    public void setPlayState(int state) {
        playState = state;
        volumeIcon.post(new Runnable() {
            @Override
            public void run() {
                updateVolumeIcon();
            }
        });
    }

    /**
     * The checks run in order: a local file that exists is only recorded; a cached copy from Tools
     * is played; otherwise, with storage and folder ready and no other playback or download (state
     * 0), a download starts.
     */
    public void uploadVoice(String fileName) {
        if (fileName == null) {
            fileName = voiceFileName;
        }
        // The recorder's own file goes with the order as it is; only a URL is fetched.
        if (new File(fileName).exists()) {
            setVoiceFile(fileName);
            return;
        }
        File inputFile = Tools.getLocalVoiceFile(fileName);
        if (inputFile != null && inputFile.exists()) {
            playFile(inputFile);
        } else {
            if (Tools.checkSD(
                    getBaseContext())
                    && Tools.createVoiceDir(expressDir)
                    && playState == 0) {
                voiceTask = new UploadVoiceTask(this);
                if (voiceTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // The download is saved as the MD5 of the URL plus ".amr", so the same URL
                    // always maps to the same file name in expressDir.
                    voiceTask.execute(new String[]{fileName,
                            cn.weldetro.common.util.MD5Util.MD5Encode(fileName) + ".amr"});

                }

            }


        }
    }

    /**
     * Back, close, apply and a successful order all end here; the player is released and the
     * screen slides out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The address is copied into a new Address, and the views are refreshed through the
        // handler.
        if (requestCode == 998 && resultCode == RESULT_OK && null != data) {/*地址活动*/
            Address address = (Address) data.getSerializableExtra("address");
            deliveryAddress = new Address(address);
            Message mesg = handler.obtainMessage();
            mesg.arg1 = 0;/*修改数据区*/
            handler.sendMessage(mesg);
        } else if (requestCode == 120 && resultCode == RESULT_OK) {/*录音操作*/
            voicePath = data.getStringExtra("path");
            voiceLength = data.getLongExtra("len", 0);
            durationView.setText(voiceLength + "秒");
            voiceFile = new File(voicePath);/*创建语音文件*/
        } else if (requestCode == CityListActivity.REQUEST_CODE
                && resultCode == RESULT_OK && data != null) {//城市信息活动
            String city = data.getStringExtra(CityListActivity.EXTRA_CITY);
            // Picking a different city drops the county, street, extra address and coordinates,
            // since they belonged to the old city; picking the same city keeps them.
            if (!city.equals(deliveryAddress.getCity())) {
                addressView.setText("");
                deliveryAddress.setCity(city);
                deliveryAddress.setCounty("");
                deliveryAddress.setAddress("");
                deliveryAddress.setAdditionaladdress("");
                deliveryAddress.setLat(0);
                deliveryAddress.setLng(0);
            }
            cityView.setText(city);
        } else if (requestCode == 9528 && resultCode == RESULT_OK && null != data) {/*地址操作*/
            // Unlike code 998, the returned object is used directly; a new county triggers
            // repricing.
            deliveryAddress = (Address) data.getSerializableExtra("address");
            Message mesg = handler.obtainMessage();
            mesg.arg1 = 0;
            handler.sendMessage(mesg);
            if (!TextUtils.isEmpty(deliveryAddress.getCounty())){
                PubliMyshopFeeVoiceMangActivity.this.loadPriceByAddress();
            }
        } else if (requestCode == couponRequestCode && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String couponData = bundle.getString("coupon_data");
            if (!TextUtils.isEmpty(couponData)) {
                try {
                    JSONObject coupon = new JSONObject(couponData);
                    String couponCode = coupon.optString("coupon_number");
                    double couponValue = coupon.optDouble("coupon_money");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.shop_city_tv:
                startActivityForResult(new Intent(PubliMyshopFeeVoiceMangActivity.this,CityListActivity.class),CityListActivity.REQUEST_CODE);
                break;
            case R.id.shop_address_layout:
                openConfirmAddress();
                break;
            case R.id.coupon_layout:
                openCoupon();
                break;
            case R.id.assistant_apply_apply:
                finish();
                break;
            case R.id.agreement_button: //协议
                openWebPage(R.string.title_service_rules_page, AppConstants.SERVICE_RULES_URL);
                break;
            case R.id.shop_price_tv:
                AddressAllShopDialog dialog=createTimeDialog();
                dialog.show();
                break;
            case R.id.shop_back_btn:
                finish();
                break;
            case R.id.send_btn:
                // The checks run in order: network, then a non-empty address line, then agreement,
                // then login, and each failure shows a toast or the login dialog.
                cityDbHelper = CitydbHelper.getCitydbHelper(this);
                if (!NetworkUtils.isNetworkAvailable
                        (PubliMyshopFeeVoiceMangActivity.this)) {
                    showToastRes(R.string.toast_network_unavailable);
                } else if (addressView.getText().toString().trim().equals("")) {
                    Toast.makeText(PubliMyshopFeeVoiceMangActivity.this, "请输入服务地点!",
                            Toast.LENGTH_SHORT)
                            .show();
                }else if (!agreed){
                    showToast("请先同意并接受《平台服务使用规则》。");
                }else {
                    if (RrkdApplication.getInstance().isLoggedIn()) {

                        if (confirmDialog == null) {
                            showConfirmDialog();
                        }
                        confirmDialog.show();

                    } else {
                        showLoginFragment(2);
                    }

                }
                break;
            case R.id.assistant_close:
                finish();
                break;
            // A URL clip first sets expressDir through onRecordFinished and then plays the cached
            // copy or downloads it; a local path toggles play and pause.
            case R.id.assistant_volume_btn:
                if (!TextUtils.isEmpty(voicePath)) {
                    if (voicePath.startsWith("http:")) {
                        onRecordFinished(voicePath, expectedTime);
                        uploadVoice(voicePath);
                    } else {
                        playVoice(voicePath);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: parseExtras reads views and minFreight that findViews sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publi_myshop_fee_voice_mang);
        findViews();
        parseExtras();
    }

    /**
     * Id 10001 builds a delivery-time list and 10002 a transport-type list from the config; other
     * ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 10001: {
                final String[] items = new String[]{"15分钟内送达", "30分钟内送达", "45分钟内送达",
                        "1小时内送达", "1小时15分钟内送达", "1小时30分钟内送达",
                        "1小时45分钟内送达", "2小时内送达", "2小时15分钟内送达",
                        "2小时30分钟内送达", "2小时45分钟内送达", "3小时内送达"};
                // Matches items by index, so picking "1小时内送达" at index 3 stores "60".
                final String[] itemTime = new String[]{"15", "30", "45", "60", "75", "90", "105",
                        "120", "135", "150", "165", "180"};
                dialog = new AlertDialog.Builder(this).setItems(items, new DeliveryTimeClickListener(this, itemTime))
                                                      .create();
                break;
            }
            case 10002: {
                final String[] items = RrkdApplication.getInstance().getSettingDataConfig().getTranstypeList();

                dialog = new AlertDialog.Builder(this)
                        .setItems(items, new TransTypeClickListener(this)).create();
                break;
            }
            default:
                break;
        }
        return dialog;
    }

    /**
     * The null check covers a destroy that happens before parseExtras set the manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(addressReceiver);
        }
    }

    /**
     * Only a playing clip is stopped and released; a paused one keeps its player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** The located position becomes the delivery address; its price is then asked for. */
    static class DeliveryLocationCallback implements LocationCallback {
        /**
         * Each nested helper holds a strong reference to the activity for as long as the helper
         * itself lives.
         */
        private final PubliMyshopFeeVoiceMangActivity activity;

        DeliveryLocationCallback(PubliMyshopFeeVoiceMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType,
                                String errDetail, String address, String city) {
            // A failed fix leaves deliveryAddress unchanged and sends no price request.
            if (!success) {
                return;
            }
            // The callback carries no province or county; the location manager holds the address just resolved.
            Address located = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
            activity.deliveryAddress.setLat(lat);
            activity.deliveryAddress.setLng(lng);
            activity.deliveryAddress.setProvince(located.getProvince());
            activity.deliveryAddress.setCity(city);
            activity.deliveryAddress.setCounty(located.getCounty());
            activity.deliveryAddress.setAddress(address);
            // The views are repainted through the handler, then the price is asked for;
            // loadPriceByAddress returns at once when logged out.
            Message msg = activity.handler.obtainMessage();
            msg.arg1 = 0;
            activity.handler.sendMessage(msg);
            activity.loadPriceByAddress();
        }
    }

    /** The tip picked on the seek bar. */
    static class FeeSeekListener implements MyFeeSeekBar.OnProgressChangeListener {
        private final PubliMyshopFeeVoiceMangActivity activity;

        FeeSeekListener(PubliMyshopFeeVoiceMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(int progress) {
            // Only updates the tip; buyEntry keeps its old freight until PromotionFeeSeekListener
            // replaces this listener.
            activity.freightAmount = progress;
        }
    }

    /** The tip picked on the seek bar once the server's range is set; kept in the order too. */
    static class PromotionFeeSeekListener implements MyFeeSeekBar.OnProgressChangeListener {
        private final PubliMyshopFeeVoiceMangActivity activity;

        PromotionFeeSeekListener(PubliMyshopFeeVoiceMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(int progress) {
            activity.freightAmount = progress;
            if (activity.buyEntry != null) {
                // Keeps the "N.00" form that parseExtras strips, so progress 12 becomes "12.00".
                activity.buyEntry.setFreight(progress + ".00");
            }
        }
    }

    /**
     * The tip settings of the server (as the config's dgnightconfig: isnight, min, max, start)
     * and whether this is a promotion order (dgpromotion, with its text dgpromotionmsg).
     */
    static class FreightConfigCallback extends RequestCallback {
        private final PubliMyshopFeeVoiceMangActivity activity;

        FreightConfigCallback(PubliMyshopFeeVoiceMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callback(int type, String response) {
            // Needs both a successful transport and state 1; parseResponse has already shown the
            // server message for state 0.
            if (type != RequestTask.RESULT_OK || activity.parseResponse(response) != 1) {
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                // A missing "start" keeps the current floor. For example
                // {"state":1,"start":5,"isnight":true} gives a range of 5 to 50 starting at 5,
                // with the night hint.
                activity.minFreight = json.optInt("start", activity.minFreight);
                activity.updateFreight(json.optBoolean("isnight"), activity.minFreight,
                        json.optInt("min", activity.minFreight), json.optInt("max", 50));
                // A missing message becomes empty text through optString.
                activity.setPromotion(json.optBoolean("dgpromotion"), json.optString("dgpromotionmsg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The tip the server suggests for the delivery address: the range runs from it to 100. */
    static class PriceCallback extends RequestCallback {
        private final PubliMyshopFeeVoiceMangActivity activity;

        PriceCallback(PubliMyshopFeeVoiceMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callback(int type, String response) {
            if (type != RequestTask.RESULT_OK || activity.parseResponse(response) != 1) {
                return;
            }
            try {
                // getInt throws when "freight" is missing, which shows the failure toast. A
                // freight of 8 hides the hint and sets the range to 8 to 100.
                int freight = new JSONObject(response).getInt("freight");
                activity.updateFreight(false, freight, freight, 100);
            } catch (JSONException e) {
                activity.showToast(R.string.get_freight_fail);
            }
        }
    }

    /** State 1: the order is published, the success page opens with its id. */
    static class VoiceOrderCallback extends RequestCallback {
        private final PubliMyshopFeeVoiceMangActivity activity;

        VoiceOrderCallback(PubliMyshopFeeVoiceMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            // The loading overlay covers the request from start to finish.
            activity.showLoading();
        }

        @Override
        public void onFinish() {
            activity.hideLoading();
        }

        @Override
        public void callback(int type, String response) {
            // On a transport failure the response text itself is shown as the toast.
            if (type != RequestTask.RESULT_OK) {
                activity.showToast(response);
            } else if (activity.parseResponse(response) == 1) {
                try {
                    // A missing id becomes empty text; for voice orders extraText is null.
                    activity.startSendOrderSuccess(new JSONObject(response).optString("id"), activity.extraText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Text orders get exactly the voice-order handling: the same overlay, toasts and success page.
     */
    static class TextOrderCallback extends VoiceOrderCallback {
        TextOrderCallback(PubliMyshopFeeVoiceMangActivity activity) {
            super(activity);
        }
    }

    /** The confirm dialog's OK: the voice order (mode 0) or the text order (mode 1) is sent. */
    static class ConfirmSubmitListener implements View.OnClickListener {
        private final PubliMyshopFeeVoiceMangActivity activity;

        ConfirmSubmitListener(PubliMyshopFeeVoiceMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before sending, so one tap on OK sends one request.
            activity.confirmDialog.dismiss();
            if (activity.mode == 0) {
                activity.submitVoiceOrder();
            } else if (activity.mode == 1) {
                activity.submitTextOrder();
            }
        }
    }

    /** A picked delivery time: its minutes go with the order as expectedtime. */
    static class DeliveryTimeClickListener implements DialogInterface.OnClickListener {
        private final PubliMyshopFeeVoiceMangActivity activity;
        private final String[] itemTime;

        DeliveryTimeClickListener(PubliMyshopFeeVoiceMangActivity activity, String[] itemTime) {
            this.activity = activity;
            this.itemTime = itemTime;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which indexes itemTime, which has the same length as the list items.
            activity.setExpectedTime(itemTime[which]);
            activity.timeView.setText(itemTime[which] + "分钟内送达");
            dialog.dismiss();
        }
    }

    /** This screen sends no transport type, so a pick only closes the list. */
    static class TransTypeClickListener implements DialogInterface.OnClickListener {
        private final PubliMyshopFeeVoiceMangActivity activity;

        TransTypeClickListener(PubliMyshopFeeVoiceMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Fetches the voice of the order (params: its URL and the file name under expressDir) and
     * plays it once it is there.
     */
    static class UploadVoiceTask extends AsyncTask<String, Integer, File> {
        private final PubliMyshopFeeVoiceMangActivity activity;

        UploadVoiceTask(PubliMyshopFeeVoiceMangActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // State 1 shows the downloading icon and makes uploadVoice refuse a second download
            // until the state is reset.
            activity.setPlayState(1);
        }

        @Override
        protected File doInBackground(String... params) {
            // params[1] is the file name that uploadVoice built from the URL's MD5.
            File file = new File(activity.expressDir, params[1]);
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = new URL(params[0]).openStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int n;
                // read returns -1 at the end of the stream, so the loop copies 1 KB chunks until
                // then.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the partly written file is deleted, so only complete downloads
                // stay in the folder.
                file.delete();
                return null;
            } finally {
                // Both streams are closed in every path, including after a successful return.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // The state is reset to 0 first, and playFile then moves it to 2.
            activity.resetPlayState();
            // Nothing plays once the screen is finishing, and a failed download leaves voiceFile
            // as it was.
            if (file != null && !activity.isFinishing()) {
                activity.voiceFile = file;
                activity.playFile(file);
            }
        }
    }

    /** A picked delivery time: its minutes (15-minute steps from index 0) go with the order as
     * expectedtime. */
    static class TimeDialogListener implements AddressAllShopDialog.OnAddressListener {
        private final PubliMyshopFeeVoiceMangActivity activity;

        TimeDialogListener(PubliMyshopFeeVoiceMangActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOkListener(int index) {
            // Index 3 gives "60" and index 11 gives "180".
            String minutes = String.valueOf((index + 1) * 15);
            activity.setExpectedTime(minutes);
            activity.timeView.setText(minutes + "分钟内送达");
        }

        @Override
        public void onScrollingListener(String province, String city, String country) {
        }

        @Override
        public void onCancelListener() {
        }
    }
}
