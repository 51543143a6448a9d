/*
 * Shows one buy order fetched from the server and offers the actions that its user state and order
 * state allow. onCreate reads the order id and role from the Intent and looks up the views. Every
 * onResume requests the detail, and OrderDetailCallback parses it into the shared order field and
 * calls bindOrderDetail, which fills the page and then sets the bottom buttons. Action buttons
 * confirm where needed, then send cancel, confirm, sign-off or delete requests whose callbacks
 * show the server's message and load the detail again, so the page always redraws from a fresh
 * order.
 */
package cn.weldetro.ui.myshop;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.SystemConfig;
import cn.weldetro.helper.OrderFormatter;
import cn.weldetro.model.Address;
import cn.weldetro.model.Address.CoordinateType;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.Roler;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.exceptionreport.ExceptionRreportActivity;
import cn.weldetro.ui.map.TraceOrderMapActivity;
import cn.weldetro.ui.myorder.ServiceEvaluationActivity;
import cn.weldetro.ui.myorder.ServiceEvaluationWebViewActivity;
import cn.weldetro.ui.publish.myshop.PubliMyshopFeeTextActivity;
import cn.weldetro.ui.publish.myshop.PubliMyshopFeeVoiceActivity;
import cn.weldetro.ui.publish.myshop.PubliMyshopRcomActivity;
import cn.weldetro.ui.widget.BounceScrollView;
import cn.weldetro.ui.widget.OrderTitleView;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.utils.RequestUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the title bar, the voice player and the navigation
 * and call icons, which onClick tells apart by view id. The two bottom buttons are bound to it in
 * findViews, and bindButtonListeners gives them their own listeners once an order is bound.
 */
public class MyshopActivity extends MapSimpleActivity  implements OnClickListener{
    private View actionBarLeft, actionBar, topBlock, bottomBlock, noRequirementLayout;
    private RelativeLayout voiceLayout, textBlockLayout, otherLayout;
    private PlayerButton voicePlayer;
    private TextView addressText, nameText, phoneText, descriptionText, totalPriceText, shopNameText,
            shopAddressText, shopContactText, shopTimeText, contentText, otherText, expectedTimeText,
            abnormalRemarkText, noRequirementText;
    private TextView exceptionButton, orderNumberText, recomNoticeText;
    private LinearLayout goodsContainer;
    private LayoutInflater mInflater;
    private BounceScrollView mContentScrollView;
    private OrderTitleView mTitleView;
    private ImageView addressMapIcon, phoneIcon, locationIcon, shopPhoneIcon, shopLocationIcon, shopContactIcon,
            shopAddressIcon;

    private View goodsDetailLayout, normalView, recomView, abnormalLayout;
    Button primaryButton;
    private Button secondaryButton;
    /**
     * Holds the last parsed detail and is null until the first OrderDetailCallback succeeds. It is
     * replaced on every reload, and the nested listeners read it at click time. Package access
     * lets the static nested classes reach it.
     */
    BuyEntry order;
    /**
     * Taken from the "extral_id" extra; it is the buyid sent in every request body on this page.
     */
    String orderId;

    /**
     * Keeps the last dialog built by showCancelDialog.
     */
    Dialog dlg;

    /**
     * Taken from the "roler" extra; refreshAbnormalView compares it with Roler.DELIVER_ROLE to
     * decide whether the exception report button may show.
     */
    private String role = null;

    /**
     * Each listener is built once with this activity and reused on every bind. orderActionListener
     * is a CancelOrderClickListener (confirm, then cancel request), cancelOrderListener is a
     * DeleteOrderClickListener (confirm, then delete with isdel "0"), and creditAuthListener is a
     * PayClickListener that reads the order's current trade number.
     */
    private OnClickListener orderActionListener = new CancelOrderClickListener(this);
    private OnClickListener cancelOrderListener = new DeleteOrderClickListener(this);
    private OnClickListener trackOrderListener = new TrackOrderClickListener(this);
    private OnClickListener confirmDeliveryListener = new ConfirmDeliveryClickListener(this);
    private OnClickListener evaluateListener = new EvaluateClickListener(this);
    private OnClickListener callShopListener = new CallShopClickListener(this);
    private OnClickListener payListener = new PayClickListener(this);
    private OnClickListener receiptListener = new RequestSignClickListener(this);
    private OnClickListener creditAuthListener = new PayClickListener(this);
    private OnClickListener editOrderListener = new EditOrderClickListener(this);
    private OnClickListener viewReviewListener = new ViewReviewClickListener(this);
    private OnClickListener writeReviewListener = new WriteReviewClickListener(this);

    /**
     * Punishment counts as enabled unless issendpunish is exactly "0". A null value, "1" or any
     * other value selects the punished cancel message in CancelOrderClickListener. The account is
     * read on each call, so a change is seen on the next click.
     */
    final boolean isSendPunishEnabled() {
        return !"0".equals(RrkdApplication.getInstance().getAccountManager().getUser().getIssendpunish());
    }

    /**
     * For ordinary orders (isRecomProd 0), the rows shown depend on which of httpUrl and desc are
     * present. If both are empty, nothing changes. A URL alone shows the voice row and hides the
     * text row. Both together show both rows and start playback at once. desc alone hides the
     * voice row. Recommended-product orders show the no-requirement row instead, with "无要求" when
     * desc is empty. bindGoodsInfo runs later and sets voiceLayout and otherLayout again.
     */
    private void bindVoiceInfo(int isRecomProd, String httpUrl, String length, String desc) {
        if (isRecomProd == 0) {
            if (!(TextUtils.isEmpty(httpUrl) && TextUtils.isEmpty(desc))) {
                voiceLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(httpUrl) && TextUtils.isEmpty(desc)) {
                    otherLayout.setVisibility(View.GONE);
                    voicePlayer.setVoicUrl(httpUrl, length);
                }
                if (!TextUtils.isEmpty(httpUrl) && !TextUtils.isEmpty(desc)) {
                    voicePlayer.setVoicUrl(httpUrl, length);
                    otherText.setText(desc);
                    // playVoice checks the order's own voice URL rather than httpUrl;
                    // bindOrderDetail passes order.getVoiceurl(), so the two agree.
                    playVoice();
                }
                if (TextUtils.isEmpty(httpUrl) && !TextUtils.isEmpty(desc)) {
                    voiceLayout.setVisibility(View.GONE);
                    otherText.setText(desc);
                }
            }
        } else {
            noRequirementLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(desc)) {
                noRequirementText.setText("无要求");
            } else {
                noRequirementText.setText(desc);
            }
        }
    }

    /**
     * Passes no start point to the inherited onNavigate, so the Address built in onClick is the
     * only input.
     */
    private void navigateToAddress(Address address) {
        onNavigate(null, address);
    }

    /**
     * Ordinary orders fill the buy address and contact rows, and recommended-product orders fill
     * the shop rows. Icons are hidden with INVISIBLE, so they keep their space in the row. When
     * called from bindOrderDetail, the order parameter and this.order are the same object.
     */
    private void bindContactInfo(BuyEntry order, int isRecomProd, String contactName, String contactPhone, String address, String time) {
        if (isRecomProd == 0) {
            // The formatted address is shown only when it and the order's buyaddress are both
            // non-empty; otherwise the row reads "不限制购买地".
            if(!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(order.getBuyaddress())){
                addressText.setText(address);
            }else{
                addressText.setText("不限制购买地");
            }


            // The map icon needs both receive coordinates and a non-empty formatted address; its
            // listener was set in findViews.
            if (!TextUtils.isEmpty(this.order.getReceivelat())
                    && !TextUtils.isEmpty(this.order.getReceivelon())
                    && !TextUtils.isEmpty(address)) {
                addressMapIcon.setVisibility(View.VISIBLE);
            } else {
                addressMapIcon.setVisibility(View.INVISIBLE);

            }

            nameText.setText(contactName);
            if (!TextUtils.isEmpty(contactPhone)) {
                phoneIcon.setVisibility(View.VISIBLE);
            } else {
                phoneIcon.setVisibility(View.INVISIBLE);
            }
            phoneText.setText(time);

            // This icon leads to onClick, which parses receivelat and receivelon with
            // Double.valueOf. Showing it only when both are non-empty keeps that parse away from
            // empty strings.
            if (!TextUtils.isEmpty(this.order.getReceivelat())
                    && !TextUtils.isEmpty(this.order.getReceivelon())) {
                locationIcon.setVisibility(View.VISIBLE);
            } else {
                locationIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // The shop icons get this activity as their listener only here, when they are shown;
            // findViews binds only the icons for ordinary orders.
            shopNameText.setText(this.order.getShopname());
            if (!TextUtils.isEmpty(this.order.getShopphone())) {
                shopPhoneIcon.setVisibility(View.VISIBLE);
                shopPhoneIcon.setOnClickListener(this);
            } else {
                shopPhoneIcon.setVisibility(View.INVISIBLE);

            }
            
            // An empty formatted shop address shows "不限".
            if(!TextUtils.isEmpty(address)){
                shopAddressText.setText(address);
            }else{
                shopAddressText.setText("不限");
            }
            // The shop location icon follows the same rule as locationIcon and depends only on
            // both receive coordinates being present.
            if (!TextUtils.isEmpty(this.order.getReceivelat())
                    && !TextUtils.isEmpty(this.order.getReceivelon())) {
                shopLocationIcon.setVisibility(View.VISIBLE);
                shopLocationIcon.setOnClickListener(this);
            } else {
                shopLocationIcon.setVisibility(View.INVISIBLE);
            }

            shopContactText.setText(contactName);

            if (!TextUtils.isEmpty(contactPhone)) {
                shopContactIcon.setVisibility(View.VISIBLE);
                shopContactIcon.setOnClickListener(this);
            } else {
                shopContactIcon.setVisibility(View.INVISIBLE);
            }
            shopTimeText.setText(time);

            if (!TextUtils.isEmpty(this.order.getReceivelat())
                    && !TextUtils.isEmpty(this.order.getReceivelon())) {
                shopAddressIcon.setVisibility(View.VISIBLE);
                shopAddressIcon.setOnClickListener(this);
            } else {
                shopAddressIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reads its texts from the order field. An ordinary order chooses between the text block and
     * the voice row by whether voicetime is empty, and it sets the expected time. A
     * recommended-product order lists its goods. Any exception, such as a null field reached by
     * equals, is printed, and the binding of this block stops at that point.
     */
    private void bindGoodsInfo(int isRecomProd, String title, String totalPrice, String description) {
        try {
            if (isRecomProd == 0) {
                goodsDetailLayout.setVisibility(View.GONE);

                // An empty voicetime marks a text order. The text block shows the title, and the
                // requirement row always shows, reading "无要求" when other is empty.
                if(order.getVoicetime().equals("")){
                    voiceLayout.setVisibility(View.GONE);
                    textBlockLayout.setVisibility(View.VISIBLE);
                    contentText.setText(order.getTitle());

                    if(!order.getOther().equals("")){
                        otherLayout.setVisibility(View.VISIBLE);
                        otherText.setText(order.getOther());
                    }else{
                        otherLayout.setVisibility(View.VISIBLE);
                        otherText.setText("无要求");
                    }

                }else{
                    // A voice order shows the voice row and shows the requirement row only when
                    // other has text.
                    voiceLayout.setVisibility(View.VISIBLE);
                    textBlockLayout.setVisibility(View.GONE);
                    otherLayout.setVisibility(TextUtils.isEmpty(order.getOther()) ? View.GONE : View.VISIBLE);
                }

                String expectedtime = order.getExpectedtime();
                // An expected time of "" or "0" means no limit and shows "不限"; any other value
                // shows expectedSendtime reformatted by DateUtils.
                if(!expectedtime.equals("")&&!expectedtime.equals("0")){
                    expectedTimeText.setText(DateUtils.convertFormat(order.getExpectedSendtime(),"yyyy-MM-dd HH:mmm:ss","MM-dd HH:mm"));
                }else{
                    expectedTimeText.setText("不限");
                }
            } else {
                goodsDetailLayout.setVisibility(View.VISIBLE);
                // The total is shown after the yuan sign. The description row is made visible only
                // when the description has text.
                totalPriceText.setText("￥" + order.getTotalprice());
                if (!TextUtils.isEmpty(order.getGoodsdescription())) {
                    descriptionText.setText(order.getGoodsdescription());
                    descriptionText.setVisibility(View.VISIBLE);
                }
                // Clearing the container first stops a reload from appending a second copy of the
                // list, since onResume and every action rebind the same container.
                goodsContainer.removeAllViews();
                List<BuyEntry.GoodsInfo> goodsList = order.getGoodsList();
                int size = goodsList.size();
                for (int i = 0; i < size; ++i) {
                    BuyEntry.GoodsInfo info = goodsList.get(i);
                    View itemView = mInflater.inflate(R.layout.i_myshop_item_goods, null);

                    TextView nameText = (TextView) itemView.findViewById(R.id.item_name_text);
                    TextView countText = (TextView) itemView.findViewById(R.id.item_size_text);
                    TextView priceText = (TextView) itemView.findViewById(R.id.item_price_text);
                    nameText.setText(info.getGoodsname());
                    // Count 2 with unit "个" reads "×2个", and price 3.5 reads "￥3.5".
                    countText.setText("×" + info.getGoodscounts() + info.getGoodsunit());
                    priceText.setText("￥" + info.getGoodsprice());
                    goodsContainer.addView(itemView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindOrderTitle(BuyEntry buy) {
        mTitleView.setOrder(buy);
    }

    /**
     * Sets the texts and visibility of the two bottom buttons from userstate and order state.
     * Going by the nested listeners, userstate 1 is the buyer and userstate 2 is the courier. A
     * branch touches only the views it names, so any view it leaves out keeps the text or
     * visibility from the previous bind. Each branch that shows the bar slides it in with
     * push_up_in. bindButtonListeners then attaches the handlers.
     */
    private void updateActionButtons(BuyEntry buy) {
        int state = buy.getUserstate();
        int order_state = buy.getState();
        buy.getIsgrab();
        buy.getTn();

        String eval = buy.getIsevaluate();
        String wouldEval = buy.getWouldevaluate();
        final int isRecomProd = buy.getIsRecomProd();

        if (state == 1) {
            // In order state 0, a recommended-product order hides the whole bar. An ordinary order
            // only relabels the secondary button for editing, and the bar stays hidden.
            if (order_state == 0) {
                if (isRecomProd == 1) {
                    primaryButton.setVisibility(View.GONE);
                    secondaryButton.setVisibility(View.GONE);
                    actionBarLeft.setVisibility(View.GONE);
                    actionBar.setVisibility(View.GONE);
                } else {
                    primaryButton.setVisibility(View.GONE);
                    secondaryButton.setText("编辑"); // a cancelled order is edited (bindButtonListeners)
                    actionBarLeft.setVisibility(View.GONE);
                    actionBar.setVisibility(View.GONE);
                }
            } else if (order_state == 1) {
                // In buyer state 1, only the secondary cancel button is shown; bindButtonListeners
                // gives it the cancel flow.
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("取消订单");
                secondaryButton.setVisibility(View.VISIBLE);
                actionBarLeft.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                actionBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            } else if (order_state == 2) {
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("取消订单");

                actionBarLeft.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                actionBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            } else if (order_state == 3) {
                primaryButton.setVisibility(View.GONE);
                // In buyer state 3, the secondary button opens the tracking map through
                // trackOrderListener.
                secondaryButton.setText("跟踪订单");

                actionBarLeft.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                actionBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            } else if (order_state == 4) {
                // In buyer state 4, the primary button is labelled to confirm the order, and
                // bindButtonListeners gives it confirmDeliveryListener.
                primaryButton.setText("确认订单");
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);

                actionBarLeft.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                actionBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            } else if (order_state == 5) {
                // In order state 5, an order with isevaluate "true" offers to view its review.
                // Otherwise, a wouldevaluate of "true" offers the review form, and with neither
                // value the button is hidden.
                if ("true".equals(eval)) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText("查看服务评价");
                    secondaryButton.setOnClickListener(viewReviewListener);
                } else if ("true".equals(wouldEval)) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText("我要评价");
                    secondaryButton.setOnClickListener(writeReviewListener);
                } else {
                    secondaryButton.setVisibility(View.GONE);
                }
                primaryButton.setVisibility(View.GONE);

                actionBarLeft.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                actionBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            } else if (order_state == 6) {
                // In buyer state 6, the primary text is set while the button stays hidden. The
                // secondary button is labelled for credit authorisation and bound later to a
                // CreditAuthPayClickListener.
                primaryButton.setText("取消订单");
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("信用授权");

                actionBarLeft.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                actionBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            }
        } else if (state == 2) {
            // In courier state 0 the bar is hidden, and state 1 leaves everything as it was.
            if (order_state == 0) {
                actionBarLeft.setVisibility(View.GONE);
                actionBar.setVisibility(View.GONE);
            } else if (order_state == 1) {
            } else if (order_state == 2) {
                // In courier state 2, the primary button is bound to callShopListener, so it opens
                // the call-the-shop dialog.
                primaryButton.setText("已购买商品");
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);

                actionBarLeft.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                actionBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            } else if (order_state == 3) {
                // In courier state 3, the primary button reports delivery through receiptListener,
                // which calls requestSignOff.
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText("");
                secondaryButton.setVisibility(View.GONE);
                primaryButton.setText("确认送达");

                actionBarLeft.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                actionBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            } else if (order_state == 4) {

                actionBarLeft.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                primaryButton.setVisibility(View.VISIBLE);
                // A reached order turns the button into a grey notice that cannot be clicked,
                // shown while waiting for the receiver. Otherwise the button asks for the
                // receiver's signature.
                if (buy.isReached()) {
                    primaryButton.setText("等待收货人在客户端确认收货");
                    primaryButton.setTextColor(getResources().getColor(R.color.color_9ca3a4));
                    primaryButton.setBackgroundResource(R.drawable.btn_style_white);
                    // bindButtonListeners sets no listener in the reached case. This matters
                    // because View.setOnClickListener would make the button clickable again.
                    primaryButton.setClickable(false);
                    primaryButton.setFocusable(false);
                    primaryButton.setFocusableInTouchMode(false);

                } else {
                    primaryButton.setText("请求签收");
                }
                secondaryButton.setText("");
                secondaryButton.setVisibility(View.GONE);
            } else if (order_state == 5) {
                if ("true".equals(eval)) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText("查看服务评价");
                    secondaryButton.setOnClickListener(viewReviewListener);
                } else if ("true".equals(wouldEval)) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText("我要评价");
                    secondaryButton.setOnClickListener(writeReviewListener);
                } else {
                    secondaryButton.setVisibility(View.GONE);
                }
                primaryButton.setVisibility(View.GONE);

                actionBarLeft.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                actionBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            } else if (order_state == 7) {
                // In courier state 7, credit authorisation uses creditAuthListener, which pays the
                // order's trade number as it is at click time.
                primaryButton.setText("信用授权");
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);

                actionBarLeft.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                actionBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            }
        }

        // Listeners are bound after the texts, so for the buyer's state 5, evaluateListener
        // replaces the listener set above. The courier's state 5 has no branch there, so its view
        // or write listener from above stays.
        bindButtonListeners(buy);
    }

    /**
     * Follows the same state branches as updateActionButtons. A state without a branch keeps
     * whatever listener the button last had, which at first is the activity itself from findViews.
     */
    private void bindButtonListeners(BuyEntry buy) {
        int state = buy.getUserstate();
        int order_state = buy.getState();
        String tn = buy.getTn();
        if (state == 1) {
            if (order_state == 0) {
                // In buyer state 0, the secondary button edits the order (a delete with isdel "1",
                // then the publish screen). The primary button gets the withdraw flow while
                // hidden.
                primaryButton.setOnClickListener(cancelOrderListener);
                secondaryButton.setOnClickListener(editOrderListener);
            } else if (order_state == 1) {
                primaryButton.setOnClickListener(cancelOrderListener);
                secondaryButton.setOnClickListener(orderActionListener);
            } else if (order_state == 2) {
                secondaryButton.setOnClickListener(orderActionListener);
            } else if (order_state == 3) {
                secondaryButton.setOnClickListener(trackOrderListener);
            } else if (order_state == 4) {
                primaryButton.setOnClickListener(confirmDeliveryListener);
                secondaryButton.setOnClickListener(trackOrderListener);
            } else if (order_state == 5) {
                secondaryButton.setOnClickListener(evaluateListener);
            } else if (order_state == 6) {
                // The trade number is captured now, so a click pays the tn from this bind; the
                // next reload binds a new listener with the new tn.
                secondaryButton.setOnClickListener(new CreditAuthPayClickListener(this, tn));
                primaryButton.setOnClickListener(orderActionListener);
            }
        } else if (state == 2) {
            if (order_state == 2) {
                primaryButton.setOnClickListener(callShopListener);
                secondaryButton.setOnClickListener(payListener);
            } else if (order_state == 3) {
                primaryButton.setOnClickListener(receiptListener);
            } else if (order_state == 4) {
                if (!buy.isReached()) {
                    // A fresh RequestSignClickListener does the same as receiptListener and calls
                    // requestSignOff.
                    primaryButton.setOnClickListener(new RequestSignClickListener(this));
                }else{
                    primaryButton.setFocusableInTouchMode(false);
                    primaryButton.setFocusable(false);
                }

            } else if (order_state == 7) {
                primaryButton.setOnClickListener(creditAuthListener);
            }
        }
    }

    /**
     * Called by DeleteOrderCallback after the server accepts an isdel other than "0".
     * Recommended-product orders open PubliMyshopRcomActivity. Ordinary orders with a voicetime
     * open the voice form with the recording URL and length, and the others open the text form.
     * Each form gets the order and the open mode "MyshopActivity", and closePage runs after
     * startActivity.
     */
    final void openEditActivity() {
        if (order.getIsRecomProd() == 1) {
            Intent edit = new Intent(this, PubliMyshopRcomActivity.class);
            edit.putExtra("extral_data", order);
            edit.putExtra("extral_open_mode", "MyshopActivity");
            // the form compares the shop's city with the user's place ("address")
            edit.putExtra("address", RrkdApplication.getInstance().getLocationManager().getAddress());
            startActivity(edit);
        } else {
            if (!TextUtils.isEmpty(order.getVoicetime())) {
                Intent edit = new Intent(this, PubliMyshopFeeVoiceActivity.class);
                edit.putExtra("INTENT_EXTRAL_DATAS", order);
                edit.putExtra("index", 0);
                long len = 0;
                if (!TextUtils.isEmpty(order.getVoicetime())) {
                    // Only an all-digit voicetime is parsed: "15" gives len 15, while "15s" leaves
                    // len 0.
                    if(order.getVoicetime().matches("^\\d+$")){
                        len = Long.valueOf(order.getVoicetime());
                    }else{
                        len=0;
                    }
                }
                edit.putExtra("path", order.getVoiceurl());
                // The from-type extra is forwarded unchanged from this page's own Intent.
                edit.putExtra("INTENT_EXTRA_FROM_TYPE",
                        getIntent().getStringExtra("INTENT_EXTRA_FROM_TYPE"));
                edit.putExtra("len", len);
                edit.putExtra("extral_open_mode", "MyshopActivity");
                startActivity(edit);
            } else {
                Intent edit = new Intent(this, PubliMyshopFeeTextActivity.class);
                edit.putExtra("extral_data", order);
                edit.putExtra("extral_open_mode", "MyshopActivity");
                startActivity(edit);
            }
        }
        closePage();
    }

    // type 1 calls the shop, type 2 the contact
    private void showCallDialog(int type) {
        // The confirm listener looks up the number only after the user agrees, using the order
        // current at that moment.
        createMessageDialog(R.string.confirm_call_phone, new CallConfirmListener(this, type), R.string.dialog_btn_no, new DialogCancelListener(
                this), R.string.dialog_msg_call_shop, R.string.title_call).show();
    }

    /**
     * The body carries buyid plus whatever fillLocation adds. OrderActionCallback shows loading,
     * shows the server message as a toast and reloads. An exception while building or sending is
     * printed, and no reload follows.
     */
    final void requestCancelOrder(String buyid) {
        OrderActionCallback listener = new OrderActionCallback(this);
        
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("buyid", buyid);
            fillLocation(jobj);
            RequestUtils.cancelBuyOrder(this, httpClient, jobj, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OrderDetailCallback shows no loading indicator and rebinds only on success. A failure goes
     * to dispFailMsg and leaves the previous content on screen.
     */
    private void requestOrderInfo(String id) {
        OrderDetailCallback listener = new OrderDetailCallback(this);
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("buyid", id);
            fillLocation(jobj);
            RequestUtils.getBuyOrderDetail(this, httpClient, jobj, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts UnionPay's payment activity with tn and the mode from AppConstants. The page handles
     * no payment result itself; onResume reloads the order when the page returns.
     */
    final void payByUnionPay(String tn) {
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, AppConstants.UAPPAY_MODE);
    }

    /**
     * The buyer's confirmation, sent to confirmBuyOrder with the page's orderId.
     */
    final void requestConfirmReceipt() {
        OrderActionCallback listener = new OrderActionCallback(this);
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("buyid", orderId);
            fillLocation(jobj);
            RequestUtils.confirmBuyOrder(this, httpClient, jobj, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The courier's sign-off goes to operateBuyOrder, the same call requestDeleteOrder uses; the
     * delete adds the isdel field.
     */
    final void requestSignOff() {
        OrderActionCallback listener = new OrderActionCallback(this);
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("buyid", orderId);
            fillLocation(jobj);
            RequestUtils.operateBuyOrder(this, httpClient, jobj, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void setupTitleBar() {
        setTitleText(R.string.myshop_page_title);
        findViewById(R.id.localtion_btn_back).setOnClickListener(this);
        // The exception button starts invisible, and refreshAbnormalView shows it once an order
        // qualifies.
        exceptionButton = (TextView) findViewById(R.id.localtion_btn_point);
        exceptionButton.setOnClickListener(this);
        exceptionButton.setVisibility(View.INVISIBLE);
        exceptionButton.setText("异常申报");
    }

    private void findViews() {
        // Must run before any bind, and onCreate calls it only when there is an order id.
        mInflater = LayoutInflater.from(this);
        topBlock = findViewById(R.id.top_block);
        bottomBlock = findViewById(R.id.buttom_block);

        mContentScrollView = (BounceScrollView) findViewById(R.id.sv_main);
        // Stays invisible until bindOrderDetail shows it, so no empty form appears before the
        // first successful load.
        mContentScrollView.setVisibility(View.INVISIBLE);
        orderNumberText = (TextView) findViewById(R.id.oder_num_text);
        recomNoticeText = (TextView) findViewById(R.id.recom_notice_text);

        mTitleView = (OrderTitleView) findViewById(R.id.order_title);
        normalView = findViewById(R.id.normal_view);
        recomView = findViewById(R.id.recom_view);
        voiceLayout = (RelativeLayout) findViewById(R.id.voice_item);
        voicePlayer = (PlayerButton) findViewById(R.id.play);
        voicePlayer.setOnClickListener(this);
        
        
        textBlockLayout = (RelativeLayout) findViewById(R.id.text_item);
        contentText = (TextView) findViewById(R.id.contents);

        otherLayout = (RelativeLayout) findViewById(R.id.other_item);
        otherText = (TextView) findViewById(R.id.other);

        expectedTimeText = (TextView) findViewById(R.id.expectedtime_text);

        addressText = (TextView) findViewById(R.id.address_text);
        addressMapIcon = (ImageView) findViewById(R.id.address_map_icon);
        addressMapIcon.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.contact_name_text);

        phoneIcon = (ImageView) findViewById(R.id.contact_phone_icon);
        phoneIcon.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.contact_phone_text);

        locationIcon = (ImageView) findViewById(R.id.contact_address_icon);
        locationIcon.setOnClickListener(this);

        noRequirementLayout = findViewById(R.id.no_requirement_item);
        noRequirementText = (TextView) findViewById(R.id.no_requirement_text);
        goodsDetailLayout = findViewById(R.id.goods_detail_item);
        goodsContainer = (LinearLayout) findViewById(R.id.goods_container);
        totalPriceText = (TextView) findViewById(R.id.toal_price_text);
        descriptionText = (TextView) findViewById(R.id.description_text);

        shopNameText = (TextView) findViewById(R.id.shop_name_text);
        shopPhoneIcon = (ImageView) findViewById(R.id.shop_phone_icon);
        shopAddressText = (TextView) findViewById(R.id.shop_address_text);
        shopLocationIcon = (ImageView) findViewById(R.id.shop_address_icon);
        shopContactText = (TextView) findViewById(R.id.contact_text);
        shopContactIcon = (ImageView) findViewById(R.id.contact_icon);
        shopTimeText = (TextView) findViewById(R.id.time_text);
        shopAddressIcon = (ImageView) findViewById(R.id.address_text_icon);

        actionBarLeft = findViewById(R.id.action_left_btn);
        actionBar = findViewById(R.id.bottom_item);
        primaryButton = (Button) findViewById(R.id.btn_order_deal_result);
        secondaryButton = (Button) findViewById(R.id.btn_order_deal_track);

        // Until bindButtonListeners replaces them, clicks on these buttons reach onClick, which
        // has no case for their ids and does nothing.
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);

    }

    /**
     * refreshAbnormalView allows this button only in states 2 to 4. So excep is 1 for state 2 and
     * 2 for states 3 and 4, while the "state" extra is always 2.
     */
    final void openExceptionReport() {
        Intent it = new Intent(this, ExceptionRreportActivity.class);
        it.putExtra("extral_id", orderId);
        if (order.getState() == 2) {
            it.putExtra("excep", 1);
        } else {
            it.putExtra("excep", 2);
        }
        it.putExtra("state", 2);
        startActivity(it);

    }

    protected void refreshAbnormalView() {
        // The abnormal views are looked up on the first call only.
        if (abnormalLayout == null) {
            abnormalLayout = findViewById(R.id.bottom_block);
            abnormalRemarkText = (TextView) findViewById(R.id.abnormal_remark);
        }

        // The exception button shows only for the deliverer role on an order with abnormaltype 0
        // in state 2, 3 or 4. For example, state 5 or abnormaltype 1 hides it.
        if (order != null && order.getAbnormaltype() == 0 && order.getState() >= 2
                && order.getState() <= 4) {
            if (role != null && String.valueOf(Roler.DELIVER_ROLE).equalsIgnoreCase(role)) {
                exceptionButton.setVisibility(View.VISIBLE);
            } else {
                exceptionButton.setVisibility(View.INVISIBLE);
            }
        } else {
            exceptionButton.setVisibility(View.INVISIBLE);
        }

        // Any non-zero abnormaltype shows the abnormal block.
        if (order == null || order.getAbnormaltype() == 0 ) {
            abnormalLayout.setVisibility(View.GONE);
        } else {
            abnormalLayout.setVisibility(View.VISIBLE);

            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red));

            if (!TextUtils.isEmpty(order.getAbnormalremark())) {
                CharSequence text = getResources().getString(R.string.exception_remark, order.getAbnormalremark());
                SpannableString spnText = new SpannableString(text);
                // Only the first five characters of the formatted text get the red span.
                spnText.setSpan(span, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                abnormalRemarkText.setText(spnText);
            } else {
                // With no remark, the remark text is hidden while the block stays visible.
                abnormalRemarkText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called only from OrderDetailCallback with the freshly parsed order. The steps run in order:
     * the view for the order type, abnormal state, title, voice, contact, goods and buttons. The
     * state 0 block must come last because bindContactInfo may have made those icons visible.
     */
    protected void bindOrderDetail(BuyEntry order) {
        mContentScrollView.setVisibility(View.VISIBLE);
        orderNumberText.setText("订单编号：" + order.getBuynum());
        if (order.getIsRecomProd() == 1) {
            recomNoticeText.setText("凭订单编号在商家处拿取商品");
        }

        if (order.getIsRecomProd() == 0) {
            normalView.setVisibility(View.VISIBLE);
            recomView.setVisibility(View.GONE);
        } else {
            normalView.setVisibility(View.GONE);
            recomView.setVisibility(View.VISIBLE);
        }
        refreshAbnormalView();

        bindOrderTitle(order);
        bindVoiceInfo(order.getIsRecomProd(), order.getVoiceurl(), order.getVoicetime(), order.getOther());
        // A state 5 order skips contact binding and hides both the top and bottom blocks.
        if (order.getState() != 5) {
            String address = OrderFormatter.formatAddress(order);
            String time = OrderFormatter.formatTime(order);
            bindContactInfo(order, order.getIsRecomProd(), order.getContactname(), order.getContactphone(), address, time);
        } else {
            bottomBlock.setVisibility(View.GONE);
            topBlock.setVisibility(View.GONE);
        }
        bindGoodsInfo(order.getIsRecomProd(), order.getTitle(), order.getPrice(), order.getAgentcount());
        updateActionButtons(order);
        // In state 0, every navigation and call icon is hidden, whatever bindContactInfo decided.
        if(order.getState()==0){
            shopLocationIcon.setVisibility(View.INVISIBLE);
            shopContactIcon.setVisibility(View.INVISIBLE);
            shopAddressIcon.setVisibility(View.INVISIBLE);
            addressMapIcon.setVisibility(View.INVISIBLE);
            phoneIcon.setVisibility(View.INVISIBLE);
            locationIcon.setVisibility(View.INVISIBLE);

        }
    }

    protected void playVoice() {
        // Does nothing before the first load, for orders without a voice URL, or when the player
        // was never looked up.
        if (order != null && !TextUtils.isEmpty(order.getVoiceurl()) && voicePlayer != null) {
            voicePlayer.playOrDownload(null);
        }
    }

    /**
     * Each address icon builds a fresh Address from the current order on every click. Only the
     * receive point gets coordinates, marked with CoordinateType.BAIDU_09; the other icons pass
     * text fields only.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.localtion_btn_back:
                finish();
                break;

            case R.id.localtion_btn_point:
                openExceptionReport();
                break;
            case R.id.play:
                playVoice();
                break;
            // Both this icon and the shop address icon below navigate to the buy address fields.
            case R.id.address_map_icon:
            {
                Address addr = new Address();
                addr.setAddress(order.getBuyaddress());
                addr.setCity(order.getBuycity());
                addr.setCounty(order.getBuycounty());
                addr.setProvince(order.getBuyprovince());

                navigateToAddress(addr);
            }
                break;

            case R.id.shop_address_icon:// 商家地址
            {
                Address addr = new Address();
                addr.setAddress(order.getBuyaddress());
                addr.setCity(order.getBuycity());
                addr.setCounty(order.getBuycounty());
                addr.setProvince(order.getBuyprovince());

                navigateToAddress(addr);
            }

                break;
            case R.id.shop_phone_icon:// 商家电话
                showCallDialog(1);
                break;

            // Both branches build the same Address from the receive fields and coordinates, so
            // voicetime does not change the result.
            case R.id.contact_address_icon:// 收货地点

                if (!order.getVoicetime().equals("")) {// 语音下单
                    Address addr = new Address();
                    addr.setAddress(order.getAddress());
                    addr.setCity(order.getCity());
                    addr.setCounty(order.getCounty());
                    addr.setProvince(order.getProvince());
                    addr.setLat(Double.valueOf(order.getReceivelat()));
                    addr.setLng(Double.valueOf(order.getReceivelon()));
                    addr.setCurrCoordnateType(CoordinateType.BAIDU_09);
                    navigateToAddress(addr);
                } else {
                    if (order.getVoicetime().equals("")) {
                        Address addr = new Address();
                        addr.setAddress(order.getAddress());
                        addr.setCity(order.getCity());
                        addr.setCounty(order.getCounty());
                        addr.setProvince(order.getProvince());
                        addr.setLat(Double.valueOf(order.getReceivelat()));
                        addr.setLng(Double.valueOf(order.getReceivelon()));
                        addr.setCurrCoordnateType(CoordinateType.BAIDU_09);
                        navigateToAddress(addr);
                    }
                }
                break;

            // Navigates to the receive address using its text fields alone.
            case R.id.address_text_icon:
            {
                Address addr = new Address();
                addr.setAddress(order.getAddress());
                addr.setCity(order.getCity());
                addr.setCounty(order.getCounty());
                addr.setProvince(order.getProvince());

                navigateToAddress(addr);
            }
                break;

            // Both contact icons open the call dialog with type 2, which uses the contact phone.
            case R.id.contact_icon:// 收货人及联系方式
                showCallDialog(2);
                break;
            case R.id.contact_phone_icon:// 电话

                showCallDialog(2);
                break;
            default:
                break;
        }
    }

    /**
     * Without an order id, the page shows a toast and closes without looking up its views, so
     * voicePlayer stays null; onPause and onResume check it for that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_myshop);

        role = getIntent().getStringExtra("roler");
        orderId = getIntent().getStringExtra("extral_id");
        if (TextUtils.isEmpty(orderId)) {
            showToast("订单编号错误，请重新选择要查看的订单");
            closePage();
        } else {
            setupTitleBar();
            findViews();
            // The entry animation; finish plays push_down_out as its counterpart.
            overridePendingTransition(R.anim.push_up_in, R.anim.stay);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (voicePlayer != null)
            voicePlayer.pause();
        super.onPause();
    }

    /**
     * Reloads on every resume, so coming back from payment, a review, tracking or the exception
     * report shows the server's current state.
     */
    @Override
    protected void onResume() {
        if (voicePlayer != null)
            voicePlayer.resume();
        requestOrderInfo(orderId);
        super.onResume();
    }

    /**
     * isdel is sent as given alongside the order id; the response goes to DeleteOrderCallback with
     * the same value.
     */
    protected void requestDeleteOrder(String isdel) {
        DeleteOrderCallback c = new DeleteOrderCallback(this, isdel);
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("buyid", orderId);
            // DeleteConfirmListener sends "0" and EditOrderClickListener sends "1".
            jobj.put("isdel", isdel);
            fillLocation(jobj);
            RequestUtils.operateBuyOrder(this, httpClient, jobj, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirming runs DeleteConfirmListener, which calls requestDeleteOrder with "0". The dialog
     * is not shown once the activity is finishing.
     */
    protected void showCancelDialog(String content) {
        dlg = createMessageDialog(R.string.confirm, new DeleteConfirmListener(this), R.string.cancel,
                new DialogCancelListener(this), content, R.string.delete_test);
        if (!isFinishing()) {
            dlg.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.push_down_out);
    }

    /** "取消订单": asks first, with the punishment warning when it applies, then cancels. */
    static class CancelOrderClickListener implements OnClickListener {
        /**
         * Each nested listener holds the activity it was built with; being static, it has no other
         * hidden reference to the page.
         */
        private final MyshopActivity activity;

        CancelOrderClickListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // An issendpunish of "0" selects dialog_msg_cancel_order_free, while "1" or null
            // selects dialog_msg_cancel_order_punished.
            int messageId = activity.isSendPunishEnabled() ? R.string.dialog_msg_cancel_order_punished : R.string.dialog_msg_cancel_order_free;
            activity.createMessageDialog(R.string.dialog_btn_yes, new CancelConfirmListener(activity), R.string.dialog_btn_no,
                    new DialogCancelListener(activity), messageId, R.string.dialog_title_confirm).show();
        }
    }

    static class CancelConfirmListener implements DialogInterface.OnClickListener {
        private final MyshopActivity activity;

        CancelConfirmListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Cancels the orderId current at the moment the user confirms.
            activity.requestCancelOrder(activity.orderId);
        }
    }

    /** An order nobody took yet is withdrawn (isdel "0") after a confirmation. */
    static class DeleteOrderClickListener implements OnClickListener {
        private final MyshopActivity activity;

        DeleteOrderClickListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Confirming leads to requestDeleteOrder("0") through DeleteConfirmListener.
            activity.showCancelDialog("确定要取消该订单吗？");
        }
    }

    static class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private final MyshopActivity activity;

        DeleteConfirmListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            activity.requestDeleteOrder("0");
        }
    }

    /** Editing withdraws the order (isdel "1") and then opens it again in its publish screen. */
    static class EditOrderClickListener implements OnClickListener {
        private final MyshopActivity activity;

        EditOrderClickListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // No confirmation is asked. DeleteOrderCallback opens the edit screen only after a
            // successful response.
            activity.requestDeleteOrder("1");
        }
    }

    static class DialogCancelListener implements DialogInterface.OnClickListener {
        private final MyshopActivity activity;

        DialogCancelListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismisses the dialog and sends nothing.
            dialog.dismiss();
        }
    }

    /** type 1 calls the shop, type 2 the contact. */
    static class CallConfirmListener implements DialogInterface.OnClickListener {
        private final MyshopActivity activity;
        private final int type;

        CallConfirmListener(MyshopActivity activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Type 1 takes the shop phone and any other type the contact phone; an empty number
            // only closes the dialog.
            String phone = type == 1 ? activity.order.getShopphone() : activity.order.getContactphone();
            if (!TextUtils.isEmpty(phone)) {
                activity.phoneMmp(phone);
            }
        }
    }

    static class CallShopClickListener implements OnClickListener {
        private final MyshopActivity activity;

        CallShopClickListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the same dialog as the shop phone icon.
            activity.showCallDialog(1);
        }
    }

    /** The courier's way on the map. */
    static class TrackOrderClickListener implements OnClickListener {
        private final MyshopActivity activity;

        TrackOrderClickListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, TraceOrderMapActivity.class);
            // The tracking map gets the order number (buynum), not the buyid sent in requests.
            intent.putExtra("extral_id", activity.order.getBuynum());
            activity.startActivity(intent);
        }
    }

    /** The buyer confirms the delivered order. */
    static class ConfirmDeliveryClickListener implements OnClickListener {
        private final MyshopActivity activity;

        ConfirmDeliveryClickListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // OrderActionCallback reloads the order afterwards, which redraws the buttons for the
            // new state.
            activity.requestConfirmReceipt();
        }
    }

    /** The courier reports the goods delivered ("确认送达") or asks the receiver to sign ("请求签收"). */
    static class RequestSignClickListener implements OnClickListener {
        private final MyshopActivity activity;

        RequestSignClickListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The response reloads the order, and the new state decides whether the primary button
            // shows the waiting notice.
            activity.requestSignOff();
        }
    }

    /** Pays the order's UnionPay trade number. */
    static class PayClickListener implements OnClickListener {
        private final MyshopActivity activity;

        PayClickListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Reads tn at click time; with no order yet or an empty tn, nothing happens.
            if (activity.order != null && !TextUtils.isEmpty(activity.order.getTn())) {
                activity.payByUnionPay(activity.order.getTn());
            }
        }
    }

    /** The credit authorisation pays the trade number the order had when the buttons were bound. */
    static class CreditAuthPayClickListener implements OnClickListener {
        private final MyshopActivity activity;
        private final String tn;

        CreditAuthPayClickListener(MyshopActivity activity, String tn) {
            this.activity = activity;
            this.tn = tn;
        }

        @Override
        public void onClick(View v) {
            // An empty captured tn does nothing.
            if (!TextUtils.isEmpty(tn)) {
                activity.payByUnionPay(tn);
            }
        }
    }

    /** An evaluated order shows its review, another one opens the evaluation form. */
    static class EvaluateClickListener implements OnClickListener {
        private final MyshopActivity activity;

        EvaluateClickListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only the exact string "true" counts as evaluated; "false" or null opens the review
            // form.
            if ("true".equals(activity.order.getIsevaluate())) {
                activity.viewReviewListener.onClick(v);
            } else {
                activity.writeReviewListener.onClick(v);
            }
        }
    }

    static class ViewReviewClickListener implements OnClickListener {
        private final MyshopActivity activity;

        ViewReviewClickListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Types other than 1 and 2 show a buy order's detail.
            Intent intent = new Intent(activity, ServiceEvaluationWebViewActivity.class);
            // The order is identified by orderId with type 3.
            intent.putExtra("type", 3);
            intent.putExtra("id", activity.orderId);
            activity.startActivity(intent);
        }
    }

    static class WriteReviewClickListener implements OnClickListener {
        private final MyshopActivity activity;

        WriteReviewClickListener(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, ServiceEvaluationActivity.class);
            intent.putExtra("extral_id", activity.orderId);
            // The form also gets SystemConfig.MODE_BUY as open mode and the order's isRecomProd.
            intent.putExtra("extral_open_mode", SystemConfig.MODE_BUY);
            intent.putExtra("isrecomprod", activity.order.getIsRecomProd());
            // The buyer (user state 1) rates the courier; the courier rates the other side.
            intent.putExtra("extral_role", activity.order.getUserstate() == 1 ? "1" : "3");
            activity.startActivity(intent);
        }
    }

    abstract static class OrderCallback extends RrkdHttpStringResponse {
        /**
         * Subclasses act on this activity's fields and views.
         */
        final MyshopActivity activity;

        OrderCallback(MyshopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            // Any unsuccessful response is passed to dispFailMsg with its status code and body.
            activity.dispFailMsg(statusCode, responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    /** The order's detail fills the page. */
    static class OrderDetailCallback extends OrderCallback {
        OrderDetailCallback(MyshopActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                // A body that is not JSON is printed, and the old order and page stay as they
                // were. On success, the parsed entry replaces order before binding, so listeners
                // see the new order.
                activity.order = BuyEntry.parseBuyDetailsFromJSONObject(new JSONObject(responseString));
                activity.bindOrderDetail(activity.order);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Cancel, confirm and sign-off: the server's message shows and the order is read again. */
    static class OrderActionCallback extends OrderCallback {
        OrderActionCallback(MyshopActivity activity) {
            super(activity);
        }

        @Override
        public void onStart() {
            // The loading indicator runs from the start of the request to its finish.
            activity.showLoading();
        }

        @Override
        public void onFinish() {
            activity.hideLoading();
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                // optString returns "" for a missing msg, so no toast appears. A body that is not
                // JSON is printed, and the reload below still runs.
                String msg = new JSONObject(responseString).optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    activity.showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every 200 response reloads the detail, which redraws the buttons for the order's new
            // state.
            activity.requestOrderInfo(activity.orderId);
        }
    }

    /** isdel "0": the withdrawn order is read again; any other value opens it for editing. */
    static class DeleteOrderCallback extends OrderActionCallback {
        private final String isdel;

        DeleteOrderCallback(MyshopActivity activity, String isdel) {
            super(activity);
            this.isdel = isdel;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            // With isdel "0", the superclass shows the toast and reloads. Any other value skips
            // both and opens the edit screen, which closes this page. Loading is still shown and
            // hidden by OrderActionCallback.
            if ("0".equals(isdel)) {
                super.onSuccess200(statusCode, responseString);
            } else {
                activity.openEditActivity();
            }
        }
    }
}
