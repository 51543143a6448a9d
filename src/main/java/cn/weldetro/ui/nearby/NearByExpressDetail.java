/*
 * Shows one nearby delivery order to a courier and lets them grab it. onCreate binds the views and
 * creates four photo slots. It then sends an order-detail request carrying the goods id and the
 * last known coordinates, and marks that goods' messages as read. bindOrder fills the screen from
 * an OrderInfo, then starts a countdown through tickCountdown, handler and countdownRunnable that
 * swaps the countdown button for the grab panel. A grab goes from onClick (login and terms checks,
 * confirm dialog) to grabOrder, and handleGrabResult reacts to the result code, possibly starting
 * a UnionPay payment. onActivityResult then shows success or opens the order list.
 */
package cn.weldetro.ui.nearby;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.AppConstants;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.api.ChatApi;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.model.OrderInfo;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.image.ImageDetailActivity;
import cn.weldetro.ui.login.LoginActivity;
import cn.weldetro.ui.myorder.MyOrderActivity;
import cn.weldetro.ui.myprofile.PhotoSlot;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.ui.widget.RecyclingImageView;

import com.baidu.location.BDLocation;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.bb.huang.ui.widget.ImageCacheConfig;
import org.bb.huang.ui.widget.ImageLoader;
import org.json.JSONObject;

/**
 * One onClick serves the photos, both grab buttons, the terms link, the back button and the voice
 * button, all registered in onCreate or bindOrder.
 */
public class NearByExpressDetail extends SimpleActivity implements View.OnClickListener {

    /**
     * Starts as "0" and is replaced in onCreate by the "extral_id" intent extra. It is sent as
     * "goodsid" in the grab request and passed back to MyOrderActivity after a failed or cancelled
     * payment.
     */
    String goodsId = "0";
    /**
     * Distance strings read by bindOrder; they must be non-null, and when non-empty their last two
     * characters are dropped before the rest is parsed as a number.
     */
    String fromDistance;
    String toDistance;
    /**
     * Sent unchanged as "isactivity" in every grab request built by grabOrder.
     */
    String isActivity = "0";
    private TextView titleLabel;
    private TextView priceText;
    private TextView fromAddressText;
    private TextView toAddressText;
    private TextView contactText;
    private TextView weightText;
    private TextView fareText;
    private Button grabButton;
    private Button secondGrabButton;
    private TextView hintText;
    private TextView orderTitleText;
    private TextView timeText;
    private TextView limitText;
    private ImageView statusIcon;
    private ImageView timeIcon;
    private TextView timeLabel;
    private TextView extraText;
    private CheckBox agreeCheckBox;
    private RelativeLayout distanceLayout;
    private TextView pickupDistanceText;
    private TextView deliveryDistanceText;
    private TextView priceHintText;
    private TextView originalPriceText;
    private ImageView subsidyIcon;
    private LinearLayout extraLayout;
    private TextView remarkText;
    private LinearLayout imageContainer;
    private RecyclingImageView firstPhoto;
    private RecyclingImageView secondPhoto;
    private RecyclingImageView thirdPhoto;
    private RecyclingImageView fourthPhoto;
    private View expressView;
    /**
     * Rebuilt on each grab-button click, so each field holds the most recently created dialog for
     * its button.
     */
    private Dialog confirmDialog;
    private Dialog grabDialog;
    private View titleBar;
    private TextView linkText;
    /**
     * Created at the end of onCreate; tickCountdown posts countdownRunnable on it, so it must
     * exist before bindOrder starts the countdown.
     */
    private Handler handler;
    private Runnable countdownRunnable;
    /**
     * Shows the seconds left, "order accepted" states or the grab-success text; it is hidden once
     * the count reaches zero.
     */
    private Button countdownButton;
    private DeviceInfo screenInfo;
    private View chargePayPanel;
    private View grabPanel;
    private View actionPanel;
    private View secondPanel;
    private View detailPanel;
    private FrameLayout detailContainer;
    private LayoutInflater inflater;
    /**
     * Seconds left before the grab panel appears; set to 5 in onCreate, overwritten with the
     * order's wait seconds in bindOrder, and decremented once per tickCountdown call.
     */
    private int countdownSeconds;
    // 语音播放按钮
    private PlayerButton playerButton;
    //备注
    private TextView noteText;
    // 图片加载器
    private ImageLoader imageLoader;
    //四个图片区域
    private ArrayList photoSlots;
    // 订单信息
    protected OrderInfo order;
    /**
     * Taken from the application in onCreate and used only for its last location when building the
     * detail request.
     */
    private RrkdLocationManager locationService;

    /**
     * Copies the order's image list into the four fixed photo slots, loads each URL into its
     * slot's view, and shows the image strip only if some entry was found. The loop runs until the
     * index has reached both the image count and four; list positions past the end yield a null
     * photo. A non-null photo with an empty URL still sets hasPhoto, so the strip becomes visible
     * even without a loadable image.
     */
    private void bindPhotos(OrderInfo order2) {
        boolean hasPhoto = false;
        List photoUrls = order2.getImages();
        int i = 0;
        do {
            // Exit test: with three images, indexes 0 to 3 are handled (index 3 as a missing
            // photo) and the loop stops at 4.
            if ((i >= photoUrls.size())
                    && (i >= 4)) {
                if (hasPhoto) {
                    imageContainer.setVisibility(View.VISIBLE);
                } else {
                    imageContainer.setVisibility(View.GONE);
                }
                // Final pass over all four slots: any slot still without a URL is reset to the
                // placeholder and marked empty, so stale data from an earlier bind cannot remain.
                for (i = 0; i < 4; ++i) {
                    PhotoSlot viewHolder = (PhotoSlot) photoSlots.get(i);
                    if ((viewHolder == null)
                            || (!TextUtils.isEmpty(viewHolder.url))) {
                        continue;
                    }
                    viewHolder.imageView.setImageResource(R.drawable.default_logo);
                    viewHolder.url = null;
                    viewHolder.imageId = null;
                    viewHolder.empty = true;
                }
                break;
            }
            PhotoSlot photo = null;

            // get throws IndexOutOfBoundsException once i passes the list size; the catch turns
            // that into a null photo, which the else branch below treats as an absent image.
            try {
                photo = (PhotoSlot) photoUrls.get(i);
            } catch (Exception e) {
                photo = null;
            }
            PhotoSlot viewHolder = (PhotoSlot) photoSlots.get(i);
            if (photo != null) {
                String url = photo.url;
                if (!TextUtils.isEmpty(url)) {
                    // 有图片, 逻辑数据赋值并显示到界面上
                    viewHolder.url = url;
                    viewHolder.imageId = photo.imageId;
                    viewHolder.empty = false;
                    hasPhoto = true;
                    // Load failures, including OutOfMemoryError, are swallowed so one bad image
                    // does not stop binding of the others; the slot keeps its URL and is still
                    // counted as a photo.
                    try {
                        imageLoader.loadImage(viewHolder.url, viewHolder.imageView);
                    } catch (Exception | OutOfMemoryError e) {
                    } finally {
                        hasPhoto = true;
                    }
                } else {
                    // 无此图片, 逻辑数据初始化
                    viewHolder.url = null;
                    viewHolder.imageId = null;
                    viewHolder.empty = true;
                    hasPhoto = true;
                }
            } else {
                // A missing photo hides only its matching view (INVISIBLE, so the row keeps its
                // spacing); indexes above 3 change no view.
                switch (i) {
                    case 0:
                        firstPhoto.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        secondPhoto.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        thirdPhoto.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        fourthPhoto.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                viewHolder.url = null;
                viewHolder.imageId = null;
                viewHolder.empty = true;
            }
            // Any slot left fully empty by this iteration shows the default logo instead of an
            // earlier bitmap.
            if ((viewHolder.url == null)
                    && (viewHolder.imageId == null)
                    && (viewHolder.empty)) {
                viewHolder.imageView.setImageResource(R.drawable.default_logo);
            }
            ++i;
        } while (true);
    }

    /**
     * Counts the user as signed in when the stored user type is anything other than "0"; bindOrder
     * uses it only to decide whether to show the grab hint.
     */
    private static boolean isLoggedIn() {
        return !"0".equals(RrkdApplication.getInstance().getAccountManager().getUser().getUserType());
    }

    /**
     * One countdown step. While countdownSeconds is positive it shows "N秒后可接" on the disabled
     * countdown button and schedules countdownRunnable again after one second. At zero or below it
     * hides the button with a slide-out animation and slides the grab panel in. The counter is
     * decremented after the display, so a start value of 3 shows 3, 2, 1 and reveals the panel on
     * the fourth call.
     */
    final void tickCountdown() {
        boolean counting;
        Logger.debug("NearByShoppingDetail", String.format("%1d mmp ", countdownSeconds));
        if (countdownSeconds <= 0) {
            counting = false;
        } else {
            counting = true;
        }
        if (counting) {
            countdownButton.setClickable(false);
            countdownButton.setTextColor(this.getResources().getColorStateList(R.color.primary_blue));
            countdownButton.setBackgroundResource(R.drawable.bg_grab_count_btn);
            countdownButton.setText(new StringBuilder(String.valueOf(countdownSeconds)).append("秒后可接").toString());
            // Reschedules through handler, so the next step runs on the thread that created
            // handler one second later.
            this.handler.postDelayed(countdownRunnable, 1000L);
        } else {
            // The button stays unclickable here too; from now on the grab panel is the only way
            // forward.
            countdownButton.setClickable(false);
            countdownButton.setVisibility(View.INVISIBLE);
            countdownButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
            grabPanel.setVisibility(View.VISIBLE);
            grabPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
        }
        countdownSeconds--;
    }

    /**
     * Builds the URL array passed to the image viewer, one entry per slot in slot order; empty
     * slots give null entries, and the method returns null when photoSlots is null or empty.
     */
    private String[] getPhotoUrls() {
        String[] urls = null;
        if ((photoSlots != null)
                && (photoSlots.size() > 0)) {
            urls = null;
            urls = new String[photoSlots.size()];
            for (int i = 0; i < photoSlots.size(); i++) {
                urls[i] = ((PhotoSlot) photoSlots.get(i)).url;
            }
        }
        return urls;

    }

    /**
     * Sends the grab request for detail's current goods id and activity flag with the given pay
     * type. GrabOrderResponseHandler receives the reply for that same activity. A JSON or request
     * exception is only printed, so the user sees no feedback in that case.
     */
    static void grabOrder(NearByExpressDetail detail, String payType) {
        GrabOrderResponseHandler responseHandler = new GrabOrderResponseHandler(detail);
        try {
            JSONObject obj = new JSONObject();
            obj.put("isactivity", detail.isActivity);
            obj.put("paytype", payType);
            obj.put("goodsid", detail.goodsId);
            ChatApi.grabOrder(detail, detail.httpClient, obj, responseHandler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the grab-success message with a "call" button wired to GrabSuccessListener and a
     * second button labelled keep_ahead.
     */
    private void showGrabSuccessDialog() {
        String phone = order.getPhone();
        if (TextUtils.isEmpty(phone)) {

        }
        showMessageDialog(R.string.msg_grab_success, new GrabSuccessListener(this),
                R.string.call, R.string.keep_ahead)
                .show();
    }

    /**
     * Asks for confirmation with "no" and "yes" buttons, each handled by its own listener bound to
     * this activity.
     */
    protected final void showCancelDialog() {
        showChoiceDialog(R.string.tip_title,
                new CancelOrderNoListener(this),
                R.string.no, new CancelOrderYesListener(this),
                R.string.yes, 0).show();
    }

    /**
     * Fills every detail view from the given order, then starts the countdown and binds the
     * photos. It reads the parameter for most values, but the appointment time, added price and
     * time limit come from the order field. That field must therefore already hold an order when
     * this runs. priceStr must parse as a number; Double.valueOf sits outside any try here.
     */
    @SuppressLint("ResourceAsColor")
    protected final void bindOrder(OrderInfo order) {
        this.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        // An empty appointment time means the order runs on remaining time; otherwise the label
        // switches to the pickup appointment.
        if (TextUtils.isEmpty(order.getAppointmentTime())) {
            timeIcon.setVisibility(View.VISIBLE);
            timeIcon.setBackgroundResource(R.drawable.bg_time_default);
            timeLabel.setText("剩余时间");
        } else {
            timeIcon.setVisibility(View.VISIBLE);
            timeIcon.setBackgroundResource(R.drawable.bg_time);
            timeLabel.setText("预约取件时间");
        }
        String state = order.getState();
        String orderType = order.getOrderType();
        // State "4" reveals the cancel-order entry in the title bar; other states leave its
        // visibility as the layout set it.
        if (state.equals("4")) {
            this.findViewById(R.id.bar_cancel_oder).setVisibility(View.VISIBLE);
        }

        order.getPrice();
        String discount = order.getDiscount();
        String remark = order.getDiscountDesc();
        String discountValue = discount.trim();
        getResources().getString(R.string.service_tip);
        // The discount remark row is shown only for a positive numeric discount; a non-numeric
        // value is ignored and the row keeps its layout visibility.
        try {
            if ((!TextUtils.isEmpty(discountValue))
                    && (Double.valueOf(discountValue) > 0)) {
                extraLayout.setVisibility(View.VISIBLE);
                remarkText.setText(remark);
                remarkText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ;
        } catch (Throwable ex) {
            ;
        }
        String appointTime = order.getAppointmentTime();
        String remainSeconds = order.getRemainingSeconds();
        boolean urgent = order.isUrgent();
        String serviceFee = order.getServiceFee();
        String priceLabel = order.getPriceLabel();
        String priceStr = order.getPrice();
        String discountStr = order.getDiscount();


        // Without an appointment, the remaining seconds become an "HH:MM" string; values that are
        // empty or not all digits leave timeText unchanged.
        if (TextUtils.isEmpty(appointTime)) {
            if ((!TextUtils.isEmpty(remainSeconds))
                    && (TextUtils.isDigitsOnly(remainSeconds))) {
                long seconds = Long.valueOf(remainSeconds).longValue();
                // Example: 3725 seconds gives hours 1 and minutes 2, shown as "01:02"; 45000
                // seconds gives hours 12 and minutes 30, shown as "12:30" with no padding needed.
                int hours = (int) (seconds / 3600L);
                int minutes = (int) ((seconds - (hours * 3600)) / 60L);
                DecimalFormat minuteFormat = new DecimalFormat();
                minuteFormat.setMinimumIntegerDigits(2);
                String str = "";
                if (hours < 10) {
                    str = "0" + hours + ":" + minuteFormat.format(minutes);
                } else {
                    str = new StringBuilder(String.valueOf(hours)).append(":").toString() + minuteFormat.format(minutes);
                }
                timeText.setText(str);


            }
        } else {
            // Appointment times are drawn in a fixed green; the text is set again after the
            // urgency icon below from the same order field.
            timeText.setTextColor(0xff85c45b);
            timeText.setText(this.order.getAppointmentTime());
        }
        if (urgent) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.bg_urgent_delivery);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.bg_normal_delivery);
        }
        if (!TextUtils.isEmpty(this.order.getAppointmentTime())) {
            timeText.setText(this.order.getAppointmentTime());
        }
        // A missing discount counts as zero; an unparsable one is printed and also leaves zero.
        double price = Double.valueOf(priceStr);
        double discountAmount = 0;
        try {
            discountAmount = TextUtils.isEmpty(discountStr) ? 0 : Double.valueOf(discountStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }


        DecimalFormat fnum = new DecimalFormat(".0");
        // First write of priceText; it is overwritten in every case below, and the visibility set
        // here is overridden by the VISIBLE call further down.
        if (discountAmount == 0) {
            priceText.setVisibility(View.INVISIBLE);
        } else if ((price - discountAmount) <= 0) {
            priceText.setText("0");

        } else {
            priceText.setText((price - discountAmount) + "");
        }


        priceHintText.setVisibility(View.VISIBLE);
        RrkdApplication.getInstance().getSettingDataConfig().load();
        String jiajiaText = "(已加价" + this.order.getAddedPrice() + "元)";
        SpannableStringBuilder style = new SpannableStringBuilder(jiajiaText);

        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, style.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The added price only chooses the subsidy icon; an empty or unparsable value counts as
        // zero and gives the "no subsidy" icon.
        double addedPrice = 0;
        try {
            addedPrice = TextUtils.isEmpty(this.order.getAddedPrice()) ? 0 : Double.valueOf(this.order.getAddedPrice());
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        DecimalFormat fnum1 = new DecimalFormat("0.0");

        if (addedPrice != 0) {
            subsidyIcon.setVisibility(View.VISIBLE);
            subsidyIcon.setBackgroundResource(R.drawable.subsidy_icon);
        } else {
            subsidyIcon.setVisibility(View.VISIBLE);
            subsidyIcon.setBackgroundResource(R.drawable.icon_subsidy_not);
        }
        // Final price shown is price minus discount, floored at "0" and formatted with one
        // decimal, for example 15 and 3 give "12.0".
        if ((price - discountAmount) <= 0) {
            priceText.setText("0");

        } else {
            priceText.setText(fnum1.format(price - discountAmount));
        }
        // With a discount the full price is shown struck through, for example "15.0元"; without one
        // that view is hidden.
        if (discountAmount != 0) {
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originalPriceText.setText(fnum1.format(price) + "元");

        } else {
            originalPriceText.setVisibility(View.INVISIBLE);
        }


        priceText.setVisibility(View.VISIBLE);

        // The price label from the order becomes the title with a colon appended.
        titleLabel.setText(priceLabel + ":");
        titleLabel.setVisibility(View.VISIBLE);
        String au = order.getVoiceUrl();
        String av = order.getVoiceLength();
        String an = order.getRemark();
        // Cleared first so binding again does not stack a second voice or remark view.
        this.detailContainer.removeAllViews();
        if ((!TextUtils.isEmpty(au))
                || (!TextUtils.isEmpty(an))) {

            // The voice and remark block is built only when the order has a voice URL or a remark;
            // with neither, detailContainer stays empty.
            expressView = inflater.inflate(R.layout.sub_voice_remark, null);
            this.detailContainer.addView(expressView);
            noteText = (TextView) expressView.findViewById(R.id.tv_sub_voice_msg_voice_anotation);
            View contactimg = expressView.findViewById(R.id.iv_sub_voice_msg_voice_anotation_lable);
            View contacttxt = expressView.findViewById(R.id.txt_remark);
            contacttxt.setVisibility(View.GONE);
            // Looked up on the whole activity, which finds the button inside the view just added
            // to detailContainer.
            this.playerButton = ((PlayerButton) this.findViewById(R.id.sub_voice_msg_voice_anotation_voice));
            if (playerButton != null) {
                playerButton.setOnClickListener(this);
            }
            // Three cases: voice only hides the remark text and its icon, voice plus remark shows
            // both, and remark only hides the player button and the remark icon.
            if ((!TextUtils.isEmpty(au)) && TextUtils.isEmpty(an)) {
                noteText.setVisibility(View.GONE);
                contacttxt.setVisibility(View.GONE);
                contactimg.setVisibility(View.GONE);
                expressView.setVisibility(View.VISIBLE);
                playerButton.setVoicUrl(au, av);

            } else if ((!TextUtils.isEmpty(au)) && (!TextUtils.isEmpty(an))) {
                noteText.setText(an);
                playerButton.setVoicUrl(au, av);
                contacttxt.setVisibility(View.GONE);
                expressView.setVisibility(View.VISIBLE);

            } else if (TextUtils.isEmpty(au) && (!TextUtils.isEmpty(an))) {
                playerButton.setVisibility(View.GONE);
                noteText.setText(an);
                contactimg.setVisibility(View.GONE);
                contacttxt.setVisibility(View.GONE);
                expressView.setVisibility(View.VISIBLE);
            }
        }

        // Province, city, district and street are joined with no separators.
        StringBuilder fromAddressSb = new StringBuilder();
        fromAddressSb.append(order.getFromProvince()).append(order.getFromCity())
                .append(order.getFromDistrict()).append(order.getFromAddress());
        StringBuilder toAddressSb = new StringBuilder();
        toAddressSb.append(order.getToProvince()).append(order.getToCity())
                .append(order.getToDistrict()).append(order.getToAddress());
        String fromAddress = fromAddressSb.toString();
        String toAddress = toAddressSb.toString();
        fromAddressText.setText(fromAddress);
        toAddressText.setText(toAddress);
        // Either distance empty hides the distance row.
        if (fromDistance.equals("") || toDistance.equals("")) {
            distanceLayout.setVisibility(View.GONE);
        } else {

            int toDistanceLength = fromDistance.toString().trim().length();
            int toStartdistance = toDistance.toString().trim().length();
            DecimalFormat fnum2 = new DecimalFormat("######0.00");

            // The last two characters are cut off before parsing, so "1.5km" becomes 1.5 and is
            // shown as "1.50km". The pickup view takes toDistance and the delivery view takes
            // fromDistance. Neither parse is guarded, so any other non-empty format throws here.
            double fromDistanceValue = Double.valueOf(fromDistance.substring(0, fromDistance.toString().length() - 2));
            double toStartDistanceValue = Double.valueOf(toDistance.substring(0, toDistance.toString().length() - 2));
            pickupDistanceText.setText(fnum2.format(toStartDistanceValue) + "km");
            deliveryDistanceText.setText(fnum2.format(fromDistanceValue) + "km");
            distanceLayout.setVisibility(View.VISIBLE);
        }

        String orderTitle = order.getGoodsName();
        String pickfrom = order.getSender();
        String contact = order.getPickTime();
        String fare = order.getFare();
        String weight = order.getWeight();
        detailPanel.setVisibility(View.VISIBLE);
        RrkdApplication.getInstance().getAccountManager().getUser();
        String limitText = "";
        // An empty time limit shows "不限"; otherwise the trimmed text is shown. getTimeLimit must
        // not return null.
        String limit = this.order.getTimeLimit();
        if (limit.equals("")) {
            limit = "不限";
        } else {
            limit = limit.toString().trim();
        }
        limitText = limit;
        this.limitText.setText(limitText);
        orderTitleText.setText(orderTitle);
        contactText.setText(contact);
        // Weight falls back to "未填写" when empty; otherwise "KG" is appended.
        if (TextUtils.isEmpty(weight))
            this.weightText.setText("未填写");
        else
            weightText.setText(weight + "KG");
        fareText.setText("￥" + fare);
        // Whether the grab controls appear depends on isChargePay; isReceived then decides between
        // the received text and the countdown.
        int leftTime = order.getWaitSeconds();
        boolean received = order.isReceived();
        boolean grabbable = order.isChargePay();
        String status = order.getOrderType();
        if (grabbable) {
            actionPanel.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            // Order type "0" uses the second grab button; type "1" uses the first and hides the
            // second panel; other types change neither button.
            if (status.equals("0")) {
                grabButton.setVisibility(View.GONE);
                findViewById(R.id.handle_root).setVisibility(View.GONE);
                secondGrabButton.setVisibility(View.VISIBLE);
                secondGrabButton.setText("抢单");

            } else if (status.equals("1")) {
                secondGrabButton.setVisibility(View.GONE);
                secondPanel.setVisibility(View.GONE);

                grabButton.setVisibility(View.VISIBLE);
                grabButton.setText("抢单");

            }


        } else {
            if (isLoggedIn()) {
                hintText.setVisibility(View.VISIBLE);
            }
            secondGrabButton.setVisibility(View.GONE);
            secondPanel.setVisibility(View.GONE);
            grabButton.setText("抢单");
            actionPanel.setVisibility(View.INVISIBLE);
        }
        // The countdown button slides in on every bind, before the received check picks its text.
        countdownButton.setVisibility(View.VISIBLE);
        countdownButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
        if (received) {
            hintText.setVisibility(View.GONE);
            countdownButton.setText("该订单已被接收");
        } else {
            if (isLoggedIn()) {
                hintText.setVisibility(View.VISIBLE);
            }

            // Starts the countdown from the order's wait seconds; zero or less reveals the grab
            // panel on this first call.
            countdownSeconds = leftTime;
            this.tickCountdown();
        }
        boolean isChargePay = order.isChargePay().booleanValue();
        String fprice = order.getServiceFee();
        // The service-fee panel is shown for a positive fee and also for a fee that cannot be
        // parsed; an empty, zero or negative fee hides it.
        if (TextUtils.isEmpty(fprice)) {
            chargePayPanel.setVisibility(View.INVISIBLE);
        } else {

            try {
                if (Double.valueOf(fprice.trim()) <= 0) {
                    chargePayPanel.setVisibility(View.INVISIBLE);
                } else {
                    chargePayPanel.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                chargePayPanel.setVisibility(View.VISIBLE);
            }

        }


        // Photos are bound last and read only the given order's image list.
        bindPhotos(order);
    }

    /**
     * Acts on the grab reply. With no pay info, code 0 shows success and swaps the grab panel for
     * the success text, code 1 offers a recharge, and code 2 reports low credit. With pay info,
     * only code 3 does anything: it hands the pay info to the UnionPay plug-in, whose outcome
     * arrives in onActivityResult.
     */
    protected final void handleGrabResult(int resultType, String payInfo) {
        if (TextUtils.isEmpty(payInfo)) {
            switch (resultType) {
                case 0:
                    showGrabSuccessDialog();
                    grabPanel.setVisibility(View.INVISIBLE);
                    grabPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
                    countdownButton.setText("接单成功");
                    countdownButton.setVisibility(View.VISIBLE);
                    countdownButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));


                    actionPanel.setVisibility(View.GONE);
                    break;

                // Insufficient balance: the positive button starts a recharge via
                // RechargeListener, the other goes to GrabFailureListener.
                case 1:

                    showChoiceDialog(R.string.tip_title,
                            new GrabFailureListener(this),
                            R.string.recharge_now,
                            new RechargeListener(this),
                            R.string.title_recharge,
                            0).show();
                    break;

                // Insufficient credit: offers a call to customer service through
                // CreditShortListener.
                case 2:
                    showMessageDialog(R.string.msg_grab_credit_insufficience,
                            new CreditShortListener(this),
                            R.string.call_service,
                            R.string.credit_insufficient_title)
                            .show();
                    break;
                default:
                    break;
            }

        } else if (resultType == 3) {

            UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, payInfo, "00");
        }
    }

    /**
     * Replaces the default exit transition so the screen slides down, matching the slide-up opened
     * in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.bottom_out);
    }

    /**
     * Handles the payment result by reading "pay_result" from the returned extras. "success"
     * (case-insensitive) shows the grab-success dialog. Any other value, including "fail" and
     * "cancel", opens MyOrderActivity for this goods id with usertype "3". A null intent does
     * nothing. Non-null data must carry extras with that key, since neither is null-checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            Bundle extras = data.getExtras();
            String str = extras.getString("pay_result");
            int dialogcancle;

            if (str.equalsIgnoreCase("success")) {
                dialogcancle = R.string.pay_success;
                showGrabSuccessDialog();

            } else if (str.equalsIgnoreCase("fail")) {
                dialogcancle = R.string.pay_failed;
            } else if (str.equalsIgnoreCase("cancel")) {
                dialogcancle = R.string.pay_cancel;
            } else {
                dialogcancle = R.string.pay_cancel;
            }
            // Any non-success outcome lands here, because the final else also maps unknown strings
            // to pay_cancel.
            if ((dialogcancle == R.string.pay_failed) || (dialogcancle == R.string.pay_cancel)) {
                Intent intent = new Intent(this, MyOrderActivity.class);
                intent.putExtra("extral_id", goodsId);
                intent.putExtra("usertype", "3");


                startActivity(intent);
            }
        }
        return;

    }

    /**
     * Dispatches every click registered in onCreate and bindOrder by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A photo tap opens the viewer only when that slot has a URL. The viewer gets the slot
            // index, all slot URLs (empty slots as null), this slot's image id and deletion turned
            // off. The other three photo cases differ only in the index.
            case R.id.iv_photo_one:
                PhotoSlot slotOne = ((PhotoSlot) photoSlots.get(0));
                if (((PhotoSlot) photoSlots.get(0)).url != null) {
                    Intent intent = new Intent(this, ImageDetailActivity.class);
                    intent.putExtra("extra_image", 0);
                    intent.putExtra("boolean", true);
                    intent.putExtra("extra_image_urls", getPhotoUrls());
                    intent.putExtra("imgids", slotOne.imageId);
                    intent.putExtra("canDel", false);
                    startActivity(intent);
                }
                break;
            case R.id.iv_photo_two:
                PhotoSlot slottwo = ((PhotoSlot) photoSlots.get(1));
                if (((PhotoSlot) photoSlots.get(1)).url != null) {
                    Intent intent = new Intent(this, ImageDetailActivity.class);
                    intent.putExtra("extra_image", 1);
                    intent.putExtra("boolean", true);
                    intent.putExtra("extra_image_urls", getPhotoUrls());
                    intent.putExtra("imgids", slottwo.imageId);
                    intent.putExtra("canDel", false);
                    startActivity(intent);
                }
                break;
            case R.id.iv_photo_three:
                PhotoSlot slotthree = ((PhotoSlot) photoSlots.get(2));
                if (((PhotoSlot) photoSlots.get(2)).url != null) {
                    Intent intent = new Intent(this, ImageDetailActivity.class);
                    intent.putExtra("extra_image", 2);
                    intent.putExtra("boolean", true);
                    intent.putExtra("extra_image_urls", getPhotoUrls());
                    intent.putExtra("imgids", slotthree.imageId);
                    intent.putExtra("canDel", false);
                    startActivity(intent);
                }
                break;
            case R.id.iv_photo_four:
                PhotoSlot slotfour = ((PhotoSlot) photoSlots.get(3));

                if (((PhotoSlot) photoSlots.get(3)).url != null) {
                    Intent intent = new Intent(this, ImageDetailActivity.class);
                    intent.putExtra("extra_image", 3);
                    intent.putExtra("boolean", true);
                    intent.putExtra("extra_image_urls", getPhotoUrls());
                    intent.putExtra("imgids", slotfour.imageId);
                    intent.putExtra("canDel", false);
                    startActivity(intent);
                }
                break;


            // Opens the service agreement page under the cancel_order_title string.
            case R.id.txt_terms:
                openWebPage(R.string.cancel_order_title, AppConstants.AGREEMENT_URL);
                break;
            // Grab via the first button. The user must be logged in and must have ticked the terms
            // box. A non-empty service fee must parse as a number, and the confirm text depends on whether
            // the order is charge-pay and whether the fee is positive.
            case R.id.bt_accept_order:
                if (RrkdApplication.getInstance().isLoggedIn()) {
                    boolean agree = agreeCheckBox.isChecked();
                    if (!agree) {
                        showToast("同意《注册服务条款》才能接单!");
                        return;
                    } else {

                        String servicefare = null;
                        String orderTitle = null;
                        if (order != null) {
                            servicefare = order.getServiceFee();
                            orderTitle = order.getTitle();
                            // An empty fee counts as 0; a non-empty fee that is not numeric makes
                            // Double.valueOf throw here. With charge-pay and fee 0 the message
                            // uses extrabalancelest with the title; with a positive fee it uses
                            // extrabalancehave with the title and fee. Without charge-pay, fee 0
                            // asks a plain question and a positive fee uses extrabalancehave1.
                            double s = TextUtils.isEmpty(servicefare) ? 0 : Double.valueOf(servicefare);
                            boolean charge = order.isChargePay();
                            String message = "";
                            if (charge) {
                                if (s <= 0) {
                                    message = String.format(getResources().getString(R.string.extrabalancelest), orderTitle);
                                } else {
                                    String ws = getResources().getString(R.string.extrabalancehave);

                                    message = String.format(ws, orderTitle, servicefare);
                                }
                            } else {
                                if (s <= 0) {
                                    message = "是否接单？";
                                } else {
                                    message = String.format(getResources().getString(R.string.extrabalancehave1), servicefare);
                                }
                            }
                            // A new dialog is built on every click; dismiss before show is called
                            // on that fresh dialog.
                            confirmDialog = createConfirmDialog(
                                    R.string.accept_order_confirm_title,
                                    new AcceptConfirmListener(this), R.string.accept_order_confirm,
                                    new AcceptCancelListener(this), message, R.string.cancel_order);
                            confirmDialog.dismiss();
                            confirmDialog.show();
                        }
                    }

                } else {
                    Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // The second grab button follows the same login and terms checks, but uses the "grap"
            // message strings. When the order is not charge-pay the message is simply "提示". Its
            // dialog goes to the HandGrab listeners.
            case R.id.hand_accept_order:
                if (RrkdApplication.getInstance().isLoggedIn()) {
                    boolean agree = agreeCheckBox.isChecked();
                    if (!agree) {
                        showToast("同意《注册服务条款》才能接单!");
                        return;
                    } else {
                        String servicefare = null;
                        String orderTitle = null;
                        if (order != null) {
                            servicefare = order.getServiceFee();
                            orderTitle = order.getTitle();
                            double s = TextUtils.isEmpty(servicefare) ? 0 : Double.valueOf(servicefare);
                            boolean charge = order.isChargePay();
                            // Same fee parsing as the first button: empty means 0, non-numeric
                            // throws.
                            String message = "提示";
                            if (charge) {
                                if (s <= 0) {
                                    message = String.format(getResources().getString(R.string.extrabalancelestgrap), orderTitle);
                                } else {
                                    String ws = getResources().getString(R.string.extrabalancehavegrap);
                                    message = String.format(ws, orderTitle, servicefare);
                                }
                            } else {
                                message = "提示";
                            }
                            // Built fresh on each click and stored in grabDialog, separate from
                            // confirmDialog.
                            grabDialog = createConfirmDialog(
                                    R.string.accept_order_confirm_title,
                                    new HandGrabConfirmListener(this), R.string.accept_order_confirm,
                                    new HandGrabCancelListener(this), message, R.string.cancel_order);
                            grabDialog.dismiss();
                            grabDialog.show();
                        }
                    }

                } else {
                    Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Back leaves through finish, so the custom slide-down exit applies.
            case R.id.bar_back:
                finish();
                break;
            // The voice button plays the clip or downloads it first; a null check covers orders
            // bound without a voice block.
            case R.id.sub_voice_msg_voice_anotation_voice:
                if (playerButton != null) {
                    playerButton.playOrDownload(null);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sets up the screen and requests the order details. The request goes out before
     * detailContainer, imageContainer, photoSlots, handler and countdownRunnable are assigned
     * further down, and bindOrder uses all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        screenInfo = RrkdApplication.getInstance().getDeviceInfo();
        locationService = RrkdApplication.getInstance().getLocationManager();
        setContentView(R.layout.activity_order_detail);

        inflater = LayoutInflater.from(this);
        setTitleText(R.string.order_detail);
        this.findViewById(R.id.bar_back).setOnClickListener(this);
        pickupDistanceText = (TextView) findViewById(R.id.pickup_distance);
        deliveryDistanceText = (TextView) findViewById(R.id.delivery_distance);
        distanceLayout = (RelativeLayout) findViewById(R.id.layout_distance);
        detailPanel = this.findViewById(R.id.order_detail_layout);
        chargePayPanel = this.findViewById(R.id.charge_pay_panel);
        agreeCheckBox = (CheckBox) this.findViewById(R.id.cb_agree);
        priceHintText = (TextView) this.findViewById(R.id.price_hint);
        timeIcon = (ImageView) this.findViewById(R.id.iv_time_icon);
        statusIcon = (ImageView) this.findViewById(R.id.iv_status_icon);
        subsidyIcon = (ImageView) this.findViewById(R.id.iv_subsidy_icon);
        extraLayout = (LinearLayout) this.findViewById(R.id.layout_extra_price);
        originalPriceText = (TextView) this.findViewById(R.id.tv_pre_price);
        this.linkText = (TextView) this.findViewById(R.id.txt_terms);
        linkText.setOnClickListener(this);
        remarkText = (TextView) this.findViewById(R.id.txt_extra);
        titleBar = this.findViewById(R.id.title_bar);
        timeText = (TextView) this.findViewById(R.id.tv_order_time);
        timeLabel = (TextView) this.findViewById(R.id.tv_time_label);
        titleLabel = (TextView) this.findViewById(R.id.tv_order_title);
        priceText = (TextView) this.findViewById(R.id.order_price);
        fromAddressText = (TextView) this.findViewById(R.id.from_address);
        toAddressText = (TextView) this.findViewById(R.id.to_address);
        extraText = (TextView) this.findViewById(R.id.extra_price);
        limitText = (TextView) this.findViewById(R.id.limit_time);
        orderTitleText = (TextView) this.findViewById(R.id.order_title);
        contactText = (TextView) this.findViewById(R.id.pick_time);
        weightText = (TextView) this.findViewById(R.id.weight);
        fareText = (TextView) this.findViewById(R.id.fare);
        fareText = (TextView) this.findViewById(R.id.fare);
        hintText = (TextView) this.findViewById(R.id.grab_hint);
        grabButton = (Button) this.findViewById(R.id.bt_accept_order);
        secondGrabButton = (Button) findViewById(R.id.hand_accept_order);
        secondPanel = findViewById(R.id.handle_root);
        grabButton.setOnClickListener(this);
        secondGrabButton.setOnClickListener(this);
        countdownButton = (Button) this.findViewById(R.id.btn_countdown);
        grabPanel = this.findViewById(R.id.countdown_grab_panel);

        this.actionPanel = this.findViewById(R.id.rl_root);

        // Default countdown length, used until bindOrder replaces it with the order's wait
        // seconds.
        countdownSeconds = 5;
        Intent intent = getIntent();
        // The goods id arrives as the "extral_id" extra and is used for the request, the read-mark
        // update and goodsId.
        String id = intent.getStringExtra("extral_id");
        goodsId = id;


        OrderDetailResponseHandler nearby = new OrderDetailResponseHandler(this);


        // Coordinates default to 0.0 and are replaced only by a last location whose type code is
        // below 162. Any exception while building or sending the request is ignored, so the screen
        // then simply stays unbound.
        try {
            BDLocation oldlocation = null;
            double lat = 0.0;

            double lon = 0.0;
            if (locationService != null) {
                oldlocation = locationService.getLastLocation();
                if (oldlocation != null) {
                    if (oldlocation.getLocType() < 162) {
                        lat = oldlocation.getLatitude(); // 纬度
                        lon = oldlocation.getLongitude(); // 经度

                    }
                }
            }
            // Request body holds goodsid, lon and lat; OrderDetailResponseHandler receives the
            // reply.
            JSONObject obj = new JSONObject();
            obj.put("goodsid", id);
            obj.put("lon", lon);
            obj.put("lat", lat);

            ChatApi.requestOrderDetail(this, httpClient, obj, nearby);
        } catch (Exception ex) {
        }
        long resultinstert = 0;
        // Parsed outside the try above, so the id extra must be a decimal long; null or other text
        // throws NumberFormatException.
        resultinstert = Long.parseLong(id);
        ContentValues values = new ContentValues();
        values.put("isread", "1");

        // Marks every stored message whose gid equals this goods id as read (isread "1").
        String whereClause = "gid=?";
        String[] whereArgs = {new StringBuilder(String.valueOf(resultinstert)).toString()};

        getContentResolver().update(MessageColumn.MESSAGE_URI, values, whereClause, whereArgs);
        detailContainer = (FrameLayout) this.findViewById(R.id.layout_details);
        imageContainer = (LinearLayout) this.findViewById(R.id.layout_images);
        // Each thumbnail side is a quarter of the screen width minus 20 pixels, for example (1080
        // - 20) / 4 = 265.
        int width = ((int) screenInfo.getScreen_width() - 20) / 4;
        //创建加载器对象
        imageLoader = new ImageLoader(this, R.drawable.default_logo).setImageSize(width, width).setCacheConfig(ImageCacheConfig.create());
        //初始化UI;
        photoSlots = new ArrayList(4);
        firstPhoto = (RecyclingImageView) findViewById(R.id.iv_photo_one);
        secondPhoto = (RecyclingImageView) findViewById(R.id.iv_photo_two);
        thirdPhoto = (RecyclingImageView) findViewById(R.id.iv_photo_three);
        fourthPhoto = (RecyclingImageView) findViewById(R.id.iv_photo_four);
        firstPhoto.setOnClickListener(this);
        secondPhoto.setOnClickListener(this);
        thirdPhoto.setOnClickListener(this);
        fourthPhoto.setOnClickListener(this);
        // Exactly four slots are created in view order; bindPhotos and onClick index them as 0 to
        // 3.
        photoSlots.add(new PhotoSlot(null, null, firstPhoto));
        photoSlots.add(new PhotoSlot(null, null, secondPhoto));
        photoSlots.add(new PhotoSlot(null, null, thirdPhoto));
        photoSlots.add(new PhotoSlot(null, null, fourthPhoto));
        // Created last, so tickCountdown can only run once this point has passed.
        handler = new Handler();
        countdownRunnable = new CountdownTask(this);
        // Slides the screen up from the bottom, paired with the exit animation in finish.
        overridePendingTransition(R.anim.bottom_in, R.anim.stay);
    }

    /**
     * Detaches each thumbnail's drawable from its view by clearing the callback, so a drawable
     * kept by the image loader holds no reference back to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Drawable mDrawable = null;
        if (firstPhoto != null) {
            mDrawable = firstPhoto.getDrawable();
            if (mDrawable != null) {
                mDrawable.setCallback(null);
            }
        }

        if (secondPhoto != null) {
            mDrawable = secondPhoto.getDrawable();
            if (mDrawable != null) {
                mDrawable.setCallback(null);
            }
        }
        if (thirdPhoto != null) {
            mDrawable = thirdPhoto.getDrawable();
            if (mDrawable != null) {
                mDrawable.setCallback(null);
            }
        }
        if (fourthPhoto != null) {
            mDrawable = fourthPhoto.getDrawable();
            if (mDrawable != null) {
                mDrawable.setCallback(null);
            }
        }
    }

    /**
     * Pauses voice playback when the screen goes to the background; the player exists only after
     * bindOrder built the voice block.
     */
    @Override
    protected void onPause() {
        if (this.playerButton != null)
            playerButton.pause();
        super.onPause();
    }

    /**
     * Resumes the player that onPause paused, if a voice block was built.
     */
    @Override
    protected void onResume() {
        if (this.playerButton != null)
            playerButton.resume();
        super.onResume();
    }
}
