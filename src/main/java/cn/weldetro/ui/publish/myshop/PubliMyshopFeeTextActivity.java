/*
 * Builds and submits an order from an item title, remark, delivery window, buy and receive
 * addresses, and a fee picked on a slider. A BuyEntry passed under "extral_data" can prefill the
 * models; without one, a location request supplies the buy coordinates. Addresses picked in
 * ConfirmAddressActivity return through the local "mLocalAddressAction" broadcast to
 * LocalAddressReceiver, which writes the shared address fields and posts to handler to redraw the
 * texts. A receive address with a county triggers queryFreight, whose reply resets the slider via
 * updateFeeView. Sending runs the confirm dialog, refreshDistance, an optional walking route,
 * submitOrder, then the success page.
 */
package cn.weldetro.ui.publish.myshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.AppConstants;
import cn.weldetro.ConfigManager;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.IMAccount;
import cn.weldetro.ui.base.LocationCallback;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.map.ConfirmAddressActivity;
import cn.weldetro.ui.map.LbsMapUtil;
import cn.weldetro.ui.map.OnLbsRoutePlanResultListener;
import cn.weldetro.ui.sendorder.SendOrderSucessActivity;
import cn.weldetro.ui.widget.AddressAllShopDialog;
import cn.weldetro.ui.widget.AddressChangeListener;
import cn.weldetro.ui.widget.MyFeeSeekBar;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RequestCallback;
import cn.weldetro.utils.RequestTask;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.widget.ActionBarCommonLayout;
import cn.weldetro.ui.widget.recorder.VUMeter;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PubliMyshopFeeTextActivity extends MapSimpleActivity implements
        OnClickListener, OnLongClickListener, AddressChangeListener {
    private ActionBarCommonLayout actionBar;
    private RelativeLayout receiveAddressLayout, hintLayout;
    private RelativeLayout buyAddressLayout;
    /**
     * Shows the buy address. refreshDistance treats a non-empty text here as the form having a buy
     * address.
     */
    TextView buyAddressText;
    private TextView feeTipView;
    private Button submitButton;
    TextView receiveAddressText;
    private EditText titleEdit, remarkEdit;
    TextView shopAllView;
    TextView cityText;
    private VUMeter vuMeter;
    private MyFeeSeekBar feeSeekBar;
    private View inflatedView;

    private int minFreight;
    private TextView hintText;
    /**
     * Entry passed in under "extral_data", or null for a fresh order. Both this class and
     * LocalAddressReceiver copy address picks into it, and the fee slider keeps its freight string
     * current.
     */
    BuyEntry buyEntry;
    /**
     * The fee sent as "freight". It stays 10 until loadFeeInfo or queryFreight calls
     * updateFeeView; after that the slider listener tracks each move.
     */
    int freight = 10;
    /**接单地址 **/
    Address receiveAddress = new Address();
    /** 买取地址 **/
    Address buyAddress = new Address();
    /**期望到货时间**/
    private String expectedTime = "";
    /**
     * errorDialog and confirmDialog are rebuilt on each use, while longPressDialog is built once
     * and reused.
     */
    Dialog spareDialog, errorDialog, confirmDialog, longPressDialog;

    /**
     * Starts true, so the terms check in onClick passes unless this is set false.
     */
    boolean agreedToTerms = true;
    /**
     * Walking distance from the last successful route plan, stored as its decimal string.
     * submitOrder sends it only when hasBuyAddress is true.
     */
    private String distance;
    /**
     * Set by refreshDistance just before submitOrder. submitOrder reads it to decide whether the
     * send coordinates, additional address and distance go out or become empty strings, so calling
     * submitOrder without refreshDistance would use the previous value.
     */
    private boolean hasBuyAddress;

    LocalBroadcastManager localBroadcastManager;
    /**
     * Built with this, so its text-form branch runs. It is registered in onCreate and unregistered
     * in onDestroy.
     */
    LocalAddressReceiver addressReceiver = new LocalAddressReceiver(this);
    String pendingText;
    /**
     * Created along with the activity on the main thread, so the receiver's messages redraw views
     * there. arg1 0 rewrites the receive address text and arg1 1 the buy address text, each as
     * province + city + county + address; other values do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    if (TextUtils.isEmpty(receiveAddress.getCounty())) {
                        receiveAddressText.setText(receiveAddress.getProvince() + receiveAddress.getCity()
                                + receiveAddress.getCounty() + receiveAddress.getAddress());
                    } else {
                        receiveAddressText.setText(receiveAddress.getProvince()
                                + receiveAddress.getCity() + receiveAddress.getCounty()
                                + receiveAddress.getAddress());
                    }

                    break;
                case 1:
                    buyAddressText.setText(buyAddress.getProvince() + buyAddress.getCity()
                            + buyAddress.getCounty() + buyAddress.getAddress());
                    break;
            }
        }

    };

    /**
     * The only title bar action is the left one, which finishes the activity.
     */
    private void setupTitleBar() {
        actionBar = (ActionBarCommonLayout)findViewById(R.id.actionbar_mapsimple);
        actionBar.setTitleAndLeftAction(R.string.publish_multifluid_mystore, new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    /**
     * Must run after setContentView. Hooks click listeners on the city text, both address rows,
     * the buy text, the submit button and the tips icon.
     */
    private void findViews() {

        receiveAddressLayout = (RelativeLayout) findViewById(R.id.layout_receive_address);
        receiveAddressLayout.setOnClickListener(this);
        buyAddressLayout = (RelativeLayout) findViewById(R.id.layout_buyaddress);
        buyAddressLayout.setOnClickListener(this);
        hintLayout = (RelativeLayout) findViewById(R.id.myshop_hint_layout);
        hintText = (TextView) findViewById(R.id.text_myshop_hint);
        buyAddressText = (TextView) findViewById(R.id.text_buyaddress);
        buyAddressText.setOnClickListener(this);
        receiveAddressText = (TextView) findViewById(R.id.text_receive_address);
        titleEdit = (EditText) findViewById(R.id.edit_sent_title);
        titleEdit.setText(getIntent().getStringExtra("text")); // what the buy home's box sent on
        submitButton = (Button) findViewById(R.id.btn_sent_ok);
        submitButton.setOnClickListener(this);
        remarkEdit = (EditText) findViewById(R.id.edit_shop_remark);
        shopAllView = (TextView) findViewById(R.id.text_shop_all);
        cityText = (TextView) findViewById(R.id.text_city);
        cityText.setOnClickListener(this);

        feeTipView = (TextView) findViewById(R.id.tv_raise_tips);
        // The tips icon opens a web page through onClick.
        findViewById(R.id.iv_raise_tips).setOnClickListener(this);

        // The record layout is inflated without a parent and never added to the screen; only its
        // VUMeter reference is kept.
        inflatedView = android.view.LayoutInflater.from(this).inflate(R.layout.layout_record, null);
        vuMeter = (VUMeter) inflatedView.findViewById(R.id.uvMeter);
        feeSeekBar = (MyFeeSeekBar) findViewById(R.id.seekbar_myfee);
        ((CheckBox) findViewById(R.id.checkbox_myfee_need_chinese_guy))
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    // Toggling the checkbox shows or hides the hint, using the checkbox's tag as
                    // the text, and sets promotionEnabled, which submitOrder sends as dgpromotion.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        showHint(isChecked,
                                (String) ((CheckBox) buttonView).getTag());
                    }
                });


    }

    /**
     * 初始化数据
     */
    private void parseExtras() {
        // Runs before findViews, so only the models are filled here. The views get the entry's
        // values later, in updateFeeView.
        buyEntry = (BuyEntry) getIntent().getSerializableExtra(
                "extral_data");
        if (buyEntry != null) {
            if (!TextUtils.isEmpty(buyEntry.getFreight())) {
                // Drops the last three characters of the stored fee, so "25.00" becomes 25.
                freight = Integer.parseInt(buyEntry.getFreight().substring(0, buyEntry.getFreight().toString().length() - 3));
                // Raises freight to minFreight when freight is lower.
                if (minFreight > freight) {
                    freight = minFreight;
                }
            }
            //原有数据
            if (!TextUtils.isEmpty(buyEntry.getReceivelat()) && !TextUtils.isEmpty(buyEntry.getAddress())) {
                // The receive address is taken from the entry only when the entry has both a
                // receive latitude and an address. A missing longitude becomes 0.
                receiveAddress.setProvince(buyEntry.getProvince());
                receiveAddress.setCity(buyEntry.getCity());
                receiveAddress.setCounty(buyEntry.getCounty());
                receiveAddress.setAddress(buyEntry.getAddress());
                receiveAddress.setLat(TextUtils.isEmpty(buyEntry.getReceivelat()) ? 0 : Double.parseDouble(buyEntry.getReceivelat()));
                receiveAddress.setLng(TextUtils.isEmpty(buyEntry.getReceivelon()) ? 0 : Double.parseDouble(buyEntry.getReceivelon()));
            }
            // Empty buy parts become "", because queryFreight and submitOrder call
            // toString().trim() on them. Missing coordinates become 0.
            buyAddress.setProvince(TextUtils.isEmpty(buyEntry.getBuyprovince()) ? "" : buyEntry.getBuyprovince());
            buyAddress.setCity(TextUtils.isEmpty(buyEntry.getBuycity()) ? "" : buyEntry.getBuycity());
            buyAddress.setCounty(TextUtils.isEmpty(buyEntry.getBuycounty()) ? "" : buyEntry.getBuycounty());
            buyAddress.setAddress(TextUtils.isEmpty(buyEntry.getBuyaddress()) ? "" : buyEntry.getBuyaddress());
            buyAddress.setLat(TextUtils.isEmpty(buyEntry.getSendlat()) ? 0 : Double.parseDouble(buyEntry.getSendlat()));
            buyAddress.setLng(TextUtils.isEmpty(buyEntry.getSendlon()) ? 0 : Double.parseDouble(buyEntry.getSendlon()));

        }
    }

    /**
     * Sends the new order id with the buy booking type, share type 1, a user type of "1" and order
     * type 1. It then finishes, so Back does not return to the filled form.
     */
    private void openSuccessPage(String id, String usertype) {
        // 订单编号, 预约标识, 分享标识, 用户类型
        Intent intent = new Intent(this, SendOrderSucessActivity.class);
        intent.putExtra("extral_id", id);
        intent.putExtra("extral_book_type",
                SendOrderSucessActivity.BOOK_BUY);
        intent.putExtra("extra_share_type", 1);
        intent.putExtra("usertype", "1");
        intent.putExtra("extra_order_type", 1);
        startActivity(intent);
        this.finish();

    }

    /**
     * Called by loadFeeInfo (fresh orders only) and by queryFreight. Sets freight to the
     * suggestion, shows a tip, and sets the slider range to moneyminnum..moneymaxnum starting at
     * the suggestion. For a quote of 18, queryFreight passes (true, 18, 18, 100): the tip is
     * formatted with 18 and the slider spans 18 to 100, starting at 18.
     */
    private void updateFeeView(boolean needmore, int suggestFreight,
                               int moneyminnum, int moneymaxnum) {
        this.freight = suggestFreight;
        if (needmore) { // 需要加价
            feeTipView.setVisibility(View.VISIBLE);
            feeTipView.setText(String.format(Locale.CHINA,
                    getString(R.string.suggestfrist),
                    suggestFreight));
        } else {
            feeTipView.setVisibility(View.VISIBLE);
            feeTipView.setText("加价会让自由快递人跑的更快哦！");
        }
        feeSeekBar.setMinMaxStartValue(moneyminnum,
                moneymaxnum, suggestFreight);
        feeSeekBar.setMyProgress(suggestFreight);
        feeSeekBar.setSeekListener(new MyFeeSeekBar.OnProgressChangeListener() {

            @Override
            public void onProgressChanged(int progress) {
                // Each slider move updates freight and, when there is an entry, the entry's
                // freight too.
                freight = progress;
                if (buyEntry != null) {
                    // The entry keeps freight in the same "N.00" form that parseExtras later
                    // strips, so 20 is stored as "20.00".
                    buyEntry.setFreight(freight + ".00");
                }
            }
        });
        // With an entry, the title, city, receive text and remark are filled here, after the views
        // exist, and the slider is set to freight.
        if (buyEntry != null) {
            titleEdit.setText(buyEntry.getTitle());
            cityText.setText(buyEntry.getCity());
            receiveAddressText.setText(buyEntry.getProvince() + buyEntry.getCity() + buyEntry.getCounty() + buyEntry.getAddress());
            remarkEdit.setText(buyEntry.getOther());
            feeSeekBar.setMyProgress(freight);
        }
    }

    boolean promotionEnabled = false;

    /**
     * Records the checkbox state for submitOrder's dgpromotion and shows or hides the hint row. A
     * null or blank text shows as empty.
     */
    private void showHint(boolean show, String text) {
        promotionEnabled = show;
        if (show) {
            hintLayout.setVisibility(View.VISIBLE);
            hintText.setText(text == null || text.trim().length() == 0 ? ""
                    : text);
        } else {
            hintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Address picks are started with startActivity, not for a result, so they come back
        // through the broadcast to LocalAddressReceiver. Only the city list returns through
        // onActivityResult.
        switch (v.getId()) {
            // The chosen city comes back in onActivityResult, which clears any address that lies
            // in another city.
            case R.id.text_city:// 城市选择，切换时重置所有地址
                Intent intent = new Intent(this, CityListActivity.class);
                startActivityForResult(intent, CityListActivity.REQUEST_CODE);
                break;
            // Both this row and the buy text open the picker tagged "goumaidi", prefilled from
            // buyAddress, so the pick lands in buyAddress. The province is looked up from the city
            // text through CitydbHelper.
            case R.id.layout_receive_address:
            case R.id.text_buyaddress:// 购买地址
                // 设置地址
                Intent intent1 = new Intent(this, ConfirmAddressActivity.class);
                intent1.putExtra("city", cityText.getText().toString());
                intent1.putExtra("lon", buyAddress.getLng());
                intent1.putExtra("lat", buyAddress.getLat());
                intent1.putExtra("country", buyAddress.getCounty());
                intent1.putExtra("address", buyAddress.getAddress());
                intent1.putExtra("detail", buyAddress.getAdditionaladdress());
                intent1.putExtra(
                        "province",
                        CitydbHelper.getCitydbHelper(
                                PubliMyshopFeeTextActivity.this).getCityProvince(
                                cityText.getText().toString()));
                intent1.putExtra("from", "goumaidi");
                intent1.putExtra("cancel_back", true);
                intent1.putExtra("titleRes", R.string.choose_action_site);
                startActivity(intent1);
                break;
            // This row opens the picker tagged "daigoushouhuodi", prefilled from receiveAddress.
            // The pick lands in receiveAddress and, if it has a county, triggers a fee quote.
            case R.id.layout_buyaddress:// 收货地址
                // 设置地址
                Intent intent2 = new Intent(this, ConfirmAddressActivity.class);
                intent2.putExtra("city", cityText.getText().toString());
                intent2.putExtra("lon", receiveAddress.getLng());// 用户选择的收货经度
                intent2.putExtra("lat", receiveAddress.getLat());// 用户选择的收货纬度
                intent2.putExtra("country", receiveAddress.getCounty());
                intent2.putExtra("address", receiveAddress.getAddress());
                intent2.putExtra("detail", receiveAddress.getAdditionaladdress());
                intent2.putExtra(
                        "province",
                        CitydbHelper.getCitydbHelper(
                                PubliMyshopFeeTextActivity.this).getCityProvince(
                                cityText.getText().toString()));
                intent2.putExtra("from", "daigoushouhuodi");
                intent2.putExtra("cancel_back", true);
                intent2.putExtra("titleRes", R.string.choose_receive_address);
                startActivity(intent2);
                break;
            case R.id.text_shop_all:// 全部商品分类

                createShopDialog().show();
                break;
            // Checks run in this order: network, title present, title at most 50 characters,
            // receive text not blank, terms accepted. The first failure shows a toast and stops
            // before the confirm dialog.
            case R.id.btn_sent_ok:// 确认发送
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    makeToast(R.string.net_error);
                    break;
                }
                if (titleEdit.getText().toString().equals("")) {
                    makeToast("商品名称不能为空");
                    return;
                }
                if (titleEdit.getText().toString().length() > 50) {
                    makeToast("商品名称不能大于50");
                    return;
                }
                if (receiveAddressText.getText().toString().trim().equals("")) {
                    makeToast("收货地不能为空!");
                    return;
                }
                if (!agreedToTerms) {
                    makeToast("请先同意并接受《平台服务使用规则》。");
                    break;
                }
                // Confirming in that dialog continues with refreshDistance.
                showConfirmDialog();
                break;
            case R.id.iv_raise_tips:// 小贴士
                openWebPage(R.string.tv_what_can,
                        AppConstants.WHAT_CAN_TIPS);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_mystoretext);
        // Order matters here. parseExtras fills the models before findViews creates the views, and
        // loadFeeInfo runs after both because its reply writes into the views.
        parseExtras();
        setupTitleBar();
        findViews();
        // 初始费用信息
        loadFeeInfo();
        // 注册广播接收器
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered in onCreate, before any picker can be opened, so the first address pick
        // already reaches the receiver.
        localBroadcastManager.registerReceiver(addressReceiver, new IntentFilter("mLocalAddressAction"));

        overridePendingTransition(R.anim.alpha_in,
                R.anim.alpha_out);
        // 请求定位
        if (buyEntry == null) {
            // Location is requested only without an entry, so an entry's buy coordinates are not
            // overwritten.
            requestLocation(locationCallback);
        }


        if (receiveAddress != null && !TextUtils.isEmpty(receiveAddress.getCounty())) {
            // An entry that already carries a receive county gets its fee quote at once.
            queryFreight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            // Pairs with the registration in onCreate, so the receiver no longer writes into this
            // finished activity.
            localBroadcastManager.unregisterReceiver(addressReceiver);
        }
    }

    /**
     * For id 10002, lists the transport types from the app's setting config, and choosing one
     * writes it into shopAllView. Other ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 10002:
                // 首先创建临时变量
                final String[] mTempChoices = RrkdApplication.getInstance()
                        .getSettingDataConfig().getTranstypeList();
                dialog = new AlertDialog.Builder(this)
                        .setItems(mTempChoices,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        shopAllView.setText(mTempChoices[which]);

                                    }
                                }).create();
                break;
        }
        return dialog;
    }

    /**
     * Builds the dialog but does not show it; handleResponseState shows it. The left button is
     * relabelled to call support and dials the configured service number with ACTION_CALL if one
     * is set, and the right button dismisses.
     */
    private void showErrorDialog(String result) {
        errorDialog = new Dialog(this, R.style.DialogAlertControl);
        errorDialog.setContentView(R.layout.common_dialog_text_two);
        errorDialog.setCanceledOnTouchOutside(false);
        TextView msgView = (TextView) errorDialog
                .findViewById(R.id.dialog_msg);
        TextView titleView = (TextView) errorDialog
                .findViewById(R.id.dialog_title);

        titleView.setText(R.string.tips);
        msgView.setText(result);

        TextView sure = (TextView) errorDialog
                .findViewById(R.id.dialog_sure);
        TextView cancel = (TextView) errorDialog
                .findViewById(R.id.dialog_cancel);
        cancel.setText(R.string.call_client);
        sure.setText(R.string.read_ok);
        sure.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();

            }
        });
        cancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tel = ConfigManager.getIntence(
                        PubliMyshopFeeTextActivity.this).getConfig(null)
                        .getServicePhoneKkd();
                if (!TextUtils.isEmpty(tel)) {
                    Intent telintent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + tel));
                    startActivity(telintent);
                }
            }
        });
    }

    /**
     * 拉取费用相关信息
     */
    private void loadFeeInfo() {
        RequestCallback callback = new RequestCallback() {

            @Override
            public void callback(int type, String response) {
                dismissLoading();
                // Without a passed entry the slider starts from the served fee (isnight, start, min,
                // max, as the config's dgnightconfig); an entry brings its own fee and address quote.
                if (type == RequestTask.RESULT_OK && handleResponseState(response) == 1 && buyEntry == null) {// 请求成功
                    try {
                        JSONObject json = new JSONObject(response);
                        // Missing keys fall back: start to the current freight (10 at first), min
                        // to start, and max to 50. A reply of
                        // {"state":1,"isnight":true,"start":12} gives a slider from 12 to 50 at
                        // 12, with the suggestion tip.
                        int start = json.optInt("start", freight);
                        updateFeeView(json.optBoolean("isnight"), start, json.optInt("min", start), json.optInt("max", 50));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        try {
            JSONObject object = new JSONObject();
            // The request carries an empty JSON object.
            RequestUtils.requestMyshopFeeInfo(this, requestTag, object, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理 {@code response}中的返回状态, 状态为0且有提示信息时弹出提示框
     *
     * @param response 返回的json字符串信息
     * @return 返回读取的状态码, 读取失败时为-1
     */
    private int handleResponseState(String response) {
        int state = -1;
        try {
            JSONObject reJson = new JSONObject(response);
            state = reJson.optInt("state", -1);
            String msg = reJson.optString("msg", null);
            if (state == 0) {// 错误信息
                if (!TextUtils.isEmpty(msg) && !this.isFinishing()) {
                    showErrorDialog(msg);
                    errorDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers proceed only on 1. A state of 0 with an empty msg, or a closing activity, shows
        // nothing.
        return state;

    }

    /**
     * A new dialog is built on each call. Sure dismisses it and runs refreshDistance; Cancel only
     * dismisses.
     */
    private void showConfirmDialog() {
        confirmDialog = new Dialog(this, R.style.DialogAlertControl);
        confirmDialog.setContentView(R.layout.common_dialog_text_two);
        confirmDialog.setCanceledOnTouchOutside(false);
        TextView msgView = (TextView) confirmDialog
                .findViewById(R.id.dialog_msg);
        TextView titleView = (TextView) confirmDialog
                .findViewById(R.id.dialog_title);

        titleView.setText(R.string.tips);
        msgView.setText(R.string.myshop_submit_confim);

        TextView cancel = (TextView) confirmDialog
                .findViewById(R.id.dialog_cancel);
        TextView sure = (TextView) confirmDialog
                .findViewById(R.id.dialog_sure);
        sure.setText(R.string.sure);
        cancel.setText(R.string.cancel);
        sure.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                refreshDistance();

            }
        });
        cancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });
        confirmDialog.show();
    }

    /**
     * Set by the delivery window dialog; submitOrder sends it as expectedtime.
     */
    final void setExpectedTime(String time) {
        this.expectedTime = time;
    }

    private String getExpectedTime() {
        return this.expectedTime;
    }

    /**
     * Plans a walking route between the two addresses and submits only on success, storing the
     * distance first. On failure it shows a toast and sends nothing.
     */
    private void requestRoute(Address start, Address end) {
        // With either address null, nothing is submitted and no loading dialog is shown.
        if (start == null || end == null) {
            return;
        }
        OnLbsRoutePlanResultListener requestCallback = new OnLbsRoutePlanResultListener() {

            @Override
            public void routePlanResultListener(int result, double distance,
                                                double duration) {
                // The reply can arrive after the activity has started closing; in that case it is
                // dropped without submitting.
                if (PubliMyshopFeeTextActivity.this.isFinishing()) {
                    return;
                }
                dismissLoading();
                if (result == LbsMapUtil.RET_SUCCESS) {
                    PubliMyshopFeeTextActivity.this.distance = distance + "";
                    submitOrder();
                    return;
                }
                makeToast("未获取到路径信息");
            }
        };
        showLoadingDialog(R.string.getting_route);
        LbsMapUtil.getInstance().planWalkingRoute(
                PubliMyshopFeeTextActivity.this, start, end,
                requestCallback);
    }

    /**
     * Decides from the buy address text, not the model, whether a buy address exists. Coordinates
     * set only by the location callback leave the text empty, so the order goes straight to
     * submitOrder with empty send fields.
     */
    final void refreshDistance() {
        try {
            hasBuyAddress = !TextUtils.isEmpty(buyAddressText.getText());
            if (hasBuyAddress && buyAddress != null) {
                requestRoute(buyAddress, receiveAddress);
            } else {
                submitOrder();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the order JSON from the current models and freight and posts it. hasBuyAddress and
     * distance must already have been set by refreshDistance.
     */
    final void submitOrder() {
        RequestCallback submitCallback = new RequestCallback() {
            @Override
            public void callback(int type, String response) {
                dismissLoading();
                // A state of 1 opens the success page with the returned id. Other states are
                // handled in handleResponseState, and a failed request shows the response text as
                // a toast.
                if (type == RequestTask.RESULT_OK) {
                    int state = handleResponseState(response);
                    if (state == 1) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String id = object.optString("id");
                            String usertype = object.optString("usertype");
                            PubliMyshopFeeTextActivity.this
                                    .openSuccessPage(id, usertype);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    makeToast(response);
                }
            }
        };
        try {
            JSONObject object = new JSONObject();
            object.put("freight", freight);
            if (remarkEdit.getText().toString().equals("")) {
                object.put("other", "");
            } else {
                object.put("other", remarkEdit.getText().toString());
            }
            // expectedTime starts as "", so an order with no chosen window sends an empty
            // expectedtime.
            if (getExpectedTime() != null) {
                object.put("expectedtime", getExpectedTime());
            } else {
                object.put("expectedtime", "");
            }
            // 接单地址
            object.put("province", receiveAddress.getProvince());
            object.put("city", receiveAddress.getCity());
            object.put("county", receiveAddress.getCounty());
            object.put("address", receiveAddress.getAddress());

            // 买取地址
            object.put("buyprovince",
                    buyAddress.getProvince().toString().trim());
            object.put("buycity", buyAddress.getCity().toString().trim());
            object.put("buycounty",
                    buyAddress.getCounty().toString().trim());
            object.put("buyaddress", buyAddress.getAddress()
                    .toString().trim());
            object.put("title",
                    titleEdit.getText().toString().trim());

            object.put("dgpromotion", promotionEnabled);
            // 买取地址
            object.put("sendadditionaladdress", hasBuyAddress ? buyAddress.getAdditionaladdress()
                    : "");
            // Without a buy address, the send coordinates, its additional address and the distance
            // all go out as empty strings.
            object.put("sendlon", hasBuyAddress && buyAddress != null ? buyAddress.getLng() : "");
            object.put("sendlat", hasBuyAddress && buyAddress != null ? buyAddress.getLat() : "");

            object.put("distance", hasBuyAddress ? distance : "");
            // 接单地址
            object.put("receiveadditionaladdress", receiveAddress.getAdditionaladdress());
            object.put("receivelon", receiveAddress.getLng());
            object.put("receivelat", receiveAddress.getLat());

            Log.d("upLoadMyshoping======>", object.toString());

            RequestUtils.submitMyshopOrder(this, requestTag, object, submitCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the OK callback acts; scrolling and cancel are ignored.
     */
    private AddressAllShopDialog createShopDialog() {
        return new AddressAllShopDialog(this, R.style.ShopAllDialog,
                new AddressAllShopDialog.OnAddressListener() {
                    @Override
                    public void onOkListener(int index) {
                        // The wheel lists 15-minute steps: index 0 is 15 minutes, index 11 is 3
                        // hours. The minutes go with the order as expectedtime.
                        String minutes = String.valueOf((index + 1) * 15);
                        setExpectedTime(minutes);
                        shopAllView.setText(minutes + "分钟内送达");
                    }

                    @Override
                    public void onScrollingListener(String province, String city, String country) {
                    }

                    @Override
                    public void onCancelListener() {
                    }
                });


    }

    /**
     * The dialog is built on the first long click and then reused, and Sure runs refreshDistance.
     * Returning true consumes the long click.
     */
    @Override
    public boolean onLongClick(View view) {
        if (longPressDialog == null) {
            longPressDialog = new Dialog(this,
                    R.style.DialogAlertControl);
            longPressDialog.setContentView(R.layout.common_dialog_text_two);
            longPressDialog.setCanceledOnTouchOutside(false);
            TextView msgView = (TextView) longPressDialog
                    .findViewById(R.id.dialog_msg);
            TextView titleView = (TextView) longPressDialog
                    .findViewById(R.id.dialog_title);

            titleView.setText(R.string.tips);
            msgView.setText(R.string.myshop_submit_pressconfim);

            TextView cancel = (TextView) longPressDialog
                    .findViewById(R.id.dialog_cancel);
            TextView sure = (TextView) longPressDialog
                    .findViewById(R.id.dialog_sure);
            sure.setText(R.string.sure);
            cancel.setText(R.string.cancel);
            sure.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    longPressDialog.dismiss();
                    refreshDistance();

                }
            });
            cancel.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    longPressDialog.dismiss();

                }
            });
        }
        longPressDialog.show();
        return true;
    }

    /**
     * Request codes 9527 and 9528 replace the whole buy or receive Address with the one a picker
     * returned. The city list result resets addresses instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9527// 购买地址
                && resultCode == RESULT_OK) {
            if (data != null) {
                // LocalAddressReceiver reads this field each time it runs, so later broadcasts
                // write into the replaced object.
                buyAddress = (Address) data
                        .getSerializableExtra("address");
                if (buyEntry != null) {
                    // Keeps a passed entry's buy fields in step with the returned address.
                    buyEntry.setBuyprovince(buyAddress.getProvince());
                    buyEntry.setBuycity(buyAddress.getCity());
                    buyEntry.setBuycounty(buyAddress.getCounty());
                    buyEntry.setBuyaddress(buyAddress.getAddress());
                }
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        } else if (requestCode == 9528
                && resultCode == RESULT_OK) {// 收货地址
            if (data != null) {
                receiveAddress = (Address) data.getSerializableExtra("address");
                // arg1 0 redraws the receive text. The quote follows only when the returned
                // address has a county.
                Message msg = handler.obtainMessage();
                msg.arg1 = 0;
                handler.sendMessage(msg);

                // 重新获取邮费
                if (!TextUtils.isEmpty(receiveAddress.getCounty())) {
                    queryFreight();
                }
            }

        } else if (requestCode == CityListActivity.REQUEST_CODE
                && resultCode == RESULT_OK) {
            if (data != null) {
                String city = data.getStringExtra(CityListActivity.EXTRA_CITY);
                // Each address is reset only when its city differs from the chosen one: the city
                // is set, the county, address, additional address and coordinates are cleared, and
                // its text is emptied, while the province stays. Choosing the current city changes
                // only the city text.
                if (!city.equals(buyAddress.getCity())) {
                    // 重置接单和发货地址
                    buyAddressText.setText("");
                    buyAddress.setCity(city);
                    buyAddress.setCounty("");
                    buyAddress.setAddress("");
                    buyAddress.setAdditionaladdress("");
                    buyAddress.setLat(0);
                    buyAddress.setLng(0);
                }
                if (!city.equals(receiveAddress.getCity())) {
                    receiveAddressText.setText("");
                    receiveAddress.setCity(city);
                    receiveAddress.setCounty("");
                    receiveAddress.setAddress("");
                    receiveAddress.setAdditionaladdress("");
                    receiveAddress.setLat(0);
                    receiveAddress.setLng(0);
                }
                cityText.setText(city);
            }
        }
    }

    /**
     * 按收货地址和购买地址查询邮费
     */
    final void queryFreight() {
        // The reply's freight is a local that shadows the field; updateFeeView stores it into the
        // field. State 1 resets the slider to run from the quote up to 100. Other states toast msg
        // or a default text.
        RequestCallback callback = new RequestCallback() {

            @Override
            public void callback(int type, String response) {
                dismissLoading();
                if (type == RequestTask.RESULT_OK) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // getInt throws when state is missing, which lands in the catch and shows
                        // the default failure toast.
                        int state = obj.getInt("state");
                        if (state == 1) {
                            int freight = obj.getInt("freight");
                            updateFeeView(true, freight, freight, 100);
                        } else {
                            String msg = obj.optString("msg", getString(R.string.get_freight_fail));
                            makeToast(msg);
                        }
                    } catch (Exception ex) {
                        makeToast(R.string.get_freight_fail);
                    }
                } else {
                    makeToast(response);
                }
            }
        };

        try {
            JSONObject object = new JSONObject();
            // Null receive parts are sent as empty strings; the buy parts are sent trimmed.
            object.put("province", receiveAddress.getProvince() == null ? "" : receiveAddress.getProvince());
            object.put("city", receiveAddress.getCity() == null ? "" : receiveAddress.getCity());
            object.put("county", receiveAddress.getCounty() == null ? "" : receiveAddress.getCounty());
            object.put("buyprovince", buyAddress.getProvince().toString().trim());
            object.put("buycity", buyAddress.getCity().toString().trim());
            object.put("buycounty", buyAddress.getCounty().toString().trim());
            RequestUtils.queryMyshopFreight(this, requestTag, object, callback);
        } catch (Exception ex) {

        }
    }

    /**
     * A true flag starts the route-and-submit path at once; false does nothing.
     */
    @Override
    public void onAddressChanged(boolean needToApplyAddress) {
        if (needToApplyAddress) {
            refreshDistance();
        }
    }

    /**
     * 位置监听回调
     */
    private LocationCallback locationCallback = new LocationCallback() {

        // On success only the buy coordinates change and the buy text stays as it was.
        // refreshDistance therefore still treats the form as having no buy address until one is
        // picked. Failures are ignored.
        @Override
        public void onLocResult(boolean success, double lat, double lng,
                                String fullAddress, int errType, String errDetail,
                                String address, String city) {
            if (success) {
                buyAddress.setLat(lat);
                buyAddress.setLng(lng);

            }
        }
    };

    /**
     * Every finish, including the one after a successful order, plays the fade-out transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in_back);
    }
}
