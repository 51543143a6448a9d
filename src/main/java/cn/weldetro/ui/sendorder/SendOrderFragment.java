/*
 * Drives the send-order screen. It holds one OrderEntry and one GoodsTransmit as the shared order
 * state and fills them from the current location, the user profile, the address and goods editors,
 * and the coupon, tip and red-packet choices. The address and goods layouts display that state.
 * Each chosen address first passes a remote service-area check. Only when both a send and a
 * receive address are set does calculatePrice ask the server for the fare, which fills the price
 * list, the coupon and the route data and reports the route to the host through OrderCallback.
 * Broadcasts for order success, payment failure, reorder and city change become Handler messages
 * that reset or rebuild the order, and results from the screens started here come back through
 * onActivityResult, keyed by the request code each screen was started with.
 */
package cn.weldetro.ui.sendorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.CountMoneyRequest;
import cn.weldetro.data.task.NearCourierRequest;
import cn.weldetro.data.task.LastSendInfoRequest;
import cn.weldetro.data.task.CheckSphereAreaRequest;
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
import cn.weldetro.ui.adapter.BannerViewHolder;
import cn.weldetro.ui.base.BaseFragment2;
import cn.weldetro.ui.dialog.CostDetailDialog;
import cn.weldetro.ui.dialog.DateTimeDialog;
import cn.weldetro.ui.dialog.WheelDialog;
import cn.weldetro.ui.main.CompleteInfoActivity;
import cn.weldetro.ui.main.CompleteThingInfoActivity;
import cn.weldetro.ui.main.MainActivity2;
import cn.weldetro.ui.map.RrkdMapActivity;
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
 * Every view wired in initViews shares the single onClick switch below.
 */
public class SendOrderFragment extends BaseFragment2 implements View.OnClickListener {

    private ConstraintLayout bottomLayout;
    private ShadowConstraintLayout shadowBottomLayout;
    private LinearLayout nextLayout;
    private SendOrderAddressLayout addressLayout;
    private SendOrderGoodsLayout goodsLayout;
    private TextView moneyText;
    //优惠label
    private TextView couponText;
    //加价label
    private TextView feeText;
    //红包label
    private TextView redPacketText;
    private TextView moneyDetailText;
    private Button moneyRuleButton;
    private TextView courierCountText;
    private ImageView defaultImage;
    private EditText remarksEdit;

    private ShadowConstraintLayout shareLayout;

    /**
     * Last nearby-courier result; the courier map opens only when this is non-null and reports
     * itself clickable.
     */
    private NearCourierResponse nearCourier;
    /**
     * The order being built. resetOrder, the reorder broadcast and the payment result each replace
     * the whole object, so other code should read it through this field rather than keep its own
     * reference.
     */
    private OrderEntry order;
    /**
     * Goods choices from the goods editor; calculatePrice and submitOrder copy them into the
     * order, and a reorder rebuilds them from the order.
     */
    private GoodsTransmit goods;
    /**
     * Fare breakdown from the last successful price request; null means there is no valid price,
     * and submitOrder then reprices instead of opening payment.
     */
    private ArrayList<PriceListsBean> priceLists;
    //优惠券个数
    private int couponCount;
    /**
     * Coupon discount in yuan that computeTotal subtracts; when it comes from the price response
     * it is rounded to two decimals.
     */
    private double couponFee;
    /**
     * Pay type of the chosen coupon, or -1 when no coupon is chosen.
     */
    private int payType;
    //小费
    private double serviceFee;
    /**
     * Passed to the red-packet screen and used by trackShareClick to pick an event name; 1 is the
     * only value assigned in this class.
     */
    private int orderType = 1;
    /**
     * Number of the applied coupon. When it is non-empty, refreshCouponHint shows the discount. It
     * is also sent to the coupon list and to the payment screen.
     */
    private String couponNumber;
    /**
     * Kept so the picker is not opened twice. It is set back to null on every dismissal, so the
     * next open builds a new dialog with a fresh time range.
     */
    private DateTimeDialog timePickerDialog;

    /**
     * Sender name and phone from the last-sent request. Once this is set, loadDefaultContact no
     * longer asks again and applyDefaultSendAddress leaves the sender blank instead of using the
     * user profile.
     */
    private Address senderContact;

    /**
     * Host callback; calculatePrice and the send-address result call it directly, so it must be
     * set before a price loads or a send address comes back.
     */
    private OrderCallback listener;

    public void setListener(OrderCallback listener) {
        this.listener = listener;
    }

    /**
     * 应用发货地址
     */
    public void applySendAddress(Address sendAddress) {
        // Merges the address into the order's send fields and drops the old extra address line, so
        // a detail from the previous address is not kept. A null argument changes nothing. The
        // service area is not rechecked and no new price is requested.
        if (sendAddress != null) {
            order.mergeSend(sendAddress);
            order.sendadditionaladdress = null;
            addressLayout.setSendAddress(order);
        }
    }

    /**
     * Clears the receive side, the goods, the coupon and the tip, but keeps the send address and
     * the same order object; resetOrder, by contrast, builds a new order.
     */
    public void reset() {
        clearReceiveAddress();
        resetGoods();
        resetCoupon();
        resetServiceFee();
    }

    /**
     * The tip is zeroed in both the field and the order, so computeTotal and the payment screen
     * agree.
     */
    private void resetServiceFee() {
        serviceFee = 0d;
        order.servicefees = serviceFee;
        feeText.setText("");
    }

    /**
     * Besides the coupon discount, this also clears the remarks box, the order's remarks and its
     * red-packet fee, so a new order starts without the previous red-packet reduction.
     */
    private void resetCoupon() {
        couponFee = 0d;
        couponText.setTextColor(0xFF333333);
        couponText.setText("暂无优惠券");
        remarksEdit.setText("");
        order.promptcontent = null;
        order.RedPacketFee=null;
    }

    /**
     * 清除收货地址
     */
    public void clearReceiveAddress() {
        // calculatePrice and submitOrder test only receiveaddress to decide whether the receive
        // side is set, so clearing that one field is enough for both to treat it as missing.
        order.receiveaddress = null;
        addressLayout.clearReceiveAddress();
    }

    /**
     * Resets the order to a goods value of 1, a weight of 5 and immediate pickup. Setting
     * goods.goodsType to null makes submitOrder ask for a goods type again.
     */
    private void resetGoods() {
        // 物品信息
        order.goodscost = 1d;
        order.goodstype = null;
        order.goodsweight = 5d;
        // 取货时间
        order.cpdate = null;
        goodsLayout.setPickupDatetime("立即取货");
        goodsLayout.clearGoodsInfo();

        this.goods.goodsType = null;
    }

    /**
     * INVISIBLE keeps the layout's space, so the views around it do not shift. calculatePrice
     * shows it again once a price arrives.
     */
    public void hideGoodsLayout() {
        goodsLayout.setVisibility(View.INVISIBLE);
    }

    public void showGoodsLayout() {
        goodsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Registers for the four order broadcasts; the matching unregister is in onDestroyView, and
     * the two calls have to stay paired.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.weldetro.send.order.success");
        filter.addAction("cn.weldetro.send.order.pay.fail");
        filter.addAction("cn.weldetro.sendorder_again");
        filter.addAction("cn.weldetro.city_change");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sendorder;
    }

    /**
     * Builds a fresh order and goods from the settings and the current location.
     */
    @Override
    protected void initData() {
        resetOrder();

    }

    /**
     * Finds the views and sets the click listeners; the ids registered here are the cases handled
     * in onClick.
     */
    @Override
    protected void initViews() {
        addressLayout = (SendOrderAddressLayout) this.findView(R.id.sendOrderAddressLayout);
        addressLayout.setOnClickSendListener(this);
        addressLayout.setOnClickReceiveListener(this);
        defaultImage = findView(R.id.iv_default);

        goodsLayout = (SendOrderGoodsLayout) this.findView(R.id.sendOrderGoodsLayout);
        goodsLayout.setOnClickPickupDateListener(this);
        goodsLayout.setOnClickGoodsInfoListener(this);

        nextLayout = this.findView(R.id.layout_next);
        moneyText = this.findView(R.id.tv_money);
        couponText = this.findView(R.id.tv_coupon_show);
        feeText = this.findView(R.id.tv_fee_show);
        moneyDetailText = this.findView(R.id.tv_money_detail);
        moneyRuleButton = this.findView(R.id.btn_money_rule);
        courierCountText = this.findView(R.id.ziyouren_num);
        this.findView(R.id.ov_person).setOnClickListener(this);
        moneyDetailText.setOnClickListener(this);
        moneyRuleButton.setOnClickListener(this);

        bottomLayout = this.findView(R.id.cl_send_bottom);
        shadowBottomLayout = this.findView(R.id.scl_send_bottom);
        shareLayout = this.findView(R.id.scl_share);
        remarksEdit = this.findView(R.id.edit_remarks);

        this.findView(R.id.tv_2_pay).setOnClickListener(this);
        this.findView(R.id.tv_coupon).setOnClickListener(this);
        this.findView(R.id.cl_share).setOnClickListener(this);
        this.findView(R.id.tv_fee).setOnClickListener(this);

        redPacketText  = this.findView(R.id.tv_red_packet);
    }

    /**
     * Paints the order built by resetOrder into the address and goods layouts.
     */
    @Override
    protected void loadData() {

        refreshOrderView();
    }

    /**
     * On every resume, checks whether the located address has moved and fetches the sender contact
     * if it has not been loaded yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkDefaultAddress();
        loadDefaultContact();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Undoes the registration made in onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Replaces the order and the goods and clears the sender contact and the courier result, so
     * applyDefaultSendAddress can fill the sender from the user profile again. The first
     * configured transport type and the configured default weight are used when present; otherwise
     * the transport is empty and the weight is 5.
     */
    private void resetOrder() {
        senderContact = null;
        nearCourier = null;

        order = new OrderEntry();
        SettingManager configManager =RrkdApplication.getInstance().getSettingsManager();
        SettingConfig settingConfig = configManager.getSettingConfig();

        goods = new GoodsTransmit();
        goods.goodsType = "";
        goods.goodsTypeId = "";

        if (settingConfig.getTransporttype() != null && settingConfig.getTransporttype().size() > 0) {
            goods.transportId = settingConfig.getTransporttype().get(0).getTransporttypeid();
            goods.transport = settingConfig.getTransporttype().get(0).getTransport();
        } else {
            goods.transport = "";
            goods.transportId = "";
        }

        if (settingConfig.getFastdefault() != null) {
            goods.weight = settingConfig.getFastdefault().getWeight();
        } else {
            goods.weight = 5;
        }

        applyDefaultSendAddress();
    }

    /**
     * 应用默认的发货地址
     */
    private void applyDefaultSendAddress() {
        // The located address is used only when its city equals the chosen city; in any other case
        // the order's send fields stay as they were. getNormalCity must not return null here,
        // because equals is called on it.
        Address currentAddress = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        String city = RrkdApplication.getInstance().getSettingsManager().getNormalCity();
        if (currentAddress != null && city.equals(currentAddress.getCity())) {
            order.sendprovince = currentAddress.getProvince();
            order.sendcity = currentAddress.getCity();
            order.sendcounty = currentAddress.getCounty();
            order.sendtitle = currentAddress.getTitle();
            order.sendaddress = currentAddress.getAddress();
            order.sendadditionaladdress = currentAddress.getAdditionaladdress();
            order.sendlat = currentAddress.getLatitude();
            order.sendlon = currentAddress.getLongitude();

            if (RrkdApplication.getInstance().isLoggedIn() && senderContact == null) {
                User user =  RrkdApplication.getInstance().getAccountManager().getUser();
                // The sender is filled only when the user has a nick or a name and also has a
                // username. The nick wins over the name, and the username is used as the phone.
                if ((!TextUtils.isEmpty(user.getNick()) || !TextUtils.isEmpty(user.getName()))
                        && !TextUtils.isEmpty(user.getUsername())) {
                    order.sendname = TextUtils.isEmpty(user.getNick()) ? user.getName() : user.getNick();
                    order.sendmobile = user.getUsername();
                } else {
                    order.sendname = "";
                    order.sendmobile = "";
                }
            } else {
                order.sendname = "";
                order.sendmobile = "";
            }
            // Marks the send address as taken from location; checkDefaultAddress relies on this
            // flag to follow location changes.
            order.isDefaultSendAddress = true; // 默认地址
        }
    }

    /**
     * An allmoney of 0 together with a null priceLists makes submitOrder reprice instead of
     * opening payment.
     */
    private void resetAllMoney() {
        order.allmoney = 0;
        priceLists = null;
        remarksEdit.setText("");
    }

    /**
     * 检查是否是默认地址
     */
    private void checkDefaultAddress() {
        // While the send address is still the located default, a change in the located point
        // replaces it and repaints the view; otherwise only the courier count is refreshed. The
        // comparison uses exact double equality, so any change in the reported coordinates counts
        // as a move.
        Address address =  RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        if (order.isDefaultSendAddress && address != null) {
            if (address.getLatitude() == order.sendlat
                    && address.getLongitude() == order.sendlon) {
                loadNearCouriers(order.sendlat, order.sendlon);
            } else {
                applyDefaultSendAddress();
                refreshOrderView();
            }
        } else {
            loadNearCouriers(order.sendlat, order.sendlon);
        }
    }

    /**
     * Clears both address rows, then redraws only the sides whose address text is set, and fetches
     * couriers near a set send address. The courier count is shown as zero here until
     * loadNearCouriers succeeds.
     */
    private void refreshOrderView() {

        addressLayout.clearAddresses();
        if (!TextUtils.isEmpty(order.sendaddress)) {
            addressLayout.setSendAddress(order);
            loadNearCouriers(order.sendlat, order.sendlon);
        }

        if (!TextUtils.isEmpty(order.receiveaddress)) {
            addressLayout.setReceiveAddress(order);
        }

        if (goods != null) {
            goodsLayout.setGoodsInfo(goods);
        }

        BannerViewHolder.setFreeManCount(courierCountText, 0);
    }

    /**
     * Clears the fare state and the shown total together, so the screen never shows a total for a
     * price that has been dropped.
     */
    private void resetPrice() {
        resetAllMoney();
        moneyText.setText("");
    }

    private void refreshTotal() {
        updateTotalText();
    }

    /**
     * Broadcasts are turned into messages here, so the order is changed on the looper of the
     * thread that built the fragment. Message 0 follows an order success and always rebuilds.
     * Message 1 follows a city change and rebuilds only when the order's send city differs from
     * the chosen city. Message 2 handles a reorder and first sets the chosen city to the reordered
     * send city, so a later city-change message does not wipe it. Message 3 passes a payment
     * failure to the host.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                resetOrder();

                refreshOrderView();
                resetPrice();
                // Geocodes the chosen city, so its location can become the send address when the
                // located address lies in another city.
                geocodeCurrentCity();
            } else if (msg.what == 1) {
                String city = RrkdApplication.getInstance().getSettingsManager().getNormalCity();
                if (order == null || TextUtils.isEmpty(order.sendcity) || !order.sendcity.equals(city)) {
                    resetOrder();
                    refreshOrderView();
                    resetPrice();
                    geocodeCurrentCity();
                }
            } else if (msg.what == 2) {
                if (callback != null) {
                    callback.onResult(0, 0);
                }

                // 切换城市
                RrkdApplication.getInstance().getSettingsManager().setNormalCity(order.sendcity);

                // 移除之前的货物信息
                goods =  new GoodsTransmit();
                // The goods are rebuilt from the reordered order so the goods layout and the next
                // price request use its values. Weight and cost are cast to int, so a weight of
                // 2.8 becomes 2.
                goods.transportId = order.transport;
                goods.transport = order.transportname;
                goods.weight = (int) order.goodsweight;
                goods.money = (int) order.goodscost;
                goods.goodsTypeId = order.goodstype;
                goods.goodsType = order.goodstypename;
                refreshOrderView();
                calculatePrice();

            }
            // 支付失败
            else if (msg.what == 3) {
                if (listener != null){
                    listener.onPayFailed();
                }

            }
        }

        ;
    };
    /**
     * The reorder case stores the received order before it posts message 2, because that message
     * reads the field.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "cn.weldetro.send.order.success":
                    handler.sendEmptyMessage(0);
                    break;
                case "cn.weldetro.city_change":
                    handler.sendEmptyMessage(1);
                    break;
                case "cn.weldetro.sendorder_again":
                    order = (OrderEntry) intent.getSerializableExtra("entryex");
                    handler.sendEmptyMessage(2);
                    //再来一单

                    MainActivity2 mainActivity2 = (MainActivity2) getActivity();
                    // Moves the host to its first tab so the reorder is visible; the cast requires
                    // the host activity to be MainActivity2.
                    mainActivity2.setPendingTab(0);
                    break;
                case "cn.weldetro.send.order.pay.fail":
                    handler.sendEmptyMessage(3);
                    break;
            }
        }
    };

    /**
     * 定位当前城市
     */
    private void geocodeCurrentCity() {
        // Does nothing when no city is chosen or when the send address is already in that city.
        // Otherwise the city name is geocoded and the point goes on to applyLocationAddress.
        String city = RrkdApplication.getInstance().getSettingsManager().getNormalCity();
        if (!TextUtils.isEmpty(city) && !city.equals(order.sendcity)) {
            PlaceSearch.geocode(getActivity(), city, "0", new PlaceSearch.LatLngCallback() {
                @Override
                public void onLocation(RrkdLatLng latLng) {
                    applyLocationAddress(latLng);
                }
            });
        }
    }

    /**
     * Runs only when the user is logged in and no contact has been fetched yet. senderContact is
     * set on any parsed reply, even one with empty fields, so the request is not repeated on each
     * resume. Only a reply with both a name and a phone overwrites the order's sender, and the
     * address then stops counting as the located default, so later location moves keep it.
     */
    private void loadDefaultContact() {
        if (RrkdApplication.getInstance().isLoggedIn() && senderContact == null) {
            LastSendInfoRequest task = new LastSendInfoRequest(1);
            task.setHandler(new ResponseCallback<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        String name = jsonObject.optString("sendName");
                        String phone = jsonObject.optString("sendMobile");

                        senderContact = new Address();
                        senderContact.setContactMan(name);
                        senderContact.setMobile(phone);
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
                            order.sendname = name;
                            order.sendmobile = phone;
                            addressLayout.setSendAddress(order);
                            // 应用加载后就不再是默认地址了
                            order.isDefaultSendAddress = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    showToast(error);
                }

                @Override
                public void onFinish() {
                }
            });
            task.send(this);
        }
    }

    /**
     * GONE frees the row's space; calculatePrice passes the host a bottom padding that matches
     * this choice.
     */
    private void setShareVisible(boolean enable) {
        if (enable) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reverse geocodes the point and runs the result through the service-area check as a send
     * address only. Errors are ignored, and the order stays as it was.
     */
    private void applyLocationAddress(RrkdLatLng latLng) {
        PlaceSearch.AddressCallback mGeo2AddressResultListener = new PlaceSearch.AddressCallback() {
            @Override
            public void onAddress(Address address) {
                checkServiceArea(address,null);
            }

            @Override
            public void onError(int statusCode, String responseString, Throwable throwable) {

            }
        };

        PlaceSearch.reverseGeocode(getActivity(), latLng.latitude, latLng.longitude, mGeo2AddressResultListener);
    }

    /**
     * 服务范围
     *
     * @param sendAddress    发货地址
     * @param receiverAddress 收货地址
     */
    private void checkServiceArea(final Address sendAddress,final Address receiverAddress) {
        // Asks the server whether each given address is served. Either argument may be null, and
        // only the non-null side is shown and applied. The rows are painted before
        // applyAddressResult decides, and it clears a row again when that area is not served.
        CheckSphereAreaRequest task = new CheckSphereAreaRequest(sendAddress, receiverAddress);
        task.setHandler(new ResponseCallback<CheckSphereAreaResponse>() {

            @Override
            public void onSuccess(CheckSphereAreaResponse data) {

                if (sendAddress != null) {
                    addressLayout.setSendAddress(sendAddress);
                }

                if (receiverAddress != null) {
                    addressLayout.setReceiveAddress(receiverAddress);
                }

                applyAddressResult(sendAddress, receiverAddress, data.sendarea,
                        data.receivearea);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });
        task.send(this);
    }

    /**
     * Makes no request unless both addresses are set. The goods values are copied into the order
     * first; without goods it uses a cost of 5, an empty type and a weight of 5.
     */
    private void calculatePrice() {
        if (!TextUtils.isEmpty(order.sendaddress) && !TextUtils.isEmpty(order.receiveaddress)) {
            if (goods != null) {
                order.goodstype = goods.goodsTypeId;
                order.goodsweight = goods.weight;
                order.goodscost = goods.money;
                order.transport = goods.transportId;


            } else {
                order.goodscost = 5;
                order.goodstype = "";
                order.goodsweight = 5;
            }

            // The response overwrites the order's fare, route and time fields and the coupon
            // fields, then repaints the total, the coupon hint and the share row, and finally
            // tells the host the route.
            CountMoneyRequest task = new CountMoneyRequest(order);
            task.setHandler(new ResponseCallback<CountMoneyResponse>() {

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onSuccess(CountMoneyResponse data) {
                    couponCount = data.getCoupon_counts();
                    priceLists = data.getPriceLists();
                    order.allmoney = data.getAllmoney();
                    order.prefermoney = data.getPrefermoney();
                    order.timetext = data.getTimetext();
                    order.estimateTime = data.getEstimateTime();
                    order.distance = data.getDistance();
                    order.increasemoney = data.getIncreasemoney();
                    order.increasetext = data.getIncreasetext();
                    order.isnight = data.getIsnight();
                    order.priceDetailUrl = data.getPriceDetailUrl();
                    order.CountMoney = data;

                    // The server's best coupon is applied on every reprice and replaces any coupon
                    // picked earlier. For example, a coupon_money of 3.456 becomes 3.46 after
                    // half-up rounding. An empty value clears the coupon and sets payType to -1.
                    if (!TextUtils.isEmpty(data.getOptimalCouponConfig().coupon_money)) {

                        double tempMoney = Double.parseDouble(data.getOptimalCouponConfig().coupon_money);

                        couponFee = new BigDecimal(tempMoney).setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue();

                        couponNumber = data.getOptimalCouponConfig().coupon_number;
                        payType = data.getOptimalCouponConfig().pay_type;
                    } else {
                        couponFee = 0d;
                        couponNumber = null;
                        payType = -1;
                    }

                    refreshTotal();
                    refreshCouponHint();

                    // 是否可分享
                    setShareVisible(data.isOpenShareRedBag());

                    // 更新布局UI
                    int[] location = new int[2];
                    shadowBottomLayout.getLocationOnScreen(location);
                    // The padding is 325 dp when the share row is shown and 273 dp when it is
                    // hidden, using the same flag passed to setShareVisible just above; it is
                    // converted to pixels before it reaches the host.
                    float padding = data.isOpenShareRedBag() ? 325 : 325 - 52; //单位dp
                    float paddingPx = CommonUtils.dpToPx(padding);

                    showGoodsLayout();
                    listener.onRouteReady(paddingPx,new LatLng(order.sendlat,order.sendlon),new LatLng(order.receivelat,order.receivelon),
                            order.distance,order.estimateTime);



                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    // A failure whose message mentions the one-hour rule also clears the chosen
                    // pickup time, so the next request uses immediate pickup. Any failure resets
                    // the price, so submitOrder cannot pay a stale fare.
                    if (responseString.contains("时间1小时")) {
                        // 时间不合法，移除时间
                        goodsLayout.setPickupDatetime("");
                        order.cpdate = null;
                    }

                    resetPrice();
                    showToast(responseString);
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });
            task.send(this);

        }
    }

    /**
     * Stores the result for the courier map and shows its count. Failures are ignored and leave
     * the earlier count on screen. The loop reads every index below count, so the list must hold
     * at least that many entries.
     */
    private void loadNearCouriers(double lat, double lon) {

        NearCourierRequest task = new NearCourierRequest(lat, lon);
        task.setHandler(new ResponseCallback<NearCourierResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(NearCourierResponse nearCourierResponse) {

                nearCourier = nearCourierResponse;
                String urls[] = new String[nearCourierResponse.count];
                for (int i = 0; i < nearCourierResponse.count; i++) {
                    urls[i] = nearCourierResponse.list.get(i).headImgUrl;
                }

                BannerViewHolder.setFreeManCount(courierCountText, nearCourierResponse.count);

            }

            @Override
            public void onFailure(int statusCode, String error) {

            }
        });
        task.send(this);

    }

    /**
     * 处理地址
     *
     * @param sendAddress         发货地址
     * @param receiveAddress          收货地址
     * @param sphereAreaSend      发货地址是否已开通业务
     * @param sphereAreaReceiver  收货地址是否已开通业务
     */
    public void applyAddressResult(Address sendAddress,
                                   Address receiveAddress, boolean sphereAreaSend,
                                   boolean sphereAreaReceiver) {

        // Served addresses are copied into the order. An unserved address clears that side of the
        // order and its row, shows a toast and resets the price. Afterwards a new price is
        // requested only when both sides are set; when one side is missing and a served send
        // address was given, only couriers near it are fetched.
        if (sendAddress != null) {
            if (sphereAreaSend) {
                order.sendprovince = sendAddress.getProvince();
                order.sendcity = sendAddress.getCity();
                order.sendcounty = sendAddress.getCounty();
                order.sendtitle = sendAddress.getTitle();
                order.sendaddress = sendAddress.getAddress();
                order.sendadditionaladdress = sendAddress.getAdditionaladdress();
                order.sendlat = sendAddress.getLatitude();
                order.sendlon = sendAddress.getLongitude();
                order.sendname = sendAddress.getName();
                order.sendmobile = sendAddress.getMobile();

                // 地址是用户选择的
                order.isDefaultSendAddress = false;
            } else {
                order.sendprovince = null;
                order.sendcity = null;
                order.sendcounty = null;
                order.sendaddress = null;
                order.sendadditionaladdress = null;
                order.sendlat = 0;
                order.sendlon = 0;
                order.sendname = null;
                order.sendmobile = null;
                addressLayout.clearSendAddress();

                showToast("发货地址未开通业务！");

                resetPrice();
            }
        }

        if (receiveAddress != null) {
            if (sphereAreaReceiver) {
                order.receiveprovince = receiveAddress.getProvince();
                order.receivecity = receiveAddress.getCity();
                order.receivecounty = receiveAddress.getCounty();
                order.receivetitle = receiveAddress.getTitle();
                // Falls back to the title when the address text is empty, so a point chosen by
                // name still counts as set for pricing and submit.
                order.receiveaddress = (TextUtils.isEmpty(receiveAddress.getAddress()) ? receiveAddress.getTitle()
                        : receiveAddress.getAddress());
                order.receiveaddtionaladdress = receiveAddress.getAdditionaladdress();
                order.receivelat = receiveAddress.getLatitude();
                order.receivelon = receiveAddress.getLongitude();
                order.receivename = receiveAddress.getName();
                order.receivemobile = receiveAddress.getMobile();

            } else {
                order.receiveprovince = null;
                order.receivecity = null;
                order.receivecounty = null;
                order.receiveaddress = null;
                order.receiveaddtionaladdress = null;
                order.receivelat = 0;
                order.receivelon = 0;
                order.receivename = null;
                order.receivemobile = null;
                addressLayout.clearReceiveAddress();
                showToast("收货地址未开通业务！");

                resetPrice();
            }
        }

        if (TextUtils.isEmpty(order.sendaddress) || TextUtils.isEmpty(order.receiveaddress)) {
            if (sendAddress != null && sphereAreaSend) {
                loadNearCouriers(sendAddress.getLatitude(), sendAddress.getLongitude());
            }
        } else {
            calculatePrice();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the activity is gone or finishing, because every branch below
        // starts a screen or a dialog on it.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        switch (v.getId()) {

            // 完善发货人信息
            case R.id.layout_fahuo_address:
                CommonUtils.reportPageView("Page_Give_Info");
                editSendAddress();
                break;
            // 完善收货人信息
            case R.id.layout_shouhuo_address:
                CommonUtils.reportPageView("Page_Take_Info");
                editReceiveAddress();
                break;
            case R.id.btn_money_rule:// 计费规则
                // Prefers the rules page returned with the last price and falls back to the page
                // named in the settings.
                if (order != null && !TextUtils.isEmpty(order.priceDetailUrl)) {
                    Navigator.openWebPage(getActivity(), R.string.price_rules_detail, order.priceDetailUrl);
                }else {
                    String url= RrkdApplication.getInstance().getSettingsManager().getSettingConfig().getPriceDetailUrl();
                    Navigator.openWebPage(getActivity(), R.string.price_rules_detail, url);
                }
                break;

            case R.id.ov_person:
                if (nearCourier != null && nearCourier.isClickable()) {

                    RrkdLatLng latLng = new RrkdLatLng(order.sendlat, order.sendlon);

                    Intent intent = new Intent(getActivity(), RrkdMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("nearCourier", nearCourier);
                    bundle.putSerializable("centerLatLng", latLng);
                    intent.putExtras(bundle);

                    startActivity(intent);

                }
                break;
            case R.id.tv_goods_time:// 取货时间
                showPickupTimePicker();
                break;
            case R.id.tv_goods_info: // 物品信息
                editGoodsInfo();
                break;

            case R.id.tv_coupon:
                CommonUtils.reportPageView("Page_CouponList_From_Process");
                // 优惠券
                openCouponList();
                break;

            case R.id.tv_fee:
                showServiceFeeDialog();
                break;



            case R.id.tv_money_detail:// 费用详情
                showPriceDetail();
                break;
            case R.id.tv_2_pay:// 支付
                CommonUtils.reportPageView("Page_Pay_Choose");
                submitOrder();
                break;

            case R.id.cl_share:
                CommonUtils.reportPageView("Share_Click_From_Process");
                // 分享红包
                shareRedPacket();
                break;
        }
    }

    /**
     * Shows nothing until a price has loaded. Coupon, tip and red-packet rows are added after the
     * server's rows only when their amounts are set; the coupon and red-packet rows are built with
     * true and the tip row with false. The dialog's total comes from computeTotal, so it matches
     * the bottom bar.
     */
    private void showPriceDetail() {
        List<PriceListsBean> array = new ArrayList<PriceListsBean>();

        if (priceLists != null) {
            array.addAll(priceLists);

            // 加入优惠券
            if (couponFee > 0) {
                array.add(new PriceListsBean("优惠", couponFee, true));
            }

            //加入小费
            if (serviceFee>0){
                array.add(new PriceListsBean("加价",serviceFee,false));
            }


            if (!TextUtils.isEmpty(order.RedPacketFee)) {
                array.add(new PriceListsBean(getString(R.string.RedPacketReduce), Double.parseDouble(order.RedPacketFee), true));

            }

            CostDetailDialog detailDialog = new CostDetailDialog(getActivity(), computeTotal(), array, null);
            detailDialog.show();
        }
    }

    /**
     * 完善发货人信息
     */
    private void editSendAddress() {
        // Uses request code 163; onActivityResult sends the edited address through
        // checkServiceArea and tells the host about it.
        Address address = AddressHelper.sendAddressOf(order);
        CompleteInfoActivity.start(this, "完善发货人信息", address, 163, true);
    }

    /**
     * 完善收货人信息
     */
    private void editReceiveAddress() {
        // Uses request code 164; the edited address comes back through checkServiceArea as the
        // receive side only.
        Address address = AddressHelper.receiveAddressOf(order);
        CompleteInfoActivity.start(this, "完善收货人信息", address, 164, false);
    }

    /**
     * 取货时间
     */
    private void showPickupTimePicker() {
        // The selectable range runs from one hour to 48 hours after the dialog is built. On
        // confirm, an empty minute means immediate pickup; otherwise, for example, hour "14" and
        // minute "30" on the chosen day are stored as cpdate and shown in month-day hour:minute
        // form. Every confirm requests a new price.
        if (!getActivity().isFinishing() && (timePickerDialog == null || !timePickerDialog.isShowing())) {

            if (timePickerDialog == null) {

                Calendar startCal = Calendar.getInstance();
                startCal.add(Calendar.HOUR_OF_DAY, 1);
                Calendar endCal = Calendar.getInstance();
                endCal.add(Calendar.HOUR_OF_DAY, 48);
                timePickerDialog = new DateTimeDialog(getActivity(), startCal.getTime(), endCal.getTime(), "立即取货", new DateTimeDialog.DateSelectListener() {
                    @Override
                    public void onConfirm(final int year, final int monthOfYear, final int dayOfMonth, final String hour, final String minute) {
                        if (!TextUtils.isEmpty(minute)) {
                            final Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Seconds are set to zero so the stored time falls exactly on the
                            // chosen minute.
                            calendar.set(Calendar.SECOND, 0);

                            // If the hour or minute text is not all digits, the current hour or
                            // minute is kept.
                            if (TextUtils.isDigitsOnly(hour))
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
                            if (TextUtils.isDigitsOnly(minute))
                                calendar.set(Calendar.MINUTE, Integer.valueOf(minute));

                            String cpdate = DateUtils.formatMillis(calendar.getTimeInMillis());
                            order.cpdate = cpdate;
                            goodsLayout.setPickupDatetime((DateUtils.convertFormat(cpdate, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")));
                        } else {
                            order.cpdate = null;
                            goodsLayout.setPickupDatetime("立即取货");
                        }
                        calculatePrice();
                        if (timePickerDialog != null && timePickerDialog.isShowing()) {
                            timePickerDialog.dismiss();
                            timePickerDialog = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (timePickerDialog != null && timePickerDialog.isShowing()) {
                            timePickerDialog.dismiss();
                            timePickerDialog = null;
                        }
                    }
                });
            }

            // Every dismissal clears the field, including a cancel or a back press, so the next
            // open builds a new dialog.
            timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    timePickerDialog = null;
                }
            });
            timePickerDialog.setTitle("取货时间");
            timePickerDialog.show();
        }
    }

    /**
     * 编辑物品信息
     */
    private void editGoodsInfo() {
        // Uses request code 161; the edited goods replace the field and trigger a new price.
        CompleteThingInfoActivity.start(this, 161, goods);
    }

    /**
     * 打开优惠券列表
     */
    private void openCouponList() {
        // Coupons are refused when the server returned a special price, and a logged-out user is
        // sent to login with request code 103. The coupon page receives the fare, the distance
        // times 1000 (a distance of 2.5 gives "2500.0") and the weight, and its choice comes back
        // under request code 104.
        if (order.prefermoney > 0) {
            // 特惠价无法使用优惠券
            return;
        }

        if (!RrkdApplication.getInstance().isLoggedIn()) {
            Navigator.openLoginForResult(this, null, 103);
            return;
        }

        User account = RrkdApplication.getInstance().getAccountManager().getUser();

        String metre = String.valueOf(order.distance * 1000);
        String fright = String.valueOf(order.allmoney);
        double weight = order.goodsweight;

        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("reqName", "coupons");
        parameter.put("fright", fright);
        parameter.put("metre", metre);
        parameter.put("gram", String.valueOf(weight));
        parameter.put("ordertype", "1");
        parameter.put("from", "order");
        parameter.put("coupon_number", couponNumber);
        parameter.put("city", order.sendcity);

        Navigator.openWebPageForResult(this, CouponWebViewActivity.class, 104, R.string.my_discount_coupon_titlt, account.getCouponurl(), parameter);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {

        // The checks run in order, and only the first one that fails is reported. When all of them
        // pass, the goods, the fixed send type and the remarks are copied into the order.
        if (TextUtils.isEmpty(order.sendaddress)) {
            showToast("请选择发货地址");
        } else if (TextUtils.isEmpty(order.receiveaddress)) {
            showToast("请选择收货地址");
        }
        // 发货人电话
        else if (!PhoneValidator.isValidPhone(getContext(), order.sendmobile)) {
            showToast("请输入正确的发货手机号码");
            addressLayout.setSendAddressHintError();
        }
        // 发货人姓名电话
        else if (TextUtils.isEmpty(order.sendname) || TextUtils.isEmpty(order.sendmobile)) {
            showToast("请补充发货人姓名电话");
            addressLayout.setSendAddressHintError();
        }
        // 收货人电话
        else if (!PhoneValidator.isValidPhone(getContext(), order.receivemobile)) {
            showToast("请输入正确的收货手机号码");
            addressLayout.setSendAddressHintError();
        }
        // 收货人姓名电话
        else if (TextUtils.isEmpty(order.receivename) || TextUtils.isEmpty(order.receivemobile)) {
            showToast("请补充收货人姓名电话");
            addressLayout.setReceiveAddressHintError();
        }
        // 物品类型
        else if (TextUtils.isEmpty(goods.goodsTypeId) || TextUtils.isEmpty(goods.goodsType)) {
            showToast("请选择物品类型");
        } else {
            // 货物信息
            order.goodscost = goods.money;
            // The order's goods fields are filled from the current goods before paying, because
            // the last price request may have used different values.
            order.goodsweight = goods.weight;
            order.goodstype = goods.goodsTypeId;
            order.goodstypename = goods.goodsType;
            order.transport = goods.transportId;
            order.transportname = goods.transport;
            order.images = goods.images;
            //发货方式
            order.sendType=1;

            // 备注
            order.promptcontent = remarksEdit.getText().toString();

            // 检查支付信息
            if (order.allmoney == 0 || priceLists == null) {
                // 检查费用，没有费用信息重新获取
                calculatePrice();
            } else {

                // Login is checked only after every field is valid. The payment screen receives
                // the order, the price list and the coupon and tip values, and it returns under
                // request code 102.
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    Navigator.openLoginForResult(this, null, 103);
                } else {
                    Intent intent = new Intent(getActivity(), SendOrderPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order_entry", order);
                    bundle.putSerializable("priceList", priceLists);
                    bundle.putInt("coupon_counts", couponCount);
                    bundle.putDouble("coupon_fee", couponFee);
                    bundle.putDouble("service_fee",serviceFee);
                    bundle.putString("coupon_number", couponNumber);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 102);
                }
            }
        }

    }

    /**
     * 更新优惠文本
     */
    private void refreshCouponHint() {
        // The first matching case wins: logged out, then a special price, then an applied coupon,
        // then available coupons, and otherwise none.
        if (!RrkdApplication.getInstance().isLoggedIn()) {
            setTextThemed(couponText, "登录可享受更多优惠");
        } else if (order.prefermoney > 0) {
            setTextThemed(couponText, getString(R.string.sendorder_prefermoney, ""
                    + order.prefermoney));
        } else if (!TextUtils.isEmpty(couponNumber)) {
            setTextThemed(couponText, "已优惠" + couponFee + "元");
        } else if (couponCount > 0) {
            setTextGray(couponText, "请选择优惠劵");
        } else {
            setTextLight(couponText, "暂无可用优惠劵");
        }
    }

    /**
     * 更新合计价格
     */
    private void updateTotalText() {
        // The total is formatted with a yuan sign from computeTotal, which never returns a
        // negative value.
        moneyText.setText(String.format("￥%s", computeTotal()));
    }

    /**
     * 计算总价
     *
     * @return 价格
     */
    private double computeTotal() {
        // Subtracts the coupon and any red packet, clamps the result at zero, then adds the tip,
        // so discounts never cancel the tip. For example, a fare of 20 with a coupon of 5, a red
        // packet of 3 and a tip of 2 gives 14; a fare of 4 with a coupon of 5 gives 0 before the
        // tip and 2 after it.
        double num = MoneyUtils.subtract(order.allmoney, couponFee);
        if (!TextUtils.isEmpty(order.RedPacketFee)) {
            num = MoneyUtils.subtract(num, Double.parseDouble(order.RedPacketFee));
        }

        if (num < 0d)
            num = 0d;

        num=MoneyUtils.add(num,serviceFee);

        if (num>0) {
            return num;

        }else {
            return 0;
        }

    }

    private void setTextThemed(TextView tv, String text) {
        tv.setTextColor(getResources().getColor(R.color.common_theme));
        tv.setText(text);
    }

    private void setTextGray(TextView tv, String text) {
        tv.setTextColor(getResources().getColor(R.color.color_999999));
        tv.setText(text);
    }

    private void setTextLight(TextView tv, String text) {
        tv.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv.setText(text);
    }

    /**
     * 分享红包
     */
    @SuppressLint("RestrictedApi")
    private void shareRedPacket() {
        // Passes the share config from the last price response, or null if no price has loaded;
        // the result returns under request code 106.
        BaseRedPacketActivity.ShareRedPacketConfig shareRedPacketConfig = null;
        if (order.CountMoney != null) {
            shareRedPacketConfig = order.CountMoney.shareRedBagConfig;

        }
        Intent intent = new Intent(getActivity(), RedPacketActivity.class);
        intent.putExtra("ShareRedPacketConfig", shareRedPacketConfig);
        intent.putExtra("order_type", orderType);
        startActivityForResult(intent, 106);

        // 统计
        trackShareClick();
    }

    /**
     * The event name follows orderType; any value other than 1 or 2 sends an empty name.
     */
    private void trackShareClick() {
        String actName = "";
        if (orderType == 1) {
            actName = "RRKS_Count_Give_Click";
        } else if (orderType == 2) {
            actName = "RRKS_Count_Take_Click";
        }

        ActionParams actionModel = new ActionParams(actName);
        actionModel.addParam("actPage", EventLabels.getLabel(actName));
        actionModel.addParam("actTime", DateUtils.getCurrentTime());
        EventTracker.onEvent(actionModel);
    }


    /**
     * 加价金额
     */
    private void showServiceFeeDialog() {
        // Builds a "no tip" entry at index 0, followed by whole-yuan entries from 1 up to the
        // configured maximum. With a maximum of 3 the list has four entries, and picking index 2
        // sets a tip of 2. A maximum that cannot be parsed leaves only the first entry, and
        // nothing is shown when the settings are missing.
        SettingConfig config=RrkdApplication.getInstance().getSettingsManager().getSettingConfig();
        if (config!=null){
            Double maxAddMoney=0d;
            try {
                 maxAddMoney=Double.valueOf(config.getMaxAddMoney());
            }catch (Exception e){
                e.printStackTrace();
            }
            final List<String> list=new ArrayList<>();
            list.add("不加了");
            for (int i=1;i<=maxAddMoney;i++){
                list.add(i+"元");
            }
            final WheelAdapter2<String> wheelAdapter=new WheelAdapter2<>(getActivity(),list);
            wheelAdapter.setItemResource(R.layout.adapter_transport);
            wheelAdapter.setItemTextResource(R.id.textview);

            final WheelDialog dialog=new WheelDialog(getActivity());
            dialog.setAdapter(wheelAdapter);
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index=dialog.getCurrentItem();
                    if (index==0){
                        serviceFee=0d;
                        feeText.setText("");
                        order.servicefees=serviceFee;
                    }else {
                        // The unit suffix is removed before parsing, so the entry at index 2
                        // yields 2.
                        serviceFee = CommonUtils.parseIntOrZero(list.get(index).replace("元",""));
                        feeText.setText(serviceFee+"元");
                        order.servicefees=serviceFee;
                    }

                    dialog.dismiss();
                    // Only the total text is updated; changing the tip does not start a new price
                    // request.
                    updateTotalText();
                }
            });
            dialog.setTitle("小费金额");
            dialog.show();
        }
    }



    /**
     * Each case matches a request code used when a screen was started here, and each one acts only
     * on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 物品信息
            case 161:
                if (resultCode == Activity.RESULT_OK) {
                    goods = (GoodsTransmit) data.getSerializableExtra("goods_transmit");
                    goodsLayout.setGoodsInfo(goods);

                    calculatePrice();
                }
                break;
            // 完善发货人信息
            case 163:
                if (resultCode == Activity.RESULT_OK) {
                    Address address = (Address) data.getSerializableExtra("extra_object_data");
                    if (address != null) {
                        // The new send address is rechecked for service area before it reaches the
                        // order, while the host is told about it at once.
                        checkServiceArea(address,null);
                        listener.onSendAddressChanged(address);
                    }
                }
                break;
            // 完善收货人信息
            case 164:
                if (resultCode == Activity.RESULT_OK) {
                    Address address = (Address) data.getSerializableExtra("extra_object_data");
                    if (address != null) {
                        checkServiceArea(null,address);
                    }
                }
                break;
            // 订单支付
            case 102:
                if (resultCode == Activity.RESULT_OK) {

                    // Takes the order returned by the payment screen, when there is one, so
                    // changes made there are kept; otherwise the current order stays.
                    OrderEntry orderEntryEx = (OrderEntry) data.getSerializableExtra("entryEx");
                    if (orderEntryEx != null) {
                        order = orderEntryEx;
                    }

                }
                break;
            // 登录
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    // After login, a new price request brings the user's own coupons and prices
                    // into effect.
                    calculatePrice();
                }
                break;
            // 选择优惠券
            case 104:
                // An empty payload means the user dropped the coupon, which clears it. A coupon
                // picked here is used as given, without the two-decimal rounding applied to the
                // price response, and a later reprice replaces it with the server's choice.
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    String coupon_data = data.getExtras().getString("coupon_data");
                    if (!TextUtils.isEmpty(coupon_data)) {
                        try {
                            JSONObject jb = new JSONObject(coupon_data);

                            couponNumber = jb.has("coupon_number") ? jb.optString("coupon_number") : "";
                            couponFee = jb.has("coupon_money") ? jb.optDouble("coupon_money") : 0d;
                            payType = jb.has("pay_type") ? jb.optInt("pay_type") : -1;

                            refreshCouponHint();
                            updateTotalText();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        couponNumber = null;
                        couponFee = 0d;
                        payType = -1;

                        refreshCouponHint();
                        updateTotalText();
                    }
                }
                break;
            // 分享红包
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    CommonUtils.reportPageView("Share_Succ_From_Process");
                    String redBagMoney = data.getExtras().getString("redbacket_money");
                    String redBagCode = data.getExtras().getString("redbacket_code");

                    // The red packet is applied only when both the amount and the code are
                    // present; computeTotal then subtracts the amount.
                    if (!TextUtils.isEmpty(redBagMoney) && !TextUtils.isEmpty(redBagCode)) {
                        order.RedPacketFee = redBagMoney;
                        order.RedPacketCode = redBagCode;

                        updateTotalText();
                    }

                }
                break;

        }

    }


    /**
     * Hooks for the host: a changed send address, a priced route together with the bottom padding,
     * and a failed payment.
     */
    public interface OrderCallback {
        void onSendAddressChanged(Address address);

        /**
         * height is the bottom padding in pixels computed in calculatePrice; from and to are the
         * send and receive points of the priced order.
         */
        void onRouteReady(float height, LatLng from, LatLng to, double distance, String estimateTime);

        void onPayFailed();
    }

}
