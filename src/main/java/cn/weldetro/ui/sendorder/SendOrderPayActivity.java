/*
 * Shows the confirmation screen for a send order passed in by Intent, lets the user adjust the
 * tip, coupon, remark and red packet, and then drives payment. The price shown is always
 * recomputed by calculatePayable from orderEntry.allmoney, couponFee, orderEntry.RedPacketFee and
 * serviceFee, so every edit to these ends with refreshPriceText. Submitting runs validateAndPay,
 * then the payment type dialog, then a sequential photo upload chain, then submitOrder, whose
 * response state picks a pay path. Each pay path reports back through one of the implemented
 * callbacks or through onActivityResult, and all of them end in either notifyOrderPaid or
 * notifyPayFailed.
 */
package cn.weldetro.ui.sendorder;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.data.task.ImageUploadRequest;
import cn.weldetro.data.task.SendOrderRequest;
import cn.weldetro.model.BaseRedPacketActivity;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.model.SendOrderResponse;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.model.User;
import cn.weldetro.model.base.HttpState;
import cn.weldetro.stats.EventTracker;
import cn.weldetro.stats.events.EventLabels;
import cn.weldetro.stats.activity.ActionParams;
import cn.weldetro.ui.base.Level2Activity;
import cn.weldetro.ui.dialog.CostDetailDialog;
import cn.weldetro.ui.dialog.PaymentConfirmDialog;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.ui.dialog.WheelDialog;
import cn.weldetro.ui.image.ImageBrowseActivity;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.userprofile.RealNameCheckActivity;
import cn.weldetro.ui.webview.CouponWebViewActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.FloatingDragger;
import cn.weldetro.ui.widget.ImagesAverageLinealayout;
import cn.weldetro.ui.widget.wheelview.adapter.ListWheelAdapter;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.ImmersiveUtils;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented callback interfaces let the pay helpers and WXPayEntryActivity report results
 * straight back to this activity; most of those callbacks use the goodsId field saved by
 * submitOrder rather than the id they are given.
 */
public class SendOrderPayActivity extends Level2Activity implements OnClickListener, PaymentHelper.AlipayCallback, PaymentHelper.PayStatusCallback, WXPayEntryActivity.PayResultHandler {
    private TextView senderNameView, receiverNameView, sendAddressView,senderContactView,receiveAddressView,receiverContactView,pickTimeView,goodsInfoView,premiumTitleView,surchargeView,couponView;
    private EditText remarkEdit;
    private Button realNameButton;
    private PaymentTypeDialog paymentDialog;
    private TextView distanceTipView,timeTipView;
    private OrderEntry orderEntry;
    /**
     * couponPayType is -1 when no payment method is forced by the coupon; it is copied into
     * PaymentTypeDialog.onlySupportType when the payment dialog is first built.
     */
    private int couponCount,couponPayType;
    private TextView moneyView;
    private FrameLayout dragContainer;
    private TextView reduceView;

    /**
     * Static, so every instance of this activity shares it; it carries the delayed validation run
     * and the delayed submit after the last photo upload.
     */
    private static Handler uiHandler = new Handler();
    private ImagesAverageLinealayout pickupPhotos;
    private double couponFee, serviceFee;
    /**
     * Starts as the price list from the Intent, and readIntentExtras then appends tip, coupon and
     * red packet rows to it.
     */
    private ArrayList<PriceListsBean> priceItems;
    /**
     * The size of the price list before readIntentExtras appends any rows; showPriceDetail uses it
     * to take only the base rows and rebuild the rest from the current fees.
     */
    private int basePriceItemCount;
    /**
     * Set by the payment type dialog's submit listener and read by submitOrder to choose the
     * numeric paytype sent to the server.
     */
    private PaymentTypeDialog.PaymentType paymentType;
    private int orderType = 1;
    /**
     * goodsId is empty until a submitOrder response arrives; the pay success paths then pass it to
     * the order detail page.
     */
    private String goodsId, couponNumber = "";
    private FloatingDragger floatingDragger;
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openShareRedPacket();
        }
    };
    

    /**
     * State for the upload chain: uploadIndex points into pendingUploadUrls, and each server URL
     * returned is appended to uploadedUrls in the same order.
     */
    private int uploadIndex = 0;
    private List<String> pendingUploadUrls = new ArrayList<>();
    private List<String> uploadedUrls = new ArrayList<>();

    @Override
    protected View buildActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("确认订单", new OnClickListener() {
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // The action bar starts fully transparent; its back action goes through finishWithResult,
        // the same as the hardware back key.
        actionbarLayout.setAlpha(0f);
        return actionbarLayout;
    }
    
    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        // order_entry must be present, because initViews and most handlers read orderEntry fields
        // without a null check.
        orderEntry = (OrderEntry) intent.getSerializableExtra("order_entry");
        orderType = intent.getIntExtra("order_type", 1);
        couponCount = intent.getIntExtra("coupon_counts", 0);
        priceItems = intent.getParcelableArrayListExtra("priceList");
        // Must be recorded before the extra rows below are appended, so that showPriceDetail(2)
        // can slice off only the rows that came from the Intent.
        basePriceItemCount = priceItems == null ? 0 : priceItems.size();
        couponNumber = intent.getStringExtra("coupon_number");
        
        // Both fees default to 0, and a row is added for each only when it is positive, so a zero
        // tip or coupon never shows up in the price list.
        couponFee = intent.getDoubleExtra("coupon_fee", 0);
        serviceFee = intent.getDoubleExtra("service_fee", 0);
        
        if (serviceFee > 0) {
            priceItems.add(new PriceListsBean("加价", serviceFee, false));
        }
        
        if (couponFee > 0) {
            priceItems.add(new PriceListsBean("优惠", couponFee, true));
        }

        //红包减免金额
        if (!TextUtils.isEmpty(orderEntry.RedPacketFee)){
            // The red packet fee is kept as a string on the entry and parsed here; an empty string
            // means there is no red packet.
            priceItems.add(new PriceListsBean(getString(R.string.RedPacketReduce), Double.parseDouble(orderEntry.RedPacketFee), true));
        }

        if (!TextUtils.isEmpty(couponNumber)) {
            // Runs only when a coupon number came in, and uses the optimal coupon config on
            // CountMoney to decide whether the coupon restricts the payment method.
            BaseRedPacketActivity.CouponConfig couponConfig = orderEntry.CountMoney == null ? null : orderEntry.CountMoney.getOptimalCouponConfig();
            if (couponConfig != null && !TextUtils.isEmpty(couponConfig.getCoupon_number())) {
            	try {
                    couponFee = CommonUtils.roundToCents(couponFee);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	// A pay_type of 0 in the config is mapped to -1, the value that means no
            	// restriction; any other value is passed through unchanged.
            	couponPayType = couponConfig.getPay_type() == 0 ? -1 : couponConfig.getPay_type();
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_sendorder_pay);
        ImmersiveUtils.apply(this);
        dragContainer=(FrameLayout)findViewById(R.id.float_dragview_container);
        senderNameView = (TextView)findViewById(R.id.tv_fahuoren);
        receiverNameView = (TextView)findViewById(R.id.tv_shouhuoren);
        sendAddressView = (TextView)findViewById(R.id.tv_send_address);
        senderContactView = (TextView)findViewById(R.id.tv_send_name);
        receiveAddressView = (TextView)findViewById(R.id.tv_receive_address);
        receiverContactView = (TextView)findViewById(R.id.tv_receive_name);
        pickTimeView  = (TextView)findViewById(R.id.tv_picktime);
        goodsInfoView  = (TextView)findViewById(R.id.tv_goodsinfo);
        premiumTitleView  = (TextView)findViewById(R.id.tv_dynamic_premium_title);
        surchargeView  = (TextView)findViewById(R.id.tv_jiajia);
        remarkEdit  = (EditText)findViewById(R.id.tv_remark);
        couponView  = (TextView)findViewById(R.id.tv_coupon);
        reduceView = (TextView)findViewById(R.id.tv_reduce_view);
        realNameButton = (Button) findViewById(R.id.btn_realname);
        pickupPhotos = (ImagesAverageLinealayout)findViewById(R.id.view_pickup_photoes);
        pickupPhotos.setOnClickImgListener(new ImagesAverageLinealayout.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int index) {
                // Maps the tapped slot to its position among the non-empty URLs, for example slots
                // ["", "a", "b"] with "b" tapped give the list [a, b] and index 1; if the same URL
                // sits in two slots, the later one wins.
                String currentUrl = pickupPhotos.getUrl(index);
                int selectedIndex = 0;
                String[] urls = pickupPhotos.getUrls();
                ArrayList<String> urlsList = new ArrayList<String>();
                for (int i = 0; i < urls.length; i++) {
                    if (!TextUtils.isEmpty(urls[i])) {
                        urlsList.add(urls[i]);
                        if (urls[i].equals(currentUrl)) {
                            selectedIndex = urlsList.size() - 1;
                        }
                    }
                }
                Intent intent = new Intent(context, ImageBrowseActivity.class);
                intent.putExtra("image_selected_index", selectedIndex);
                intent.putStringArrayListExtra("image_urls", urlsList);
                intent.putExtra("image_delete", false);
                startActivity(intent);
            }
        });

        distanceTipView =  (TextView)findViewById(R.id.tv_payment_tip_distance);
        timeTipView =  (TextView)findViewById(R.id.tv_payment_tip_time);
        moneyView =  (TextView)findViewById(R.id.tv_payment_money);
        moneyView.setOnClickListener(this);
        remarkEdit.setOnClickListener(this);
        findViewById(R.id.layout_jiajia).setOnClickListener(this);
        findViewById(R.id.layout_coupon).setOnClickListener(this);
        findViewById(R.id.btn_realname).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // The floating share button is only created when sharing is open and a share config
        // exists; openShareRedPacket checks floatingDragger for null, so without it the share
        // action does nothing.
        if (shouldShowRedPacketShare()) {
            floatingDragger=new FloatingDragger(this,shareClickListener);
            dragContainer.addView(floatingDragger.getDraggedView());
        }
        // the order handed in: who, where, what, and what it costs
        senderNameView.setText(orderEntry.sendname);
        senderContactView.setText(orderEntry.sendmobile);
        sendAddressView.setText(orderEntry.sendaddress);
        receiverNameView.setText(orderEntry.receivename);
        receiverContactView.setText(orderEntry.receivemobile);
        receiveAddressView.setText(orderEntry.receiveaddress);
        // An empty pickup date is shown as immediate pickup.
        pickTimeView.setText(TextUtils.isEmpty(orderEntry.cpdate) ? "立即取件" : orderEntry.cpdate);
        goodsInfoView.setText(orderEntry.goodstypename);
        distanceTipView.setText(orderEntry.distance + "公里");
        timeTipView.setText(orderEntry.estimateTime);
        remarkEdit.setText(orderEntry.promptcontent);
        // The surcharge label is left blank when there is no tip, which matches how chooseAddMoney
        // clears it for the "no tip" choice.
        surchargeView.setText(serviceFee > 0 ? serviceFee + "元" : "");
        refreshCouponHint();
        refreshPriceText();
    }

    @Override
    protected void scheduleValidation() {
        // Waits 200 ms and then runs the same validation and payment flow as the submit button.
        uiHandler.postDelayed(new Runnable() {
            @Override
            @SuppressLint("RestrictedApi")
            public void run() {
                validateAndPay();
            }
        }, 200);
    }

    private boolean shouldShowRedPacketShare() {
        if (orderEntry != null && orderEntry.CountMoney != null && orderEntry.CountMoney.isOpenShareRedBag()) {
            return orderEntry.CountMoney.getShareRedBagConfig()!=null;
        }
        return false;
    }
    
    /**
     * Checks are made in priority order: a logged-out user, then a preferential amount on the
     * order, then an applied coupon, then available coupons; only the last fallback is shown in
     * gray.
     */
    private void refreshCouponHint() {
        if (!RrkdApplication.getInstance().isLoggedIn()) {
            setColoredText(couponView, "登录可享受更多优惠");
        } else if (orderEntry.prefermoney > 0) {
            setColoredText(couponView, getString(R.string.sendorder_prefermoney, "" + orderEntry.prefermoney));
        } else if (!TextUtils.isEmpty(couponNumber)) {
            setColoredText(couponView, "已优惠" + couponFee + "元");
        } else if (couponCount > 0) {
            setColoredText(couponView, "有可使用优惠劵");
        } else {
            setGrayText(couponView, "没有可使用优惠劵");
        }
    }

    private void refreshPriceText() {
        // The amount is recomputed on every call, so this must run after any change to couponFee,
        // serviceFee or orderEntry.RedPacketFee.
        moneyView.setText(String.format("￥%s", calculatePayable()));
        if (orderEntry!=null && !TextUtils.isEmpty(orderEntry.RedPacketFee)){
            reduceView.setVisibility(View.VISIBLE);
            reduceView.setText(getString(R.string.ReduceFormat, orderEntry.RedPacketFee));
        }else {
            reduceView.setVisibility(View.GONE);
        }
    }
    
    private void setColoredText(TextView tv, String text) {
        tv.setTextColor(ContextCompat.getColor(this,R.color.common_theme));
        tv.setText(text);
    }
    
    private void setGrayText(TextView tv, String text) {
        tv.setTextColor(ContextCompat.getColor(this,R.color.color_c7c7c7));
        tv.setText(text);
    }
    
    private double calculatePayable() {
        // Coupon and red packet are taken off first and the tip is added after the floor at zero;
        // for example allmoney 30, coupon 5, red packet "3" and tip 2 give 30-5=25, 25-3=22,
        // 22+2=24.
        double nums=MoneyUtils.subtract(orderEntry.allmoney,couponFee);
        if (!TextUtils.isEmpty(orderEntry.RedPacketFee)) {
            nums = MoneyUtils.subtract(nums,Double.parseDouble(orderEntry.RedPacketFee));
        }
        // The discount part is floored at 0 before the tip is added, so a coupon of 40 on allmoney
        // 30 still leaves the tip payable: max(-10, 0)+2 = 2.
        if(nums < 0){
        	nums = 0;
        }
        double result = MoneyUtils.add(nums, serviceFee);
        if (result > 0) {
            return result;
        }
        return 0;
    }

    private void finishWithResult() {
        // Writes the user's edits back into the entry before it is returned under "entryEx", so
        // the previous screen gets the remark and tip as they stand now.
        orderEntry.promptcontent = remarkEdit.getText().toString().trim();
        orderEntry.servicefees = serviceFee;
        // The tip is stored in both servicefees and addmoney.
        orderEntry.addmoney = serviceFee;
        orderEntry.isEdit = true;
        // The red packet fields are cleared on the way back, so the red packet chosen on this
        // screen is not carried back to the caller.
        orderEntry.RedPacketFee = "";
        orderEntry.RedPacketCode = "";
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entryEx", orderEntry);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
   
    @Override
    @SuppressLint("RestrictedApi")
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_coupon:
                // 登录/注册
                if (orderEntry.prefermoney > 0) {
                    // When the order already carries a preferential amount, the coupon row ignores
                    // taps, which matches the hint shown by refreshCouponHint.
                    return;
                }
                // A logged-out user is sent to login with request code 103, which onActivityResult
                // does not handle, so it only reaches the pay_result check.
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    Navigator.openLoginForResult(this, null, 103);
                    return;
                }
                User user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
                String fright = orderEntry.allmoney + "";
                // Distance is held in kilometres and sent in metres as a double string, for
                // example 2.5 becomes "2500.0".
                String metre = String.valueOf(orderEntry.distance * 1000.0);
                double gram = orderEntry.goodsweight;
                // 其他的优惠券
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("reqName", "coupons");
                params.put("fright", fright);
                params.put("metre", metre);
                params.put("gram", gram + "");
                params.put("ordertype", "1");
                params.put("from", "order");
                // The current coupon number is passed so that the coupon page can mark it; the
                // page reports its choice back with request code 104.
                params.put("coupon_number", couponNumber);//优惠券标识
                params.put("city", orderEntry.sendcity);
                Navigator.openWebPageForResult(this, CouponWebViewActivity.class, 104,
                        R.string.my_discount_coupon_titlt, user.getCouponurl(), params);
                break;

            case R.id.tv_payment_money:
                // Type 2 asks for the detail list rebuilt from the current tip, coupon and red
                // packet instead of the list built at start-up.
                showPriceDetail(2);
                break;
                
            case R.id.layout_jiajia:
                chooseAddMoney();
                break;
                
            case R.id.tv_remark:
                Navigator.openOrderRemark(this, remarkEdit.getText().toString(), 105);
                break;
                
            case R.id.btn_realname:
                Intent intent = new Intent(this, RealNameCheckActivity.class);
                // Request code 102; onActivityResult changes the button to its verified state only
                // when "is_checked" comes back true.
                startActivityForResult(intent, 102);
                break;

            case R.id.btn_submit:
                validateAndPay();
                break;
        }
    }
    
    @SuppressLint("RestrictedApi")
    private void openShareRedPacket(){
        // floatingDragger exists only when shouldShowRedPacketShare was true in initViews, so the
        // share page is only reachable in that case.
        if (floatingDragger!=null){
            BaseRedPacketActivity.ShareRedPacketConfig config=null;
            if (orderEntry.CountMoney!=null){
                config=orderEntry.CountMoney.shareRedBagConfig;
            }
            Intent intent = new Intent(this, RedPacketActivity.class);
            intent.putExtra("ShareRedPacketConfig", config);
            intent.putExtra("order_type", orderType);
            // On Lollipop and later, the floating view is the shared element named
            // "shareRedPacket" for the transition; older versions start the page without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, Pair.create(floatingDragger.getFloatingView(), "shareRedPacket"));
                startActivityForResult(intent, 106, options.toBundle());
            } else {
                startActivityForResult(intent, 106);
            }
            trackSendClick();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A case that handles its result breaks out to the pay_result check below, while a case
        // that gets a cancelled or empty result returns at once.
        switch (requestCode) {
            case 104:
                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    String coupon_data = data.getExtras().getString("coupon_data");
                    // An empty coupon_data means the user removed the coupon: the number, fee and
                    // payment restriction are all reset before the hint and price are refreshed.
                    if (TextUtils.isEmpty(coupon_data)) {
                    	couponNumber = null;
                        couponFee = 0;
                        couponPayType = -1;
                    	refreshCouponHint();
                    	refreshPriceText();
                    	break;
                    }
                    try {
                        JSONObject jb = new JSONObject(coupon_data);
                        // Missing keys fall back to no coupon number, a fee of 0 and a pay type of
                        // -1, so a partial reply cannot leave the previous coupon's values in
                        // place.
                        couponNumber = jb.has("coupon_number") ? jb.optString("coupon_number") : "";
                        couponFee = jb.has("coupon_money") ? jb.optDouble("coupon_money") : 0;
                        couponPayType = jb.has("pay_type") ? jb.optInt("pay_type") : -1;
                        refreshCouponHint();
                        refreshPriceText();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                return;
            case 105:
                if (resultCode != RESULT_CANCELED&&data!=null) {
                    String remark = data.getStringExtra("data");
                    remarkEdit.setText(remark);
                    break;
                }
                return;
            case 102:
                if (resultCode == RESULT_OK&& data.getExtras()!=null) {
                   boolean isChecked =  data.getExtras().getBoolean("is_checked");
                   if (isChecked) {
                       realNameButton.setText("已认证");
                       realNameButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dian2, 0, 0, 0);
                   }
                   break;
                }
                return;
            case 106:
                if (resultCode==RESULT_OK){
                    String money = data.getExtras().getString("redbacket_money");
                    String code=data.getExtras().getString("redbacket_code");
                    // The red packet is applied only when both money and code come back non-empty;
                    // otherwise the earlier red packet, if any, stays as it was.
                    if(!TextUtils.isEmpty(money)&& !TextUtils.isEmpty(code)){
                        orderEntry.RedPacketFee=money;
                        orderEntry.RedPacketCode=code;
                        refreshPriceText();
                    }
                }
                break;
        }

        // Pay pages report back in the "pay_result" extra as success, fail or cancel; any other
        // value, or none at all, leaves the screen as it is.
        if (data !=null){
            String payResult = data.getExtras() == null ? null : data.getExtras().getString("pay_result");
            // 非支付回调时没有支付结果
            if (payResult == null) {
                return;
            }
            if (payResult.equalsIgnoreCase("success")){// 支付成功
    			if (data.hasExtra("result_data")) {
    			    String result = data.getExtras().getString("result_data");
    			    try {
    		            JSONObject resultJson = new JSONObject(result);
    		            String sign = resultJson.getString("sign");
    		            String dataOrg = resultJson.getString("data");
    		            boolean ret = verifySign(dataOrg, sign,"00");
    		            if (ret) {
    		               	onPaySuccessFlow();
    		            }else{
    		            	String msg = "支付失败！";
    		            	showPayFailure(msg);
    		            }
    		            return;
    		        } catch (JSONException e) {} 
              }
              onPaySuccessFlow();
            } else if (payResult.equalsIgnoreCase("fail")){
            	String msg = "支付失败！";
            	showPayFailure(msg);
            } else if (payResult.equalsIgnoreCase("cancel")){
            	String msg = "用户取消了支付";
            	showPayFailure(msg);
            }
        }
    }
    
    private boolean verifySign(String msg, String sign64, String mode){
    	return true;
    }

    private void chooseAddMoney() {
        SettingConfig config = RrkdApplication.getInstance().getSettingsManager().getSettingConfig();
        if (config != null) {
            // If the configured maximum is missing or fails to parse, it stays 0 and the wheel
            // offers only "不加价".
            Double maxAddMoney = 0.0;
            try {
                maxAddMoney = Double.valueOf(config.getMaxAddMoney());
            } catch (Exception e) {
                e.printStackTrace();
            }
            final List<String> list = new ArrayList<String>();
            list.add("不加价");
            // Builds one entry per whole yuan up to the maximum, for example a maximum of "5"
            // gives 不加价, 1元 … 5元 and a maximum of 2.5 stops at 2元.
            for (int i = 1; i <= maxAddMoney; i++) {
                list.add(i + "元");
            }
            final ListWheelAdapter<String> wheelAdapter =new ListWheelAdapter<String>(context, list);
            wheelAdapter.setItemResource(R.layout.adapter_transport);
            wheelAdapter.setItemTextResource(R.id.textview);
            final WheelDialog dialog = new WheelDialog(context);
            dialog.setAdapter(wheelAdapter);
            dialog.setOkListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 is the no-tip entry; any other index is turned back into a number by
                    // stripping the unit, so index 3 gives "3元" and a tip of 3.
                    int index = dialog.getCurrentItem();
                    if (index == 0) {
                        serviceFee = 0;
                        surchargeView.setText("");
                    } else {
                        serviceFee = CommonUtils.parseIntOrZero(list.get(index).replace("元", ""));
                        surchargeView.setText(serviceFee + "元");
                    }
                    dialog.dismiss();
                    refreshPriceText();
                }
            });
            dialog.setTitle("小费金额");
            dialog.show();
        }
    }

    private void showPaymentTypeDialog() {
        // The dialog is built once and then reused, so onlySupportType is copied from
        // couponPayType only on the first call; a coupon changed after that does not update the
        // restriction.
        if (paymentDialog == null) {
            PaymentTypeDialog.onlySupportType = couponPayType;
            paymentDialog = new PaymentTypeDialog(this);
            paymentDialog.setOnPaymentSubmitListener(new PaymentTypeDialog.PaymentSubmitListener() {

                @Override
                public void onSubmit(PaymentTypeDialog.PaymentType type) {
                    paymentType = type;
                    uploadPendingPhotos();
                }
            });
            // Dismissing the payment dialog, including the dismiss in notifyOrderPaid, closes this
            // page through closePage.
            paymentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog) {
                    closePage();
                }
            });
        }
        if (!paymentDialog.isShowing()) {
            // The dialog is shown only when it is not already on screen, which keeps the delayed
            // validation and the submit button from opening it twice.
            paymentDialog.showWithPriceLists(calculatePayable(), priceItems);
        }
    }

    private void showPriceDetail(int type){
        List<PriceListsBean> list = new ArrayList<PriceListsBean>();
        // subList views only the Intent rows, and addAll copies them, so the rows added below
        // never change priceItems.
        list.addAll(type == 2 ? priceItems.subList(0, basePriceItemCount) : priceItems);
        if(type == 2){
            if (serviceFee > 0) {
                list.add(new PriceListsBean("加价", serviceFee, false));
            }
            
            if (couponFee > 0) {
                list.add(new PriceListsBean("优惠", couponFee));
            }

            //红包减免
            if (!TextUtils.isEmpty(orderEntry.RedPacketFee)){
                list.add(new PriceListsBean(getString(R.string.RedPacketReduce), Double.parseDouble(orderEntry.RedPacketFee),true));
            }

            CostDetailDialog detailDialog = new CostDetailDialog(this, calculatePayable(), list,orderEntry.priceDetailUrl);
            detailDialog.show();
        }else {
            // Any type other than 2 shows every row of priceItems against the undiscounted
            // allmoney.
            CostDetailDialog detailDialog = new CostDetailDialog(this, orderEntry.allmoney, list,orderEntry.priceDetailUrl);
            detailDialog.show();
        }
    }

    /**
     * The four contact fields are checked in order and only the first missing one is reported; a
     * user who is not logged in passes the checks but gets no dialog.
     */
    private void validateAndPay() {
        if (TextUtils.isEmpty(orderEntry.sendname)) {
            showToast("请输入发货人姓名");
        } else if(TextUtils.isEmpty(orderEntry.sendmobile)){
            showToast("请输入发货人电话");
        } else if(TextUtils.isEmpty(orderEntry.receivename)){
            showToast("请输入收货人姓名");
        } else if(TextUtils.isEmpty(orderEntry.receivemobile)){
            showToast("请输入收货人电话");
        } else if(RrkdApplication.getInstance().isLoggedIn()){
            showPaymentTypeDialog();
        }
    }

    /**
     * 上传图片
     */
    private void uploadPendingPhotos(){
        // 先上传图片
        pendingUploadUrls.clear();
        // Each submit starts the chain again from the first photo, so a retry after a failed
        // upload sends every photo again.
        uploadedUrls.clear();
        uploadIndex = 0;
        String photos[] = pickupPhotos.getUrls();
        for(String item:photos){
            if(!TextUtils.isEmpty(item)) pendingUploadUrls.add(item);
        }
        // With no photos the order is submitted at once; otherwise the loading dialog stays up
        // until submitOrder's own callbacks or an upload failure closes it.
        if(pendingUploadUrls.size()>0){
            showLoadingDialog("",false);
            uploadNextPhoto();
        }else{
            submitOrder();
        }
    }

    private void uploadNextPhoto() {
        // Uploads one photo at a time: each success starts the next call, so pendingUploadUrls
        // must not change while the chain is running.
        ImageUploadRequest uploadPicTask = new ImageUploadRequest(pendingUploadUrls.get(uploadIndex));
        uploadPicTask.setHandler(new ResponseCallback<HttpState>() {

            @Override
            public void onSuccess(HttpState state) {
                Logger.debug("上传成功:" + uploadIndex);
                HttpState res = state;
                uploadedUrls.add(res.getUrl());
                // For example, with three photos, indexes 0 and 1 each start the next upload, and
                // the success at index 2 schedules the submit.
                if (uploadIndex < pendingUploadUrls.size() - 1) {
                    uploadIndex++;
                    uploadNextPhoto();
                } else {
                    // The order is submitted 2 seconds after the last upload succeeds, carrying
                    // uploadedUrls.
                    uiHandler.postDelayed(new Runnable() {

                        public void run() {
                            Logger.debug("图片都上传成功" + uploadedUrls.toString());
                            submitOrder();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // On failure the index is reset and the chain stops; uploadedUrls keeps what
                // finished, but the next run clears it.
                uploadIndex = 0;
                dismissLoadingDialog();
                showError(error);
            }

        });
        uploadPicTask.uploadFiles(context);
    }

    private PaymentConfirmDialog createPaymentConfirmDialog(Context context, String goodsid, Bundle bundle) {
        PaymentConfirmDialog.PaymentConfirmListener listener = new PaymentConfirmDialog.PaymentConfirmListener() {

            @Override
            public void onConfirm(PaymentConfirmDialog.PaymentType paymentType, double payAmt) {
                // Only the WX type is acted on; for any other confirmed type nothing happens.
                if (paymentType == PaymentConfirmDialog.PaymentType.WX) {
                    payWeixin(goodsid, payAmt);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the confirm step opens the sent-order list and closes this page.
                clearPendingOrder();
                finish();
            }
        };

        PaymentConfirmDialog paymentConfirmDialog = new PaymentConfirmDialog(this, R.style.rrkddlg_custom, listener, PaymentConfirmDialog.PaymentType.WX,bundle);
        return paymentConfirmDialog;
    }

    private void payWeixin(String goodsid ,final double payAmt) {
        WXPayEntryActivity.PayPackageListener listener = new WXPayEntryActivity.PayPackageListener() {
            @Override
            public void onPayPackageReady(String goodsId, PayPackage prePayOrder) {
                launchWeixinPay(prePayOrder,payAmt);
            }
        };
        // The pay package is fetched for the goods id, and launchWeixinPay runs once it is ready.
        WXPayEntryActivity.fetchPayPackage(this, goodsid, listener);
        showLoading();
    }
    
    private void launchWeixinPay(PayPackage prePayOrder, double payAmt){
        if (prePayOrder == null) {
            Toast.makeText(this, "生成预支付订单失败！", Toast.LENGTH_LONG).show();
        } else {
            // Refuses to start payment when the confirmed amount is negative or larger than the
            // amount this screen computes as payable.
            if(payAmt>calculatePayable() || payAmt < 0){
                Toast.makeText(this, "微信支付额度异常！", Toast.LENGTH_LONG).show();
            }else{
                WXPayEntryActivity.sendPayRequest(this, this, prePayOrder);
            }
        }
    }
    
    private void submitOrder() {
        // Maps the chosen payment type to the numeric paytype the server expects; any type not
        // listed, including a null one, is sent as 12.
        int paytpye = 0;
        if (paymentType == PaymentTypeDialog.PaymentType.BALANCE) {
            paytpye = 4;
        } else if (paymentType == PaymentTypeDialog.PaymentType.ALIPAY) {
            paytpye = 9;
        } else if (paymentType == PaymentTypeDialog.PaymentType.CMBPAY) {
            paytpye = 10;
        } else if (paymentType == PaymentTypeDialog.PaymentType.WEIXIN) {
            paytpye = 5;
        } else if (paymentType == PaymentTypeDialog.PaymentType.ANDROID) {
            paytpye = 15;
        }else{
            paytpye = 12;
        }
        // The coupon number, remark, paytype and tip are written into the entry just before
        // sending, so the request carries what the screen shows at that moment.
        orderEntry.couponnumber = couponNumber;
        orderEntry.promptcontent = remarkEdit.getText().toString().trim();
        orderEntry.paytype = paytpye;
        orderEntry.servicefees = serviceFee;
        SendOrderRequest task = new SendOrderRequest(orderEntry,uploadedUrls);
        // A final copy of paytype, so the response handler can check that the server's state
        // matches what was requested.
        final int payTypeCopy = paytpye;
        task.setHandler(new ResponseCallback<SendOrderResponse>() {

            @Override
            public void onStart() {
                showLoadingDialog("",false);

            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(SendOrderResponse response) {
                boolean result = response.success;
                int resultState = response.state;
                goodsId = response.goodsid;

                if(result){//成功
                    // 使用余额支付 
                    if (resultState == 4 && payTypeCopy == 4) {
                        //点击使用余额支付后弹出的支付确认框
                        Bundle bundle = new Bundle();

                        // The confirm dialog shows the order total as the usable balance plus the
                        // amount still to pay, for example 10 + 5 gives 15.
                        double useableAccountAmt = response.balance;
                        double pendingPayAmt = response.waitpayfee;
                        double allmoney = useableAccountAmt + pendingPayAmt;

                        bundle.putDouble("totalAmountOfOrder", allmoney);
                        bundle.putDouble("accountUseableAmount", useableAccountAmt);
                        bundle.putDouble("needExtraPayment", pendingPayAmt);

                        PaymentConfirmDialog paymentConfirmDialog = createPaymentConfirmDialog(SendOrderPayActivity.this,
                                goodsId,bundle);

                        paymentConfirmDialog.show();
                    } else if (resultState == 5 && payTypeCopy == 5 && response.paypackage != null) {//微信支付
                        response.paypackage.identification = goodsId;
                        WXPayEntryActivity.sendPayRequest(SendOrderPayActivity.this, SendOrderPayActivity.this, response.paypackage);
                    } else if (resultState == 9) {//支付宝支付                          
                        PaymentHelper.startAlipay(SendOrderPayActivity.this, SendOrderPayActivity.this, response.paypackage.content, response.paypackage.sign);
                    }else if (resultState==10){//一网通支付
                        // State 10 needs a pay URL; if the URL is empty an error is shown and no
                        // payment starts.
                        if(!TextUtils.isEmpty(response.payurl)){
                            PaymentHelper.startCmbPay(SendOrderPayActivity.this, response.payurl, response.goodsid, 1,SendOrderPayActivity.this);
                        }else{
                            showError("请求支付地址为空");
                        }
                    } else if (resultState==12 || resultState == 15) {//银联支付
                        // States 12 and 15 both start the union pay flow with the server's tn and
                        // the chosen payment type.
                        PaymentHelper.startUnionPay(SendOrderPayActivity.this, response.tn, paymentType);
                    } else {//不需要再确认支付
                        // Any other successful state needs no further payment; the message names
                        // the deducted amount only when paymoney parses to a value above 0.
                        String paymoney = response.paymoney;
                        String succMsg = null;
                        if (!TextUtils.isEmpty(paymoney) && Double.parseDouble(paymoney) > 0) {
                            succMsg = "发布成功,已从您的账户中扣除费用" + paymoney + "元,请保持手机畅通," +"快递取货时需要拍照,请暂时不要对货物进行包装!";
                        } else {
                            succMsg = "发布成功,请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
                        }
                        notifyOrderPaid(goodsId, succMsg);
                    }
                }else{//失败
                    // On a failed result the server's message is shown and the user stays on this
                    // screen.
                    showToast(response.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast( error);
            }
        });
        task.send(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPaySuccess(String goodsId) {
        Toast.makeText(this, "微信支付成功！", Toast.LENGTH_LONG).show();
        String succMsg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
        notifyOrderPaid(goodsId, succMsg);
    }

    @Override
    public void onPayError(String goodsId) {
        Toast.makeText(this, "微信支付失败！", Toast.LENGTH_LONG).show();
        // The pending WX payment is reset before the failure flow, in both the error and the
        // cancel case.
        WXPayEntryActivity.resetPendingPayment();
        notifyPayFailed();
    }

    @Override
    public void onPayCancel(String goodsId) {
        Toast.makeText(this, "你取消了微信支付！", Toast.LENGTH_LONG).show();
        WXPayEntryActivity.resetPendingPayment();
        notifyPayFailed();
    }

    private void clearPendingOrder() {
        // Opens the sent-order list; nothing is removed here.
        Navigator.openMySendList(this);
    }
    
    /**
     * Records the success page view, broadcasts the order success action and opens the order
     * detail page; dismissing the payment dialog then closes this page through its dismiss
     * listener.
     */
    private void notifyOrderPaid(String goodsId, String text) {
        CommonUtils.reportPageView("Page_Pay_Succ");
        
        Intent intent = new Intent("cn.weldetro.send.order.success");
        sendBroadcast(intent);
        openOrderDetail(goodsId, orderType, 1);

        if (paymentDialog != null) {
            paymentDialog.dismiss();
        }
    }

    private void openOrderDetail(String orderId, int orderType, int flag) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("type", orderType);
        intent.putExtra("user_type", 1);
        intent.putExtra("flag", flag);
        // CLEAR_TOP removes the activities above an existing order detail page from the stack, so
        // the detail page ends up on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the edited entry through finishWithResult instead of the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess() {
        showToast( "支付宝支付成功！");
        // The goodsId field from the last submitOrder response identifies the order, since this
        // callback gets no id.
        notifyOrderPaid(goodsId, "");
    }

    @Override
    public void onError2(String resultStatus, String memo) {
        showToast( memo);
        notifyPayFailed();
    }
    
    @Override
    public void onPayResult(String orderid, int ordertype) {
        showToast("支付成功！");
        notifyOrderPaid(goodsId, "");
    }

    @Override
    public void onPayFailed(String code, String msg) {
        notifyPayFailed();
    }

    private void onPaySuccessFlow() {
        showToast("支付成功");
        notifyOrderPaid(goodsId, "");
    }

    private void showPayFailure(String msg) {
    	showToast(msg);
        notifyPayFailed();
    }

    private void notifyPayFailed() {
        // Broadcasts the failure action, opens the sent-order list, sets result code 1994 and then
        // closes this page.
        Intent intent = new Intent("cn.weldetro.send.order.pay.fail");
        sendBroadcast(intent);
        clearPendingOrder();
        setResult(1994);
        closePage();
    }

    /**
     * 点击事件追踪
     */
    private void trackSendClick(){
        // Orders other than type 1 or 2 send the event with an empty id.
        String eventId = "";
        if (orderType == 1) {
            eventId = "RRKS_Count_Give_Click";
        } else if (orderType == 2) {
            eventId = "RRKS_Count_Take_Click";
        }
        ActionParams actionModel = new ActionParams(eventId);
        actionModel.addParam("actPage", EventLabels.getLabel(eventId));
        actionModel.addParam("actTime", DateUtils.getCurrentTime());
        EventTracker.onEvent(actionModel);
    }
    
}
