/*
 * Screen that creates or edits a delivery order. It collects send and receive addresses, weight,
 * handling cost, pickup time and transport, plans a walking route between the two points, sends
 * the order to the server and passes the answer to SendOrderPayActivity. onCreate sets up the
 * action bar, reads the intent (an incoming OrderEntryEx means edit mode), binds views, prefills
 * the last saved send address and any goods data. Submitting is a chain: validateAndSubmit sets
 * submitPending and calls refreshMap, RouteDistanceCallback stores distance and time and calls
 * submitOrder, and SubmitOrderCallback stores the price items and opens the pay screen. The nested
 * static callbacks hold this activity and write its package-visible fields directly.
 */
package cn.weldetro.ui.sendorder;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.AppConstants;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.GoodsEntry;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.LocationCallback;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.map.ConfirmAddressActivity;
import cn.weldetro.ui.map.LbsMapUtil;
import cn.weldetro.ui.map.OnLbsRoutePlanResultListener;
import cn.weldetro.ui.dialog.NewDateDialog;
import cn.weldetro.ui.widget.TransToolsDialog;
import cn.weldetro.ui.widget.DialogSource;
import cn.weldetro.ui.widget.TransToolsListener;
import cn.weldetro.ui.widget.TransportTypeTag;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.widget.ActionBarCommonLayout;
import cn.weldetro.widget.expandablelayout.ExpandableRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SendOrderActivity extends MapSimpleActivity implements
        View.OnClickListener {

    /**
     * Request code for the city list; its result carries the city under
     * CityListActivity.EXTRA_CITY. The request codes here must stay distinct from one another,
     * since onActivityResult tells results apart only by them.
     */
    private static final int CHOOSE_START_CITY = CityListActivity.REQUEST_CODE;
    private static final int CHOOSE_SEND_ADDRESS = 9527;
    private static final int CHOOSE_RECEIVE_ADDRESS = 9528;
    /**
     * Upper limit of the weight stepper; copied into maxWeight, which increaseWeight and
     * WeightTextWatcher read.
     */
    private static final int MAX_WEIGHT = 100;
    /**
     * Request code for the pay screen; its answer may carry back the remark typed there.
     */
    private static final int CODE_PAY_OK = 11;

    /**
     * Package-visible so LocalAddressReceiver can rewrite the address labels.
     */
    TextView sendAddressView;
    TextView receiveAddressView;
    TextView dateView;

    TextView transportView;
    EditText weightEdit;
    private EditText costEdit;
    private ImageButton weightMinusButton;
    private ImageButton weightPlusButton;

    private ExpandableRelativeLayout expandableLayout;
    private ImageButton expandArrow;
    private LinearLayout summaryLayout;
    private TextView timeView;    // 耗时
    private TextView moneyView;    // 费用

    Button submitButton;

    NewDateDialog dateDialog;
    TransToolsDialog transToolsDialog;

    ActionBarCommonLayout actionBar;

    /**
     * The order under construction, read and written by this activity, LocalAddressReceiver and
     * the nested callbacks; parseExtras creates it before any view code reads it.
     */
    OrderEntryEx orderEntry;
    private GoodsEntry goodsEntry;

    /**
     * Sent as "pickupdate"; set from the intent's "startTime" when goods data comes along, or by
     * DateSelectListener, and nulled by fillFields when goods data brings no display date.
     */
    String pickupStartTime;
    private String pickupDate;

    int couponCount; // 可用优惠券数量

    /**
     * Built at field initialisation with this activity; registered in onCreate and unregistered in
     * onDestroy.
     */
    private LocalAddressReceiver addressReceiver = new LocalAddressReceiver(this);
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Price items from the last successful submit, item name to amount as text; rebuilt by
     * SubmitOrderCallback and turned into PriceListsBean entries by goToPay.
     */
    HashMap<String, String> itemsMap;

    /**
     * Starts at MAX_WEIGHT (100); the stepper and its watcher compare against this field, not the
     * constant.
     */
    int maxWeight = MAX_WEIGHT;
    private boolean pickMode;

    // 返回本页时是否需要刷新地图
    private boolean needsMapRefresh = false;

    // 提交请求时是否需要等待地图刷新完成
    boolean submitPending = false;
    int pendingCount;
    int selectedIndex;

    /**
     * Handed to the base class in onCreate; its located city feeds isSameCity and the action bar
     * label.
     */
    private LocationCallback locationCallback = new SendOrderLocationCallback(this);

    /** The location answer once it has come; null before. */
    SendOrderLocationCallback delayQueryCallback;

    // 提交订单到服务器
    final void submitOrder() {
        // The distance is only set by a successful route plan in RouteDistanceCallback, so without
        // one nothing is sent; validateAndSubmit always plans the route first.
        if (!TextUtils.isEmpty(orderEntry.getDistance())) {
            SubmitOrderCallback post = new SubmitOrderCallback(this);

            // Saved before the request goes out, so the next visit's restoreSendAddress can
            // prefill this send address even if the request fails.
            saveSendAddress(orderEntry);

            try {
                JSONObject jo = new JSONObject();

                // getWeight drops any fraction, so a field showing "12.7" is sent and stored as
                // 12.
                int weight = getWeight();
                jo.put("goodsweight", String.valueOf(weight));
                orderEntry.setGoodsweight(weight); // the pay screen publishes the order with it

                String costStr = costEdit.getText().toString().trim();
                // An empty handling cost is both stored and sent as "1"; otherwise the trimmed
                // text is used as typed.
                if (TextUtils.isEmpty(costStr)) {
                    orderEntry.setGoodscost("1");
                    jo.put("goodscost", "1");
                } else {
                    orderEntry.setGoodscost(costStr);
                    jo.put("goodscost", costStr);
                }


                // Null province, city and county go out as empty strings; address and coordinates
                // go out exactly as stored in orderEntry.
                jo.put("sendprovince", orderEntry.getSendprovince() == null ? ""
                        : orderEntry.getSendprovince());
                jo.put("sendcity", orderEntry.getSendcity() == null ? ""
                        : orderEntry.getSendcity());
                jo.put("sendcounty", orderEntry.getSendcounty() == null ? ""
                        : orderEntry.getSendcounty());
                jo.put("sendaddress", orderEntry.getSendaddress());
                jo.put("sendlon", orderEntry.getSendlon());
                jo.put("sendlat", orderEntry.getSendlat());


                jo.put("receiveprovince",
                        orderEntry.getReceiveprovince() == null ? ""
                                : orderEntry.getReceiveprovince());
                jo.put("receivecity", orderEntry.getReceivecity() == null ? ""
                        : orderEntry.getReceivecity());
                jo.put("receivecounty",
                        orderEntry.getReceivecounty() == null ? ""
                                : orderEntry.getReceivecounty());
                jo.put("receiveaddress", orderEntry.getReceiveaddress());
                jo.put("receivelon", orderEntry.getReceivelon());
                jo.put("receivelat", orderEntry.getReceivelat());

                jo.put("distance", orderEntry.getDistance());

                jo.put("pickupdate", pickupStartTime);
                // The transport label on screen is mapped back to its settings value; the label
                // comes from TransToolsSelectListener or from goods or order data in fillFields.
                jo.put("transport", RrkdApplication.getInstance().getSettingDataConfig()
                        .getTranstypeValueByKey(
                                transportView.getText().toString().trim()));

                // The server's answer is handled by SubmitOrderCallback, whose onStart and
                // onFinish show and hide the loading view.
                RequestUtils.requestSendOrder(this, httpClient, jo, post);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True while no location has arrived; after that, true only when the send city equals the
     * located city. For example a saved send city "X" with located city "X" gives true, with
     * located city "Z" false.
     */
    final boolean isSameCity() {
        return delayQueryCallback == null
                || orderEntry.getSendcity().equals(delayQueryCallback.getCity());
    }

    final void clearSendAddress() {
        // Empty strings rather than nulls, so later TextUtils.isEmpty checks see the send side as
        // unset and restoreSendAddress or a picker can fill it again.
        sendAddressView.setText("");
        orderEntry.setSendprovince("");
        orderEntry.setSendcity("");
        orderEntry.setSendcounty(""); // 市辖区县名称
        orderEntry.setSendaddress(""); // 发货地详情地址
        orderEntry.setSendmobile("");
        orderEntry.setSendname("");
        orderEntry.setSendlat("");
        orderEntry.setSendlon("");
        orderEntry.setSendadditionaladdress("");
    }

    /**
     * 清除收货地址
     */
    private void clearReceiveAddress() {
        // Same reset for the receive side; afterwards validateAndSubmit and showSummary treat the
        // receive address as missing.
        receiveAddressView.setText("");
        orderEntry.setReceiveprovince("");
        orderEntry.setReceivecity("");
        orderEntry.setReceivecounty(""); // 市辖区县名称
        orderEntry.setReceiveaddress(""); // 收货地详情地址
        orderEntry.setReceivemobile("");
        orderEntry.setReceivename("");
        orderEntry.setReceivelat("");
        orderEntry.setReceivelon("");
        orderEntry.setReceiveadditionaladdress("");
    }

    private void parseExtras() {
        // An "entryEx" extra means an existing order is being edited; goods data arrives
        // separately under "entrying" and may come with either case.
        orderEntry = (OrderEntryEx) getIntent().getSerializableExtra("entryEx");
        goodsEntry = (GoodsEntry) getIntent().getSerializableExtra("entrying");
        if (goodsEntry != null) {
            // Pickup time and its display date are only read when goods data is present.
            pickupStartTime = getIntent().getStringExtra("startTime"); // 取货时间
            pickupDate = getIntent().getStringExtra("tv_cpdate");
        }
        if (orderEntry != null) {
            // 有订单数据，编辑订单
            orderEntry.setEdit(true);
        } else {
            // 无订单数据，新建订单
            orderEntry = new OrderEntryEx();
            orderEntry.setGoodsname("");
            orderEntry.setEdit(false);

            // Only a new order reads the "ispick" flag.
            pickMode = getIntent().getBooleanExtra("ispick", false);
        }
    }

    private void setupTitleBar() {
        // 标题栏
        actionBar = (ActionBarCommonLayout) findViewById(R.id.actionbar_sendorder);
        // Must run before findViews, because restoreSendAddress and the address pickers read the
        // city label from this action bar.
        actionBar.setTitleAndLeftAction(R.string.title_activity_sendorder,
                new TitleBackClickListener(this));
        // "城市" is the placeholder label; SendOrderLocationCallback replaces it with the located
        // city only while the label is empty or still shows this placeholder.
        actionBar.setRightTextButtonWithIcon(R.drawable.down_arrow_icon, "城市",
                new CityClickListener(this));
        actionBar.getRightTextButotn().setTextColor(
                getResources().getColor(R.color.action_bar_city));
    }

    private void findViews() {
        sendAddressView = (TextView) findViewById(R.id.tv_sendorder_sendaddr);
        receiveAddressView = (TextView) findViewById(R.id.tv_sendorder_recaddr);
        dateView = (TextView) findViewById(R.id.tv_sendorder_senddate);
        transportView = (TextView) findViewById(R.id.tv_sendorder_transtext);
        weightEdit = (EditText) findViewById(R.id.edit_sendorder_weight);
        costEdit = (EditText) findViewById(R.id.edit_sendorder_stevedoring);
        weightMinusButton = (ImageButton) findViewById(R.id.ibtn_sendorder_weight_minus);
        weightPlusButton = (ImageButton) findViewById(R.id.ibtn_sendorder_weight_plus);

        expandableLayout = (ExpandableRelativeLayout) findViewById(R.id.expandable_layout);
        expandArrow = (ImageButton) findViewById(R.id.ibtn_sendorder_expand_arrow);
        summaryLayout = (LinearLayout) findViewById(R.id.ll_sendorder_summary);
        timeView = (TextView) findViewById(R.id.tv_sendorder_time);
        moneyView = (TextView) findViewById(R.id.tv_sendorder_money);

        submitButton = (Button) findViewById(R.id.btn_sendorder);

        sendAddressView.setOnClickListener(this);
        receiveAddressView.setOnClickListener(this);
        weightMinusButton.setOnClickListener(this);
        weightPlusButton.setOnClickListener(this);
        findViewById(R.id.ll_sendorder_senddate).setOnClickListener(this);
        findViewById(R.id.ll_sendorder_sendtools).setOnClickListener(this);
        findViewById(R.id.ibtn_sendorder_expand_arrow)
                .setOnClickListener(this);
        findViewById(R.id.btn_sendorder_tip).setOnClickListener(this);
        findViewById(R.id.btn_sendorder).setOnClickListener(this);
        // restoreSendAddress runs before fillFields and only fills empty fields, so an edited
        // order keeps its own send address; in edit mode fillFields then rewrites the label.
        restoreSendAddress();
        fillFields();

        // The watchers are added after fillFields, so the text that fillFields sets fires neither
        // of them.
        weightEdit.addTextChangedListener(new WeightTextWatcher(this));

        costEdit.addTextChangedListener(new CostTextWatcher(this));
    }

    /**
     * @param pickerType 日期：1；工具：2
     */
    private void showPickerDialog(int pickerType) {
        // Each dialog is created on first use and reused afterwards; a tap while it is already
        // showing does nothing.
        if (pickerType == 1) {
            if (dateDialog == null || !dateDialog.isShowing()) {
                if (dateDialog == null) {
                    dateDialog = new NewDateDialog(this, R.style.RrkdDialog, 0,
                            1, 0, new DateSelectListener(this));
                }
                dateDialog.show();
            }
        } else if (pickerType == 2) {
            if (transToolsDialog == null || !transToolsDialog.isShowing()) {
                if (transToolsDialog == null) {
                    transToolsDialog = new TransToolsDialog(this,
                            R.style.RrkdDialog, new TransToolsSelectListener(this),
                            R.id.rbtn_tools_car4,
                            DialogSource.SEND_ORDER);
                }
                transToolsDialog.show();
            }
        }
    }

    private void fillFields() {
        // Goods data fills weight (the int cast drops the fraction, 3.8 shows "3"), cost,
        // transport and date, and sets goods type, type name and goods name on the order.
        if (goodsEntry != null) {
            weightEdit.setText(((int) goodsEntry.getGoodsweight()) + ""); // 货物重量
            costEdit.setText(goodsEntry.getGoodscost()); // 搬运费用
            transportView.setText(goodsEntry.getTransportname()); // 运输工具

            // Without a display date the pickup time from the intent is dropped too:
            // pickupStartTime becomes null until the date dialog sets it.
            if (!TextUtils.isEmpty(pickupDate))
                dateView.setText(pickupDate);
            else
                pickupStartTime = null;

            String gt = RrkdApplication.getInstance().getSettingDataConfig()
                    .getGoodsTypeValueByKey(goodsEntry.getGoodstypename());

            // Integer.parseInt throws NumberFormatException on a null or non-numeric lookup
            // result, which would end onCreate.
            int goodstype = Integer.parseInt(gt);

            orderEntry.setGoodstype(goodstype); // 货物类型
            orderEntry.setGoodstypename(goodsEntry.getGoodstypename());
            orderEntry.setGoodsname(goodsEntry.getGoodsname());
        }
        // Runs after the goods block, so for an edited order its own weight, cost and transport
        // replace any taken from goods data.
        if (orderEntry.isEdit()) {
            weightEdit.setText(((int) orderEntry.getGoodsweight()) + ""); // 货物重量
            costEdit.setText(orderEntry.getGoodscost()); // 搬运费用
            transportView.setText(orderEntry.getTransportname()); // 运输工具

            String sendaddrText = orderEntry.getSendadditionaladdress();
            String sendCounty = orderEntry.getSendcounty();
            String sendAddress = orderEntry.getSendaddress();
            // The county is prefixed only when the address does not already contain it: county "A"
            // with address "A 1 Road" shows as is, with "1 Road" it becomes "A1 Road"; a non-empty
            // detail adds "-detail".
            boolean addressHasCounty = sendAddress != null && sendCounty != null
                    && sendAddress.contains(sendCounty);
            String addr = addressHasCounty ? sendAddress : sendCounty + sendAddress;
            sendAddressView.setText(addr + (TextUtils.isEmpty(sendaddrText) ? "" : "-" + sendaddrText));
            String recAddrText = orderEntry.getReceiveadditionaladdress();
            // The receive label uses the choice computed from the send side's county and address.
            String address = addressHasCounty ? orderEntry.getReceiveaddress() : orderEntry.getReceivecounty() + orderEntry.getReceiveaddress();
            receiveAddressView.setText(address + (TextUtils.isEmpty(recAddrText) ? "" : "-" + recAddrText));

            // 绘制线路
            refreshMap();
        }

    }

    /**
     * 校验信息并生成订单
     */
    private void validateAndSubmit() {
        // 先检查地址信息完整性
        if (TextUtils.isEmpty(orderEntry.getSendaddress())) {
            // Checks run in order send address, receive address, weight; the first failure shows
            // its toast and nothing else happens.
            showToast("请选择发货地址");
        } else if (TextUtils.isEmpty(orderEntry.getReceiveaddress())) {
            showToast("请选择收货地址");
        } else if (getWeight() == 0) {
            // An empty weight field also lands here, because getWeight returns 0 for it.
            showToast("重量必须大于0");
        } else {
            // The order is not sent yet: the flag tells RouteDistanceCallback to call submitOrder
            // once a fresh distance is stored.
            submitPending = true;
            refreshMap();
        }
    }

    /**
     * 打开发货地选择页面
     */
    private void openSendAddressPicker() {
        Intent addressIntent = new Intent(this, ConfirmAddressActivity.class);
        // The picker receives the action bar's city label, the stored coordinates (0 when empty),
        // county, address, detail and the province the city database returns for that label.
        addressIntent.putExtra("city", actionBar.getRightTextButotn()
                .getText().toString());
        addressIntent.putExtra("lon", TextUtils.isEmpty(orderEntry.getSendlon()) ? 0d
                : Double.parseDouble(orderEntry.getSendlon()));
        addressIntent.putExtra("lat", TextUtils.isEmpty(orderEntry.getSendlat()) ? 0d
                : Double.parseDouble(orderEntry.getSendlat()));
        addressIntent.putExtra("country", orderEntry.getSendcounty());
        addressIntent.putExtra("address", orderEntry.getSendaddress());
        addressIntent.putExtra("detail", orderEntry.getSendadditionaladdress());
        addressIntent.putExtra("province", CitydbHelper.getCitydbHelper(this).getCityProvince(
                actionBar.getRightTextButotn().getText().toString()));

        // 区别收货地和发货地的变量
        addressIntent.putExtra("from", "fahuodi");
        addressIntent.putExtra("titleRes", R.string.title_send_begin_address);

        // A picked address returns in onActivityResult under CHOOSE_SEND_ADDRESS; one broadcast
        // tagged "fahuodi" is handled by LocalAddressReceiver instead.
        startActivityForResult(addressIntent, CHOOSE_SEND_ADDRESS);
    }

    /**
     * 打开收货地选择页面
     */
    private void openReceiveAddressPicker() {
        // Mirror of openSendAddressPicker for the receive side, tagged "shouhuodi" and answered
        // under CHOOSE_RECEIVE_ADDRESS.
        Intent addressIntent2 = new Intent(this, ConfirmAddressActivity.class);
        addressIntent2.putExtra("city", actionBar.getRightTextButotn()
                .getText().toString());
        addressIntent2.putExtra("lon", TextUtils.isEmpty(orderEntry.getReceivelon()) ? 0d
                : Double.parseDouble(orderEntry.getReceivelon()));
        addressIntent2.putExtra("lat", TextUtils.isEmpty(orderEntry.getReceivelat()) ? 0d
                : Double.parseDouble(orderEntry.getReceivelat()));
        addressIntent2.putExtra("country", orderEntry.getReceivecounty());
        addressIntent2.putExtra("address", orderEntry.getReceiveaddress());
        addressIntent2.putExtra("detail",
                orderEntry.getReceiveadditionaladdress());
        addressIntent2.putExtra("province", CitydbHelper.getCitydbHelper(this).getCityProvince(
                actionBar.getRightTextButotn().getText().toString()));

        // 区别收货地和发货地的变量
        addressIntent2.putExtra("from", "shouhuodi");
        addressIntent2.putExtra("titleRes", R.string.title_receive_begin_address);
        startActivityForResult(addressIntent2, CHOOSE_RECEIVE_ADDRESS);
    }

    private void increaseWeight() {
        // Steps up by 1 only below maxWeight; at 100 with maxWeight 100 nothing changes. The new
        // text fires WeightTextWatcher, which updates both buttons.
        if (getWeight() < maxWeight) {
            weightEdit.setText(String.valueOf(getWeight() + 1));
            weightEdit.setSelected(false);
        }
    }

    private void decreaseWeight() {
        // Steps down only above 1, so the buttons never take the weight below 1; a typed 0 is
        // still possible and is rejected by validateAndSubmit.
        if (getWeight() > 1) {
            weightEdit.setText(String.valueOf(getWeight() - 1));
            weightEdit.setSelected(false);
        }
    }

    /**
     * These four toggles swap the icon and clickability; in this code only WeightTextWatcher calls
     * them.
     */
    final void disableMinus() {
        weightMinusButton.setImageResource(R.drawable.sendorder_minus_disabled);
        weightMinusButton.setClickable(false);
    }

    final void enableMinus() {
        weightMinusButton
                .setImageResource(R.drawable.sendorder_minus_selector);
        weightMinusButton.setClickable(true);
    }

    final void disablePlus() {
        weightPlusButton.setImageResource(R.drawable.sendorder_plus_disabled);
        weightPlusButton.setClickable(false);
    }

    final void enablePlus() {
        weightPlusButton.setImageResource(R.drawable.sendorder_plus_selector);
        weightPlusButton.setClickable(true);
    }

    /**
     * Reads the field on every call, no cached value. Everything from the first dot is cut: "12.7"
     * gives 12, "" gives 0, "." gives 0.
     */
    final int getWeight() {
        String weightStr = weightEdit.getEditableText() == null ? "" : weightEdit
                .getEditableText().toString().trim();
        // 去掉小数点及之后的部分
        weightStr = weightStr.indexOf(".") != -1 ? weightStr.substring(0,
                weightStr.indexOf(".")) : weightStr;
        // Any other non-digit text, such as "1a", makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(weightStr.length() == 0 ? "0" : weightStr);
    }

    /**
     * Needs both addresses; the time comes from RouteDistanceCallback and the money from the
     * server answer, so allmoney "25" shows as "25元".
     */
    final void showSummary() {
        if (TextUtils.isEmpty(orderEntry.getSendaddress())
                || TextUtils.isEmpty(orderEntry.getReceiveaddress())) {
            return;
        }
        // 设置摘要数据
        timeView.setText(orderEntry.getTimetext());
        moneyView.setText(orderEntry.getAllmoney() + "元");
        // 显示摘要数据
        summaryLayout.setVisibility(View.VISIBLE);
    }

    final void goToPay() {
        // Cleared first, so a later tap on submit starts a new route plan and a new request.
        submitPending = false;
        Intent payIntent = new Intent(this, SendOrderPayActivity.class);
        // Reuses the extras this screen was started with, so the pay screen gets them along with
        // the keys added here.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The pay screen receives an OrderEntry built by OrderEntry.of, not the OrderEntryEx
        // itself.
        bundle.putSerializable("order_entry", OrderEntry.of(orderEntry));
        ArrayList<PriceListsBean> priceList = new ArrayList<PriceListsBean>(); // the price items, as the pay screen reads them
        for (Map.Entry<String, String> item : itemsMap.entrySet()) {
            priceList.add(new PriceListsBean(item.getKey(), MoneyUtils.toDouble(item.getValue())));
        }
        bundle.putParcelableArrayList("priceList", priceList);
        bundle.putInt("coupon_counts", couponCount);
        payIntent.putExtras(bundle);
        startActivityForResult(payIntent, CODE_PAY_OK);
    }

    final void refreshMap() {
        // A new callback for each plan; whichever answer arrives writes its distance and time into
        // orderEntry.
        RouteDistanceCallback distanseCallback = new RouteDistanceCallback(this);

        // Coordinates marked BAIDU_09 are converted to GCJ_02 through orderEntry before planning;
        // other types are passed unchanged.
        if (orderEntry.getCoordinateType() == Address.CoordinateType.BAIDU_09) {
            orderEntry
                    .convertCoordinateTo(Address.CoordinateType.GCJ_02);
        }
        // RouteDistanceCallback dismisses this dialog on success and on failure alike.
        showProgressDialog(R.string.map_route_loading_hint);
        LbsMapUtil.getInstance().planWalkingRoute(this, orderEntry.getSendlat(),
                orderEntry.getSendlon(), orderEntry.getReceivelat(),
                orderEntry.getReceivelon(), distanseCallback);
    }

    protected void restoreSendAddress() {
        // The storage key names both the preferences file and the entry inside it; with an empty
        // key nothing is restored.
        String storageKey = RrkdApplication.getInstance().getAccountManager()
                .getStorageKey();
        if (!TextUtils.isEmpty(storageKey)) {
            SharedPreferences sp = RrkdApplication.getInstance()
                    .getSharedPreferences(storageKey, MODE_PRIVATE);
            // A missing entry reads as "{}", which has no "address" and returns at once.
            String sendAddressString = sp.getString(storageKey, "{}");
            try {
                JSONObject json = new JSONObject(sendAddressString);
                if (json == null
                        || TextUtils.isEmpty(json.optString("address"))) {
                    return;
                }
                // orderEntry already exists when called from findViews; this only guards a call
                // made before parseExtras.
                if (orderEntry == null) {
                    orderEntry = new OrderEntryEx();
                }
                // Each field is filled only when empty, so values from the intent or an earlier
                // pick are kept.
                if (TextUtils.isEmpty(orderEntry.getSendaddress())) {
                    orderEntry.setSendaddress(json.optString("address"));
                }
                if (TextUtils.isEmpty(orderEntry.getSendcity())) {
                    orderEntry.setSendcity(json.optString("city"));
                }
                if (TextUtils.isEmpty(orderEntry.getSendlat())) {
                    orderEntry.setSendlat(json.optString("lat"));
                }
                if (TextUtils.isEmpty(orderEntry.getSendlon())) {
                    orderEntry.setSendlon(json.optString("lon"));
                }
                if (TextUtils.isEmpty(orderEntry.getSendcounty())) {
                    orderEntry.setSendcounty(json.optString("country"));
                }
                if (TextUtils.isEmpty(orderEntry.getSendadditionaladdress())) {
                    orderEntry.setSendadditionaladdress(json.optString("detail"));
                }
                if (TextUtils.isEmpty(orderEntry.getSendprovince())) {
                    orderEntry.setSendprovince(json.optString("province"));
                }
                // The fields are set either way, but the label shows the saved address only while
                // isSameCity holds.
                if (isSameCity()) {
                    sendAddressView.setText(orderEntry.getSendaddress()
                            + (TextUtils.isEmpty(orderEntry
                            .getSendadditionaladdress()) ? "" : "-"
                            + orderEntry.getSendadditionaladdress()));
                }
            } catch (Exception e) {
                // Unreadable saved data wipes the whole preferences file, so the next start reads
                // "{}" and restores nothing.
                sp.edit().clear().commit();
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存发货地地址
     */
    protected void saveSendAddress(OrderEntryEx orderEntry) {

        // Uses the same keys restoreSendAddress reads, including "country" for the county; fields
        // that are null are left out by the JSON put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", orderEntry.getSendaddress());
            jsonObject.put("city", orderEntry.getSendcity());
            jsonObject.put("lat", orderEntry.getSendlat());
            jsonObject.put("lon", orderEntry.getSendlon());
            jsonObject.put("country", orderEntry.getSendcounty());
            jsonObject.put("detail",
                    orderEntry.getSendadditionaladdress());
            jsonObject.put("province", orderEntry.getSendprovince());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // With an empty storage key nothing is saved.
        String storageKey = RrkdApplication.getInstance()
                .getAccountManager().getStorageKey();
        SharedPreferences sp;
        if (!TextUtils.isEmpty(storageKey)) {
            sp = RrkdApplication.getInstance()
                    .getSharedPreferences(storageKey, MODE_PRIVATE);
            // commit writes synchronously before submitOrder goes on to build the request.
            sp.edit().putString(storageKey, jsonObject.toString()).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the transition set in onCreate.
        overridePendingTransition(R.anim.anim_frombottom, R.anim.anim_tobottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A chosen city relabels the action bar and clears both addresses, so the next pickers
        // open with the new city and empty fields.
        if (requestCode == CHOOSE_START_CITY && resultCode == RESULT_OK) {
            actionBar.getRightTextButotn().setText(
                    data.getStringExtra(CityListActivity.EXTRA_CITY));
            clearSendAddress();
            clearReceiveAddress(); // 选择新城市后清除当前的地址
        } else if (requestCode == CHOOSE_SEND_ADDRESS
                && resultCode == RESULT_OK) {
            // The picker returns an Address under "address"; its lng is stored as the order's lon,
            // and both coordinates as text.
            Address address = (Address) data.getSerializableExtra("address");

            String addText = address.getAdditionaladdress();
            sendAddressView.setText(address.getAddress()
                    + (TextUtils.isEmpty(addText) ? "" : "-"
                    + addText));

            orderEntry.setSendprovince(address.getProvince());
            orderEntry.setSendcity(address.getCity());
            orderEntry.setSendcounty(address.getCounty());
            orderEntry.setSendaddress(address.getAddress());
            orderEntry.setSendmobile(address.getMobile());
            orderEntry.setSendname(address.getName());
            orderEntry.setSendlat(String.valueOf(address.getLat()));
            orderEntry.setSendlon(String.valueOf(address.getLng()));
            orderEntry.setSendadditionaladdress(address
                    .getAdditionaladdress());
            // The route is not planned here but in onResume, and only when the receive side is
            // already set.
            if (!TextUtils.isEmpty(orderEntry.getReceiveaddress())) { // 另一个地址存在
                needsMapRefresh = true;
            }
        } else if (requestCode == CHOOSE_RECEIVE_ADDRESS
                && resultCode == RESULT_OK) {
            Address address = (Address) data.getSerializableExtra("address");
            String addText = address.getAdditionaladdress();
            receiveAddressView.setText(address.getAddress()
                    + (TextUtils.isEmpty(addText) ? "" : "-"
                    + addText));

            orderEntry.setReceiveprovince(address.getProvince());
            orderEntry.setReceivecity(address.getCity());
            orderEntry.setReceivecounty(address.getCounty());
            orderEntry.setReceiveaddress(address.getAddress());
            orderEntry.setReceivemobile(address.getMobile());
            orderEntry.setReceivename(address.getName());
            orderEntry.setReceivelat(String.valueOf(address.getLat()));
            orderEntry.setReceivelon(String.valueOf(address.getLng()));
            orderEntry.setReceiveadditionaladdress(address
                    .getAdditionaladdress());
            // Same rule for the receive side: a replan is flagged only when a send address exists.
            if (!TextUtils.isEmpty(orderEntry.getSendaddress())) { // 另一个地址存在
                needsMapRefresh = true;
            }
        } else if (requestCode == CODE_PAY_OK && resultCode == RESULT_OK) {
            // The pay screen returns its order under "entryEx".
            OrderEntry ex = (OrderEntry) data
                    .getSerializableExtra("entryEx");
            // The pay screen sends back its order with the remark typed there. A null result keeps the current one.
            if (ex != null) {
                // Only the remark is copied; every other order field keeps its value here.
                orderEntry.setPromptcontent(ex.promptcontent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every listener set in findViews leads here; ids not listed fall through to default and
        // do nothing.
        switch (v.getId()) {
            case R.id.tv_sendorder_sendaddr:
                openSendAddressPicker();
                break;
            case R.id.tv_sendorder_recaddr:
                openReceiveAddressPicker();
                break;
            case R.id.ibtn_sendorder_weight_minus:
                decreaseWeight();
                break;
            case R.id.ibtn_sendorder_weight_plus:
                increaseWeight();
                break;
            case R.id.ll_sendorder_senddate:
                showPickerDialog(1);
                break;

            case R.id.ll_sendorder_sendtools:
                showPickerDialog(2);
                break;
            case R.id.ibtn_sendorder_expand_arrow:
                // Toggles the extra section and swaps the arrow icon to match the new state.
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                    expandArrow.setImageResource(R.drawable.sendorder_expand);
                } else {
                    expandArrow
                            .setImageResource(R.drawable.sendorder_collapse);
                    expandableLayout.expand();
                }
                break;
            case R.id.btn_sendorder_tip:
                openWebPage(R.string.sendorder_tip_content, AppConstants.SEND_ORDER_TIP);
                break;
            case R.id.btn_sendorder:
                validateAndSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendorder);
        // Order matters: action bar, then intent data, then views, because findViews reads
        // orderEntry and the city label.
        setupTitleBar();
        parseExtras();
        findViews();

        setLocationCallback(locationCallback);
        // Created after findViews but before any submit can run, since SubmitOrderCallback and
        // goToPay read it.
        itemsMap = new HashMap<String, String>();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Addresses broadcast with the "mLocalAddressAction" action reach LocalAddressReceiver
        // from here until onDestroy.
        localBroadcastManager.registerReceiver(addressReceiver, new IntentFilter(
                "mLocalAddressAction"));
        overridePendingTransition(R.anim.anim_fromtop, R.anim.anim_frombottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so no broadcast reaches this activity after
        // it is destroyed.
        localBroadcastManager.unregisterReceiver(addressReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by onActivityResult after an address pick; cleared before refreshMap, so each pick
        // leads to one replan.
        if (needsMapRefresh) {
            needsMapRefresh = false;
            refreshMap();
        }
    }

    /** The located city: kept for isSameCity, and shown as the order city when none is chosen yet. */
    static class SendOrderLocationCallback implements LocationCallback {
        private final SendOrderActivity activity;
        private String city;

        SendOrderLocationCallback(SendOrderActivity activity) {
            this.activity = activity;
        }

        String getCity() {
            return city;
        }

        @Override
        public void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType,
                String errDetail, String address, String city) {
            // A failed answer, or one with an empty city, leaves city, delayQueryCallback and the
            // label as they were.
            if (!success || TextUtils.isEmpty(city))
                return;
            this.city = city;
            // From here on isSameCity compares the send city against this city instead of
            // answering true.
            activity.delayQueryCallback = this;
            TextView cityView = activity.actionBar.getRightTextButotn();
            // Only an empty label or the "城市" placeholder is replaced, so a city picked from the
            // list stays.
            if (TextUtils.isEmpty(cityView.getText()) || "城市".equals(cityView.getText().toString()))
                cityView.setText(city);
        }
    }

    /** The order is taken: its id and money go to the order, then the pay screen opens. */
    static class SubmitOrderCallback extends RrkdHttpStringResponse {
        private final SendOrderActivity activity;

        SubmitOrderCallback(SendOrderActivity activity) {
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
            try {
                JSONObject json = new JSONObject(responseString);
                // goodsid is set even when absent (optString gives ""), allmoney only when the key
                // exists, and couponCount falls back to 0.
                activity.orderEntry.setGoodsid(json.optString("goodsid"));
                if (json.has("allmoney"))
                    activity.orderEntry.setAllmoney(json.optString("allmoney"));
                activity.couponCount = json.optInt("couponcounts", 0);
                JSONObject items = json.optJSONObject("items");
                // Cleared first so items from an earlier submit do not reach the pay list.
                activity.itemsMap.clear();
                if (items != null) {
                    Iterator<String> keys = items.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        activity.itemsMap.put(key, items.optString(key));
                    }
                }
                // Summary first, then the pay screen; an exception while parsing is only printed
                // and neither runs.
                activity.showSummary();
                activity.goToPay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            // Dropping the flag lets the next tap start a new route plan and submit.
            activity.submitPending = false;
            activity.dispFailMsg(statusCode, responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    static class TitleBackClickListener implements View.OnClickListener {
        private final SendOrderActivity activity;

        TitleBackClickListener(SendOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Closes through finish, which adds this screen's exit transition.
            activity.finish();
        }
    }

    /** Opens the city list; the chosen city comes back as CHOOSE_START_CITY. */
    static class CityClickListener implements View.OnClickListener {
        private final SendOrderActivity activity;

        CityClickListener(SendOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The chosen city returns in onActivityResult, which relabels the action bar and
            // clears both addresses.
            activity.startActivityForResult(new Intent(activity, CityListActivity.class), CHOOSE_START_CITY);
        }
    }

    /** The plus and minus buttons follow the typed weight: minus off at 1 or less, plus off at the maximum. */
    static class WeightTextWatcher implements TextWatcher {
        private final SendOrderActivity activity;

        WeightTextWatcher(SendOrderActivity activity) {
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
            // Text "1" disables minus and enables plus; "100" with maxWeight 100 enables minus and
            // disables plus; "" counts as 0 and disables minus.
            int weight = activity.getWeight();
            if (weight <= 1)
                activity.disableMinus();
            else
                activity.enableMinus();
            if (weight >= activity.maxWeight)
                activity.disablePlus();
            else
                activity.enablePlus();
        }
    }

    /** The typed handling cost goes into the order as it is typed. */
    static class CostTextWatcher implements TextWatcher {
        private final SendOrderActivity activity;

        CostTextWatcher(SendOrderActivity activity) {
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
            // Stored trimmed as typed; an empty value is replaced by "1" when submitOrder runs.
            activity.orderEntry.setGoodscost(s.toString().trim());
        }
    }

    /** The pickup time picked: shown, and sent as "yyyy-MM-dd HH:mm". */
    static class DateSelectListener implements NewDateDialog.OnBtnClickListener {
        private final SendOrderActivity activity;

        DateSelectListener(SendOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOkClickListener(int year, int month, int day, String hour, String minute) {
            // The year is padded to four digits, month and day to two, hour and minute inserted as
            // given; Locale.CHINA keeps the digits ASCII.
            activity.pickupStartTime = String.format(Locale.CHINA, "%04d-%02d-%02d %s:%s", year, month, day, hour, minute);
            activity.dateView.setText(activity.pickupStartTime);
            activity.dateDialog.dismiss();
        }

        @Override
        public void onCancelClickListener() {
            activity.dateDialog.dismiss();
        }
    }

    /** The chosen means of transport, named by the tag of its item in the dialog. */
    static class TransToolsSelectListener implements TransToolsListener {
        private final SendOrderActivity activity;

        TransToolsSelectListener(SendOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel() {
            activity.transToolsDialog.dismiss();
        }

        @Override
        public void onConfirm(int selectedId) {
            // The selected id is looked up inside the dialog; only a view tagged with a
            // TransportTypeTag changes the label and the order, and the dialog closes either way.
            View item = activity.transToolsDialog.findViewById(selectedId);
            if (item != null && item.getTag() instanceof TransportTypeTag) {
                TransportTypeTag tag = (TransportTypeTag) item.getTag();
                activity.transportView.setText(tag.getName());
                activity.orderEntry.setTransportname(tag.getName());
            }
            activity.transToolsDialog.dismiss();
        }
    }

    /**
     * The planned route gives the distance (km, two decimals) and the time of the order; with a
     * submit pending, the order is sent next, and its answer (the price) shows the summary.
     */
    static class RouteDistanceCallback implements OnLbsRoutePlanResultListener {
        private final SendOrderActivity activity;

        RouteDistanceCallback(SendOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void routePlanResultListener(int result, double distance, double duration) {
            activity.dismissProgressDialog();
            // On failure the pending submit is dropped and the user is asked to pick again;
            // distance and time keep any earlier values.
            if (result != LbsMapUtil.RET_SUCCESS) {
                activity.submitPending = false;
                activity.showToast("路线规划失败，请重新选择地址");
                return;
            }
            // The distance divided by 1000 with two decimals: 12500 gives "12.50".
            activity.orderEntry.setDistance(String.format(Locale.CHINA, "%.2f", distance / 1000));
            // The duration divided by 60, rounded, at least 1: 150 gives round(2.5) = 3, so "3分钟";
            // 20 gives 0, raised to 1.
            activity.orderEntry.setTimetext(Math.max(1, Math.round(duration / 60)) + "分钟");
            // Only a plan started by validateAndSubmit goes on to send the order; plans after
            // address changes just update distance and time.
            if (activity.submitPending)
                activity.submitOrder();
        }
    }
}
