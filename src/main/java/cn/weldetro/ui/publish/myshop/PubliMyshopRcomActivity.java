/*
 * Collects and submits a shop purchase order. onCreate binds the views, fills the order from the
 * BuyEntry in the launching Intent, asks the server for order settings and listens for a receive
 * address sent as a local broadcast. The count field drives the subtotal and total through
 * updateCountView, which the text watcher, the plus and minus buttons and the settings reply all
 * reach. The right title button checks the title, address, count and network, then shows a confirm
 * dialog whose OK calls publishOrder. A state-1 reply starts UnionPay, and onActivityResult shows
 * a success dialog or goes back to the shop page. Small static listener classes each hold the
 * activity and use its package-visible fields and methods.
 */
package cn.weldetro.ui.publish.myshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.AppConstants;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.map.ConfirmAddressActivity;
import cn.weldetro.ui.myshop.MyShoppingListActivity;
import cn.weldetro.ui.myshop.MyshopActivity;
import cn.weldetro.utils.LineBreakFilter;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RequestCallback;
import cn.weldetro.utils.RequestTask;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.ui.widget.MyRecorder;
import cn.weldetro.ui.widget.MyRecorder.OnRcorderListener;
import cn.weldetro.ui.widget.recorder.VUMeter;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的小店订单提交
 */
public class PubliMyshopRcomActivity extends MapSimpleActivity implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener {
    /**
     * Bound in findViews. fillOrderInfo, updateCountView and AddressReceiver write to them, so
     * findViews must run first.
     */
    private TextView titleView, addressView, subtotalView, ownerView;
    /**
     * Inflated without a parent and never added to the screen layout; RecorderCallback sets it as
     * the content of alertDialog while a recording runs.
     */
    View recorderView;
    private EditText remarkEdit, countEdit;
    /**
     * Read from the "address" extra in loadOrderFromIntent, before fillOrderInfo compares its city
     * with the buy city and borrows its parts.
     */
    private Address userAddress;
    private ImageButton decreaseButton, increaseButton;
    private VUMeter volumeMeter;
    /**
     * buyAddress is sent as the buy* fields. sendAddress is sent as province, city, county,
     * address, lat and lon. AddressReceiver edits sendAddress in place, so a picked address
     * replaces what fillOrderInfo set.
     */
    private Address buyAddress = new Address(),// 购买地址
                    sendAddress = new Address();// 送货地址

    /**
     * 具体商品，为空时不提交
     */
    private String commodity;
    /**
     * Source of the optional voice file and its length, which go with the order in publishOrder.
     */
    private MyRecorder recorder;
    /**
     * Each dialog is built on its first use, then kept and shown again.
     */
    Dialog voiceDialog;
    AlertDialog alertDialog;
    Dialog confirmDialog;
    Dialog successDialog;

    /**
     * Starts as an empty BuyEntry and is replaced only when the open mode matches one of the two
     * known callers. Its price drives every subtotal.
     */
    BuyEntry buyEntry;
    TextView totalView, unitView, detailView;
    /**
     * Filled from the "shopid" of the settings reply. returnToMyshop passes it on as "extral_id",
     * and it stays null if that reply never arrives.
     */
    String shopId;
    /**
     * Replaced by the "expectedtime" of the settings reply and sent under the same key.
     */
    private String expectedTime = "";
    private boolean flag = false;
    /**
     * Kept as text and parsed with Double.parseDouble each time a total is computed, so the server
     * value must be numeric for totals to show.
     */
    String freight = "0"; // 默认运费为0
    /**
     * These three are built at field initialisation with this activity and attached in findViews
     * and onCreate.
     */
    private OnRcorderListener recordListener = new RecorderCallback(this);
    private TextWatcher textWatcher = new TextChangeWatcher(this);
    private BroadcastReceiver addressReceiver = new AddressReceiver(this);

    /**
     * 初始化前一界面传递过来的订单数据
     */
    private void fillOrderInfo(BuyEntry entry) {
        titleView.setText(entry.getTitle());
        StringBuffer buffer = new StringBuffer();
        buffer.append(entry.getBuyprovince()).append(entry.getBuycity()).append(entry.getBuycounty())
                .append(entry.getBuyaddress());
        // 如果购买的地址和用户地址同一个城市，显示到下单地址框里面，不同则不显示
        if (entry.getBuycity().equals(userAddress.getCity())) {
            // Each part of the send address prefers the entry's own value and falls back to the
            // user's address when that value is empty. For example, an empty entry county with a
            // user county of "X" gives "X". A non-empty sendlat or sendlon is parsed, and a
            // non-numeric one throws NumberFormatException.
            String buyProvince = TextUtils.isEmpty(entry.getProvince()) ? userAddress.getProvince() : entry
                    .getProvince();
            String buyCity = TextUtils.isEmpty(entry.getCity()) ? userAddress.getCity() : entry.getCity();
            String buyCounty = TextUtils.isEmpty(entry.getCounty()) ? userAddress.getCounty() : entry.getCounty();
            String buyAddress = TextUtils.isEmpty(entry.getAddress()) ? userAddress.getAddress() : entry.getAddress();
            double lat = TextUtils.isEmpty(entry.getSendlat()) ? userAddress.getLat() : TextUtils.isEmpty(entry
                    .getSendlat())
                    ? 0
                    : Double.parseDouble(entry.getSendlat());
            double lng = TextUtils.isEmpty(entry.getSendlon()) ? userAddress.getLng() : TextUtils.isEmpty(entry
                    .getSendlon())
                    ? 0
                    : Double.parseDouble(entry.getSendlon());
            // The parts are joined without separators. A non-empty box lets validateOrder pass its
            // address check.
            addressView.setText(buyProvince + buyCity + buyCounty + buyAddress);
            sendAddress.setProvince(buyProvince);
            sendAddress.setCity(buyCity);
            sendAddress.setCounty(buyCounty);
            sendAddress.setAddress(buyAddress);
            sendAddress.setLat(lat);
            sendAddress.setLng(lng);
        }
        else {
            // Only the province and city are kept for another city. The box is cleared, so
            // validateOrder refuses the order until the user picks an address through the box.
            sendAddress.setProvince(entry.getBuyprovince());
            sendAddress.setCity(entry.getBuycity());
            // 外地省镇忽略不要,并且经纬度置为零
            sendAddress.setAddress("");
            sendAddress.setCounty("");
            sendAddress.setLat(0);
            sendAddress.setLng(0);
            addressView.setText("");
        }
        // The buy address is copied from the entry's buy fields in both branches.
        buyAddress.setAddress(entry.getBuyaddress());
        buyAddress.setCity(entry.getBuycity());
        buyAddress.setCounty(entry.getBuycounty());
        buyAddress.setProvince(entry.getBuyprovince());
    }

    /**
     * Fills the caller's object in place and returns it. It reads the title view, buyEntry's
     * price, the count field, freight, both addresses, the expected time and the recorder. An
     * empty count is sent as "1". A null expected time is sent as "". Lat and lon are sent as
     * text, e.g. 0.0 becomes "0.0". voicetime is added only when a sample file exists and its
     * length is at least 1.
     */
    private JSONObject buildOrderJson(JSONObject json) throws JSONException {
        json.put("title", titleView.getText().toString());
        json.put("price", buyEntry.getPrice());
        String numm = countEdit.getText().toString();
        json.put("agentcount", TextUtils.isEmpty(numm) ? "1" : numm);
        json.put("freight", freight);
        json.put("buyprovince", buyAddress.getProvince());
        json.put("buycity", buyAddress.getCity());
        json.put("buycounty", buyAddress.getCounty());
        json.put("buyaddress", buyAddress.getAddress());
        if (getExpectedTime() != null) {
            json.put("expectedtime", getExpectedTime());
        }
        else {
            json.put("expectedtime", "");
        }
        json.put("other", remarkEdit.getText().toString()); // 备注
        json.put("province", sendAddress.getProvince());
        json.put("city", sendAddress.getCity());
        json.put("county", sendAddress.getCounty());
        json.put("address", sendAddress.getAddress());
        json.put("lat", "" + sendAddress.getLat());
        json.put("lon", "" + sendAddress.getLng());
        File sampleFile = recorder.getSampleFile();
        long length = recorder.getFileLength();
        if (sampleFile != null && length >= 1) {
            json.put("voicetime", "" + length);
        }
        return json;
    }

    /**
     * Sends an empty JSON object through RequestUtils.queryOrderInfo. OrderResponseListener reads
     * the reply and updates freight, shopId and the expected time. If the call throws, the trace
     * is printed and freight stays "0".
     */
    private void sendPublishRequest() {
        OrderResponseListener listener = new OrderResponseListener(this);
        try {
            JSONObject json = new JSONObject();
            RequestUtils.queryOrderInfo(this, requestClient, json, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty count shows a toast, blanks the subtotal and disables the minus button, but leaves
     * the total as it was. Otherwise a count of 1 or less disables minus and a higher count
     * enables it. The price is multiplied by the field's current text, not by numm, so the field's
     * value wins when the two differ. For example, price "12.50" and count 3 give "￥37.50". Parse
     * errors are caught silently and leave the labels unchanged.
     */
    private void updateCountView(String numm) {
        if (TextUtils.isEmpty(numm)) {
            decreaseButton.setBackgroundResource(R.drawable.decrease_button);
            showToast("商品数量必须大于0");
            subtotalView.setText("");
            decreaseButton.setClickable(false);
        }
        else {
            try {
                try {
                    Integer amount = Integer.valueOf(numm);
                    if (amount <= 1) {
                        decreaseButton.setBackgroundResource(R.drawable.decrease_button);
                        decreaseButton.setClickable(false);
                    }
                    else {
                        decreaseButton.setBackgroundResource(R.drawable.button_decrease_enable);
                        decreaseButton.setClickable(true);
                    }
                    String unitPrice = buyEntry.getPrice();
                    if (!TextUtils.isEmpty(unitPrice)) {
                        Double price = Double.parseDouble(unitPrice) * Integer.parseInt(countEdit.getText().toString()
                                .trim());
                        String subtotal = String.format("%.2f", price);
                        subtotalView.setText("￥" + subtotal);
                        // Freight is parsed as a decimal number and added to the subtotal. With the
                        // default "0", the total equals the subtotal, e.g. "37.50".
                        String total = String.format("%.2f", price + Double.parseDouble(freight));
                        totalView.setText("应付总价：￥" + total);
                    }
                } catch (Exception e) {
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 初始化布局
     */
    private void findViews() {
        unitView = (TextView) findViewById(R.id.goodscount);
        totalView = (TextView) this.findViewById(R.id.order_total_price);
        subtotalView = (TextView) this.findViewById(R.id.subtotal_price);
        detailView = (TextView) this.findViewById(R.id.extra_stock);
        ownerView = (TextView) this.findViewById(R.id.logistics_status);
        increaseButton = (ImageButton) this.findViewById(R.id.order_num_increase);
        decreaseButton = (ImageButton) this.findViewById(R.id.order_num_decrease);
        countEdit = (EditText) this.findViewById(R.id.order_num);
        // Attached here, so every later setText on countEdit recomputes the totals, including the
        // setText of the plus and minus buttons.
        countEdit.addTextChangedListener(textWatcher);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        titleView = (TextView) this.findViewById(R.id.extra_title);
        remarkEdit = (EditText) findViewById(R.id.order_note);
        // 过滤回车符
        LineBreakFilter inputFilter = new LineBreakFilter(this, "\n");
        InputFilter[] filters = {inputFilter};
        remarkEdit.setFilters(filters);
        addressView = (TextView) this.findViewById(R.id.extra_thanks);
        addressView.setOnClickListener(this);
        // Only the level meter is taken from this view. The view itself is shown later inside
        // RecorderCallback's dialog.
        recorderView = LayoutInflater.from(this).inflate(R.layout.recorder, null);
        volumeMeter = (VUMeter) recorderView.findViewById(R.id.vu_meter);
        recorder = (MyRecorder) findViewById(R.id.recorder);
        recorder.setOnLongClickListener(this);
        recorder.setOnRcorderListener(recordListener);
        recorder.uvMeter(volumeMeter);
        // Shows the name of the current account's user from the application's account manager.
        ownerView.setText(RrkdApplication.getInstance().getAccountManager().getUser().getName());
    }

    /**
     * Package-visible so OrderResponseListener can set it.
     */
    final void setExpectedTime(String time) {
        expectedTime = time;
    }

    /**
     * Starts UnionPay's PayActivity with the transaction number and AppConstants.PAY_MODE. The
     * result comes back to onActivityResult as the "pay_result" extra. With an empty number
     * nothing happens and the screen stays as it is.
     */
    final void payByUnionPay(String number) {
        if (!TextUtils.isEmpty(number)) {
            UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, number, AppConstants.PAY_MODE);
        }
    }

    /**
     * 从前一个界面获取订单数据，可能从小店详情进入或商品详情进入
     */
    private void loadOrderFromIntent() {
        // The "extral_open_mode" extra picks the caller. Both known modes load the same
        // "extral_data" entry. Only MyshopActivity makes the changed title depend on a non-empty
        // commodity, while BusinessOrderGoodInfoActivity sets it in any case. Any other mode
        // leaves the order views unfilled.
        Intent intent = getIntent();
        String mode = intent.getStringExtra("extral_open_mode");
        userAddress = (Address) getIntent().getSerializableExtra("address");
        buyEntry = new BuyEntry();
        if ("MyshopActivity".equals(mode)) {
            BuyEntry entry = (BuyEntry) intent.getSerializableExtra("extral_data");
            Logger.log("PubliMyshopRcomActivity", entry.toString());
            buyEntry = entry;
            commodity = entry.getCommodity();
            if (!TextUtils.isEmpty(commodity)) {
                setTitleText(R.string.appraise_content);
            }
            fillOrderInfo(entry);
            // The entry's agentcount goes through updateCountView to set the minus button and the
            // subtotal.
            updateCountView(entry.getAgentcount());
        }
        else if ("BusinessOrderGoodInfoActivity".equals(mode)) {
            BuyEntry entry = (BuyEntry) intent.getSerializableExtra("extral_data");
            buyEntry = entry;
            setTitleText(R.string.appraise_content);
            Logger.log("PubliMyshopRcomActivity", entry.toString());
            fillOrderInfo(entry);
            commodity = entry.getCommodity();
            updateCountView(entry.getAgentcount());
        }
    }

    private String getExpectedTime() {
        return expectedTime;
    }

    /**
     * 本地校验是否有主要数据为空，有的话提示用户，禁止提交
     */
    private boolean validateOrder() {
        // Checks the title first and then the address box. The first empty one shows its toast and
        // returns false. The count and network checks come later, in onClick.
        boolean allow = false;
        if (TextUtils.isEmpty(titleView.getText().toString().trim())) {
            showToast(R.string.menu_sub_title);
            titleView.requestFocus();
        }
        else if (TextUtils.isEmpty(addressView.getText().toString())) {
            showToast(R.string.seller_address);
        }
        else {
            allow = true;
        }
        return allow;
    }

    /**
     * 确定是否确认提交订单的确认框
     */
    private void initConfirmDialog() {
        // Built on the shared alert_dialog_sure layout. Its OK goes through
        // ConfirmDialogOkListener to publishOrder, and its cancel only dismisses.
        confirmDialog = new Dialog(this, R.style.MyBubbleDialog);
        confirmDialog.setContentView(R.layout.alert_dialog_sure);
        confirmDialog.setCanceledOnTouchOutside(false);
        TextView message = (TextView) confirmDialog.findViewById(R.id.msg);
        TextView title = (TextView) confirmDialog.findViewById(R.id.title);
        title.setText(R.string.publish_prompt);
        message.setText(R.string.publish_result);
        TextView noBtn = (TextView) confirmDialog.findViewById(R.id.btn_no);
        TextView yesBtn = (TextView) confirmDialog.findViewById(R.id.btn_yes);
        yesBtn.setText(R.string.publish_sure);
        noBtn.setText(R.string.messagebox_cancel);
        noBtn.setOnClickListener(new ConfirmDialogCancelListener(this));
        yesBtn.setOnClickListener(new ConfirmDialogOkListener(this));
    }

    /**
     * Adds commodity only when it is non-empty. The recording file, which may be null, goes to
     * RequestUtils.submitOrder together with the JSON, and PublishResponseListener handles the
     * reply. A JSONException is swallowed without any message.
     */
    final void publishOrder() {
        PublishResponseListener listener = new PublishResponseListener(this);
        try {
            JSONObject json = new JSONObject();
            buildOrderJson(json);
            if (!TextUtils.isEmpty(commodity)) {
                json.put("commodity", commodity);// 小店商品提交
            }
            File sampleFile = recorder.getSampleFile();
            RequestUtils.submitOrder(this, requestClient, json, sampleFile, listener);
        } catch (Exception e) {
        }
    }

    /**
     * 从本界面返回到店铺页面
     */
    private void returnToMyshop() {
        // finish() runs before startActivity. The overridden finish plays the exit animation, and
        // the Intent still starts because the activity is only finishing.
        Intent toMyshop = new Intent(PubliMyshopRcomActivity.this, MyshopActivity.class);
        finish();
        toMyshop.putExtra("extral_id", shopId);
        startActivity(toMyshop);
    }

    /**
     * The "no" button goes to SuccessDialogOkListener, which closes the screen. The "yes" button
     * goes to SuccessDialogCancelListener, which opens the order list.
     */
    protected void initSuccessDialog() {
        if (successDialog == null) {
            successDialog = new Dialog(this, R.style.MyBubbleDialog);
            successDialog.setContentView(R.layout.alert_dialog_sure);
            successDialog.setCanceledOnTouchOutside(false);
            TextView message = (TextView) successDialog.findViewById(R.id.msg);
            TextView title = (TextView) successDialog.findViewById(R.id.title);
            title.setText(R.string.publish_prompt);
            message.setText(R.string.pay_success_marker);
            TextView noBtn = (TextView) successDialog.findViewById(R.id.btn_no);
            TextView yesBtn = (TextView) successDialog.findViewById(R.id.btn_yes);
            yesBtn.setText(R.string.pay_result_success_yes);
            noBtn.setText(R.string.pay_result_success_no);
            noBtn.setOnClickListener(new SuccessDialogOkListener(this));
            yesBtn.setOnClickListener(new SuccessDialogCancelListener(this));
        }
    }

    /**
     * Asks the recorder to delete its voice file. It is reached from the delete-recording dialog's
     * OK.
     */
    protected void cancelRecording() {
        if (recorder != null) {
            recorder.deleteVoiceFile();
        }
    }

    /**
     * Every finish on this screen plays this exit animation, including those from returnToMyshop
     * and the success dialog.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_slide_out_static, R.anim.right_slide_out);
    }

    /**
     * Any result that carries data is read as a payment result, whatever the request code.
     * "success" shows the success dialog. "fail" and "cancel" go back to the shop page. Any other
     * value only shows the cancel toast, and null data does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle extras = data.getExtras();
            String result = extras.getString("pay_result");
            int tipId = R.string.pay_cancel;
            if (result.equalsIgnoreCase("success")) {
                tipId = R.string.pay_success;
                if (successDialog == null)
                    initSuccessDialog();
                successDialog.show();
            }
            else if (result.equalsIgnoreCase("fail")) {
                tipId = R.string.pay_fail;
                returnToMyshop();
            }
            else if (result.equalsIgnoreCase("cancel")) {
                returnToMyshop();
            }
            showToast(tipId);
        }
    }

    @Override
    public void onClick(View v) {
        // The right button checks in this order: validateOrder, a non-empty count, an integer
        // above 0, then the network. Only then does the confirm dialog show. Each break leaves the
        // switch at the first failed check.
        switch (v.getId()) {
        case R.id.titlebar_iv_left:
            finish();
            break;
        case R.id.titlebar_btn_right:
            if (validateOrder()) {
                if (TextUtils.isEmpty(countEdit.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "购买数量不能为空 ", Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    Integer amount = Integer.parseInt(countEdit.getText().toString().trim());
                    if (amount <= 0) {
                        Toast.makeText(getApplicationContext(), "购买数量不能为0", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } catch (NumberFormatException e) {
                    showToast("商品数量必须为整数，请输入合法的商品数量！");
                    countEdit.requestFocus();
                    break;
                }
                if (!NetworkUtils.isConnected(this)) {
                    showToast(R.string.network_disconnect);
                    break;
                }
                if (confirmDialog == null)
                    initConfirmDialog();
                confirmDialog.show();

            }
            break;
        case R.id.extra_thanks:// 收货地址
            Intent pick = new Intent(this, ConfirmAddressActivity.class);
            // The picker gets the current send city, which is empty if fillOrderInfo found no city
            // match and no address has been picked yet.
            pick.putExtra("city", sendAddress.getCity());
            pick.putExtra("titleRes", R.string.choose_receive_address);
            // the picker's reply carries this tag back to AddressReceiver
            pick.putExtra("from", "daigoushouhuodi");
            startActivity(pick);
            break;
        // An empty count counts as 1, so it becomes "0". Otherwise, e.g., "3" becomes "2". The
        // setText already runs updateCountView through the watcher, and the lines after it compute
        // the same labels again. updateCountView disables this button at counts of 1 or less.
        case R.id.order_num_decrease:
            String value = countEdit.getText().toString();
            Integer text = Integer.valueOf((TextUtils.isEmpty(value)) ? "1" : value);
            countEdit.setText("" + (text - 1));
            String unitPrice = buyEntry.getPrice();
            if (!TextUtils.isEmpty(unitPrice)) {
                Double price = Double.parseDouble(unitPrice) * Integer.parseInt(countEdit.getText().toString().trim());
                String subtotal = String.format("%.2f", price);
                subtotalView.setText("￥" + subtotal);
                String total = String.format("%.2f", price + Double.parseDouble(freight));
                totalView.setText("应付总价：￥" + total);
            }
            break;
        // An empty count counts as 1, so it becomes "2". Otherwise the count goes up by one, and
        // the totals are computed as for the minus button.
        case R.id.order_num_increase:
            String amount = countEdit.getText().toString();
            Integer num = Integer.valueOf((TextUtils.isEmpty(amount)) ? "1" : amount);
            countEdit.setText("" + (num + 1));
            String price = buyEntry.getPrice();
            if (!TextUtils.isEmpty(price)) {
                Double min = Double.parseDouble(price) * Integer.parseInt(countEdit.getText().toString().trim());
                String subtotal = String.format("%.2f", min);
                subtotalView.setText("￥" + subtotal);
                String total = String.format("%.2f", min + Double.parseDouble(freight));
                totalView.setText("应付总价：￥" + total);
            }
            break;
        }
    }

    /**
     * findViews must come before loadOrderFromIntent, because filling the order writes to the
     * views. The settings request follows, so its reply recomputes the totals with the loaded
     * price.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_content_layout);
        setTitleText(R.string.order_title);
        findViewById(R.id.titlebar_iv_left).setOnClickListener(this);
        findViewById(R.id.titlebar_btn_right).setOnClickListener(this);
        findViews();
        loadOrderFromIntent();
        sendPublishRequest();
        // Local broadcasts with this action reach AddressReceiver, which keeps only those tagged
        // as coming from the address box.
        LocalBroadcastManager.getInstance(this).registerReceiver(addressReceiver, new IntentFilter("mLocalAddressAction"));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out_static);
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate, so no address lands on a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addressReceiver);
        super.onDestroy();
    }

    /**
     * Only id 10002 builds a dialog: a list of transport types from the settings config. Any other
     * id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
        case 10002:
            String[] list = RrkdApplication.getInstance().getSettingDataConfig().getTranstypeList();
            dialog = new AlertDialog.Builder(this).setItems(list, new TransTypeListener(this)).create();
            break;
        }
        return dialog;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the recorder asks whether to delete the recording. Returning false
        // reports the long press as not consumed.
        if (voiceDialog == null) {
            voiceDialog = new Dialog(this, R.style.MyBubbleDialog);
            voiceDialog.setContentView(R.layout.alert_dialog_sure);
            voiceDialog.setCanceledOnTouchOutside(false);
            TextView message = (TextView) voiceDialog.findViewById(R.id.msg);
            TextView title = (TextView) voiceDialog.findViewById(R.id.title);
            title.setText(R.string.publish_prompt);
            message.setText(R.string.record_delete);
            TextView noBtn = (TextView) voiceDialog.findViewById(R.id.btn_no);
            TextView yesBtn = (TextView) voiceDialog.findViewById(R.id.btn_yes);
            yesBtn.setText(R.string.publish_sure);
            noBtn.setText(R.string.messagebox_cancel);
            noBtn.setOnClickListener(new VoiceDialogCancelListener(this));
            yesBtn.setOnClickListener(new VoiceDialogConfirmListener(this));
        }
        voiceDialog.show();
        return false;
    }

    @Override
    protected void onPause() {
        // The recorder is told about pause and resume before the base class handles them.
        if (recorder != null) {
            recorder.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (recorder != null) {
            recorder.onResume();
        }
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.recorder) {
        }
        return true;
    }

    /** Each change of the count refreshes the subtotal and the total. */
    static class TextChangeWatcher implements TextWatcher {
        private final PubliMyshopRcomActivity activity;

        TextChangeWatcher(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Passes the finished text to updateCountView, so typing, pasting and programmatic
            // setText all refresh the labels.
            activity.updateCountView(s.toString());
        }
    }

    /** The receive address picked through the address box: ConfirmAddressActivity's flow sends it as a local broadcast. */
    static class AddressReceiver extends BroadcastReceiver {
        private final PubliMyshopRcomActivity activity;

        AddressReceiver(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the tag set on the address-box Intent are ignored, so other
            // pickers' replies leave sendAddress alone.
            if (!"daigoushouhuodi".equals(intent.getStringExtra("from"))) {
                return;
            }
            // Edits the activity's sendAddress in place, so buildOrderJson later sends the picked
            // values. The county comes from the "country" extra, and a missing lat or lon becomes
            // 0.
            Address address = activity.sendAddress;
            address.setProvince(intent.getStringExtra("province"));
            address.setCity(intent.getStringExtra("city"));
            address.setCounty(intent.getStringExtra("country"));
            address.setAddress(intent.getStringExtra("address"));
            address.setLat(intent.getDoubleExtra("lat", 0));
            address.setLng(intent.getDoubleExtra("lon", 0));
            activity.addressView.setText(address.getProvince() + address.getCity() + address.getCounty() + address.getAddress());
        }
    }

    /** The order settings of the server: freight, shop id and expected time of the order. */
    static class OrderResponseListener extends RequestCallback {
        private final PubliMyshopRcomActivity activity;

        OrderResponseListener(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callback(int type, String response) {
            // A failed request, or a state other than 1 (a missing state reads as -1), keeps the
            // current freight, shopId and expected time.
            if (type != RequestTask.RESULT_OK) {
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                if (json.optInt("state", -1) != 1) {
                    return;
                }
                // The current value is the fallback, so a missing "freight" keeps "0" and a
                // missing "shopid" keeps the old id.
                activity.freight = json.optString("freight", activity.freight);
                activity.shopId = json.optString("shopid", activity.shopId);
                // A missing "expectedtime" becomes "" through optString.
                activity.setExpectedTime(json.optString("expectedtime"));
                // Recomputes the labels with the new freight. For example, a subtotal of 37.50
                // with freight "5" gives a total of 42.50.
                activity.updateCountView(activity.countEdit.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** State 1: the order is saved and its UnionPay transaction number ("tn") is paid. */
    static class PublishResponseListener extends RequestCallback {
        private final PubliMyshopRcomActivity activity;

        PublishResponseListener(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            // The loading indicator is shown for the whole submit request and hidden in onFinish.
            activity.showLoading();
        }

        @Override
        public void onFinish() {
            activity.hideLoading();
        }

        @Override
        public void callback(int type, String response) {
            if (type != RequestTask.RESULT_OK) {
                // Any non-OK result is reported as a network failure.
                activity.showToast(R.string.network_disconnect);
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                // State 1 passes "tn" to payByUnionPay, where an empty number does nothing. Any
                // other state shows the server's "msg".
                if (json.optInt("state", -1) == 1) {
                    activity.payByUnionPay(json.optString("tn"));
                } else {
                    activity.showToast(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** This screen sends no transport type, so a pick only closes the list. */
    static class TransTypeListener implements DialogInterface.OnClickListener {
        private final PubliMyshopRcomActivity activity;

        TransTypeListener(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only closes the list. No choice is stored.
            dialog.dismiss();
        }
    }

    /** The confirm dialog's cancel. */
    static class ConfirmDialogCancelListener implements View.OnClickListener {
        private final PubliMyshopRcomActivity activity;

        ConfirmDialogCancelListener(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.confirmDialog.dismiss();
        }
    }

    /** The confirm dialog's OK: the order is sent. */
    static class ConfirmDialogOkListener implements View.OnClickListener {
        private final PubliMyshopRcomActivity activity;

        ConfirmDialogOkListener(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes before the request starts, so the loading indicator is not hidden
            // behind it.
            activity.confirmDialog.dismiss();
            activity.publishOrder();
        }
    }

    /** Paid, "返回首页": the screen closes. */
    static class SuccessDialogOkListener implements View.OnClickListener {
        private final PubliMyshopRcomActivity activity;

        SuccessDialogOkListener(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Dismissed before finish, so the dialog does not outlive its window.
            activity.successDialog.dismiss();
            activity.finish();
        }
    }

    /** Paid, "查看订单": the shop order list opens. */
    static class SuccessDialogCancelListener implements View.OnClickListener {
        private final PubliMyshopRcomActivity activity;

        SuccessDialogCancelListener(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.successDialog.dismiss();
            // The order list starts before this screen finishes.
            activity.startActivity(new Intent(activity, MyShoppingListActivity.class));
            activity.finish();
        }
    }

    /** The delete-recording dialog's cancel. */
    static class VoiceDialogCancelListener implements View.OnClickListener {
        private final PubliMyshopRcomActivity activity;

        VoiceDialogCancelListener(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.voiceDialog.dismiss();
        }
    }

    /** The delete-recording dialog's OK: the recording is dropped. */
    static class VoiceDialogConfirmListener implements View.OnClickListener {
        private final PubliMyshopRcomActivity activity;

        VoiceDialogConfirmListener(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.voiceDialog.dismiss();
            // The file is deleted through the recorder, so buildOrderJson and publishOrder then
            // see no sample file.
            activity.cancelRecording();
        }
    }

    /** While the button is held the level meter shows in a dialog; a too short take is dropped. */
    static class RecorderCallback implements OnRcorderListener {
        private final PubliMyshopRcomActivity activity;

        RecorderCallback(PubliMyshopRcomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRecordStarted() {
            // On the first recording the dialog is created. show() comes before setContentView,
            // because an AlertDialog installs its own layout when first shown, which would replace
            // a view set earlier.
            if (activity.alertDialog == null) {
                activity.alertDialog = new AlertDialog.Builder(activity).create();
                activity.alertDialog.show();
                activity.alertDialog.setCanceledOnTouchOutside(false);
                activity.alertDialog.setContentView(activity.recorderView);
            } else {
                activity.alertDialog.show();
            }
        }

        @Override
        public void onRecordFinished(long time) {
            if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
                activity.alertDialog.dismiss();
            }
            // A take shorter than 1 only gets a toast here. buildOrderJson likewise sends
            // voicetime only for lengths of 1 or more.
            if (time < 1) {
                activity.showToast("还是多说点吧！");
            }
        }
    }
}
