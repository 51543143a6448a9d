/*
 * Confirms and pays for a purchase order of cart goods from one shop: the intent supplies the
 * goods and shop, an embedded PublishBuyWidget collects delivery time, receiver, coupon, tip and
 * remark, and a delivery cost quote is fetched once a receiver address is chosen and the shop's
 * province is known from reverse geocoding. The shared buyEntry is filled step by step from the
 * intent, the shop, the address, the widget and the red-packet result, then sent as the publish
 * request. The payable total combines the cost quote, coupon, red packet, goods total and tip. The
 * server reply picks the balance, WeChat, Alipay or CMB path, and each success path opens the
 * order detail screen. initData must run before initViews and bindData, because both rely on the
 * orderInfoFragment it creates.
 */
package cn.weldetro.ui.publish.myshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentPublishRequest;
import cn.weldetro.data.task.DgCostRequest;
import cn.weldetro.map.PlaceSearch;
import cn.weldetro.model.Address;
import cn.weldetro.model.BaseRedPacketActivity;
import cn.weldetro.model.BusinessTimeFactory;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.BuyEntryFactory;
import cn.weldetro.model.CarGoods;
import cn.weldetro.model.DayLimit;
import cn.weldetro.model.DgCostResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.model.ShopDetailBean;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.stats.EventTracker;
import cn.weldetro.stats.activity.ActionParams;
import cn.weldetro.stats.events.EventLabels;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.CostDetailDialog;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.publish.myshop.buywidget.PublishBuyWidget;
import cn.weldetro.ui.sendorder.RedPacketActivity;
import cn.weldetro.ui.widget.BuyGoodsInfoWidget;
import cn.weldetro.ui.widget.FloatingDragger;
import cn.weldetro.ui.widget.GoodsDetailInfoView;
import cn.weldetro.ui.widget.MiddleTextBothLineView;
import cn.weldetro.ui.widget.PayBottomView;
import cn.weldetro.ui.widget.RemarkView;
import cn.weldetro.utils.PhoneValidator;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class PubliGoodsActivity extends SimpleActivity implements View.OnClickListener, PaymentHelper.AlipayCallback, PaymentHelper.PayStatusCallback, PaymentTypeDialog.PaymentSubmitListener, PublishBuyWidget.BuyWidgetCallback, WXPayEntryActivity.PayResultHandler {
    private FrameLayout floatContainer;

    private TextView buyAddressView;
    private MiddleTextBothLineView premiumView;
    private TextView premiumTipView;
    private BuyGoodsInfoWidget goodsInfoWidget;
    private GoodsDetailInfoView goodsDetailList;
    private PayBottomView bottomLayout;
    private FloatingDragger floatingDragger;
    private PaymentTypeDialog paymentDialog;

    /**
     * Order id from the last publish reply; the Alipay and CMB success callbacks get no id of
     * their own and read it here to open the order detail.
     */
    private String payingBuyId;
    private boolean addressChosen; //是否选择了一个收货地址。用于确定是否需要刷新送货报价

    private PublishBuyWidget orderInfoFragment; //在Activity中嵌入的fragment. 包括配送类型和收货人信息
    /**
     * Set to true while a WeChat payment is pending and cleared by each WeChat result callback.
     */
    private boolean payingWeixin;
    private BuyEntry buyEntry; //商品订单对象
    private ArrayList<CarGoods> carGoodsList;

    private String shopName; // 商铺名称
    private ShopDetailBean shopDetail;
    /**
     * Null until the first cost load; getPayableMoney, the cost-detail dialog and the red-packet
     * checks all treat null as no cost or no red packet.
     */
    private DgCostResponse costResponse;//代购费用信息

    private TextView reduceView;
    /**
     * Ensures the red packet screen opens automatically at most once; opening it by tapping the
     * floating view is not limited.
     */
    private boolean redPacketShown = false;

    /**
     * Static handler used only to delay the automatic red packet opening.
     */
    public static Handler uiHandler = new Handler();

    @Override
    protected View createTitleBar() {
        return createActionBar("确认订单");
    }

    @Override
    protected void initData() {
        // May be null when no location is known; the fragment then receives a null address
        // argument.
        Address defaultAddress = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        Intent intent = getIntent();
        buyEntry = new BuyEntry(); // 创建订单对象
        if (defaultAddress != null) {
            /** 初始化用户最近所在的地址作为默认的收货地址 */
            BuyEntryFactory.updateBuyEntryByReceiveAddress(buyEntry, defaultAddress);
        }
        // Order type 1 is set here and set again in submitOrder, so the value sent does not depend
        // on this line.
        buyEntry.ordertype = 1;
        // 接收intent传递的商店的信息
        shopName = intent.getStringExtra("shopname");
        // The unchecked cast expects an ArrayList of CarGoods; getGoodsTotal iterates it, so every
        // later pricing call relies on it being non-null.
        carGoodsList = (ArrayList<CarGoods>) intent.getSerializableExtra("goodslist");
        // 接收intent传递的商店的信息
        shopDetail = (ShopDetailBean) intent.getSerializableExtra("shopdetail");
        // With no goods the screen finishes at once, and orderInfoFragment stays null; initViews
        // and bindData check for that and stop early.
        if (carGoodsList == null || carGoodsList.size() == 0) {
            showToast("请选择商品!");
            finish();
        } else {
            // Freight holds the goods total, e.g. two items at 3.5 plus four at 1 give 11.
            buyEntry.freight = getGoodsTotal();// 取商品的总价
            Bundle arguments = new Bundle();
            arguments.putSerializable("address", defaultAddress);
            orderInfoFragment = new PublishBuyWidget(); // 初始化配送信息的fragment
            orderInfoFragment.setArguments(arguments);
            orderInfoFragment.setCallback(this);
        }
    }

    private void updateBuyEntryAddress(Address address) {
        BuyEntryFactory.updateBuyEntryByReceiveAddress(buyEntry, address);
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_publi_empty_text);
        floatContainer = (FrameLayout) findViewById(R.id.float_dragview_container);// 红包浮层
        buyAddressView = (TextView) findViewById(R.id.tv_buy_address);
        premiumTipView = (TextView) findViewById(R.id.tv_premium_tip);
        premiumView = (MiddleTextBothLineView) findViewById(R.id.mt_prenium);
        goodsInfoWidget = (BuyGoodsInfoWidget) findViewById(R.id.bgw);
        goodsDetailList = (GoodsDetailInfoView) goodsInfoWidget.findViewById(R.id.goodsDetailView);
        goodsDetailList.setVisibility(View.VISIBLE); // 设置商品信息详情可见
        bottomLayout = (PayBottomView) findViewById(R.id.bottom_layout);
        bottomLayout.setSubmitBtnEnable(false);
        bottomLayout.findViewById(R.id.tv_need_payment_money).setOnClickListener(this);
        paymentDialog = new PaymentTypeDialog(this);
        paymentDialog.setOnPaymentSubmitListener(this);
        // orderInfoFragment is only created in initData when the goods list is non-empty; without
        // it the screen is closing and the views are left unbound.
        if (orderInfoFragment == null) return;
        // The fragment is swapped in synchronously so its view exists before bindData and later
        // calls reach into it.
        super.getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, orderInfoFragment).commit();
        super.getFragmentManager().executePendingTransactions();
        bottomLayout.setPaySubmitClickListener(new View.OnClickListener() {
            /** 确定付款的事件监听 */
            @Override
            public void onClick(View view) {
                // The receiver phone is validated before the login check, so a bad number is
                // reported even to a logged-out user.
                if (!checkPhoneBound()) return;
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    // Request code 1281 brings the user back to onActivityResult, which reruns
                    // submitIfValid once login succeeded.
                    Navigator.openLoginForResult(PubliGoodsActivity.this, null,
                            1281);
                } else {
                    submitIfValid();
                }
            }
        });
        if (shopDetail != null) {
            View findViewById = findViewById(R.id.et_goods_name);//用于订单商品的导航类型 隐藏商品名称
            if (findViewById != null) {
                findViewById.setVisibility(View.GONE);
            }
        }
        reduceView = (TextView) findViewById(R.id.ReduceView);
    }

    private boolean canShareRedBag() {
        // Sharing a red packet needs a loaded cost reply that enables it and also carries a
        // config; a missing config counts as disabled.
        return costResponse != null && costResponse.isOpenShareRedBag() && costResponse.getShareRedBagConfig() != null;
    }

    private void setupFloatingDragger() {
        if (canShareRedBag()) {
            // The dragger is built only once, so later cost reloads neither add a second floating
            // view nor schedule another automatic opening.
            if (floatingDragger == null) {
                floatingDragger = new FloatingDragger(this, floatingClickListener);
                floatContainer.addView(floatingDragger.getDraggedView());
                uiHandler.postDelayed(new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void run() {
                        // Opens the red packet screen automatically 200 ms after the floating view
                        // is added; the auto flag lets openRedPacket skip it if it was already
                        // shown.
                        openRedPacket(true);
                    }
                }, 200);
            }
        }
        //检查优惠券使用规则
        if (orderInfoFragment != null && costResponse != null) {
            // Runs on every cost load, after onCostLoaded has reset the coupon, so the best coupon
            // rule from the newest quote is applied.
            orderInfoFragment.applyCouponConfig(costResponse.getOptimalCouponConfig());
        }
    }

    /** 用于验证手机号是否绑定的方法 true:是正确的手机号  false:手机号格式不正确 */
    private boolean checkPhoneBound() {
        // Reads the mobile from the fragment's receiver address, not from the separate receiver
        // mobile field that submitIfValid checks.
        String phone = orderInfoFragment.getReceiverAddress().getMobile();
        return PhoneValidator.isValidPhone(PubliGoodsActivity.this, phone);
    }

    /** 把商品对应的店铺、商品信息、地址费用等信息对应  */
    @Override
    protected void bindData() {
        if (orderInfoFragment == null) return; // no goods: the screen is closing
        // The goods list and its total are shown before any cost is known; refreshPayMoney then
        // shows the goods total plus tip with no service cost.
        goodsDetailList.setShopName(shopName); //显示店铺信息
        goodsDetailList.setGoodsDetailList(carGoodsList);
        goodsDetailList.setTotalMoney(getGoodsTotal());
        refreshPayMoney();
        if (shopDetail != null) {
            goodsDetailList.setShopLogo(shopDetail.logoPic);
            buyAddressView.setText(shopDetail.address);
            // 获取店铺的地址等信息 并封装到buyEntry对象中
            buyEntry.distance = shopDetail.distance;
            buyEntry.buyaddress = shopDetail.address;
            buyEntry.sendadditionaladdress = shopDetail.addressDetail;
            buyEntry.sendlat = shopDetail.lat;
            buyEntry.sendlon = shopDetail.lgt;
            //通过店铺的经纬度获取店铺地址
            PlaceSearch.reverseGeocode(this, buyEntry.sendlat, buyEntry.sendlon, new PlaceSearch.AddressCallback() {
                @Override
                public void onAddress(Address address) {
                    //购买地址的省
                    buyEntry.buyprovince = address.getProvince();
                    buyEntry.buycity = address.getCity();
                    buyEntry.buycounty = address.getCounty();
                    // The province filled here is one of the two conditions for requestDgCost to
                    // send a real quote request, so a quote can follow geocoding even when the
                    // address was chosen earlier.
                    requestDgCost();
                }

                @Override
                public void onError(int errorCode, String errorHint, Throwable error) {
                    showErrorMessage(errorHint); // no province: no cost can be asked for, so the user is told
                }
            });
        } else {
            refreshDayLimits();
        }
    }

    private void refreshDayLimits() {
        if (shopDetail != null) {
            // Before a quote exists the shop's own reach time is used; afterwards the quote's
            // timevalue is multiplied by 60 and truncated, e.g. 0.75 gives 45.
            int reachtime = costResponse == null ? shopDetail.reachetime : (int) (costResponse.timevalue * 60);
            // The same reach time is passed for both limits when the shop business hours are
            // turned into selectable day limits.
            List<DayLimit> dayLimits = BusinessTimeFactory.transformBusinessTimeToDayLimit(shopDetail.businessHoursDetails, shopDetail.businessHours, reachtime, reachtime);
            orderInfoFragment.setShopDetail(shopDetail);
            orderInfoFragment.setDayLimits(dayLimits);
        }
    }

    /** 加载 商家的商品价格 等费用信息 */
    private void onCostLoaded(final DgCostResponse response) {
        // Stored first because setupFloatingDragger, refreshPayMoney and refreshDayLimits all read
        // costResponse.
        costResponse = response;
        orderInfoFragment.setTotalMoney(response.allmoney);
        orderInfoFragment.setCouponCount(response.coupon_counts);
        // The coupon is cleared on each new quote, then setupFloatingDragger applies the quote's
        // optimal coupon config.
        orderInfoFragment.resetCoupon();
        setupFloatingDragger();
        bottomLayout.setBoutiqueRunningMoney(response.allmoney);
        refreshPayMoney(); //刷新最终付款的费用
        if (response.increasemoney > 0) {
            premiumView.setVisibility(View.VISIBLE);
            premiumTipView.setVisibility(View.VISIBLE);
            premiumView.setMiddleText("动态溢价:" + response.increasemoney + "元");
            premiumTipView.setText(response.increasetext);
        } else {
            premiumView.setVisibility(View.GONE);
            premiumTipView.setVisibility(View.GONE);
        }
        // The submit button stays disabled from initViews until the first quote, real or default,
        // has been loaded.
        bottomLayout.setSubmitBtnEnable(true);
        refreshDayLimits();
    }

    @Override
    public void onSubmit(PaymentTypeDialog.PaymentType type) {
        // The pay type codes sent here, 5, 4, 9 and 10, are the same state values that
        // handlePublishResult checks in the server reply to choose the payment path.
        switch (type) {
            case WEIXIN:
                submitOrder(5);
                break;
            case BALANCE:
                submitOrder(4);
                break;
            case ALIPAY:
                submitOrder(9);
                break;
            case CMBPAY:
                submitOrder(10);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    Navigator.openLoginForResult(PubliGoodsActivity.this, null,
                            1281);
                } else {
                    submitIfValid();
                }
                break;

            case R.id.tv_need_payment_money: //费用明细
                // Without a loaded quote the fee-detail tap does nothing, and likewise when the
                // quote has no price list.
                if (costResponse == null) break;

                if (costResponse.priceLists!= null) {
                    List<PriceListsBean> prices = new ArrayList<PriceListsBean>();
                    // The server lines are copied so the entries added below do not change
                    // costResponse.priceLists.
                    prices.addAll(costResponse.priceLists);
                    // 商品的价格详细
                    PriceListsBean goodsPrice = new PriceListsBean();
                    goodsPrice.description = "商品价格";
                    goodsPrice.money = getGoodsTotal();
                    prices.add(goodsPrice);
                    // 取得加价的部分
                    PriceListsBean tipAmountBean = new PriceListsBean();
                    tipAmountBean.description = "加价";
                    tipAmountBean.money = orderInfoFragment.getTipAmount();
                    // Tip and coupon lines are added only when positive, so zero amounts do not
                    // show up as empty rows.
                    if (tipAmountBean.money > 0) {
                        prices.add(tipAmountBean);
                    }
                    // 优惠券的优惠
                    PriceListsBean couponDiscount = new PriceListsBean();
                    couponDiscount.description = "优惠";
                    couponDiscount.money = orderInfoFragment.getCouponMoney();
                    if (couponDiscount.money > 0) {
                        prices.add(couponDiscount);
                    }

                    if (!TextUtils.isEmpty(buyEntry.RedPacketFee)) {
                        try {
                            // A red packet fee that does not parse is logged and left out, and the
                            // dialog is still shown without it.
                            prices.add(new PriceListsBean(getString(R.string.RedPacketReduce), Double.parseDouble(buyEntry.RedPacketFee), true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The header amount comes from getPayableMoney, so it matches the bottom bar
                    // rather than the sum of the listed lines.
                    CostDetailDialog dialog = new CostDetailDialog(this, getPayableMoney(), prices,
                            costResponse.priceDetailUrl);
                    dialog.show();
                }
                break;
        }

    }

    private void applyRedPacket(String code, String fee) {
        reduceView.setText(getString(R.string.ReduceFormat, fee));
        // An empty fee hides the reduction label; onActivityResult only calls this with a
        // non-empty fee and code.
        reduceView.setVisibility(TextUtils.isEmpty(fee) ? View.GONE : View.VISIBLE);
        buyEntry.RedPacketFee = fee;
        buyEntry.RedPacketCode = code;
        // The stored fee is subtracted in getPayableMoney, so the bottom total is recomputed right
        // away.
        refreshPayMoney();
    }

    /**提交订单
     * @param payType 付款方式
     */
    private void submitOrder(int payType) {
        buyEntry.other = "";
        buyEntry.paytype = payType;
        buyEntry.ordertype = 1;
        // Every receiver, timing, coupon and tip value is read from the fragment at submit time,
        // so changes made after the quote still reach the order.
        buyEntry.addprice = orderInfoFragment.getTipAmount();
        buyEntry.ContactPhone = orderInfoFragment.getReceiverMobile();
        buyEntry.ContactName = orderInfoFragment.getReceiverName();

        // The remark view lives inside the fragment's layout, so the fragment view must already
        // exist.
        RemarkView remarkView = (RemarkView) orderInfoFragment.getView().findViewById(R.id.remark_view);
        buyEntry.voicePath = remarkView.getVoicePath();
        buyEntry.voicetime = remarkView.getVoiceTime();
        buyEntry.other = remarkView.getRemark();
        buyEntry.expectedtime = orderInfoFragment.getSelectedTime();
        buyEntry.commoditydata = BuyEntryFactory.createCommoditydDatasByCarGoodses(carGoodsList);
        buyEntry.couponnumber = orderInfoFragment.getCouponNumber();

        AgentPublishRequest request = new AgentPublishRequest(buyEntry); //用于做订单发布的任务task
        request.setHandler(new ResponseCallback<PublishAgentResponse>() {
            @Override
            public void onStart() {
                // Disabling the dialog's submit button for the length of the request prevents a
                // second publish from a double tap.
                paymentDialog.setSubmitEnabled(false);
                showLoading("", false);
            }

            @Override
            public void onFinish() {
                dismissLoading();
                paymentDialog.setSubmitEnabled(true);
                // The broadcast is sent when the request finishes, whether it succeeded or failed.
                sendBroadcast(new Intent("action_filter_place_order"));
            }

            @Override
            public void onSuccess(PublishAgentResponse response) {
                handlePublishResult(response);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showErrorMessage(error);
            }
        });
        request.send(this);
    }

    /**
     * 对商品订单提交后的服务器响应做出的处理
     * @param publishAgentResponse 发布订单提交后的服务器响应类
     */
    private void handlePublishResult(PublishAgentResponse publishAgentResponse) {
        try {
            // Saved before branching so that later Alipay and CMB callbacks can open this order.
            payingBuyId = publishAgentResponse.buyid;
            if (publishAgentResponse.state == 4) {           //余额支付
                // For balance payment the order is already settled by the reply; ispay 1 goes
                // straight to the order detail, anything else shows the server message.
                if (publishAgentResponse.ispay == 1) {
                    goToOrderDetail(publishAgentResponse.buyid);
                } else { // 否则 -> 显示消息
                    showErrorMessage(publishAgentResponse.msg);
                }
            } else if (publishAgentResponse.state == 5) {   //微信支付
                startWeixinPay(publishAgentResponse.paypackage, publishAgentResponse.buyid);
            } else if (publishAgentResponse.state == 9) {   //alipay
                PaymentHelper.startAlipay(this, this, publishAgentResponse.paypackage.content, publishAgentResponse.paypackage.sign);
            } else if (publishAgentResponse.state == 10) {   //招行钱包
                // CMB payment passes this activity as its callback, which receives onPayResult and
                // onPayFailed.
                PaymentHelper.startCmbPay(this, publishAgentResponse.payurl, publishAgentResponse.buyid, 2, this);
            } else {
                showErrorMessage("支付存在异常");
            }
        } catch (Exception e) {
            paymentDialog.setSubmitEnabled(true);
            e.printStackTrace();
        }
    }

    /**
     * 开启微信支付的预跳转
     * @param weixinPayPackage 微信预支付信息
     * @param goodsid 订单号
     */
    private void startWeixinPay(PayPackage weixinPayPackage, String goodsid) {
        if (weixinPayPackage != null) {
            payingWeixin = true;
            // The package is tagged with the order id before the request is handed to WeChat.
            weixinPayPackage.identification = goodsid;
            WXPayEntryActivity.sendPayRequest(this, this, weixinPayPackage); //发信息给微信支付的服务
        } else {
            showErrorMessage("获取微信预支付订单失败！");
        }
    }

    private void goToOrderDetail(String goodsid) {
        // Opens the detail with type 3 and flag 1, then closes this screen so back navigation does
        // not return to a paid order.
        startOrderDetail(goodsid, 3, 1);
        finishActivity();
    }

    private void startOrderDetail(String orderId, int type, int flag) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("type", type);
        intent.putExtra("user_type", 1);
        intent.putExtra("flag", flag);
        // CLEAR_TOP reuses an OrderDetailActivity already in the task and closes the screens above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    private void requestDgCost() {
        // Before an address is chosen no request is sent; an empty local reply is loaded so the
        // submit button and the screen state still come up.
        if (!addressChosen) {
            // 地址没有选择 只显示默认费用信息
            DgCostResponse response = new DgCostResponse();
            onCostLoaded(response);
        } else if (!TextUtils.isEmpty(buyEntry.address) && !TextUtils.isEmpty(buyEntry.buyprovince)) {
            // 地址选择后  地址不为空
            DgCostRequest request = new DgCostRequest(buyEntry);
            request.setHandler(new ResponseCallback<DgCostResponse>() {
                @Override
                public void onStart() {
                    // Loading is shown on the bottom bar, not as a full-screen dialog, while the
                    // quote is fetched.
                    showSubmitLoading();
                }

                @Override
                public void onFinish() {
                    hideSubmitLoading();
                }

                @Override
                public void onSuccess(DgCostResponse response) {
                    onCostLoaded(response);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    showErrorMessage(error);
                }
            });
            request.send(this);
        }
    }

    private void submitIfValid() {
        // Checks run in order and only the first failure is shown: order address, then receiver
        // name, mobile and address, then mobile length.
        if (TextUtils.isEmpty(buyEntry.address)) {
            showErrorMessage("请选择收货地址");
        } else if (TextUtils.isEmpty(orderInfoFragment.getReceiverName()) ||TextUtils.isEmpty(orderInfoFragment.getReceiverMobile()) ||!orderInfoFragment.hasReceiveAddress()) {
            // 验证收货人信息, 电话，收货人地址信息
            showErrorMessage("请完善收货人信息");
        } else if (orderInfoFragment.getReceiverMobile().length() != 11) {
            showErrorMessage("手机号格式错误");
        } else {
            // 验证完毕 调用页面支付dialog
            paymentDialog.setOnlySupportType(orderInfoFragment.getPayType());
            paymentDialog.showWithAmount(getPayableMoney());
        }
    }

    private void showSubmitLoading() {
        bottomLayout.showLoading();
    }

    private void hideSubmitLoading() {
        bottomLayout.hideLoading();
    }

    private void refreshPayMoney() {
        bottomLayout.setMoney(getPayableMoney());
    }

    private double getPayableMoney() {
        double serviceMoney = costResponse == null ? 0 : costResponse.allmoney;
        // Service cost minus coupon minus red packet is floored at zero before goods are added,
        // e.g. cost 10, coupon 3 and red packet 2 give 5; with goods at 20 and tip 4 the result is
        // 29. A coupon of 12 on cost 10 gives 0, so the coupon never cuts into the goods price.
        serviceMoney -= orderInfoFragment.getCouponMoney();

        if (!TextUtils.isEmpty(buyEntry.RedPacketFee)) {
            serviceMoney = MoneyUtils.subtract(serviceMoney, Double.parseDouble(buyEntry.RedPacketFee));
        }
        if (serviceMoney < 0) {
            serviceMoney = 0;
        }
        double money = serviceMoney + getGoodsTotal();
        if (money <= 0) {
            money = 0;
        }
        // The tip is added after both floors, so it is always paid in full.
        money += orderInfoFragment.getTipAmount();
        return money;
    }

    private double getGoodsTotal() {
        // 按每件商品的 price 和 number 计算商品总价
        double goodsTotal = 0;
        for (CarGoods items : carGoodsList) {
            // Each line adds price times quantity; an empty list gives 0.
            goodsTotal += items.price * items.number;
        }
        return goodsTotal;
    }

    private View.OnClickListener floatingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap opens the red packet screen even when it was already shown automatically.
            openRedPacket(false);
        }
    };

    @SuppressLint("RestrictedApi")
    private void openRedPacket(boolean auto) {
        // Without the floating view there is nothing to animate from, and only
        // setupFloatingDragger creates it, so sharing must be enabled.
        if (floatingDragger == null) {
            return;
        }
        BaseRedPacketActivity.ShareRedPacketConfig redPacketConfig = null;
        if (costResponse != null) {
            redPacketConfig = costResponse.getShareRedBagConfig();
        }
        // The shown flag is set before the screen opens, so the delayed automatic opening is
        // skipped if the user tapped first.
        if (auto && redPacketShown) {
            return;
        }
        redPacketShown = true;
        Intent intent = new Intent(this, RedPacketActivity.class);
        intent.putExtra("ShareRedPacketConfig", redPacketConfig);
        intent.putExtra("order_type", 3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the floating view is shared into the red packet screen under
            // the transition name shareRedPacket.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, Pair.create(floatingDragger.getFloatingView(), "shareRedPacket"));
            startActivityForResult(intent, 1283, options.toBundle());
        } else {
            startActivityForResult(intent, 1283);
        }
        // Each opening, automatic or manual, is logged as a buy click.
        trackBuyClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1281:
                if (RrkdApplication.getInstance().isLoggedIn()) {
                    submitIfValid();
                }
                break;
            case 1282:
                if (resultCode == Activity.RESULT_OK) {
                    // Puts the text returned under return_data into the fragment's remark view.
                    RemarkView remarkView = (RemarkView) orderInfoFragment.getView().findViewById(R.id.remark_view);
                    remarkView.setRemark(data.getStringExtra("return_data"));
                }
                break;
            case 1283:
                if (resultCode == RESULT_OK) {
                    String fee = data.getExtras().getString("redbacket_money");
                    String code = data.getExtras().getString("redbacket_code");
                    // A red packet is applied only when both its money and code came back
                    // non-empty.
                    if (!TextUtils.isEmpty(fee) && !TextUtils.isEmpty(code)) {
                        applyRedPacket(code, fee);
                    }
                }
                break;

        }
    }

    @Override
    public void onPaySuccess(String orderId) {
        payingWeixin = false;
        Toast.makeText(PubliGoodsActivity.this, "微信支付成功！", Toast.LENGTH_LONG).show();
        // WeChat success uses the order id passed to the callback, unlike the Alipay and CMB
        // paths, which use payingBuyId.
        goToOrderDetail(orderId);
    }

    @Override
    public void onPayError(String orderId) {
        payingWeixin = false;
        Toast.makeText(PubliGoodsActivity.this, "微信支付失败！", Toast.LENGTH_LONG).show();
        // Clears the pending WeChat payment so a retry starts fresh; the dialog is closed and the
        // fragment reloads its data.
        WXPayEntryActivity.resetPendingPayment();
        paymentDialog.setSubmitEnabled(true);
        paymentDialog.dismiss();
        // The user stays on this screen to retry, with the submit button enabled again.
        orderInfoFragment.refreshAfterLogin();
    }

    @Override
    public void onPayCancel(String orderID) {
        paymentDialog.setSubmitEnabled(true);
        payingWeixin = false;
        Toast.makeText(PubliGoodsActivity.this, "你取消了微信支付！", Toast.LENGTH_LONG).show();
        WXPayEntryActivity.resetPendingPayment();
        paymentDialog.dismiss();
        orderInfoFragment.refreshAfterLogin();
    }

    @Override
    public void onAddressChanged(Address address) {
        addressChosen = true;
        updateBuyEntryAddress(address);
        requestDgCost();
    }

    @Override
    public void onTimeChanged() {
        // A new delivery time asks for a new quote, because it can change the cost.
        requestDgCost();
    }

    @Override
    public void onPriceChanged() {
        // A price change in the fragment, such as a tip or coupon, is recomputed locally without
        // asking for a new quote.
        refreshPayMoney();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before destruction so its window does not outlive the activity.
        if (paymentDialog != null) {
            paymentDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess() {
        showErrorMessage("支付宝支付成功！");
        // Alipay success opens the order that was saved from the publish reply.
        goToOrderDetail(payingBuyId);
    }

    @Override
    public void onError2(String code, String message) {
        showErrorMessage(message);
        paymentDialog.dismiss();
        // Alipay failure shows the returned message and keeps the user here, like the WeChat
        // failure path.
        orderInfoFragment.refreshAfterLogin();
    }

    @Override
    public void onPayResult(String payresult, int orderType) {
        showErrorMessage("招商一网通支付成功！");
        // CMB success also relies on payingBuyId, since its result does not name the order.
        goToOrderDetail(payingBuyId);
    }

    @Override
    public void onPayFailed(String errorcode, String errormsg) {
        // CMB failure closes the dialog and reloads the fragment without a message.
        paymentDialog.dismiss();
        orderInfoFragment.refreshAfterLogin();
    }

    private void trackBuyClick() {
        // The event carries its page label and the current time.
        ActionParams actionModel = new ActionParams("RRKS_Count_Buy_Click");
        actionModel.addParam("actPage", EventLabels.getLabel("RRKS_Count_Buy_Click"));
        actionModel.addParam("actTime", DateUtils.getCurrentTime());
        EventTracker.onEvent(actionModel);
    }
}
