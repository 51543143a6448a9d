/*
 * Lets the user publish a purchase order as a recorded voice note or as a text note, with a
 * delivery fee, a shopping city and a receiving address. onCreate reads the intent's "index" to
 * pick the content frame. It then either prefills fields from a passed BuyEntry when editing, or
 * asks the base activity for the current location through mySearchListener. Address changes come
 * from the local broadcast receiver, onActivityResult and the location listener; each refreshes
 * the address line through the Handler mh and, once a county is known, calls requestActivity,
 * which sets the shared dgpromotion flag. Submitting goes through a confirmation dialog to
 * upLoadMyshop or upLoadMyshoping. The rest plays the voice note, with the MediaPlayer and
 * currentStat driving the play icon.
 */
package cn.weldetro.ui.publish.myshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.SystemConfig;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.map.ConfirmAddressActivity;
import cn.weldetro.ui.myprofile.MySendFragmentActivity;
import cn.weldetro.ui.widget.AddressAllShopDialog;
import cn.weldetro.ui.widget.MyFeeSeekBar;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.ui.widget.recorder.AudioRecorder;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.Tools;
import cn.weldetro.utils.DialogUtil;

import cn.weldetro.common.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity that owns all order state in its fields: receiveAddress, endAddress, free, time,
 * dgpromotion, the voice file and the player. Its dialogs, callbacks and background tasks read and
 * write these fields directly rather than passing values between themselves.
 */
public class PubliMyshopActivityOrder extends BaiMapSimpleActivity implements OnClickListener{

    /**
     * Dialog ids handled by onCreateDialog; they only take effect through the legacy showDialog
     * mechanism.
     */
    private static final int DIALOG_GOODS_TYPE = 10001;
    private static final int DIALOG_TRANS_TOOLS = 10002;
    /**
     * Request code that onActivityResult matches to read back an Address extra.
     */
    private static final int SendLineActivity_start = 998;
    private TextView tv_my_city_name;
    private TextView et_goods_names;
    private ImageView mButton_animal;
    private CitydbHelper citydbHelper;
    private FrameLayout mFramelay;
    private RelativeLayout mFrame_1;
    private RelativeLayout mFrame_2;
    private TextView mContent_te;
    private TextView mText_time;
    private Button mSubmit;
    private AudioRecorder mRecorder;
    private String path;
    /**
     * Content mode taken from the intent: 0 is voice, 1 is text, and the default 2 shows neither
     * frame and makes the confirm button submit nothing.
     */
    private int index;
    private String goodsid;
    /**
     * Recording length in seconds; it is shown with a seconds suffix and sent as "voicetime" with
     * voice orders.
     */
    private long len = 0;//录音长度
    private Dialog okDialog;
    private Dialog locationDialog;
    private Dialog confirmSubmitDialog;
    private ImageView pulic_delete;
    private ImageView mDeleteButon;
    /**
     * Playback state used by refreshIcon to pick the play button image and by play to allow a
     * download only from STATA_NORMAL.
     */
    private int currentStat = STATA_NORMAL;
    private MediaPlayer mediaPlayer;
    private static final int STATA_NORMAL = 0;
    private static final int STATA_LOADING = 1;
    private static final int STATA_PALYING = 2;
    private static final int STATA_PAUSE = 3;
    private TextView tv_notice;
    private String DIR;
    private String url;
    /**
     * Location where the goods are bought. It is filled only by the location result and is sent as
     * the buy* fields of the promotion query.
     */
    private Address endAddress = new Address();
    private String content;
    //收货地
    private TextView tv_receive_address;
    private MyFeeSeekBar feeSeek;
    /**
     * Chosen delivery fee in whole units. init overwrites this initial value with the configured
     * start value, and the seek bar listener keeps it current.
     */
    private int free = 10;
    /**
     * Address the goods are delivered to. It is replaced or edited by the location result, the
     * broadcast receiver and onActivityResult, and its fields are sent with every submission.
     */
    private Address receiveAddress = new Address();
    /**
     * Non-null only when an existing order is passed in for editing; it then suppresses the
     * location-driven address fill-in.
     */
    private BuyEntry myBuy;
    private String  price;
    /**
     * Expected delivery time in minutes as a string, such as "45". It stays empty until a time is
     * picked and is cleared after a successful voice submission.
     */
    private String time = "";
    /**
     * Configured starting fee, used as the lower bound when an edited order's freight is lower.
     */
    private int start;
    private RelativeLayout rl_coupons_info_container;
    private TextView tv_coupons_info;
    private RelativeLayout ll_id_3;
    private Dialog activitySubmitDialog;
    Drawable mBitAnimation = null;
    /**
     * Registered in onCreate for the "mLocalAddressAction" action and unregistered in onDestroy.
     */
    LocalAddressReceiver mLocalAddressReceiver = new LocalAddressReceiver();
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Receives the address chosen in ConfirmAddressActivity, which is started without a result
     * code and answers by local broadcast instead.
     */
    protected class LocalAddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String fromwhere = intent.getStringExtra("from");
            // Only broadcasts whose "from" extra matches this tag (the one the address picker
            // launched from this screen is given) are handled.
            if("daigoushouhuodi".equalsIgnoreCase(fromwhere)){
                // Each extra overwrites the matching field of receiveAddress. A missing lat or lon
                // becomes 0, and the county is read from the "country" extra to match the key used
                // when launching the picker.
                receiveAddress.setAddress(intent.getStringExtra("address"));
                receiveAddress.setCity(intent.getStringExtra("city"));
                receiveAddress.setLat(intent.getDoubleExtra("lat",0));
                receiveAddress.setLng(intent.getDoubleExtra("lon",0));
                receiveAddress.setCounty(intent.getStringExtra("country"));
                receiveAddress.setAdditionaladdress(intent.getStringExtra("detail"));
                receiveAddress.setProvince(intent.getStringExtra("province"));
                receiveAddress.setMobile(intent.getStringExtra("mobile"));
                receiveAddress.setName(intent.getStringExtra("name"));
                // arg1 of 0 selects the handler branch that redraws the address line and city name
                // from receiveAddress.
                Message ms = mh.obtainMessage();
                ms.arg1 = 0;
                mh.sendMessage(ms);
                // The promotion query depends on the county, so it is skipped until one is known.
                if (!TextUtils.isEmpty(receiveAddress.getCounty())){
                    requestActivity();
                }
            }
        }

    }
    /*
     * 定位监听
     */
    private MyOwnSearchListenrer mySearchListener = new MyOwnSearchListenrer() {
        // Location callbacks. A result fills the addresses only for a new order; an edited order
        // keeps the address it came with.
        @Override
        public void onAddressResult(Address address) {
            // City the user configured in the app settings; it may be empty or differ from the
            // located city.
            String normalCtiy = RrkdApplication.getInstance().getSettingDataConfig().getNormalCity();
            if(myBuy == null){
                // Both the delivery and buying addresses are rebuilt from the same located
                // address, so on a new order they start out identical.
                receiveAddress = new Address(address);
                endAddress = new Address(address);
                if(!TextUtils.isEmpty(normalCtiy)){
                    tv_my_city_name.setText(normalCtiy);
                }else{
                    // With no configured city, the city held by the base activity's currentAddress
                    // is shown instead.
                    tv_my_city_name.setText(currentAddress.getCity());
                }
                // The address text is filled only when the configured city matches the located
                // one. Otherwise it stays empty and the submit button refuses to proceed until an
                // address is picked.
                if(normalCtiy!=null&&normalCtiy.equals(currentAddress.getCity())){
                    tv_receive_address.setText(currentAddress.address());
                }
            }
            if (!TextUtils.isEmpty(receiveAddress.getCounty())){
                requestActivity();
            }
        }

        @Override
        public void searchFinished() {
            // The progress dialog is dismissed only if it exists and is visible, so a search that
            // finishes without having started one does nothing.
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
        }

        @Override
        public void searchStarted() {
            // The progress dialog is built on the first search and reused by later ones.
            if (PubliMyshopActivityOrder.this.locationDialog == null) {
                PubliMyshopActivityOrder.this.locationDialog = new Dialog(PubliMyshopActivityOrder.this,
                        R.style.rrkddlg_custom);
                PubliMyshopActivityOrder.this.locationDialog.setContentView(R.layout.custom_progress_dialog);
                PubliMyshopActivityOrder.this.locationDialog.setCanceledOnTouchOutside(false);
                TextView tv = (TextView) PubliMyshopActivityOrder.this.locationDialog.findViewById(R.id.dialogText);
                tv.setText(R.string.lationg);
            }
            // Skips showing the dialog while the activity is finishing, since a dialog cannot be
            // shown on an activity window that is going away.
            if (isFinishing()) {
                return;
            }
            PubliMyshopActivityOrder.this.locationDialog.show();

        }
    };
    /**
     * Order matters here: init must run first because it binds the views and sets start and free,
     * which the edit branch below reads and overrides.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub);
        init();
        myBuy = (BuyEntry) getIntent().getSerializableExtra("INTENT_EXTRAL_DATAS");
        if(myBuy!=null){//修改价格
            // Drops the last three characters of the freight string before parsing. For example,
            // "15.00" becomes "15" and then the int 15; a freight that is not digits followed by
            // three characters makes parseInt throw.
            price = myBuy.getFreight().substring(0, myBuy.getFreight().toString().length() - 3);
            free = Integer.parseInt(price);
            // Raises the fee to the configured start if needed; with start 12 and freight "10.00",
            // free becomes 12.
            free = start > free?start:free;
            feeSeek.setMyProgress(free);
            
            receiveAddress.setProvince(myBuy.getProvince());
            receiveAddress.setCity(myBuy.getCity());
            receiveAddress.setCounty(myBuy.getCounty());
            receiveAddress.setAddress(myBuy.getAddress());
            // An empty receive latitude or longitude is stored as 0.0 instead of being parsed.
            receiveAddress.setLat(TextUtils.isEmpty(myBuy.getReceivelat())?0.0:Double.parseDouble(myBuy.getReceivelat()));
            receiveAddress.setLng(TextUtils.isEmpty(myBuy.getReceivelon())?0.0:Double.parseDouble(myBuy.getReceivelon()));
            
            tv_my_city_name.setText(myBuy.getCity());
            tv_receive_address.setText(myBuy.getProvince()+myBuy.getCity()+myBuy.getCounty()+myBuy.getAddress());
        }else{
            // Only a new order asks for the device location; results arrive in mySearchListener.
            getCurrentAddress(mySearchListener);
        }
        // Read after the address setup but before the switch that decides which frame is visible.
        index = getIntent().getIntExtra("index", 2);//用来判定文字和语音的提交状态
        
        switch (index) {
        case 0://语音
            path = getIntent().getStringExtra("path");
            len = getIntent().getLongExtra("len",0);
            mText_time.setText(len+"秒");//显示时间
            mFrame_2.setVisibility(View.INVISIBLE);
            mFrame_1.setVisibility(View.VISIBLE);
            // getFile only wraps the path in a File and stores it in the file field that
            // playSingleFile and the voice upload read.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getFile(path);
                }
            }).start();
            break;
        case 1://文字
            content = getIntent().getStringExtra("text");
            mFrame_1.setVisibility(View.INVISIBLE);
            mFrame_2.setVisibility(View.VISIBLE);
            mContent_te.setText(content);
            break;
        default:
            break;
        }
        // The recorder is created here but not otherwise used in this class.
        mRecorder = new AudioRecorder();
        setTitleInfo(R.string.publish_myshop_title_index);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Listens for the address picker's broadcast; the matching unregister is in onDestroy.
        mLocalBroadcastManager.registerReceiver(mLocalAddressReceiver, new IntentFilter("mLocalAddressAction"));
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	// Stops and releases playback when the screen leaves the foreground; playEnd needs a
    	// non-null player, which this check guarantees.
    	if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
    		playEnd();
    	}
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        if (mLocalBroadcastManager!=null) {
            mLocalBroadcastManager.unregisterReceiver(mLocalAddressReceiver);
        }
    }
    /**
     * 初始化
     */
    private void init() {
        // Binds views and configures the fee seek bar from the app's SettingDataConfig.
        ll_id_3 = (RelativeLayout) findViewById(R.id.ll_id_3);
        ll_id_3.setOnClickListener(this);
    	et_goods_names = (TextView) findViewById(R.id.et_goods_names);
        mFramelay = (FrameLayout) findViewById(R.id.ll_id_1);
        mFrame_1 = (RelativeLayout) findViewById(R.id.ll_1);
        mFrame_2 = (RelativeLayout) findViewById(R.id.ll_2);
        feeSeek = (MyFeeSeekBar)findViewById(R.id.seek1);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_my_city_name = (TextView) findViewById(R.id.tv_my_city_name);
        tv_my_city_name.setOnClickListener(this);
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
        rl_coupons_info_container = (RelativeLayout) findViewById(R.id.rl_coupons_info_container);
        tv_coupons_info = (TextView) findViewById(R.id.tv_coupons_info);
        SettingDataConfig dataConfig =  RrkdApplication.getInstance().getSettingDataConfig();
        // The starting fee also becomes the initial value of free, so a submission with an
        // untouched seek bar sends the start value.
        start = dataConfig.getDgstart();
        free = start;
        int min   = dataConfig.getDgmin();
        int max   = dataConfig.getDgmax();
        // The notice is shown only when the start fee is above the minimum. For example, with min
        // 10 and start 12 the tip string is formatted with 12.
        if(start>min){
            tv_notice.setVisibility(View.VISIBLE);

            tv_notice.setText(String.format(Locale.CHINA,getString(R.string.myorder_help_buy_tips)
                    ,(int)start));
        }else{
            tv_notice.setVisibility(View.GONE);
        }
        feeSeek.setMinMaxStartValue(min, max, start);
        feeSeek.setMyProgress(start);
        // Keeps free in step with every seek bar change, since the submit methods read free and
        // never the seek bar.
        feeSeek.setSeekListener(new MyFeeSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(int currentValue) {
                free =currentValue;
            }
        });

        pulic_delete = (ImageView) findViewById(R.id.pulic_deletes);
        pulic_delete.setOnClickListener(this);
        mSubmit = (Button) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        mContent_te = (TextView) findViewById(R.id.timess);
        mDeleteButon = (ImageView) findViewById(R.id.pulic_delete);
        mDeleteButon.setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        mButton_animal = (ImageView) findViewById(R.id.player_id);
        mButton_animal.setOnClickListener(this);
        mText_time = (TextView) findViewById(R.id.times);

    }
    
    @Override
    public void finish() {
      	// Releases the player here so that every exit path (back, delete or after a dialog) stops
      	// audio, then applies the slide-down exit animation.
      	super.finish();
    	if(mediaPlayer!=null){
    		mediaPlayer.stop();
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }
    @Override
    protected void onResume() {
        	super.onResume();
            // Re-queries the promotion on every return to the screen, for example after the
            // address picker closes, as long as a county is known.
            if (!TextUtils.isEmpty(receiveAddress.getCounty())){
                requestActivity();
            }
    }
    @Override
    public void onClick(View v) {
        // Routes clicks from the back and delete buttons, submit, play, city and address rows.
        switch (v.getId()) {
            // 返回
            case R.id.left_btn:

                finish();

                break;
            // 提交数据
            case R.id.submit:

                citydbHelper = CitydbHelper.getCitydbHelper(PubliMyshopActivityOrder.this);

                    // Submission requires network and a non-blank receive address; only then is
                    // the confirmation dialog shown.
                    if (!NetworkUtils.isNetworkAvailable(this)) {

                        displayMsg(R.string.rrkd_net_bad);

                        break;
                    } else if(tv_receive_address.getText().toString().trim().equals("")){

                        Toast.makeText(PubliMyshopActivityOrder.this,"收货地不能为空!",Toast.LENGTH_SHORT).show();

                    }else {

                        // The confirmation dialog is built on first use and reused afterwards.
                        if(confirmSubmitDialog == null){
                            createSubmitDialog();
                        }

                        confirmSubmitDialog.show();

                    }
                break;
            //播放
            case R.id.player_id:
                // A path starting with "http:" is treated as a remote voice note, which play
                // downloads or plays from cache. Any other path is played from the local file.
                if (!TextUtils.isEmpty(path)) {
                    if(path.startsWith("http:")){
                        setVoicUrl(path, time);
                        play(path);
                        break;
                    }
                    playSingleFile(path);
                }
                break;
            //删除  返回
            case R.id.pulic_deletes:
                finish();
                break;

            //返回
            case R.id.pulic_delete:
                finish();
                break;
            case R.id.et_goods_names:
                createAllSameCityAddressDialog().show();
                break;

            case R.id.tv_my_city_name://切换购物城市
                // The chosen city comes back in onActivityResult under
                // CityListActivity.REQUEST_CODE.
                Intent sltCityIntent = new Intent(PubliMyshopActivityOrder.this, CityListActivity.class);
                startActivityForResult(sltCityIntent, CityListActivity.REQUEST_CODE);
                break;
            case R.id.ll_id_3://切换收货地址
                // Passes the current delivery address to the picker so it can start from it. The
                // result returns through LocalAddressReceiver, not onActivityResult.
                Intent intent=new Intent(PubliMyshopActivityOrder.this, ConfirmAddressActivity.class);
                intent.putExtra("city", tv_my_city_name.getText().toString());
                intent.putExtra("lon",receiveAddress.getLng());
                intent.putExtra("lat",receiveAddress.getLat());
                intent.putExtra("country",receiveAddress.getCounty());
                intent.putExtra("address",receiveAddress.getAddress());
                intent.putExtra("detail",receiveAddress.getAdditionaladdress());
                CitydbHelper cityDbHelper = CitydbHelper.getCitydbHelper(PubliMyshopActivityOrder.this);
                // The province is looked up from the city database by the displayed city name.
                String province = cityDbHelper.getCityProvince(tv_my_city_name.getText().toString());
                intent.putExtra("province", province);
                // The picker's reply carries this tag back to the local receiver.
                intent.putExtra("from", "daigoushouhuodi");
                startActivity(intent);
                break;
            default:
                break;
        }


    }
    
    /**
     * Builds a time picker whose confirmed position indexes two parallel arrays, one of labels and
     * one of minute values.
     */
    private AddressAllShopDialog createAllSameCityAddressDialog() {
        AddressAllShopDialog dlg = new AddressAllShopDialog(PubliMyshopActivityOrder.this,
                R.style.datedialog, new AddressAllShopDialog.OnAddressListener() {

                    @Override
                    public void onScrollingListener(String province, String city, String country) {

                    }

                    @Override
                    public void onOkListener(int index) {
                        String[] goodstype = {

                                "15分钟内送达",
                                "30分钟内送达",
                                "45分钟内送达",
                                "1小时内送达",
                                "1小时15分钟内送达",
                                "1小时30分钟内送达",
                                "1小时45分钟内送达",
                                "2小时内送达",
                                "2小时15分钟内送达",
                                "2小时30分钟内送达",
                                "2小时45分钟内送达",
                                "3小时内送达",

                        };
                        final String[] goodstime = {

                                "15",
                                "30",
                                "45",
                                "60",
                                "75",
                                "90",
                                "105",
                                "120",
                                "135",
                                "150",
                                "165",
                                "180",

                        };
                        // Both arrays must keep the same length and order. For example, index 3
                        // stores "60" as the expected time and shows the label for the same slot.
                        setTime(goodstime[index]);

                        String strGoodeType = goodstype[index];

                        long time1 = getTimeMilis();

                        long time2 = Long.valueOf(getTime()) * 60 * 1000;

                        long l = time1 + time2;

                        // Shows the label up to the "内送达" suffix, which each label contains.
                        et_goods_names.setText(strGoodeType.subSequence(0, strGoodeType.indexOf("内送达")));
                    }

                    @Override
                    public void onCancelListener() {

                    }

                });

        return dlg;
    }


    /**
     * Handles results from the address, recording, city and address-list screens, matched by
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SendLineActivity_start && resultCode == RESULT_OK && data != null) {

            Address address = (Address) data.getSerializableExtra("address");
            // The address is replaced, then the handler redraws the address line and city name.
            receiveAddress = new Address(address);
            Message ms = mh.obtainMessage();
            ms.arg1 = 0;
            mh.sendMessage(ms);

        } else if (requestCode == 120 && resultCode == RESULT_OK) {//录音

            // Switches playback and upload to the new recording: path, len and the file field all
            // point at it.
            String localPath = data.getStringExtra("path");
            path = localPath;
            len = data.getLongExtra("len", 0);
            mText_time.setText(len + "秒");
            file = new File(localPath);

        } else if(requestCode == CityListActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null){
            String city = data.getStringExtra(CityListActivity.EXTRA_CITY);
            // Picking a different city clears the street-level fields and the address text. The
            // empty text then blocks submission until a new address is chosen, and the empty
            // county stops promotion queries.
            if(!city.equals(receiveAddress.getCity())){
                tv_receive_address.setText("");
                receiveAddress.setCity(city);
                receiveAddress.setCounty("");
                receiveAddress.setAddress("");
                receiveAddress.setAdditionaladdress("");
                receiveAddress.setLat(0);
                receiveAddress.setLng(0);
            }
            tv_my_city_name.setText(city);// 城市
        }else if(requestCode==9528&&resultCode == RESULT_OK && data != null){
            // Takes the returned Address object as is and queries promotions only if it has a
            // county.
            receiveAddress = (Address) data.getSerializableExtra("address");
            Message ms = mh.obtainMessage();
            ms.arg1 = 0;
            mh.sendMessage(ms);
            if (!TextUtils.isEmpty(receiveAddress.getCounty())){
                 requestActivity();
            }

        }

    }

    /**
     * 提交dialog
     */
    private void createSubmitDialog() {
        // Built once by onClick and reused. The confirm button dismisses it and then submits by
        // mode: index 0 uploads voice, index 1 uploads text, and any other index does nothing.
        confirmSubmitDialog = new Dialog(PubliMyshopActivityOrder.this, R.style.rrkddlg_custom);
        confirmSubmitDialog.setContentView(R.layout.custom_dialog);
        confirmSubmitDialog.setCanceledOnTouchOutside(false);

        TextView tv = (TextView) confirmSubmitDialog.findViewById(R.id.dialogText);
        TextView dialogTitle = (TextView) confirmSubmitDialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText(R.string.rrkd_tip);
        tv.setText(R.string.publish_myshop_submit_tip);

        TextView dialogLeftBtn = (TextView) confirmSubmitDialog.findViewById(R.id.dialogLeftBtn);
        TextView dialogRightBtn = (TextView) confirmSubmitDialog.findViewById(R.id.dialogRightBtn);
        dialogRightBtn.setText(R.string.ok);
        dialogLeftBtn.setText(R.string.cancel);
        dialogLeftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmSubmitDialog != null && confirmSubmitDialog.isShowing()) {

                    confirmSubmitDialog.dismiss();

                }
            }
        });

        dialogRightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (confirmSubmitDialog != null && confirmSubmitDialog.isShowing()) {
                    confirmSubmitDialog.dismiss();
                    if (index == 0) {//提交语音
                        upLoadMyshop();
                    } else if (index == 1) {//提交文字
                        upLoadMyshoping();
                    }

                }

            }
        });
    }

    /**
     * 提交语音
     */
    private void upLoadMyshop() {
    	// Response handler for the voice order. It shows and hides the base progress dialog and
    	// opens the success dialog when the reply has no trade number.
    	RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse(){
    	     @Override
             public void onStart() {
                 // 这里可以显示进度条对话框
                 if (progressDialog != null) {
                     progressDialog.show();
                 }
             }

             @Override
             public void onFinish() {
                 // 这里可以隐藏进度条对话框
                 try {
                     if (progressDialog != null && progressDialog.isShowing()) {
                         progressDialog.dismiss();
                     }
                 } catch (Exception e) {
                 }
             }

             @Override
             public void onSuccess200(int statusCode, String responseString){
            	 // A state of 0 means isActivityTips may have shown the promotion notice; the
            	 // handler stops there and lets that dialog's resubmit button repeat the request.
            	 if(isActivityTips(responseString)==0){
                         return;
                     }
                     try {
                         RrkdApplication.getInstance().getC9();
                         JSONObject json = new JSONObject(responseString);
                         // tradeno defaults to null, so the success dialog appears when the field
                         // is missing or empty. A missing "buyid" throws and is swallowed, showing
                         // nothing.
                         String tn = json.optString("tradeno",null);
                         goodsid = json.getString("buyid");
                         // Clears the picked time after a successful voice submission, so a repeat
                         // submission sends an empty expectedtime.
                         setTime("");
                         if(TextUtils.isEmpty(tn)){
                             if(okDialog==null){
                                 createOkDialog();
                             }
                             okDialog.show();
                         }
                     } catch (Exception e) {
                     }

             }
             
             @Override
             public void onResponseProgress(int bytesWritten, int totalSize) {
             }

             @Override
             public void onFailure(int statusCode, String responseString)
             {
                 dispFailMsg(statusCode, responseString);
             }
             
    	};
        try {
            JSONObject json = new JSONObject();
            // Voice orders send the literal string "null" as "other", because the content is the
            // uploaded file.
            json.put("freight",free);
            json.put("other", "null");
            json.put("province", receiveAddress.getProvince());
            json.put("city", receiveAddress.getCity());
            json.put("county", receiveAddress.getCounty());
            json.put("address", receiveAddress.getAddress());
            // time starts as an empty string, so this sends an empty value unless a delivery time
            // was picked.
            if(getTime()!=null){
                json.put("expectedtime", getTime());
            }else{
                json.put("expectedtime", "");
            }

            json.put("receiveadditionaladdress",receiveAddress.getAdditionaladdress());
            json.put("receivelon", receiveAddress.getLng());
            json.put("receivelat", receiveAddress.getLat());
            json.put("voicetime",len);
            // Carries the result of the last promotion query, or false after the user chose to
            // resubmit from the promotion dialog.
            json.put("dgpromotion",dgpromotion);
            // When editing an order whose voice is a remote "http:" path, it sends the buyid
            // through the listing request without a file. Otherwise it uploads the local file with
            // the order.
            if(myBuy!=null&&(path!=null&&path.startsWith("http:"))){
                json.put("buyid",myBuy.getBuyid());
                RrkdHttpTools.H12_requestMyshoplisting(this,bbHttpClient,json,responseHandler);
            }else{
                RrkdHttpTools.H12_requestMyshoplist(this, bbHttpClient, json, file, responseHandler);
            }
        } catch (Exception e1) {
        }
    }

    /**
     * 提交成功 创建Dialog
     */
    protected void createOkDialog() {
        // Lazily builds the success dialog once. Its left button may open PubliMyshopActivitys and
        // then finishes; its right button opens the order detail and leaves this screen open.
        if (okDialog == null) {
            okDialog = new Dialog(PubliMyshopActivityOrder.this, R.style.rrkddlg_custom);
            okDialog.setContentView(R.layout.custom_dialog);
            okDialog.setCanceledOnTouchOutside(false);
            TextView tv = (TextView) okDialog.findViewById(R.id.dialogText);
            TextView dialogTitle = (TextView) okDialog.findViewById(R.id.dialogTitle);
            dialogTitle.setText(R.string.rrkd_tip);
            tv.setText(R.string.publish_myshop_submit_ok_tip);
            TextView dialogLeftBtn = (TextView) okDialog.findViewById(R.id.dialogLeftBtn);
            TextView dialogRightBtn = (TextView) okDialog.findViewById(R.id.dialogRightBtn);
            dialogRightBtn.setText(R.string.publish_myshop_submit_ok);
            dialogLeftBtn.setText(R.string.publish_myshop_submit_again);

            dialogLeftBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (okDialog != null && okDialog.isShowing()) {

                        okDialog.dismiss();
                        // The follow-up screen is opened only when the caller marked itself
                        // through INTENT_EXTRA_FROM_TYPE with the shopping-list activity's class
                        // name.
                        String where = getIntent().getStringExtra("INTENT_EXTRA_FROM_TYPE");
                        if(where!=null && where.contains("MyShoppingListActivity.class")) {
                        	startActivity(new Intent(PubliMyshopActivityOrder.this, PubliMyshopActivitys.class));
                        }
                        finish();

                    }
                }
            });

            dialogRightBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (okDialog != null && okDialog.isShowing()) {

                        okDialog.dismiss();

                        // Opens the order view for the buyid saved from the last successful
                        // response, in buy mode with usertype "1".
                        Intent intent = new Intent(PubliMyshopActivityOrder.this, MySendFragmentActivity.class);
                        intent.putExtra("extral_id", goodsid);
                        intent.putExtra("extral_book_type", SystemConfig.MODE_BUY);

                        intent.putExtra("usertype","1");

                        startActivity(intent);

                    }

                }
            });

        }

    }

    /**
     * 提交文字
     */
    private void upLoadMyshoping() {
    	
    	// Text order: same response handling as the voice upload, but it does not clear the picked
    	// time on success.
    	RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse(){
    	
             public void onStart() {
                 // 这里可以显示进度条对话框
                 if (progressDialog != null) {
                     progressDialog.show();
                 }
             }

             @Override
             public void onFinish() {
                 // 这里可以隐藏进度条对话框
                 try {
                     if (progressDialog != null && progressDialog.isShowing()) {
                         progressDialog.dismiss();
                     }
                 } catch (Exception e) {
                 }
             }

             @Override
             public void onSuccess200(int statusCode, String responseString){

            	 if(isActivityTips(responseString)==0){
                         return;
                     }
                     try{
                         RrkdApplication.getInstance().getC9();
                         JSONObject json = new JSONObject(responseString);
                         String tn = json.optString("tradeno",null);
                         goodsid = json.getString("buyid");
                         if(TextUtils.isEmpty(tn)){
                             if(okDialog==null){
                                 createOkDialog();
                             }
                             okDialog.show();
                         }
                     } catch (Exception e) {
                     }

             }

             @Override
             public void onResponseProgress(int bytesWritten, int totalSize) {
             }
             @Override
             public void onFailure(int statusCode, String responseString)
             {
                 dispFailMsg(statusCode, responseString);
             }
    	};
    	try {
            JSONObject json = new JSONObject();
            // The text order sends the fee, the typed content as "other", the address fields and
            // the promotion flag. It does not send expectedtime, voicetime or a buyid, and it
            // always goes through the listing request with no file.
            json.put("freight", free);
            json.put("other",content);
            json.put("province", receiveAddress.getProvince());
            json.put("city", receiveAddress.getCity());
            json.put("county", receiveAddress.getCounty());
            json.put("address", receiveAddress.getAddress());
            json.put("dgpromotion",dgpromotion);
            json.put("receiveadditionaladdress",receiveAddress.getAdditionaladdress());
            json.put("receivelon", receiveAddress.getLng());
            json.put("receivelat", receiveAddress.getLat());
            RrkdHttpTools.H12_requestMyshoplisting(this, bbHttpClient, json, responseHandler);
        } catch (Exception e1) {
        }
    }

    /**
     * Voice file shared by the intent path, the recording result, local playback and
     * DownloadVoiceTask.
     */
    File file;

    /** 播放语音
     * @param path
     */
    public void playSingleFile(String path){

      // Plays the stored file if it exists; otherwise it wraps the given path in a new File and
      // tries that, swallowing any failure.
      try {
		String url = path;
		if(file!=null&&file.exists()){
			try {
				palyXXX(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Logger.i("tag"," path IS NULL");
			file = new File(url);
			try {
				palyXXX(file);
			} catch (Exception e) {
			}
		}
	 } catch (RuntimeException e) {
		e.printStackTrace();
	}
    }

    /**
     * Runs on a background thread from onCreate; it only builds a File object and does no disk
     * I/O.
     */
    private void getFile(String path){
    	String url = path;
    	file = new File(url);
    }    

    /**播放语音
     * @param file
     * @throws IOException
     */
    private void palyXXX(File file) throws IOException {
    	// Toggles playback: a playing player is paused, otherwise playback starts. A player is
    	// created and prepared only when none exists, so a paused one resumes where it stopped and
    	// ignores the file argument.
    	if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
   		 setCurrentStat(STATA_PAUSE);
   		 mediaPlayer.pause();
   	 }else{//不播放
   		 setCurrentStat(STATA_PALYING);//状态是播放
   		 if(mediaPlayer==null){
           mediaPlayer = new MediaPlayer();
           try {
			// prepare() is synchronous and blocks the calling thread until the file is ready; a
			// failure is printed and start is still attempted.
			mediaPlayer.setDataSource(file.getPath());
			mediaPlayer.prepare();
           } catch (Exception e) {
			e.printStackTrace();
           }
          }
   		 mediaPlayer.setOnCompletionListener(onCompletionListener);
	     mediaPlayer.start();//开始播放
   	 }
    	
    }
    
    /**
     * Stores the state and posts the icon refresh to the button's view, so callers off the UI
     * thread, such as DownloadVoicTask.doInBackground, can use it.
     */
    public void setCurrentStat(int currentStat) {
    	
    	this.currentStat = currentStat;
    	
    	mButton_animal.post(new Runnable() {
			
			@Override
			public void run() {
				refreshIcon();

			}
		});

	}
    public int getCurrentStat() {
    	return currentStat;
    }
    /**播放状态
     * 
     */
    public void refreshIcon(){
    	// STATA_NORMAL and STATA_PAUSE share the stop image; loading and playing each have their
    	// own.
    	int stat = getCurrentStat();
    	switch (stat) {
    	case STATA_NORMAL:
    		mButton_animal.setImageResource(R.drawable.z_noicestop);
    		break;
    	case STATA_LOADING:
    		mButton_animal.setImageResource(R.drawable.n12);
    		break;
    	case STATA_PALYING:
    		mButton_animal.setImageResource(R.drawable.z_noicestart);//播放状态
    		break;
    	case STATA_PAUSE:
    		mButton_animal.setImageResource(R.drawable.z_noicestop);
    		break;
    	default:
    		break;
    	}
    
    }
    /**完成播放
     * 
     */
    private void playEnd(){
  	 	// Requires a non-null player; callers check first (onPause) or are the player's own
  	 	// completion callback. Setting the field to null makes the next palyXXX build a fresh
  	 	// player from the start of the file.
  	 	mediaPlayer.stop();//停止播放
	 	mediaPlayer.release();//释放
	 	mediaPlayer = null;
	 	mButton_animal.post(new Runnable() {
			
			@Override
			public void run() {
				mButton_animal.setImageResource(R.drawable.z_noicestop);
			}
		});
    }

    /**
     * Legacy dialog factory. The goods-type list stores the picked minutes and shows the resulting
     * clock time; the transport list has an empty click handler.
     */
    @Override
    protected Dialog onCreateDialog(int id){

        final Dialog dialog;
        switch (id) {
            case DIALOG_GOODS_TYPE:
                final String[] goodstype1 = {

                        "15分钟内送达",
                        "30分钟内送达",
                        "45分钟内送达",
                        "1小时内送达",
                        "1小时15分钟内送达",
                        "1小时30分钟内送达",
                        "1小时45分钟内送达",
                        "2小时内送达",
                        "2小时15分钟内送达",
                        "2小时30分钟内送达",
                        "2小时45分钟内送达",
                        "3小时内送达",

                };

                final String[] goodstime = {

                        "15",
                        "30",
                        "45",
                        "60",
                        "75",
                        "90",
                        "105",
                        "120",
                        "135",
                        "150",
                        "165",
                        "180",

                };

                dialog = new AlertDialog.Builder(PubliMyshopActivityOrder.this).setItems(goodstype1,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For example, picking "30" at 14:10 adds 30*60*1000 = 1,800,000
                                // ms to the current time and shows "14:40".
                                setTime(goodstime[which]);

                                long time1 = getTimeMilis();

                                long time2 = Long.valueOf(getTime()) * 60 * 1000;

                                long totalltime = time1 + time2;

                                et_goods_names.setText(convertTime(totalltime));

                            }
                        }).create();
                break;

            case DIALOG_TRANS_TOOLS:

                // Items come from the configured transport types; a click has no effect.
                String[] transtools = RrkdApplication.getInstance().getSettingDataConfig().getTranstypeList();
                dialog = new AlertDialog.Builder(this).setItems(transtools, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    /**
     * Formats milliseconds as 24-hour "HH:mm" in the device's default time zone; the java.sql.Date
     * only carries the millisecond value.
     */
    private String convertTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        return format.format(date);

    }

    private long getTimeMilis() {
        return System.currentTimeMillis();
    }

    private void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the minutes string set by setTime; it is empty before a pick and after a successful
     * voice submission.
     */
    private String getTime() {
    	
        return time;
    }
    
    /**
     * Created with the activity on the main thread, so address text updates posted here run on the
     * UI thread. For example, address "A" with additional "B" shows "A-B", and an empty additional
     * part shows just "A".
     */
    Handler mh = new Handler() {
        public void handleMessage(Message msg) {
            int dex = msg.arg1;
            switch (dex) {
                case 0:

                    String addr1 = receiveAddress.getAddress()
                            + (TextUtils.isEmpty(receiveAddress.getAdditionaladdress()) ? "" : "-"
                            + receiveAddress.getAdditionaladdress());
                    tv_receive_address.setText(addr1);
                    tv_my_city_name.setText(receiveAddress.getCity());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Promotion flag sent with each submission; it is set only by updateActivityInfo and by the
     * promotion dialog's resubmit button.
     */
    boolean dgpromotion = false;

    /**
     * Asks the server whether a promotion applies to this delivery and buying location, then
     * updates the coupon row; failures are silent.
     */
    private void requestActivity(){
        RrkdHttpStringResponse responsegetDGPromotion = new RrkdHttpStringResponse() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess200(int statusCode, String responseString){
                // This local shadows the field; the field is updated only through
                // updateActivityInfo.
                boolean dgpromotion;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    dgpromotion = jsonObject.optBoolean("dgpromotion", false);
                    String discountInfo = jsonObject.optString("discountamounttext", "");
                    updateActivityInfo(dgpromotion,discountInfo);
                } catch (Exception e) {
                }

            }

            @Override
            public void onResponseProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
            }

        };
        try {
            JSONObject json = new JSONObject();
            // Null delivery address fields are sent as empty strings.
            json.put("province",receiveAddress.getProvince()==null?"":receiveAddress.getProvince());
            json.put("city",receiveAddress.getCity()==null?"":receiveAddress.getCity());
            json.put("county",receiveAddress.getCounty()==null?"":receiveAddress.getCounty());
            // The buying fields are dereferenced without null checks; if any is null, the
            // exception is caught and no request is sent.
            json.put("buyprovince",endAddress.getProvince().toString().trim());
            json.put("buycity",endAddress. getCity().toString().trim());
            json.put("buycounty",endAddress. getCounty().toString().trim());
            RrkdHttpTools.H16_getDGPromotion(this, bbHttpClient, json, responsegetDGPromotion);
        } catch (Exception e1) {
        }
    }


    /**
     * Saves the flag for later submissions and shows the coupon row only when a promotion applies;
     * blank text falls back to defaultInfo.
     */
    private void updateActivityInfo(boolean dgpromotion,String couponInfo){
        this.dgpromotion = dgpromotion;
        if (dgpromotion){
            String defaultInfo = "";
            rl_coupons_info_container.setVisibility(View.VISIBLE);
            tv_coupons_info.setText(couponInfo==null || couponInfo.trim().length()==0?defaultInfo:couponInfo);
        } else { // 没有活动隐藏
            rl_coupons_info_container.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns the response's "state", or -1 when it is missing or the response is not JSON. Only a
     * state of 0 with a non-empty "msg" on a live activity opens the notice dialog, yet callers
     * stop on any 0.
     */
    private int isActivityTips(String response){
        String tips;
        int state = -1;
        try {
            JSONObject jsonObject = new JSONObject(response);
            state = jsonObject.optInt("state", -1);
            tips = jsonObject.optString("msg", null);
            if (state == 0 && !TextUtils.isEmpty(tips) && !isFinishing()) {
                createActivityPublicDialog(tips);
                activitySubmitDialog.show();
            }
        } catch (Exception e) {
        }
        return state;
    }
    
    /**
     * Builds a new notice dialog on each call, showing the server message. Cancel only dismisses
     * it; resubmit turns the promotion flag off and repeats the same upload for the current mode.
     */
    private void createActivityPublicDialog(String tips) {
        activitySubmitDialog = new Dialog(this, R.style.rrkddlg_custom);
        activitySubmitDialog.setContentView(R.layout.custom_dialog);
        activitySubmitDialog.setCanceledOnTouchOutside(false);

        TextView tv = (TextView) activitySubmitDialog.findViewById(R.id.dialogText);
        TextView dialogTitle = (TextView) activitySubmitDialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText(R.string.rrkd_tip);
        tv.setText(tips);

        TextView dialogLeftBtn = (TextView) activitySubmitDialog.findViewById(R.id.dialogLeftBtn);
        TextView dialogRightBtn = (TextView) activitySubmitDialog.findViewById(R.id.dialogRightBtn);
        dialogRightBtn.setText(R.string.publish_myshop_submit_again);
        dialogLeftBtn.setText(R.string.publish_myshop_submit_cancel);
        dialogLeftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activitySubmitDialog != null && activitySubmitDialog.isShowing()) {
                    activitySubmitDialog.dismiss();
                }
            }
        });

        dialogRightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activitySubmitDialog != null && activitySubmitDialog.isShowing()) {
                    activitySubmitDialog.dismiss();
                    dgpromotion = false;
                    if (index == 0) {//提交语音
                        upLoadMyshop();
                    } else if (index == 1) {//提交文字
                        upLoadMyshoping();
                    }
                }
            }
        });
    }


	//region 语音控制
//--------------------
// 以下部分是语音控制播放
//--------------------

    String downloadpath;
 
    DownloadVoicTask downloadVoicTask;
    
    /**
     * Plays a remote voice note. A null argument falls back to the url set by setVoicUrl, and a
     * cached local copy is used when one exists.
     */
    public void play(String URL) {

    	String url = URL;
        if (url == null)
            url = this.url;

        File file = Tools.getLocalVoiceFile(url);

        if (file != null && file.exists()) {
            try {
                palyXXX(file);
            } catch (IOException e) {
                // 释放异常资源
                file.delete();
                // If the cached file cannot be played, it is deleted and downloaded again, but
                // only when the folder can be created and nothing is loading or playing.
                if (Tools.createVoiceDir(DIR) && currentStat == STATA_NORMAL) {
                    downloadVoicTask = new DownloadVoicTask();
                    if (downloadVoicTask.getStatus() != AsyncTask.Status.RUNNING) {
                        // The cache file name is the MD5 of the URL plus ".amr", so each URL maps
                        // to one fixed file in DIR.
                        downloadVoicTask.execute(url, MD5Util.MD5Encode(url) + ".amr");
                    }
                }
            }

        } else {
            // Downloads only with external storage available, the voice folder created and
            // playback idle, which stops repeated taps from starting parallel downloads.
            if (Tools.checkSD(getBaseContext()) && Tools.createVoiceDir(DIR) && currentStat == STATA_NORMAL) {
                downloadVoicTask = new DownloadVoicTask();
                if (downloadVoicTask.getStatus() != AsyncTask.Status.RUNNING) {
                    downloadVoicTask.execute(url, MD5Util.MD5Encode(url) + ".amr");
                }
            }
        }
    }

    /**
     * Returns the play button to its idle state.
     */
    private void reset() {
        setCurrentStat(STATA_NORMAL);
    }

    /**
     * MediaPlayer完成后的回调接口，停动画、释放资源.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        // Runs when playback reaches the end; playEnd releases the player and shows the stop icon.
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.i("TAG", "onCompletion------------");

            playEnd();
        }
    };
    
    /**
     * Sets the download folder under external storage and the remote url that play and
     * DownloadVoicTask fall back to; the time argument is not used.
     */
    public void setVoicUrl(String URL,String time) {
        DIR = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator + "cn.weldetro"
                + File.separator + "expresses";
        this.url = URL;
        refreshIcon();
    }

    /**
     * Downloads a voice note: params[0] is the URL and params[1] the file name inside DIR. On
     * completion it plays the cached copy.
     */
    class DownloadVoicTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {

            // Safe off the UI thread because setCurrentStat posts the icon change to the view.
            setCurrentStat(STATA_LOADING);

            InputStream stream = null;

            String urlStr = params[0];

            String fileName = params[1];

            try {

                URL url = new URL(urlStr);

                String path = DIR + File.separator + fileName;

                File f = new File(path);

                //如果文件已经存在则将原文件删除
                if (f.exists()) {

                    // Any earlier copy is deleted so that createNewFile succeeds and the copy
                    // starts empty.
                    f.delete();

                }

                boolean isCrteated = f.createNewFile();

                FileOutputStream fos = new FileOutputStream(f);

                if (url != null && isCrteated) {
                    stream = url.openStream();

                    byte[] temp = new byte[1024];

                    int i = 0;

                    // Copies in 1024-byte chunks until read returns no more bytes.
                    while ((i = stream.read(temp)) > 0) {

                        fos.write(temp, 0, i);

                    }

                    fos.flush();

                    fos.close();

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return 100;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            setCurrentStat(STATA_LOADING);
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Runs on the UI thread. It looks the file up again through the activity's url field,
            // which setVoicUrl set to the address that play downloaded.
            if (result == 100) {

                setCurrentStat(STATA_PALYING);

                File file = Tools.getLocalVoiceFile(url);

                if (file != null) {

                    try {
                        palyXXX(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {

                    reset();

                }

            } else {

                reset();

            }

        }

    }

    /**
     * Downloads a voice file while a progress dialog is shown and submit is disabled; the file
     * field then points at the downloaded copy.
     */
    class DownloadVoiceTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = DialogUtil.createProgressDlg(PubliMyshopActivityOrder.this, R.string.login_logining);
            }
            if (!isFinishing() && progressDialog != null) {
                progressDialog.show();
            }
            // Submit stays disabled until onPostExecute finds the downloaded file on disk.
            mSubmit.setClickable(false);
        }

        @Override
        protected Integer doInBackground(String... params) {

            InputStream stream = null;

            String urlStr = params[0];

            String fileName = params[1];

            try {

                URL url = new URL(urlStr);

                // The full path is kept in a field so that onPostExecute can rebuild the File on
                // the UI thread.
                downloadpath = DIR + File.separator + fileName;

                File f = new File(downloadpath);

                //如果文件已经存在则将原文件删除
                if (f.exists()) {

                    f.delete();

                }

                boolean isCrteated = f.createNewFile();

                FileOutputStream fos = new FileOutputStream(f);

                if (url != null && isCrteated) {
                    stream = url.openStream();

                    byte[] temp = new byte[1024];

                    int i = 0;

                    while ((i = stream.read(temp)) > 0) {

                        fos.write(temp, 0, i);

                    }

                    fos.flush();

                    fos.close();

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return 100;

        }


        @Override
        protected void onPostExecute(Integer result) {
            // Points the shared file field at the download. Submit is re-enabled only if the file
            // exists, and the progress dialog is dismissed either way.
            file = new File(downloadpath);
            if (file.exists()) {
                mSubmit.setClickable(true);
            }
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

    }
    //endregion

}
