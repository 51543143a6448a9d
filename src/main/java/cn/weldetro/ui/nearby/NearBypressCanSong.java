/*
 * Shows the details of one nearby delivery order, named by the "extral_id" intent extra, and lets
 * a logged-in courier accept it. onCreate takes the location manager, starts the detail request
 * and marks the matching stored message read, then binds the views. The detail response fills
 * myBuy and updataUI, which lays out time, price, addresses, the accept button and the voice
 * player. A tap on the accept button passes through preSubmit's login and courier checks and a
 * confirm dialog before submit sends the accept request. A Handler countdown in blockSubmit can
 * hold the button unclickable until it reaches zero.
 */
package cn.weldetro.ui.nearby;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.model.CanSongEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.courier.AccessCourierInfoActivity;
import cn.weldetro.ui.courier.ApplyCourierActivity;
import cn.weldetro.ui.courier.StudyActivity;
import cn.weldetro.ui.courier.WriteCourierInfoActivity;
import cn.weldetro.ui.login.LoginActivity;
import cn.weldetro.ui.myorder.MyOrderCanSongActivity;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.utils.RrkdHttpTools;

import com.baidu.location.BDLocation;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NearBypressCanSong extends SimpleActivity implements OnClickListener {

    /**
     * Voice player button, looked up only in displayImportInfo after the detail response arrives,
     * so the lifecycle callbacks must tolerate null.
     */
    private PlayerButton palyer;
    private String ReceiveDistance;
    private RrkdLocationManager locationManager;
    /**
     * Parsed order details, assigned in the detail success callback before updataUI runs, because
     * displayImportInfo and the player click read its state and voice URL.
     */
    private CanSongEntry myBuy;
    private TextView text_ja_id;
    private TextView shop_fee;
    private TextView shop_fee_time;
    private TextView tv_notice;
    private View btm_can;
    private TextView button_left_one;
    private Dialog submitDialog;
    private Dialog mmpDlg;
    /**
     * Order id from the intent; sent as "goodsid" in both requests and forwarded to the order
     * screen after a successful accept.
     */
    private String goodId = "";
    /**
     * Kept in a field so the dialog's OK listener reads the same status that chose the dialog
     * message.
     */
    int userstatus;

    private String SendDistance;

    private TextView import_tip_item_info;

    private TextView address_item_from_info;
    private TextView address_item_to_info;
    private TextView suiyigou_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_cansong_detial);

        // Fetched before getDataFromIntent because laodData reads the last known location from it
        // to build the detail request.
        locationManager = RrkdApplication.getInstance().getLocationManager();
        getDataFromIntent();
        init();
    }

    @Override
    protected void onResume() {
        if (palyer != null) {
            palyer.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (palyer != null) {
            palyer.onPause();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Player taps play the order's voice only when its URL is non-empty; the accept button
        // goes through preSubmit; the left title button closes the screen.
        switch (v.getId()) {
        case R.id.player:
            if (palyer != null && !myBuy.getVoiceurl().equals(""))
                palyer.playOrDownload(myBuy.getVoiceurl());
            break;
        case R.id.button_left_one:
            preSubmit();
            break;
        case R.id.left_btn:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Gate before accepting: a user who is not logged in gets a toast and the login screen, a
     * logged-in non-courier gets the status dialog, and only a courier reaches the confirm dialog.
     */
    private void preSubmit() {

        if (RrkdApplication.getInstance().isLoggedIn()) {
            if (!RrkdApplication.getInstance().getRrkdUserInfoManager().isExpresser()) {
                dispNMmpDlg();
            } else {
                // Only the continue button leads to submit; the drop button's listener does
                // nothing.
                submitDialog = createSimpleOkCacelDialog(R.string.nearby_continue, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                }, R.string.nearby_drop, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }, "是否接单", 0);
                submitDialog.show();
            }
        } else {
            Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
            Intent intent1 = new Intent(this, LoginActivity.class);
            startActivity(intent1);
        }
    }

    protected void dispNMmpDlg() {
        // A null or empty status counts as 0; any other text goes through Integer.parseInt, which
        // throws NumberFormatException on non-numeric input.
        String status = RrkdApplication.getInstance().getRrkdUserInfoManager().getUserstatus();
        if (status == null || "".equals(status))
            userstatus = 0;
        else
            userstatus = Integer.parseInt(status);
        // Chooses the dialog message from the status, e.g. "4" gives mmp_apply and OK opens
        // WriteCourierInfoActivity; a status outside 0 to 5 keeps the previous dialogMessageId and
        // its OK does nothing.
        switch (userstatus) {
        case 0:
        case 1:
        case 2:
            dialogMessageId = R.string.mmp58;
            break;
        case 3:
        case 4:
            dialogMessageId = R.string.mmp_apply;
            break;
        case 5:
            dialogMessageId = R.string.mmp_access;
            break;
        }
        Dialog dlg = createSimpleOkCacelDialog(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (userstatus) {
                case 0:
                case 1:
                case 2:
                    // For statuses 0 to 2, an isanswer of "0" sends the user to StudyActivity; any
                    // other value, null included, goes to ApplyCourierActivity.
                    String isanswer = RrkdApplication.getInstance().getRrkdUserInfoManager().getMyAccount()
                            .getIsanswer();
                    if ("0".equals(isanswer)) {
                        Intent it = new Intent(NearBypressCanSong.this, StudyActivity.class);
                        startActivity(it);
                    } else {
                        Intent it = new Intent(NearBypressCanSong.this, ApplyCourierActivity.class);
                        startActivity(it);
                    }
                    break;
                case 3:
                case 4:
                    Intent it1 = new Intent(NearBypressCanSong.this, WriteCourierInfoActivity.class);
                    startActivity(it1);
                    break;
                case 5:
                    Intent inten = new Intent(NearBypressCanSong.this, AccessCourierInfoActivity.class);
                    startActivity(inten);
                    break;
                }
            }
        }, R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }, dialogMessageId, 0);
        dlg.show();
    }

    /**
     * Sends the accept request with location and order id; the handler turns success into a
     * disabled button, the order screen and a list refresh, and failure into a dialog.
     */
    private void submit() {

        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

            @Override
            public void onStart() {
                // The progress dialog is not shown once the activity is finishing.
                if (!NearBypressCanSong.this.isFinishing() && progressDialog != null)
                    progressDialog.show();
            }

            @Override
            public void onFinish() {
                // Exceptions from dismissing, for example when the window is already gone, are
                // swallowed so onFinish never throws.
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess200(int statusCode, String responseString) {
                try {
                    RrkdApplication.getInstance().getC9();
                    // A body that is not valid JSON throws JSONException here, which skips the
                    // whole success path below.
                    JSONObject jo = new JSONObject(responseString);
                    jo.optInt("state", 0);

                    // Order of the success steps: mark the button accepted, toast, open the order
                    // screen with the id and jump 9, broadcast the nearby refresh action, then
                    // close this screen.
                    updataButtonAfterResp(0);
                    Toast.makeText(getApplicationContext(), "抢单成功", Toast.LENGTH_SHORT).show();
                    Intent it = new Intent(NearBypressCanSong.this, MyOrderCanSongActivity.class);
                    it.putExtra("extral_id", goodId);
                    it.putExtra("jump", 9);
                    startActivity(it);
                    // 刷新列表的广播
                    Intent newMsgIntent = new Intent();
                    // 封装action
                    newMsgIntent.setAction("cn.com.rrkd.nearby.refresh");
                    // 匹配action，发送广播
                    sendBroadcast(newMsgIntent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, int errorCode) {
                // Error code 4 reuses the courier status dialog; the preset mmp58 only survives
                // when the status falls outside 0 to 5, since dispNMmpDlg overwrites it otherwise.
                // Every other failure shows the server's error text.
                if (errorCode == 4) {
                    dialogMessageId = R.string.mmp58;
                    dispNMmpDlg();
                } else if (statusCode == -200) {
                    DisDialog_First_Order(errorResponse);
                } else {
                    DisDialog_First_Order(errorResponse);
                }
            }

            @Override
            public void onResponseProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
            }
        };
        // Coordinates stay 0 unless a last location exists and its location type is below 162.
        double lat = 0;
        double lng = 0;
        try {
            if (locationManager != null) {
                BDLocation location = locationManager.getLastLocation();
                if (location != null) {
                    int loctype = location.getLocType();
                    if (loctype < 162) {
                        lat = location.getLatitude();
                        lng = location.getLongitude();
                    }
                }
            }
            JSONObject json = new JSONObject();
        
            json.put("lon", lng);
            json.put("lat", lat);
            json.put("goodsid", goodId);
            RrkdHttpTools.L15_requestNearbyMyshop(this, bbHttpClient, json, responseHandler);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Shows the server error text in a single-button dialog; null or empty text shows nothing.
     */
    protected void DisDialog_First_Order(String errorResponse) {
        if (!TextUtils.isEmpty(errorResponse)) {
            Dialog dlg = createSimpleOkDialog(R.string.mmp59999, new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }, errorResponse, R.string.mmp35);
            dlg.show();
        }
    }

    protected void dispPhoneDialog() {
        Dialog dlg = createSimpleOkDialog(R.string.mmp40, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The call and the delayed finish after 1000 ms only happen when the order has a
                // receiver mobile.
                if (!TextUtils.isEmpty(myBuy.getReceivemobile())) {
                    phoneMmp(myBuy.getReceivemobile());
                    finishDelay(1000);
                }
            }
        }, R.string.mmp42_c, R.string.mmp41);
        dlg.show();
    }

    private void updataButtonAfterResp(int state) {

        // Only state 0 changes the button: disabled, restyled and labelled as accepted; other
        // values leave it untouched.
        if (state == 0) {
            button_left_one.setEnabled(false);
            button_left_one.setTextColor(getResources().getColorStateList(R.color.nearby_submit_font_color_selector));
            button_left_one.setBackgroundResource(R.drawable.common_btn_rect_selector);
            button_left_one.setText("接单成功");
        }
    }

    /**
     * Binds the views and click listeners that the response callbacks and blockSubmit later write
     * to.
     */
    private void init() {
        setTitleInfo(R.string.neary_waimai);
        findViewById(R.id.left_btn).setOnClickListener(this);
        shop_fee_time = (TextView) findViewById(R.id.shop_fee_time);
        shop_fee = (TextView) findViewById(R.id.shop_fee);
        text_ja_id = (TextView) findViewById(R.id.text_ja_id);
        btm_can = findViewById(R.id.btm_can);
        button_left_one = (Button) findViewById(R.id.button_left_one);
        button_left_one.setOnClickListener(this);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        address_item_from_info = (TextView) findViewById(R.id.address_item_from_info);
        address_item_to_info = (TextView) findViewById(R.id.address_item_to_info);
        suiyigou_text = (TextView) findViewById(R.id.suiyigou_text);
    }

    private void getDataFromIntent() {
        // The id must be numeric text: a missing or non-numeric extra makes Long.parseLong throw
        // on the next steps, after laodData has already started the request.
        String goodId = getIntent().getStringExtra("extral_id");
        this.goodId = goodId;
        // 数据在这里
        laodData(goodId);
        readMsg(Long.parseLong(goodId));

    }

    /* 改变未读状态 */
    private void readMsg(long msgId) {
        // Marks as read, through the content resolver, every message row whose gid equals the
        // order id.
        ContentValues values = new ContentValues();
        values.put("isread", "1");
        String[] selectionArgs = new String[] { "" + msgId };
        this.getContentResolver().update(MessageColumn.MESSAGE_URI, values, "gid=?",
                selectionArgs);

    }

    /**
     * Requests the order details with id and location; success parses a CanSongEntry and renders
     * it, failure goes to dispFailMsg.
     */
    private void laodData(String id) {

        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

            @Override
            public void onStart() {

                if (!NearBypressCanSong.this.isFinishing() && progressDialog != null)
                    progressDialog.show();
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
            public void onSuccess200(int statusCode, String responseString) {
                // Parse or render exceptions are swallowed, so updataUI does not finish and the
                // detail scroll view is not made visible by it.
                try {
                    JSONObject ja = new JSONObject(responseString);
                    CanSongEntry tmp = CanSongEntry.parseJson(ja);
                    myBuy = tmp;
                    updataUI(tmp);

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                dispFailMsg(statusCode, errorResponse);
            }

            @Override
            public void onResponseProgress(int bytesWritten, int totalSize) {

            }

        };
        double lat1 = 0;
        double lng1 = 0;
        try {

            if (locationManager != null) {
                BDLocation location = locationManager.getLastLocation();
                if (location != null) {
                    int loctype = location.getLocType();
                    if (loctype < 162) {
                        lat1 = location.getLatitude();
                        lng1 = location.getLongitude();
                    }
                }
            }
            JSONObject jo = new JSONObject();
            jo.put("goodsid", id);
            jo.put("lon", lng1);
            jo.put("lat", lat1);
            RrkdHttpTools.L7_requestNearbyMyshop(this, bbHttpClient, jo, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private void updataUI(CanSongEntry tmp) {
        // Reveals the detail scroll view, then fills the text fields, the accept button and the
        // voice section in that order.
        findViewById(R.id.scrollView_can).setVisibility(View.VISIBLE);
        disUpdateInfo(tmp.getSendtime(), tmp.getPrice(), tmp.getBusiness(), tmp.getSendcity(), tmp.getSendcounty(),
                tmp.getSendaddress(), tmp.getDistance());
        // The countdown is always 0 here, so blockSubmit runs once, makes the button clickable
        // with the grab label and posts no further callback.
        int time = 0;
        displayButtonInfo(tmp.getState(), time, false);
        displayImportInfo(tmp.getVoiceurl(), tmp.getVoicetime(), "");
    }

    /**
     * Seconds left before accepting is allowed; blockSubmit decrements it on every run, so it ends
     * at -1.
     */
    private int blockerProgress = 0;
    private Handler handler = new Handler();
    /**
     * Message resource for the status dialog; dispNMmpDlg and the accept failure path overwrite
     * it.
     */
    int dialogMessageId = R.string.mmp35;

    private Timestamp getdate(String dateText) {
        // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...] text and throws
        // IllegalArgumentException otherwise, which disUpdateInfo catches.
        java.sql.Timestamp time = Timestamp.valueOf(dateText);
        return time;

    }

    private void disUpdateInfo(String time, String privce, String shopname, String city, String country,
            String address, String Distance) {
        // Text that passes isValidDate is shown as MM-dd HH:mm; other non-empty text is shown
        // unchanged; empty text leaves the field as it was.
        if (!TextUtils.isEmpty(time)) {
            if (isValidDate(time)) {
                long mimiltis;
                try {
                    mimiltis = getdate(time).getTime();
                    SimpleDateFormat s = new SimpleDateFormat("MM-dd");
                    SimpleDateFormat ss = new SimpleDateFormat("HH:mm");
                    Date date = new Date(mimiltis);
                    shop_fee_time.setText(s.format(date) + " " + ss.format(date));
                } catch (Exception e) {
                }

            } else {
                shop_fee_time.setText("" + time);
            }
        }
        findViewById(R.id.price_id).setVisibility(View.VISIBLE);
        findViewById(R.id.lin_huodong).setVisibility(View.GONE);
        findViewById(R.id.fimd_id).setVisibility(View.GONE);
        address_item_from_info.setText(shopname);
        // City, county and address are joined without separators.
        address_item_to_info.setText(city + country + address);
        shop_fee.setText(privce);
        // The kilometre suffix is only added when the text is not all digits, e.g. "1.5" becomes
        // "1.5千米" while "2", and an empty string, which also counts as digits only, leave the
        // field unchanged.
        if (!TextUtils.isDigitsOnly(Distance)) {
            suiyigou_text.setText(Distance + "千米");
        }

    }

    private void displayButtonInfo(String state, int countdown, boolean isgrab) {

        // State "0" means the order is still open: the button slides in, the punishment notice may
        // appear and the countdown starts; any other state disables the button and labels it as
        // already taken.
        if (state.equals("0")) {
            button_left_one.setVisibility(View.VISIBLE);
            button_left_one.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));
            if (!isgrab) {
                if (ispunish()) {
                    tv_notice.setVisibility(View.VISIBLE);
                }
                blockerProgress = countdown;
                blockSubmit();
            }

        } else {
            button_left_one.setEnabled(false);
            button_left_one.setTextColor(getResources().getColorStateList(R.color.nearby_submit_font_color_selector));
            button_left_one.setBackgroundResource(R.drawable.common_btn_rect_selector);
            button_left_one.setVisibility(View.VISIBLE);
            button_left_one.setText("该订单已被接收");

        }
    }

    private void showDilog() {
        createSimpleOkDialog(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        }, "该订单已失效", R.string.rrkd_tip).show();
    }

    /**
     * Returns true for every setting other than "0", null included, so the notice shows unless the
     * flag is exactly "0".
     */
    private boolean ispunish() {
        String ispunish = RrkdApplication.getInstance().getSettingDataConfig().getIscourierpunish();
        if ("0".equals(ispunish))
            return false;
        else
            return true;

    }

    /**
     * Re-enters blockSubmit, which reposts this runnable every 1000 ms while the countdown is
     * positive.
     */
    private Runnable submitBlocker = new Runnable() {
        @Override
        public void run() {
            blockSubmit();
        }

    };

    // 倒计时结束前禁止抢单，每秒刷新一次按钮
    private void blockSubmit() {
        final String pattern = "%1d mmp ";

        // Trace for blockerProgress 3: the runs show 3, 2 and 1 seconds at one-second intervals
        // with the button unclickable, then the run at 0 makes it clickable with the grab label,
        // posts nothing more and leaves -1.
        boolean ongoing = blockerProgress > 0 ? true : false;
        String info;
        if (ongoing) {
            button_left_one.setClickable(false);
            button_left_one.setTextColor(getResources().getColorStateList(R.color.nearby_submit_font_color_selector));
            button_left_one.setBackgroundResource(R.drawable.common_btn_rect_selector);
            info = String.format(pattern, blockerProgress);
            button_left_one.setText(blockerProgress + "秒后可接");
            handler.postDelayed(submitBlocker, 1000);
        } else {
            button_left_one.setClickable(true);
            button_left_one.setTextColor(getResources()
                    .getColorStateList(R.color.nearby_submit_font_color_gray_selector));
            button_left_one.setBackgroundResource(R.drawable.common_btn_rect_gray_selector);
            button_left_one.setText("抢单");

        }

        // Decrements in both branches, so the value after the final run is -1.
        blockerProgress--;
    }

    // 语音部分
    private void displayImportInfo(String voiceUrl, String voiceTime, String text) {
        // Binds the voice views here rather than in init, after the order data exists.
        palyer = (PlayerButton) findViewById(R.id.player);
        if (palyer != null) {
            palyer.setOnClickListener(this);
        }
        import_tip_item_info = (TextView) findViewById(R.id.import_tip_item_info);
        palyer = (PlayerButton) findViewById(R.id.player);
        if (palyer != null) {
            palyer.setOnClickListener(this);
        }
        // With a voice URL and no text, the tip is hidden and the player loaded; updataUI always
        // passes empty text, so with an empty URL none of the branches run.
        if (!TextUtils.isEmpty(voiceUrl) && TextUtils.isEmpty(text)) {
            import_tip_item_info.setVisibility(View.GONE);
            palyer.setVoicUrl(voiceUrl, voiceTime);
            // Only an open order primes the player; otherwise the fall_id view is hidden.
            if (myBuy.getState().equals("0")) {
                hookPlayer();
            } else {
                findViewById(R.id.fall_id).setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(voiceUrl) && !TextUtils.isEmpty(text)) {
            import_tip_item_info.setText(text);
            palyer.setVoicUrl(voiceUrl, voiceTime);
            hookPlayer();
        } else if (TextUtils.isEmpty(voiceUrl) && !TextUtils.isEmpty(text)) {
            palyer.setVisibility(View.GONE);
            import_tip_item_info.setText(text);
        }
    }

    protected void hookPlayer() {
        // Acts only when an order with a voice URL and a player exist: it stops the player and
        // then calls playOrDownload with null.
        if (myBuy != null && !TextUtils.isEmpty(myBuy.getVoiceurl()) && palyer != null) {
            palyer.stop();
            palyer.playOrDownload(null);
        }
    }

    /**
     * Strict match against yyyy-MM-dd HH:mm:ss, so a month of 13 or an hour of 25 is rejected;
     * parse(String) need not consume the whole text, so extra trailing characters after a valid
     * prefix still count as valid.
     */
    public static boolean isValidDate(String dateText) {

        SimpleDateFormat format;
        boolean convertSuccess = true;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            format.setLenient(false);
            try {
                format.parse(dateText);

            } catch (ParseException e) {
                e.printStackTrace();
                // Any ParseException makes the result false instead of propagating.
                convertSuccess = false;
            }
        } catch (android.net.ParseException e) {
            convertSuccess = false;
        }

        return convertSuccess;
    }
}
