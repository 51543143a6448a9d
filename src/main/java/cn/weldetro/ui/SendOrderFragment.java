/*
 * Runs the order-entry screen around one mutable OrderEntry, together with goods, coupon,
 * red-packet and tip state kept in fields. The receive side is filled first from the chosen or
 * last-known location. Address edits from child activities pass through resolveAddressArea, which
 * checks the service area, and then applyAddressResult, which writes them into orderEntry and
 * calls requestPrice once both addresses are set. The price response feeds the money label, the
 * coupon hint, the share entry and the listener's route callback. Broadcasts are relayed to
 * messageHandler, which resets or rebuilds the form. submitOrder opens payment only after a price
 * has been fetched, and setListener must be called before price results or send-address picks
 * arrive.
 */
package cn.weldetro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.data.task.CheckSphereAreaRequest;
import cn.weldetro.data.task.CountMoneyRequest;
import cn.weldetro.data.task.LastSendInfoRequest;
import cn.weldetro.data.task.NearCourierRequest;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.helper.AddressHelper;
import cn.weldetro.map.PlaceSearch;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.model.Address;
import cn.weldetro.model.BaseRedPacketActivity;
import cn.weldetro.model.CheckSphereAreaResponse;
import cn.weldetro.model.CountMoneyResponse;
import cn.weldetro.model.GoodsTransmit;
import cn.weldetro.model.NearCourierResponse;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.model.User;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.session.SettingManager;
import cn.weldetro.stats.EventTracker;
import cn.weldetro.stats.activity.ActionParams;
import cn.weldetro.stats.events.EventLabels;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.ui.adapter.BannerViewHolder;
import cn.weldetro.ui.base.BaseFragment2;
import cn.weldetro.ui.dialog.CostDetailDialog;
import cn.weldetro.ui.dialog.DateTimeDialog;
import cn.weldetro.ui.dialog.WheelDialog;
import cn.weldetro.ui.main.CompleteInfoActivity;
import cn.weldetro.ui.main.CompleteThingInfoActivity;
import cn.weldetro.ui.main.MainActivity2;
import cn.weldetro.ui.map.RrkdMapActivity;
import cn.weldetro.ui.sendorder.RedPacketActivity;
import cn.weldetro.ui.sendorder.SendOrderPayActivity;
import cn.weldetro.ui.webview.CouponWebViewActivity;
import cn.weldetro.ui.widget.ShadowConstraintLayout;
import cn.weldetro.ui.widget.wheelview.adapter.WheelAdapter2;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.PhoneValidator;
import cn.weldetro.view.SendOrderAddressLayout;
import cn.weldetro.view.SendOrderGoodsLayout;

import com.baidu.mapapi.model.LatLng;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：发单流程Fragment
 */
public class SendOrderFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Receives route, order-created, address-changed and pay-failed events. onRouteReady and
     * onAddressChanged are called without a null check, so this must be set through setListener
     * first.
     */
    private SendOrderListener listener;

    private SendOrderAddressLayout sendAddressLayout;
    private SendOrderGoodsLayout goodsLayout;
    private TextView countText;//周边跑腿数
    private ImageView defaultImage;//默认
    private TextView moneyDetailText;
    private TextView moneyText;
    private TextView couponText;
    private TextView serviceFeeText;
    private EditText remarksEdit;
    private Button moneyRuleButton;
    private LinearLayout nextLayout;

    private ShadowConstraintLayout shareLayout;

    /**
     * Replaced as a whole by resetOrder, by the reorder broadcast and by a payment result, so
     * every method reads whichever instance is current rather than holding its own reference.
     */
    private OrderEntry orderEntry;//发布内容实体
    /**
     * Null until a price request succeeds and set back to null by clearPriceState; submitOrder
     * treats null as "no price yet" and requests one instead of going to payment.
     */
    private ArrayList<PriceListsBean> priceList;
    private int couponCount;
    /**
     * Coupon reduction taken from the best-coupon config (rounded to two decimals) or from the
     * coupon page result; calculateTotalFee subtracts it from allmoney.
     */
    private double couponFee;
    /**
     * Becomes null when no coupon applies; refreshCouponHint tests it with TextUtils.isEmpty, so
     * empty and null mean the same thing.
     */
    private String couponNumber = "";
    /**
     * -1 marks "no coupon" in every branch that clears the coupon.
     */
    private int couponPayType;
    private String couponUrl;
    /**
     * Tip chosen in pickServiceFee as a whole number from the wheel; it is added after all
     * reductions, so it is kept even when discounts exceed the fare.
     */
    private double serviceFee;

    /**
     * Last successful courier query; the courier badge click opens the map only when this is
     * non-null and reports itself clickable.
     */
    private NearCourierResponse nearCourier;

    /**
     * Null means the default contact has not been loaded yet; resetOrder sets it back to null so
     * the next onResume fetches it again.
     */
    private Address contactAddress;//联系人姓名、电话的地址记录对象(只记录联系人姓名电话)

    /**
     * Set to null whenever the dialog is dismissed, so each opening builds a new dialog with a
     * fresh one-to-48-hour window.
     */
    private DateTimeDialog pickupDialog;

    /**
     * 选择的物品对象
     */
    private GoodsTransmit goodsTransmit;

    /**
     * Fixed at 2 in this class; it is passed to the red-packet page and selects the event code in
     * trackShareClick.
     */
    private int orderType = 2;

    /**
     * First send address picked; once set, fillReceiveAddress prefers it over the device's last
     * location.
     */
    private Address selectedAddress;

    /**
     * Must be called before any price response or send-address result arrives, because those paths
     * call the listener directly.
     */
    public void setListener(SendOrderListener quFragmentListener) {
        this.listener = quFragmentListener;
    }

    /**
     * 快件发货地址返回
     *
     * @param fahuoAddress
     */
    public void onSendAddressPicked(Address fahuoAddress) {
        // Merges the picked address into the send fields and drops the old additional-address text
        // so a stale detail line is not shown with the new address.
        if (fahuoAddress != null) {
            orderEntry.mergeSend(fahuoAddress);
            orderEntry.sendadditionaladdress = null;
            sendAddressLayout.setSendAddress(orderEntry);

        }
        // The first call only records the address; later calls keep that first recorded address
        // and refill the receive side from it before redrawing both address rows.
        if (selectedAddress == null) {
            this.selectedAddress = fahuoAddress;
        } else {
            fillReceiveAddress();
            refreshAddressViews();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The four actions registered here match the cases in sendOrderReceiver; registration is
        // paired with the unregister in onDestroyView.
        super.onActivityCreated(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.weldetro.send.order.success");
        intentFilter.addAction("cn.weldetro.send.order.pay.fail");
        intentFilter.addAction("cn.weldetro.sendorder_again_bq");
        intentFilter.addAction("cn.weldetro.city_change");
        getActivity().registerReceiver(sendOrderReceiver, intentFilter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sendorder;
    }

    @Override
    protected void initData() {
        // Creates orderEntry and goodsTransmit, which almost every other method dereferences
        // without a null check.
        resetOrder();
    }

    /**
     * The fragment itself is the click listener for every control bound here, and onClick tells
     * them apart by view id.
     */
    @Override
    protected void initViews() {
        sendAddressLayout = (SendOrderAddressLayout) findView(R.id.sendOrderAddressLayout);
        sendAddressLayout.setSendAddressIcon(R.drawable.icon_fa_small);
        countText = (TextView) findView(R.id.ziyouren_num);
        findView(R.id.ov_person).setOnClickListener(this);
        defaultImage = (ImageView) findView(R.id.iv_default);
        // Sets the hint text for the empty send row before the click listeners are attached.
        sendAddressLayout.setSendAddressHintBQ();

        sendAddressLayout.setOnClickSendListener(this);
        sendAddressLayout.setOnClickReceiveListener(this);

        goodsLayout = (SendOrderGoodsLayout) findView(R.id.sendOrderGoodsLayout);
        goodsLayout.setOnClickPickupDateListener(this);
        goodsLayout.setOnClickGoodsInfoListener(this);

        nextLayout = (LinearLayout) findView(R.id.layout_next);
        moneyDetailText = (TextView) findView(R.id.tv_money_detail);
        moneyText = (TextView) findView(R.id.tv_money);
        couponText = (TextView) findView(R.id.tv_coupon_show);
        serviceFeeText = (TextView) findView(R.id.tv_fee_show);
        moneyRuleButton = (Button) findView(R.id.btn_money_rule);
        moneyDetailText.setOnClickListener(this);
        moneyRuleButton.setOnClickListener(this);

        remarksEdit = (EditText) findView(R.id.edit_remarks);

        shareLayout = (ShadowConstraintLayout) findView(R.id.scl_share);

        findView(R.id.tv_2_pay).setOnClickListener(this);
        findView(R.id.tv_coupon).setOnClickListener(this);
        findView(R.id.cl_share).setOnClickListener(this);
        findView(R.id.tv_fee).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Draws whatever resetOrder put into orderEntry; a courier query only starts if a send
        // address is already present.
        refreshAddressViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on each resume whether the device moved, which can refill an auto-filled
        // receive side.
        checkDefaultAddress();
        // Does nothing when logged out or when the contact is already loaded, so it costs at most
        // one request per reset.
        loadDefaultContact();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(sendOrderReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resets the order to the default state.
     */
    private void resetOrder() {
        contactAddress = null;
        nearCourier = null;
        orderEntry = new OrderEntry();
        SettingManager configManager = RrkdApplication.getInstance().getSettingsManager();
        SettingConfig settingConfig = configManager.getSettingConfig();

        goodsTransmit = new GoodsTransmit();
        goodsTransmit.goodsType = "";
        goodsTransmit.goodsTypeId = "";
        // The first configured transport type becomes the default; with none configured, both
        // transport fields are empty strings.
        if (settingConfig.getTransporttype() != null && settingConfig.getTransporttype().size() > 0) {
            goodsTransmit.transportId = settingConfig.getTransporttype().get(0).getTransporttypeid();
            goodsTransmit.transport = settingConfig.getTransporttype().get(0).getTransport();
        } else {
            goodsTransmit.transport = "";//大中小件
            goodsTransmit.transportId = "";
        }

        // Default weight comes from the fast-default config, falling back to 5.
        if (settingConfig.getFastdefault() != null) {
            goodsTransmit.weight = settingConfig.getFastdefault().getWeight();
        } else {
            goodsTransmit.weight = 5;
        }
        // Runs last, because it writes into the new orderEntry created above.
        fillReceiveAddress();
    }

    /**
     * Fills the receive address from the selected address or the current location.
     */
    private void fillReceiveAddress() {
        final Address currentAddress;
        Address selectedAddress = this.selectedAddress;
        if (selectedAddress == null) {
            currentAddress = RrkdApplication.getInstance().getLocationManager().getLastAddress();
        } else {
            currentAddress = selectedAddress;
        }
        String currentCity = RrkdApplication.getInstance().getSettingsManager().getNormalCity();
        if (currentAddress != null && currentCity.equals(currentAddress.getCity())) {
            orderEntry.receiveprovince = currentAddress.getProvince();
            orderEntry.receivecity = currentAddress.getCity();
            orderEntry.receivecounty = currentAddress.getCounty();
            orderEntry.receivetitle = currentAddress.getTitle();
            orderEntry.receiveaddress = currentAddress.getAddress();
            orderEntry.receiveaddtionaladdress = currentAddress.getAdditionaladdress();
            orderEntry.receivelat = currentAddress.getLatitude();
            orderEntry.receivelon = currentAddress.getLongitude();
            // Only a logged-in user whose default contact has not been loaded gets their own
            // details as the receive contact.
            if (RrkdApplication.getInstance().isLoggedIn() && contactAddress == null) {
                User user = RrkdApplication.getInstance().getAccountManager().getUser();
                // && binds tighter than ||, so this reads (no nick and no name) or no username;
                // for example, a user with no nick, name "X" and a username gets "X" as the name
                // and the username as the mobile.
                if (TextUtils.isEmpty(user.getNick()) && TextUtils.isEmpty(user.getName()) ||
                        TextUtils.isEmpty(user.getUsername())) {
                    orderEntry.receivename = "";
                    orderEntry.receivemobile = "";
                } else {
                    String Name = TextUtils.isEmpty(user.getNick()) ? user.getName() : user.getNick();
                    orderEntry.receivename = Name;
                    orderEntry.receivemobile = user.getUsername();
                }
            } else {
                orderEntry.receivename = "";
                orderEntry.receivemobile = "";
            }
            // Marks the receive side as auto-filled from location. checkDefaultAddress refills it
            // only while this is true, and loadDefaultContact and applyAddressResult clear it.
            orderEntry.isDefaultSendAddress = true;
        }
    }

    /**
     * allmoney at 0 and priceList at null together make submitOrder ask for a new price instead of
     * paying.
     */
    private void clearPriceState() {
        orderEntry.allmoney = 0.0;
        priceList = null;
    }

    /**
     * 检查地址发生更改
     */
    private void checkDefaultAddress() {
        // The first branch covers a receive side chosen by the user, or no location fix, so only
        // the courier count is refreshed. The second refills and redraws because the device moved
        // (compared as exact doubles, so any change counts). The third refreshes the count for an
        // unchanged location.
        Address currentLocation = RrkdApplication.getInstance().getLocationManager().getLastAddress();
        if (!orderEntry.isDefaultSendAddress || currentLocation == null) {
            queryNearCourierForOrder();
        } else if (currentLocation.getLatitude() != orderEntry.receivelat ||
                currentLocation.getLongitude() != orderEntry.receivelon) {
            fillReceiveAddress();
            refreshAddressViews();
        } else {
            queryNearCourierForOrder();
        }
    }

    /**
     * Clears both rows and redraws them from orderEntry; the courier query runs only when a send
     * address exists.
     */
    private void refreshAddressViews() { //地址
        sendAddressLayout.clearAddresses();
        if (!TextUtils.isEmpty(orderEntry.sendaddress)) {
            sendAddressLayout.setSendAddress(orderEntry);
            queryNearCourierForOrder();
        }
        if (!TextUtils.isEmpty(orderEntry.receiveaddress)) {
            sendAddressLayout.setReceiveAddress(orderEntry);
        }
        if (goodsTransmit != null) {
            goodsLayout.setGoodsInfo(goodsTransmit);
        }
        // Shows 0 at once; the query started above is asynchronous and overwrites this count when
        // it succeeds.
        BannerViewHolder.setFreeManCount(countText, 0);
    }

    /**
     * Clears the price state and the money label.
     */
    private void resetMoneyState() {
        // Leaves the coupon and tip fields unchanged, so only the base price is forgotten.
        clearPriceState();
        moneyText.setText("");
    }


    /**
     * 金额文字刷新
     */
    private void refreshMoneyText() {
        showTotalMoney();
    }

    /**
     * Displays the total fee on the money label.
     */
    private void showTotalMoney() {
        // For example, a calculated total of 15.0 is shown as ￥15.0.
        moneyText.setText(String.format("￥%s", calculateTotalFee()));
    }

    private void locateCurrentCity() {
        // Only when a city is set and differs from the receive city is the city name geocoded and
        // then reverse-geocoded into an address. That address is checked as a new receive side.
        final String currentCity = RrkdApplication.getInstance().getSettingsManager().getNormalCity();
        if (!TextUtils.isEmpty(currentCity) && !currentCity.equals(orderEntry.receivecity)) {
            PlaceSearch.geocode(getActivity(), currentCity, "0", new PlaceSearch.LatLngCallback() {
                @Override
                public void onLocation(RrkdLatLng latLng) {
                    reverseGeocodeLocation(latLng);
                }
            });
        }
    }

    /**
     * 查询附近骑手
     */
    private void queryNearCourierForOrder() {
        if (TextUtils.isEmpty(orderEntry.sendaddress)) {
            // Centers the courier query on the send point when one is set, otherwise on the
            // receive point.
            queryNearCourier(orderEntry.receivelat, orderEntry.receivelon);
        } else {
            queryNearCourier(orderEntry.sendlat, orderEntry.sendlon);
        }
    }

    private void loadDefaultContact() {
        // Logged-out users have no stored contact; a loaded contactAddress means the request
        // already ran since the last reset.
        if (!RrkdApplication.getInstance().isLoggedIn() || contactAddress != null) {
            return;
        }
        LastSendInfoRequest request = new LastSendInfoRequest(3);
        final ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String defaultSender = jsonObject.optString("sendName");
                    String defaultMobile = jsonObject.optString("sendMobile");
                    // Created even when both values are blank, so no refetch happens until
                    // resetOrder; a JSON parse failure leaves it null, so the next resume tries
                    // again.
                    contactAddress = new Address();
                    contactAddress.setContactMan(defaultSender);
                    contactAddress.setMobile(defaultMobile);
                    // The returned sendName and sendMobile fill the receive contact only when both
                    // are present, and the receive side then stops counting as location-filled.
                    if (!TextUtils.isEmpty(defaultSender) && !TextUtils.isEmpty(defaultMobile)) {
                        orderEntry.receivename = defaultSender;
                        orderEntry.receivemobile = defaultMobile;
                        orderEntry.isDefaultSendAddress = false;
                        sendAddressLayout.setReceiveAddress(orderEntry);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onFinish() {
            }
        };
        request.setCallback(callback);
        request.execute(SendOrderFragment.this);
    }

    private void reverseGeocodeLocation(RrkdLatLng latLng) {
        // Geocoding errors are ignored, leaving the receive side as it was.
        PlaceSearch.AddressCallback mGeo2AddressResultListener = new PlaceSearch.AddressCallback() {

            @Override
            public void onAddress(final Address address) {
                // The geocoded address is checked only as a receive side.
                resolveAddressArea(null, address);
            }

            @Override
            public void onError(int statusCode, String responseString, Throwable error) {
            }
        };
        PlaceSearch.reverseGeocode(getActivity(), latLng.latitude, latLng.longitude, mGeo2AddressResultListener);
    }

    private void resolveAddressArea(final Address sendAddress, final Address receiverAddress) {
        // Either side may be null; only the non-null one is shown and applied. On failure,
        // orderEntry is not touched.
        CheckSphereAreaRequest request = new CheckSphereAreaRequest(sendAddress, receiverAddress);
        final ResponseCallback<CheckSphereAreaResponse> callback = new ResponseCallback<CheckSphereAreaResponse>() {
            @Override
            public void onSuccess(CheckSphereAreaResponse rep) {
                if (sendAddress != null) {
                    // Shows the picked address before applyAddressResult may clear it again for an
                    // out-of-area result.
                    sendAddressLayout.setSendAddress(sendAddress);
                }
                if (receiverAddress != null) {
                    sendAddressLayout.setReceiveAddress(receiverAddress);
                }
                applyAddressResult(sendAddress, receiverAddress, rep.sendarea, rep.receivearea);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        };
        request.setCallback(callback);
        request.execute(this);
    }

    /**
     * Requests the price (async) from the current params.
     */
    private void requestPrice() {
        // Without both addresses no request is made, and the existing price state is kept.
        if (!TextUtils.isEmpty(orderEntry.sendaddress) &&
                !TextUtils.isEmpty(orderEntry.receiveaddress)) {
            if (goodsTransmit != null) {
                orderEntry.goodstype = goodsTransmit.goodsTypeId;
                orderEntry.goodsweight = goodsTransmit.weight;
                orderEntry.goodscost = goodsTransmit.money;
                orderEntry.transport = goodsTransmit.transportId;
            } else {
                orderEntry.goodscost = 5;
                orderEntry.goodstype = "";
                orderEntry.goodsweight = 10;
            }
            CountMoneyRequest request = new CountMoneyRequest(orderEntry);
            ResponseCallback<CountMoneyResponse> callback = new ResponseCallback<CountMoneyResponse>() {

                @Override
                public void onStart() {
                    // The loading indicator shown here is closed in onFinish.
                    showLoading();
                }

                @Override
                public void onSuccess(CountMoneyResponse countMoneyResponse) {
                    couponCount = countMoneyResponse.getCoupon_counts();
                    priceList = countMoneyResponse.getPriceLists();
                    couponUrl = countMoneyResponse.getCoupon_url();
                    orderEntry.allmoney = countMoneyResponse.getAllmoney();
                    orderEntry.prefermoney = countMoneyResponse.getPrefermoney();
                    orderEntry.timetext = countMoneyResponse.getTimetext();
                    orderEntry.estimateTime = countMoneyResponse.getEstimateTime();
                    orderEntry.distance = countMoneyResponse.getDistance();
                    orderEntry.increasemoney = countMoneyResponse.getIncreasemoney();
                    orderEntry.increasetext = countMoneyResponse.getIncreasetext();
                    orderEntry.isnight = countMoneyResponse.getIsnight();
                    orderEntry.priceDetailUrl = countMoneyResponse.getPriceDetailUrl();

                    // The whole response is kept so shareRedPacket can later read the share
                    // configuration from it.
                    orderEntry.CountMoney = countMoneyResponse;


                    // new BigDecimal(double) uses the exact binary value, so 3.456 becomes 3.46
                    // while 2.675, stored slightly below, becomes 2.67.
                    if (!TextUtils.isEmpty(countMoneyResponse.getOptimalCouponConfig().coupon_money)) {
                        double reductionMoney = Double.parseDouble(countMoneyResponse.getOptimalCouponConfig().coupon_money);//优惠券减免金额
                        couponFee = new BigDecimal(reductionMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        couponNumber = countMoneyResponse.getOptimalCouponConfig().coupon_number;//优惠券number
                        couponPayType = countMoneyResponse.getOptimalCouponConfig().pay_type;//优惠券类型处理
                    } else {
                        // Without a best coupon, the coupon state is cleared before the money text
                        // is recomputed.
                        couponFee = 0;//优惠券面值处理
                        couponNumber = null;//优惠券number
                        couponPayType = -1;//优惠券类型处理
                    }
                    refreshMoneyText();
                    refreshCouponHint();

                    boolean isShow = countMoneyResponse.isOpenShareRedBag();
                    setShareEntranceVisible(isShow);
                    // The panel height starts at 325dp and drops by 52dp when the share entry is
                    // hidden (273dp). It is converted to pixels for the listener's route display.
                    float dimple = 325f;
                    if (!countMoneyResponse.isOpenShareRedBag()) {
                        dimple -= 52;
                    }
                    float height = CommonUtils.dpToPx(dimple);
                    showGoodsLayout();
                    listener.onRouteReady(height, new LatLng(orderEntry.sendlat, orderEntry.sendlon), new LatLng(orderEntry.receivelat, orderEntry.receivelon), orderEntry.distance, orderEntry.estimateTime);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // When the error text mentions the one-hour pickup window, the chosen pickup
                    // time is dropped so the next request uses immediate pickup.
                    if (errorMessage.contains("时间1小时")) {
                        goodsLayout.setPickupDatetime("");
                        orderEntry.cpdate = null;
                    }
                    // A failed price leaves the form with no price, so submitOrder will request it
                    // again.
                    resetMoneyState();
                    showToast(errorMessage);
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            };
            request.setCallback(callback);
            request.execute(this);
        }
    }

    /**
     * 切换分享红包入口布局显示
     *
     * @param isOpen
     */
    private void setShareEntranceVisible(boolean isOpen) {
        // GONE removes the entry from the layout, which matches the 52dp height reduction above.
        if (isOpen) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
    }

    public void hideGoodsLayout() {
        // INVISIBLE keeps the goods panel's space in the layout, unlike GONE.
        goodsLayout.setVisibility(View.INVISIBLE);
    }

    public void clearReceiveAddress() {
        // Only the address text is cleared; the other receive fields stay, but an empty
        // receiveaddress is enough to block requestPrice and submitOrder.
        orderEntry.receiveaddress = null;
        sendAddressLayout.clearReceiveAddress();
    }

    /**
     * 重置发货单状态
     */
    public void resetOrderForm() {
        // Keeps the send address and the current price state and clears the receive address,
        // goods, coupon display, remarks, red packet and tip.
        clearReceiveAddress();
        resetGoodsInfo();
        resetCoupon();
        resetServiceFee();
    }

    private void resetServiceFee() {
        serviceFee = 0;
        orderEntry.servicefees = serviceFee;
        serviceFeeText.setText("");
    }

    /**
     * Uses the same 5 / 10 goods defaults as requestPrice, and shows the same immediate-pickup
     * label as the time dialog.
     */
    private void resetGoodsInfo() {
        orderEntry.goodscost = 5;
        orderEntry.goodstype = "";
        orderEntry.goodsweight = 10;
        orderEntry.cpdate = null;
        goodsLayout.setPickupDatetime("立即取货");
        goodsLayout.clearGoodsInfo();
        // A null goodsType makes submitOrder ask for a goods type again.
        goodsTransmit.goodsType = null;
    }

    private void resetCoupon() {
        couponFee = 0;
        // Opaque dark gray, the neutral color also used before any coupon hint is set.
        couponText.setTextColor(0xff333333);
        couponText.setText("暂无优惠券");
        remarksEdit.setText("");
        orderEntry.promptcontent = null;
        orderEntry.RedPacketFee = null;
    }

    public void showGoodsLayout() {
        goodsLayout.setVisibility(View.VISIBLE);
    }

    private void queryNearCourier(double lat, double lon) {
        // Failures are ignored, so the badge keeps its previous count.
        NearCourierRequest request = new NearCourierRequest(lat, lon);
        ResponseCallback<NearCourierResponse> callback = new ResponseCallback<NearCourierResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(NearCourierResponse response) {
                nearCourier = response;
                String[] avatars = new String[response.count];
                // Reads response.count entries, so the list must hold at least that many items.
                for (int i = 0; i < response.count; i++) {
                    avatars[i] = response.list.get(i).headImgUrl;
                }
                BannerViewHolder.setFreeManCount(countText, nearCourier.count);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        };
        request.setCallback(callback);
        request.execute(this);
    }

    /**
     * Updates the send and receive address information of the order.
     */
    public void applyAddressResult(Address sender, Address receiver, boolean sendarea, boolean receivedarea) {
        if (sender != null) {
            if (sendarea) {
                orderEntry.sendprovince = sender.getProvince();
                orderEntry.sendcity = sender.getCity();
                orderEntry.sendcounty = sender.getCounty();
                orderEntry.sendtitle = sender.getTitle();
                orderEntry.sendaddress = sender.getAddress();
                orderEntry.sendadditionaladdress = sender.getAdditionaladdress();
                orderEntry.sendlat = sender.getLatitude();
                orderEntry.sendlon = sender.getLongitude();
                orderEntry.sendname = sender.getName();
                orderEntry.sendmobile = sender.getMobile();
            } else {
                orderEntry.sendprovince = null;
                orderEntry.sendcity = null;
                orderEntry.sendcounty = null;
                orderEntry.sendaddress = null;
                orderEntry.sendadditionaladdress = null;

                orderEntry.sendlat = 0;
                orderEntry.sendlon = 0;
                orderEntry.sendname = null;
                orderEntry.sendmobile = null;
                sendAddressLayout.clearSendAddress();
                showToast("发货地址未开通业务！");
                resetMoneyState();
            }
        }
        if (receiver != null) {
            if (receivedarea) {
                orderEntry.receiveprovince = receiver.getProvince();
                orderEntry.receivecity = receiver.getCity();
                orderEntry.receivecounty = receiver.getCounty();
                orderEntry.receivetitle = receiver.getTitle();
                orderEntry.receiveaddress = receiver.getAddress();
                orderEntry.receiveaddtionaladdress = receiver.getAdditionaladdress();

                orderEntry.receivelat = receiver.getLatitude();
                orderEntry.receivelon = receiver.getLongitude();
                orderEntry.receivename = receiver.getName();
                orderEntry.receivemobile = receiver.getMobile();
                // A user-chosen receive address stops checkDefaultAddress from replacing it with
                // the device location.
                orderEntry.isDefaultSendAddress = false;
            } else {
                orderEntry.receiveprovince = null;
                orderEntry.receivecity = null;
                orderEntry.receivecounty = null;
                orderEntry.receiveaddress = null;
                orderEntry.receiveaddtionaladdress = null;

                orderEntry.receivelat = 0;
                orderEntry.receivelon = 0;
                orderEntry.receivename = null;
                orderEntry.receivemobile = null;
                sendAddressLayout.clearReceiveAddress();//清空收货地址
                showToast("收货地址未开通业务！");
                resetMoneyState();
            }
        }

        // The courier count follows a newly accepted send address.
        if (sender != null && sendarea) {
            queryNearCourier(sender.getLatitude(), sender.getLongitude());
        }
        // A price is requested even when only one side changed. For example, an accepted send
        // address with an existing receive address still triggers a request.
        if (!TextUtils.isEmpty(orderEntry.sendaddress) &&
                !TextUtils.isEmpty(orderEntry.receiveaddress)) {
            requestPrice();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the host activity is gone or finishing would start activities
        // on a dead context, so they are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_fahuo_address:
                //完善发货人信息
                CommonUtils.reportPageView("Page_Give_Info");
                editSendAddress();
                break;
            case R.id.layout_shouhuo_address: {
                //完善收货人信息
                CommonUtils.reportPageView("Page_Take_Info");
                editReceiveAddress();
                break;
            }
            case R.id.tv_goods_time: {
                pickPickupTime();
                break;
            }
            case R.id.tv_goods_info: {
                editGoodsInfo();
                break;
            }
            case R.id.tv_money_detail:
                showPriceDetail();
                break;
            case R.id.btn_money_rule:
                // Prefers the price-rule page from the last price response and falls back to the
                // one in the global settings.
                if (orderEntry != null && !TextUtils.isEmpty(orderEntry.priceDetailUrl)) {
                    Navigator.openWebPage(getActivity(),
                            R.string.price_rules_detail,
                            orderEntry.priceDetailUrl);
                } else {
                    Navigator.openWebPage(getActivity(),
                            R.string.price_rules_detail,
                            RrkdApplication.getInstance().getSettingsManager().getSettingConfig().getPriceDetailUrl());
                }
                break;
            case R.id.tv_coupon: {
                //优惠券
                CommonUtils.reportPageView("Page_CouponList_From_Process");
                openCouponPage();
                break;
            }
            case R.id.tv_fee:
                //加价
                pickServiceFee();
                break;
            case R.id.cl_share:
                //分享红包
                CommonUtils.reportPageView("Share_Click_From_Process");
                shareRedPacket();
                break;
            case R.id.tv_2_pay:
                //下单
                submitOrder();
                break;
            case R.id.ov_person:
                // The map is centered on the send point when one exists, otherwise on the receive
                // point, matching queryNearCourierForOrder.
                if (nearCourier != null && nearCourier.isClickable()) {
                    Intent intent = new Intent(getActivity(), RrkdMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("nearCourier", nearCourier);
                    if (TextUtils.isEmpty(orderEntry.sendaddress)) {
                        bundle.putSerializable("centerLatLng", new RrkdLatLng(orderEntry.receivelat, orderEntry.receivelon));
                    } else {
                        bundle.putSerializable("centerLatLng", new RrkdLatLng(orderEntry.sendlat, orderEntry.sendlon));
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 优惠券
     */
    private void openCouponPage() {
        // Coupons are not selectable while a preferential amount applies. A logged-out user is
        // sent to login with request 103, whose result triggers a new price request.
        if (!(orderEntry.prefermoney > 0)) {
            if (!RrkdApplication.getInstance().isLoggedIn()) {
                Navigator.openLoginForResult(SendOrderFragment.this,
                        null, 103);
            } else {
                User user = RrkdApplication.getInstance().getAccountManager().getUser();
                // Distance is sent in metres; for example, 3.5 becomes "3500.0".
                String distance = String.valueOf(orderEntry.distance * 1000);
                String allmoney = String.valueOf(orderEntry.allmoney);
                double weight = orderEntry.goodsweight;
                HashMap<String, String> header = new HashMap<>();
                header.put("reqName", "coupons");
                header.put("fright", allmoney);//运费
                header.put("metre", distance);
                header.put("gram", String.valueOf(weight));
                header.put("ordertype", "1");
                header.put("from", "order");
                // couponNumber may be null here after a response without a coupon.
                header.put("coupon_number", couponNumber);
                header.put("city", orderEntry.sendcity);
                Navigator.openWebPageForResult(SendOrderFragment.this,
                        CouponWebViewActivity.class,
                        104,
                        R.string.my_discount_coupon_titlt,
                        user.getCouponurl(),
                        header);
            }
        }
    }

    /**
     * 优惠券提示
     */
    private void refreshCouponHint() {
        // The checks run in priority order: a login prompt, then the preferential amount, then the
        // applied coupon value, then a prompt to pick from the available coupons, then the
        // no-coupon text.
        if (!RrkdApplication.getInstance().isLoggedIn()) {
            setThemeHintText(couponText, "登录可享受更多优惠");
        } else if (orderEntry.prefermoney > 0) {
            setThemeHintText(couponText, getString(R.string.sendorder_prefermoney, orderEntry.prefermoney + ""));
        } else if (!TextUtils.isEmpty(couponNumber)) {
            setThemeHintText(couponText, "已优惠" + couponFee + "元");
        } else if (couponCount > 0) {
            setGrayHintText(couponText, "请选择优惠劵");
        } else {
            setLightHintText(couponText, "暂无可用优惠劵");
        }
    }

    private void setThemeHintText(TextView tv, String text) {
        // Theme color marks an active state or benefit.
        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_theme));
        tv.setText(text);
    }

    private void setGrayHintText(TextView tv, String text) {
        // Gray marks coupons that are available but not chosen.
        tv.setTextColor(getResources().getColor(R.color.color_999999));
        tv.setText(text);
    }

    private void setLightHintText(TextView tv, String text) {
        // Light gray marks the no-coupon state.
        tv.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv.setText(text);
    }

    /**
     * Calculates the total fee after coupon, red packet and service fee.
     */
    private double calculateTotalFee() {
        // For example, allmoney 20, coupon 5 and red packet 18 give -3, which is clamped to 0, and
        // a tip of 2 then makes the total 2. The second clamp also maps NaN to 0.
        double totalFee = MoneyUtils.subtract(orderEntry.allmoney, couponFee);
        if (!TextUtils.isEmpty(orderEntry.RedPacketFee)) {
            totalFee = MoneyUtils.subtract(totalFee, Double.parseDouble(orderEntry.RedPacketFee));
        }
        if (totalFee < 0) {
            totalFee = 0;
        }
        totalFee = MoneyUtils.add(totalFee, serviceFee);
        if (!(totalFee > 0)) {
            totalFee = 0;
        }
        return totalFee;
    }

    private void showPriceDetail() {
        // Nothing is shown before a price exists. Otherwise the server's lines are followed by
        // extra rows for coupon (true), tip (false) and red packet (true).
        List<PriceListsBean> priceLists = new ArrayList<>();
        if (priceList != null) {
            priceLists.addAll(priceList);
            if (couponFee > 0) {
                priceLists.add(new PriceListsBean("优惠", couponFee, true));
            }
            if (serviceFee > 0) {
                priceLists.add(new PriceListsBean("加价", serviceFee, false));
            }
            if (!TextUtils.isEmpty(orderEntry.RedPacketFee)) {
                priceLists.add(new PriceListsBean(getString(R.string.RedPacketReduce),
                        Double.parseDouble(orderEntry.RedPacketFee), true));
            }
            CostDetailDialog detailDialog = new CostDetailDialog(getActivity(),
                    calculateTotalFee(), priceLists, null);
            detailDialog.show();
        }
    }

    private void editSendAddress() {
        // Request code 163; the result is checked through resolveAddressArea in onActivityResult.
        Address fahuoAddr = AddressHelper.sendAddressOf(orderEntry);
        CompleteInfoActivity.start(this, "完善发货人信息", fahuoAddr, 163, true);
    }

    private void editReceiveAddress() {
        // Request code 164; only the receive side is checked on return.
        Address shouhuoAddr = AddressHelper.receiveAddressOf(orderEntry);
        CompleteInfoActivity.start(this, "完善收货人信息", shouhuoAddr, 164, false);
    }

    private void pickPickupTime() {
        if (getActivity().isFinishing()) {
            return;
        }
        // A dialog that is already showing is not opened twice.
        if (pickupDialog == null || !pickupDialog.isShowing()) {
            if (pickupDialog == null) {
                // The allowed window runs from one to 48 hours after the moment the dialog is
                // built.
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.HOUR_OF_DAY, 1);
                Calendar maxDate = Calendar.getInstance();
                maxDate.add(Calendar.HOUR_OF_DAY, 48);
                pickupDialog = new DateTimeDialog(getActivity(), minDate.getTime(), maxDate.getTime(), "立即取货", new DateTimeDialog.DateSelectListener() {
                    @Override
                    public void onConfirm(int year, int month, int day, String hour, String minute) {
                        // An empty minute is the dialog's immediate-pickup choice and clears
                        // cpdate. Hour and minute are set only when they are numeric, otherwise
                        // the current time's values are kept.
                        if (!TextUtils.isEmpty(minute)) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                            calendar.set(Calendar.SECOND, 0);
                            if (TextUtils.isDigitsOnly(hour)) {
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
                            }
                            if (TextUtils.isDigitsOnly(minute)) {
                                calendar.set(Calendar.MINUTE, Integer.valueOf(minute));
                            }
                            final String pickupDateTime = DateUtils.formatTime(calendar.getTimeInMillis());
                            orderEntry.cpdate = pickupDateTime;
                            // The stored value uses yyyy-MM-dd HH:mm:ss and the label the shorter
                            // MM-dd HH:mm.
                            goodsLayout.setPickupDatetime(DateUtils.convertFormat(pickupDateTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"));
                        } else {
                            orderEntry.cpdate = null;
                            goodsLayout.setPickupDatetime("立即取货");
                        }
                        // Pickup time can change the price, so a new quote is requested after each
                        // confirmation.
                        requestPrice();

                        if (null != pickupDialog && pickupDialog.isShowing()) {
                            pickupDialog.dismiss();
                            pickupDialog = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (null != pickupDialog && pickupDialog.isShowing()) {
                            pickupDialog.dismiss();
                            pickupDialog = null;
                        }
                    }
                });

            }
            // Every way the dialog closes clears the reference, so the next opening rebuilds it.
            pickupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    pickupDialog = null;
                }
            });
            pickupDialog.setTitle("取货时间");
            pickupDialog.show();
        }
    }

    private void editGoodsInfo() {
        // Request code 161; the returned goods replace goodsTransmit and trigger a new price.
        CompleteThingInfoActivity.start(this, 161, goodsTransmit);
    }

    /**
     * 提交订单，信息不完善时提示补充，否则跳转支付页面
     */
    private void submitOrder() {
        // Checks run in order: both addresses, send mobile format, send name and mobile, receive
        // mobile format, receive name and mobile, then goods type. Only the first failure is
        // reported.
        if (TextUtils.isEmpty(orderEntry.sendaddress)) {
            showToast("请选择取货地址");
        } else if (TextUtils.isEmpty(orderEntry.receiveaddress)) {
            showToast("请选择收货地址");
        } else if (!PhoneValidator.isValidPhone(getContext(), orderEntry.sendmobile)) {
            showToast("请输入正确的取货手机号码");
            sendAddressLayout.setSendAddressHintError();
        } else if (TextUtils.isEmpty(orderEntry.sendname) || TextUtils.isEmpty(orderEntry.sendmobile)) {
            showToast("请完善取货地信息");
            sendAddressLayout.setSendAddressHintError();
        } else if (!PhoneValidator.isValidPhone(getContext(), orderEntry.receivemobile)) {
            showToast("请输入正确的收货手机号码");
            sendAddressLayout.setSendAddressHintError();
        } else if (!TextUtils.isEmpty(orderEntry.receivename) && !TextUtils.isEmpty(orderEntry.receivemobile)) {
            if (TextUtils.isEmpty(goodsTransmit.goodsTypeId) || TextUtils.isEmpty(goodsTransmit.goodsType)) {
                showToast("请选择物品类型");
            } else {
                // The goods fields are copied into orderEntry only after validation passes, so the
                // payment page sees the latest choices.
                orderEntry.goodscost = goodsTransmit.money;
                orderEntry.goodsweight = goodsTransmit.weight;
                orderEntry.goodstype = goodsTransmit.goodsTypeId;
                orderEntry.goodstypename = goodsTransmit.goodsType;
                orderEntry.transport = goodsTransmit.transportId;
                orderEntry.transportname = goodsTransmit.transport;
                orderEntry.images = goodsTransmit.images;

                orderEntry.promptcontent = remarksEdit.getText().toString();
                // A missing price (allmoney 0 or no price list) leads to a new request instead of
                // payment, and the user must tap again once it arrives.
                if (!(orderEntry.allmoney == 0 || priceList == null)) {
                    orderEntry.sendType = 2;
                    if (!RrkdApplication.getInstance().isLoggedIn()) {
                        // Logging in returns request 103, which re-requests the price rather than
                        // resuming payment.
                        Navigator.openLoginForResult(getActivity(), null, 103);
                    } else {
                        Intent intent = new Intent(getActivity(), SendOrderPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order_entry", orderEntry);
                        bundle.putSerializable("priceList", priceList);
                        bundle.putInt("coupon_counts", couponCount);
                        bundle.putDouble("coupon_fee", couponFee);
                        bundle.putDouble("service_fee", serviceFee);
                        bundle.putString("coupon_number", couponNumber);
                        // The payment page receives the whole order together with the price list,
                        // coupon, tip and order type as extras; its result returns under request
                        // code 102.
                        bundle.putInt("order_type", 2);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 102);
                    }
                } else {
                    requestPrice();
                }
            }
        } else {
            showToast("请补充收货人姓名电话");
            sendAddressLayout.setReceiveAddressHintError();
        }
    }

    /**
     * Handles only the four registered actions. Work is posted to messageHandler as codes 0 to 3,
     * while the reorder case also swaps in the order from the intent extra first.
     */
    private BroadcastReceiver sendOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "cn.weldetro.sendorder_again_bq":
                    OrderEntry entryex = (OrderEntry) intent.getSerializableExtra("entryex");
                    orderEntry = entryex;
                    messageHandler.sendEmptyMessage(2);
                    MainActivity2 mainActivity2 = (MainActivity2) getActivity();
                    // Casting assumes the host is MainActivity2; the reorder switches its pending
                    // tab to 1.
                    mainActivity2.setPendingTab(1);
                    break;
                case "cn.weldetro.send.order.pay.fail":
                    messageHandler.sendEmptyMessage(3);
                    break;
                case "cn.weldetro.send.order.success":
                    messageHandler.sendEmptyMessage(0);
                    break;
                case "cn.weldetro.city_change":
                    messageHandler.sendEmptyMessage(1);
                    break;
            }
        }
    };

    /**
     * Code 0 (order success) builds a fresh order and informs the listener. Code 1 (city change)
     * resets only when there is no receive city or it differs from the new one. Code 2 (reorder)
     * rebuilds goods from the swapped-in order. Code 3 reports a failed payment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                resetOrder();
                //加载地址
                refreshAddressViews();
                resetMoneyState();
                locateCurrentCity();
                if (listener != null) {
                    listener.onOrderCreated();
                }
            } else if (msg.what == 1) {
                String currCurr = RrkdApplication.getInstance().getSettingsManager().getNormalCity();
                if (orderEntry == null || TextUtils.isEmpty(orderEntry.receivecity)) {
                    resetOrder();
                    refreshAddressViews();
                    resetMoneyState();
                    locateCurrentCity();
                } else if (!orderEntry.receivecity.equals(currCurr)) {
                    resetOrder();
                    refreshAddressViews();
                    resetMoneyState();
                    locateCurrentCity();
                }
            } else if (msg.what == 2) {
                if (callback != null) {
                    callback.onResult(0, 1);
                }
                SettingManager configManager = RrkdApplication.getInstance().getSettingsManager();
                // The reorder's receive city becomes the working city, so fillReceiveAddress and
                // city checks follow it.
                configManager.setNormalCity(orderEntry.receivecity);


                goodsTransmit = new GoodsTransmit();
                goodsTransmit.transportId = orderEntry.transport;
                goodsTransmit.transport = orderEntry.transportname;
                // The casts truncate, so a weight of 2.8 becomes 2.
                goodsTransmit.weight = (int) orderEntry.goodsweight;
                goodsTransmit.money = (int) orderEntry.goodscost;
                goodsTransmit.goodsTypeId = orderEntry.goodstype;
                goodsTransmit.goodsType = orderEntry.goodstypename;

                refreshAddressViews();
                // The reordered entry is priced again before it can be submitted.
                requestPrice();
            } else if (msg.what == 3) {
                if (listener != null) {
                    listener.onPayFailed();
                }
            }
        }
    };

    /**
     * 选择小费金额
     */
    private void pickServiceFee() {
        // Without settings no dialog is shown. The wheel lists the no-tip item and then 1 up to
        // the configured maximum; for example, a maximum of "3.5" gives 1, 2 and 3.
        SettingConfig settingsConfig = RrkdApplication.getInstance().getSettingsManager().getSettingConfig();
        if (settingsConfig != null) {
            Double maxAddMoney = 0.0;
            try {
                // A value that does not parse leaves the maximum at 0, so only the no-tip item is
                // listed.
                maxAddMoney = Double.valueOf(settingsConfig.getMaxAddMoney());
            } catch (Exception e) {
                e.printStackTrace();
            }
            final List<String> items = new ArrayList<>();
            items.add("不加了");
            for (int i = 1; i <= maxAddMoney; i++) {
                items.add(i + "元");
            }
            final WheelAdapter2 adapter = new WheelAdapter2(getActivity(), items);
            adapter.setItemResource(R.layout.adapter_transport);
            adapter.setItemTextResource(R.id.textview);
            final WheelDialog dialog = new WheelDialog(getActivity());
            dialog.setAdapter(adapter);
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = dialog.getCurrentItem();
                    // Index 0 is the no-tip item; other items are parsed back to a number after
                    // the unit suffix is removed.
                    if (index == 0) {
                        serviceFee = 0;
                        serviceFeeText.setText("");
                        orderEntry.servicefees = serviceFee;
                    } else {
                        serviceFee = CommonUtils.parseIntOrZero(items.get(index).replace("元", ""));
                        serviceFeeText.setText(serviceFee + "元");

                        orderEntry.servicefees = serviceFee;//发布给骑手的加价金额
                    }
                    dialog.dismiss();
                    // Only the total is recomputed locally; the tip does not trigger a new price
                    // request.
                    showTotalMoney();
                }
            });
            dialog.setTitle("小费金额");
            dialog.show();
        }
    }

    @SuppressLint("RestrictedApi")
    private void shareRedPacket() {
        // Stays null until a price response is stored in orderEntry.CountMoney.
        BaseRedPacketActivity.ShareRedPacketConfig shareRedPacketConfig = null;
        if (orderEntry.CountMoney != null) {
            shareRedPacketConfig = orderEntry.CountMoney.shareRedBagConfig;
        }
        Intent share = new Intent(getActivity(), RedPacketActivity.class);
        share.putExtra("ShareRedPacketConfig", shareRedPacketConfig);
        share.putExtra("order_type", orderType);
        // Request code 107; a returned red packet is applied in onActivityResult.
        startActivityForResult(share, 107);
        //上报分享点击
        trackShareClick();
    }

    private void trackShareClick() {
        String eventCode = "";
        // orderType 1 and 2 choose different event codes; any other value sends an empty code.
        if (orderType == 1) {
            eventCode = "RRKS_Count_Give_Click";
        } else if (orderType == 2) {
            eventCode = "RRKS_Count_Take_Click";
        }
        ActionParams param = new ActionParams(eventCode);
        param.addParam("actPage", EventLabels.getLabel(eventCode));
        param.addParam("actTime", DateUtils.getCurrentTime());
        EventTracker.onEvent(param);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Address selectedAddr;
        // Each request code matches the one used when its activity was started. data is read only
        // after RESULT_OK.
        switch (requestCode) {
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    OrderEntry entryEx = (OrderEntry) data.getSerializableExtra("entryEx");
                    if (entryEx != null) {
                        // The payment page may hand back an updated order, which replaces the
                        // current one.
                        orderEntry = entryEx;
                    }
                }
                break;
            case 163:
                if (resultCode == Activity.RESULT_OK) {
                    selectedAddr = (Address) data.getSerializableExtra("extra_object_data");
                    if (selectedAddr != null) {
                        resolveAddressArea(selectedAddr, null);
                        // The listener learns of the new send address right away, before the area
                        // check answers.
                        listener.onAddressChanged(selectedAddr);
                    }
                }
                break;
            case 164:
                if (resultCode == Activity.RESULT_OK) {
                    selectedAddr = (Address) data.getSerializableExtra("extra_object_data");
                    if (selectedAddr != null) {
                        resolveAddressArea(null, selectedAddr);
                    }
                }
                break;
            case 161:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned goods replace the current ones and are priced again.
                    goodsTransmit = (GoodsTransmit) data.getSerializableExtra("goods_transmit");
                    goodsLayout.setGoodsInfo(goodsTransmit);
                    requestPrice();
                }
                break;
            case 104:
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    String couponDataText = data.getExtras().getString("coupon_data");
                    if (!TextUtils.isEmpty(couponDataText)) {
                        try {
                            JSONObject couponData = new JSONObject(couponDataText);
                            // Missing keys fall back to no coupon (empty number, fee 0, pay type
                            // -1). A JSON parse error keeps the previous coupon.
                            couponNumber = couponData.has("coupon_number") ? couponData.optString("coupon_number") : "";
                            couponFee = couponData.has("coupon_money") ? couponData.optDouble("coupon_money") : 0;
                            couponPayType = couponData.has("pay_type") ? couponData.optInt("pay_type") : -1;//优惠券类型处理
                            refreshCouponHint();
                            showTotalMoney();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This break skips the clearing below, which runs only when the result had
                        // no coupon text.
                        break;
                    }
                    couponNumber = null;//优惠券number
                    couponFee = 0;//优惠券面值处理
                    couponPayType = -1;//优惠券类型处理
                    refreshCouponHint();
                    showTotalMoney();
                }
                break;
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    requestPrice();
                }
                break;
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    CommonUtils.reportPageView("Share_Succ_From_Process");
                    // The red packet is applied only when both the amount and the code are
                    // present; calculateTotalFee parses the amount as a double.
                    String RedPacketFee = data.getExtras().getString("redbacket_money");
                    String RedPacketCode = data.getExtras().getString("redbacket_code");
                    if (!TextUtils.isEmpty(RedPacketFee) && !TextUtils.isEmpty(RedPacketCode)) {
                        orderEntry.RedPacketFee = RedPacketFee;
                        orderEntry.RedPacketCode = RedPacketCode;
                        showTotalMoney();
                    }
                }
                break;
        }
    }

    /**
     * Implemented by the host to react to the order flow.
     */
    public interface SendOrderListener {
        /**
         * Sent after a success broadcast has reset the form.
         */
        void onOrderCreated();

        /**
         * height is in pixels, distance is the quoted distance, and timeText receives the estimate
         * time from the price response.
         */
        void onRouteReady(float height, LatLng sendLatLng, LatLng receiverLatLng, double distance, String timeText);

        /**
         * Sent only for send-address picks, before their service-area check completes.
         */
        void onAddressChanged(Address selectedAddress);

        /**
         * Sent when the payment-failure broadcast arrives.
         */
        void onPayFailed();
    }
}
