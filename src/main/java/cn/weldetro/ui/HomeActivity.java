/*
 * Home screen fragment that shows a city selector, a login or message-center button, a resized ad
 * banner and entry buttons for sending orders, shop buying and posting a route. When the view is
 * built it copies the version fields from the application's shared SettingDataConfig. It then
 * requests system configuration once a last known location exists, retrying every five seconds
 * through mHandler until one does. A successful reply is parsed back into that shared config and
 * the banner is refreshed. onActivityCreated compares the stored version code with the installed
 * one and may open DownloadActivity, and most entry buttons send logged-out users to LoginActivity
 * with a toast.
 */
package cn.weldetro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.download.DownloadActivity;
import cn.weldetro.ui.itinerary.SendLineActivity;
import cn.weldetro.ui.user.LoginActivity;
import cn.weldetro.ui.message.MyCaseListV2Activity;
import cn.weldetro.ui.nearby.BaiMapSimpleFragment;
import cn.weldetro.ui.order.business.BusinessOrderGoodsListActivity;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivitys;
import cn.weldetro.ui.sendorder.SendOrderActivity;
import cn.weldetro.ui.widget.MyAdItem;
import cn.weldetro.utils.AdStatisticsThread;
import cn.weldetro.utils.PubTools;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.Tools;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

public class HomeActivity extends BaiMapSimpleFragment implements
        OnClickListener {
    private TextView btn_left, btn_right_login;
    private View right_btns;
    private MyAdItem iv_ad;
    /**
     * Request code passed to CityListActivity; onActivityResult matches on it to read the chosen
     * city.
     */
    protected final int City_choice = 888;
    private RrkdHttpClient bbHttpClient = new RrkdHttpClient();
    private SettingDataConfig dataConfig;
    private LoadConfigThread mLoadConfigThread;
    /**
     * Set true in onCreateView and cleared by update(), so onActivityCreated runs the version
     * check at most once per view creation.
     */
    private boolean isNotifyUpdate = false;
    /**
     * These five strings are copied from the shared SettingDataConfig in onCreateView and are not
     * refreshed when a later server reply updates that config; checkUpdate and update read only
     * these copies.
     */
    private String androidverremark;
    private String androidversion;
    private String downloadpath;
    private String androidpatch;
    private String androidversioncode;
    /**
     * Banner height in pixels, computed in onCreateView from the screen width.
     */
    private int height;
    private DeviceInfo deviceInfo;
    private AdStatisticsThread mCountThread;// 推广统计
    private BDLocation mBDLocation;
    ImageLoader mImageLoadering;
    DisplayImageOptions options;
    /**
     * Runs on the thread that created the fragment; message 100 is the delayed retry posted by
     * runDownLoadConfig when no location is known yet, and onDestroyView removes any pending one.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    runDownLoadConfig();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Wraps requestSysConfig so any exception it throws is printed rather than propagated.
     */
    private class LoadConfigThread extends Thread {

        @Override
        public void run() {
            try {
                requestSysConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unread-message badge; bound in onViewCreated, which runs after onCreateView, and updated on
     * each onResume.
     */
    TextView msg_num = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        msg_num = (TextView) view.findViewById(R.id.msg_num);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoadering = RrkdApplication.getInstance().getImageLoader();
        // Images are cached in memory and on disk, rotated by EXIF data and downsampled by powers
        // of two.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(DefaultConfigurationFactory.createBitmapDisplayer())
                .build();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mCountThread = new AdStatisticsThread(getActivity(), mBDLocation,
                bbHttpClient, "");
        androidverremark = RrkdApplication.getInstance()
                .getSettingDataConfig().getAndroidverremark();
        androidversion = RrkdApplication.getInstance()
                .getSettingDataConfig().getAndroidversion();
        downloadpath = RrkdApplication.getInstance()
                .getSettingDataConfig().getDownloadPath();
        androidpatch = RrkdApplication.getInstance()
                .getSettingDataConfig().getAndroidpatch();
        androidversioncode = RrkdApplication.getInstance()
                .getSettingDataConfig().getAndroidversioncode();
        // Arms the version check that onActivityCreated performs after this method returns.
        isNotifyUpdate = true;
        View view = inflater.inflate(R.layout.activity_home, container, false);
        btn_left = (TextView) view.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right_login = (TextView) view.findViewById(R.id.btn_right_login);
        btn_right_login.setOnClickListener(this);
        right_btns = (View) view.findViewById(R.id.right_btns);
        right_btns.setOnClickListener(this);
        iv_ad = (MyAdItem) view.findViewById(R.id.iv_ad);
        deviceInfo = RrkdApplication.getInstance().getDeviceInfo();
        // r is the ratio of the two converted values; if Px2Dp scales linearly it is 2, so a
        // screen width of 1080 gives a banner 540 high, a 2:1 shape.
        float r = PubTools.Px2Dp(getActivity(), 720.0F)
                / PubTools.Px2Dp(getActivity(), 360.0F);
        height = (int) (deviceInfo.getScreen_width() / r);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_ad.getLayoutParams();
        lp.height = height;
        iv_ad.setLayoutParams(lp);
        // Exceptions from the first configuration attempt are swallowed so that view creation
        // still returns the inflated layout.
        try {
            runDownLoadConfig();
        } catch (Exception e) {
        }

        view.findViewById(R.id.send).setOnClickListener(this);
        view.findViewById(R.id.picksend).setOnClickListener(this);
        view.findViewById(R.id.jounrry).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state and city may have changed while another activity was in front, so both are
        // reapplied on each resume.
        initView();
        initNormalCity();
        iv_ad.setFlagtrue(true);
        // countMsg is inherited; any positive count is shown on the badge, otherwise the badge is
        // hidden but keeps its space in the layout.
        int count = countMsg();
        if (count > 0) {
            msg_num.setVisibility(View.VISIBLE);
            msg_num.setText(String.valueOf(count));
        } else {
            msg_num.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置最近使用的城市
     */
    protected void initNormalCity() {
        // A saved recent city takes precedence, and the located city from the inherited
        // currentAddress is used only when none is saved. If neither exists the button keeps its
        // current text; the full name goes in the tag and a shortened form in the text.
        String city = RrkdApplication.getInstance().getSettingDataConfig()
                .getNormalCity();
        if (!TextUtils.isEmpty(city)) {
            String tmpCity = Tools.converCity2ShortString(city);
            btn_left.setText(tmpCity);
            btn_left.setTag(city);
        } else {
            if (currentAddress != null
                    && !TextUtils.isEmpty(currentAddress.getCity())) {
                btn_left.setText(Tools.converCity2ShortString(currentAddress
                        .getCity()));
                btn_left.setTag(currentAddress.getCity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with setFlagtrue in onResume so the banner's flag follows whether the fragment is
        // in the foreground.
        iv_ad.setFlagFalse(false);

    }

    /**
     * Reads the last location from the application's location manager. With a location, run() is
     * called directly, so requestSysConfig executes on the calling thread and the same
     * LoadConfigThread object is reused. Without one, message 100 is posted with a 5000 ms delay,
     * which calls this method again.
     */
    private void runDownLoadConfig() {
        mBDLocation = RrkdApplication.getInstance()
                .getLocationManager().getLastLocation();
        if (mBDLocation != null) {
            if (mLoadConfigThread == null) {
                mLoadConfigThread = new LoadConfigThread();
            }
            mLoadConfigThread.run();
        } else {
            // 暂无定位，5秒后重试
            mHandler.sendEmptyMessageDelayed(100, 1000 * 5);
        }
    }

    @SuppressWarnings("deprecation")
    private void requestSysConfig() {
        // Only onSuccess200 acts; the start, finish, progress and failure callbacks are empty, so
        // a failed request is not retried from here.
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess200(int statusCode, String responseString) {
                try {
                    readSettingConfig(responseString);
                    // The reply can arrive after the fragment has left its activity, so the banner
                    // is refreshed only while the fragment is still attached.
                    if (iv_ad != null && !isDetached() && getActivity() != null) {
                        iv_ad.refresh(getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
            // Coordinates default to the string "0.0" when no location is set; otherwise they are
            // the location's double values turned into strings by concatenation.
            String lon = "0.0";
            String lat = "0.0";
            if (mBDLocation != null) {
                lon = mBDLocation.getLongitude() + "";
                lat = mBDLocation.getLatitude() + "";
            }
            json.put("lon", lon);
            json.put("lat", lat);
            RrkdHttpTools.A7_requestSysConfig(getActivity(), bbHttpClient, json, responseHandler);
        } catch (Exception e) {
        }
    }

    private void readSettingConfig(String responseString) {
        dataConfig = RrkdApplication.getInstance().getSettingDataConfig();
        // parserJsonString fills the shared config from the reply text, and its return value
        // replaces the field.
        dataConfig = dataConfig.parserJsonString(responseString);
    }

    private void checkUpdate() {
        // Example: a stored code "15" against an installed version code 14 calls update(). An
        // equal or higher installed code does nothing, and an empty stored code leaves newVersion
        // at 0.
        int newVersion = 0;
        if (!TextUtils.isEmpty(androidversioncode)) {
            newVersion = Integer.parseInt(androidversioncode);
        }
        if (deviceInfo.getVersionCode() < newVersion) {
            update();
        }
    }

    private void update() {
        // Cleared first so a later onActivityCreated on the same view does not reopen the download
        // screen.
        isNotifyUpdate = false;
        Intent intent = new Intent(getActivity(), DownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("version", androidversion);
        bundle.putString("downloadpath", downloadpath);
        bundle.putString("androidpatch", androidpatch);
        bundle.putString("remark", androidverremark);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Builds a dialog from custom_dialog that outside touches cannot cancel. A title of 0 selects
     * the default tip string, and a left or right resource id of 0 hides that button. Each button
     * dismisses the dialog before calling its listener, and does nothing if the dialog is no
     * longer showing.
     */
    @Override
    protected Dialog createSimpleOkCacelDialog(int right,
                                               final OnClickListener okListener, int left,
                                               final OnClickListener cancelListener, String content, int title) {
        final Dialog dlg = new Dialog(getActivity(), R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog);
        dlg.setCanceledOnTouchOutside(false);
        final TextView dialogTitle = (TextView) dlg
                .findViewById(R.id.dialogTitle);
        dialogTitle.setText(title == 0 ? R.string.rrkd_tip : title);
        TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(content);
        TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
        TextView dialogRightBtn = (TextView) dlg
                .findViewById(R.id.dialogRightBtn);

        if (left == 0) {
            dialogLeftBtn.setVisibility(View.GONE);
        } else {
            dialogLeftBtn.setText(left);
            dialogLeftBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                }
            });
        }

        if (right == 0) {
            dialogRightBtn.setVisibility(View.GONE);
        } else {
            dialogRightBtn.setText(right);
            dialogRightBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                        if (okListener != null) {
                            okListener.onClick(v);
                        }
                    }
                }
            });
        }
        return dlg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the version fields copied there are set
        // before checkUpdate reads them.
        if (isNotifyUpdate) {
            checkUpdate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result Intent carries the city under CityListActivity.EXTRA_CITY. As in
        // initNormalCity, the full name is stored in the tag and the short form is shown.
        if (requestCode == City_choice && resultCode == Activity.RESULT_OK) {
            // 设置选择的城市
            String city = data
                    .getStringExtra(CityListActivity.EXTRA_CITY);
            String tmpCity = Tools.converCity2ShortString(city);
            btn_left.setTag(city);
            btn_left.setText(tmpCity);
        }
    }

    /**
     * Logged-in users see the message-center button and others see the login button, so exactly
     * one of the two is visible.
     */
    private void initView() {
        // 登录前 和 登录后
        if (RrkdApplication.getInstance().isLoggedIn()) {
            btn_right_login.setVisibility(View.GONE);
            right_btns.setVisibility(View.VISIBLE);
        } else {
            btn_right_login.setVisibility(View.VISIBLE);
            right_btns.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // send, jounrry and rl_2 check login first and open LoginActivity with a toast when logged
        // out. picksend, rl_1 and btn_right_login open their screens without that check.
        switch (v.getId()) {
            case R.id.send:
                if ((RrkdApplication.getInstance().isLoggedIn())) {
                    Intent intent = new Intent(getActivity(),
                            SendOrderActivity.class);
                    Bundle b = new Bundle();
                    b.putBoolean("ispick", false);
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "亲，您还没有登录哦。", Toast.LENGTH_LONG)
                            .show();
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.picksend:
                Intent intent = new Intent(getActivity(),
                        PubliMyshopActivitys.class);
                startActivity(intent);
                break;
            case R.id.jounrry:
                if ((RrkdApplication.getInstance().isLoggedIn())) {
                    Intent intent1 = new Intent(getActivity(),
                            SendLineActivity.class);
                    startActivity(intent1);
                } else {
                    Toast.makeText(getActivity(), "亲，您还没有登录哦。", Toast.LENGTH_LONG)
                            .show();
                    Intent intent1 = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.rl_1:
                Intent intent1 = new Intent(getActivity(),
                        BusinessOrderGoodsListActivity.class);
                startActivity(intent1);
                break;

            case R.id.rl_2:
                if ((RrkdApplication.getInstance().isLoggedIn())) {
                    Intent intent5 = new Intent(getActivity(),
                            PubliMyshopActivitys.class);
                    startActivity(intent5);
                } else {
                    Toast.makeText(getActivity(), "亲，您还没有登录哦。", Toast.LENGTH_LONG)
                            .show();
                    Intent intent5 = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intent5);
                }
                break;


            case R.id.btn_left:// 切换城市
                if (!isDetached()) {
                    Intent intent3 = new Intent(getActivity(),
                            CityListActivity.class);
                    // Started for a result so that onActivityResult receives the chosen city under
                    // City_choice.
                    startActivityForResult(intent3, City_choice);
                }

                break;
            case R.id.btn_right_login:
                Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent2);
                break;

            case R.id.right_btns:// 消息中心
                if (!isDetached()) {
                    Intent intent4 = new Intent(getActivity(),
                            MyCaseListV2Activity.class);
                    startActivity(intent4);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void dispFailMsg(int statusCode, String responseString) {
        // Status -200 carries a message from the server, which is shown as is; every other status
        // shows the generic network error string.
        if (statusCode == -200) {
            displayMsg(responseString);
        } else {
            displayMsg(R.string.rrkd_net_bad);
        }
    }

    @Override
    protected void displayMsg(String msg) {
        // Null, empty or whitespace-only messages are dropped, as are any that arrive after the
        // fragment is detached from its activity.
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(msg.trim())
                && getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void displayMsg(int msgId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Banner resources are released on every stop, and onResume turns the banner's flag back
        // on.
        iv_ad.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any pending retry so runDownLoadConfig does not run after the view is gone.
        mHandler.removeMessages(100);
    }
}
