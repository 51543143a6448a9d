/*
 * Renders the delivery-time and delivery-fee header of an order page from one of three model types
 * (OrderEntryEx, PacksEntry, BuyEntry), plus a row of small tag icons for the first two. The
 * display and displayView methods read the model, compute the fee as total minus discount, pick a
 * time title and value from user type and status codes, and write them into child views that
 * initViews finds once. For BuyEntry orders still in progress, a background MyCount thread posts
 * the remaining milliseconds every second to a TimeHandler, which rewrites the time text. The
 * window attach and detach callbacks stop and restart that countdown through the shared mTimeCount
 * field.
 */
package cn.weldetro.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.model.PacksEntry;
import cn.weldetro.common.math.DateUtils;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The layout is inflated straight into this RelativeLayout. Each display call only overwrites the
 * texts, colors and visibilities it touches, so anything it skips keeps whatever an earlier call
 * or the layout set.
 */
public class OrderPageTitleView extends RelativeLayout {

    //配送时效
    private TextView tv_time_type;
    /**
     * Its text color is only ever set to green for a pickup appointment or to cx_red for a
     * timeout; any other color comes from the layout.
     */
    private TextView tv_time_value;

    //配送费用
    private TextView tv_fee_type;
    private TextView tv_fee_value;
    /**
     * Total before discount, given a strike-through paint when prefermoney is positive.
     */
    private TextView tv_fee_value_freight;//折扣前运费

    //车 预 晚 加
    private ImageView express_che;
    private ImageView express_yu;
    private ImageView express_ye;
    private ImageView express_jia;

    /**
     * Wraps tv_notice_fee and is shown only when the model's hint text is non-empty.
     */
    private LinearLayout ll_notice;
    /**
     * The tag-icon row, with ll_express_line as the divider that is always shown or hidden
     * together with it.
     */
    private LinearLayout ll_express;
    private View ll_express_line;
    private TextView tv_notice_fee;

    /**
     * Hidden by displayTagView whatever the extra fee is.
     */
    private ImageView iv_order_label;

    public OrderPageTitleView(Context context) {
        super(context);
        initViews(context);
    }

    public OrderPageTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OrderPageTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * RelativeLayout's four-argument constructor only exists from API 21, hence the TargetApi
     * marker; like the other three constructors it ends in initViews.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderPageTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflating with this as the root attaches the layout to this view, so the returned view is
     * this and every lookup below searches its own children. All four constructors call this, so
     * the fields are bound before any display call.
     */
    private void initViews(Context context) {
        View dealHeader = LayoutInflater.from(context).inflate(R.layout.layout_order_time_free_title, this);
        tv_time_type = (TextView)dealHeader.findViewById(R.id.nearyby_detail_time_fee_item_time_type_tip);
        tv_time_value = (TextView)dealHeader.findViewById(R.id.nearyby_detail_time_fee_item_time_type);
        tv_fee_type = (TextView)dealHeader.findViewById(R.id.nearyby_detail_time_fee_item_fee_tip);
        tv_fee_value = (TextView)dealHeader.findViewById(R.id.nearyby_detail_time_fee_item_fee_type_value);
        tv_fee_value_freight = (TextView) dealHeader.findViewById(R.id.tv_freight);

        express_che=(ImageView) dealHeader.findViewById(R.id.express_che);
        express_yu=(ImageView) dealHeader.findViewById(R.id.express_yu);
        express_ye=(ImageView) dealHeader.findViewById(R.id.express_ye);
        express_jia=(ImageView) dealHeader.findViewById(R.id.express_jia);
        ll_notice=(LinearLayout) dealHeader.findViewById(R.id.ll_notice);
        ll_express=(LinearLayout) dealHeader.findViewById(R.id.ll_express);
        ll_express_line=dealHeader.findViewById(R.id.ll_express_line);

        tv_notice_fee=(TextView) dealHeader.findViewById(R.id.notice_fee);

        iv_order_label = (ImageView) dealHeader.findViewById(R.id.iv_order_label);
    }

    /**
     * displayTagView runs first because displayView then replaces the fee text it wrote with the
     * discounted value.
     */
    public void display(OrderEntryEx entityEx) {
        displayTagView(entityEx);
        displayView(entityEx);
    }

    /**
     * PacksEntry has a single method that handles both the tag row and the time and fee texts.
     */
    public void display(PacksEntry packsEntry) {
        displayView(packsEntry);
    }

    //显示时间费用
    private void displayView(OrderEntryEx entityEx) {
        // An empty allmoney counts as zero. A non-numeric one throws NumberFormatException out of
        // this method, unlike prefermoney below, whose parse errors are caught and leave it at
        // zero.
        double allmoney = 0;
        if (!TextUtils.isEmpty(entityEx.getAllmoney())){
            allmoney = Double.parseDouble(entityEx.getAllmoney());
        }

        double paymoney = 0;//优惠后运费
        try{
            if (TextUtils.isEmpty(entityEx.getPrefermoney())) {
                paymoney = 0;
            } else {
                paymoney = Double.parseDouble(entityEx.getPrefermoney());
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }
        DecimalFormat dd = new DecimalFormat("0.00");

        // For example, allmoney 12.5 and prefermoney 2 give 10.50元. A discount at or above the
        // total shows 0元 instead of a negative fee.
        if (allmoney - paymoney <= 0){
            tv_fee_value.setText("0元");
        }else{
            tv_fee_value.setText(dd.format(allmoney - paymoney) + "元");
        }
        if(paymoney > 0){//有优惠
            tv_fee_value_freight.setText(dd.format(allmoney) + "元");
            // setFlags replaces the paint's whole flag set, so only strike-through and
            // anti-aliasing remain.
            tv_fee_value_freight.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置中划线并加清晰
            tv_fee_value_freight.setVisibility(View.GONE);
        }else {
            tv_fee_value_freight.setVisibility(View.GONE);
        }

        // A non-empty cpdate marks a pickup appointment. It also guards every formatCpdate call
        // below, so that method never receives an empty or null date.
        boolean isPick = true;//提货状态
        if(TextUtils.isEmpty(entityEx.getCpdate()))
            isPick = false;
        String orderTimeTitle = "";
        String orderTime = "";
        int usertype = entityEx.getUsertype();
        int state = entityEx.getStatus();
        // The title and value are chosen first by user type 1, 2 or 3 and then by status. Any
        // other user type leaves both empty unless the state is 5 or 10.
        switch (usertype){
            case 1:
                if(isPick){ // 提货的状态
                    switch (state){
                        case 3:
                        case 200:
                            orderTimeTitle = "预约取件";
                            orderTime = formatCpdate(entityEx.getCpdate());
                            tv_time_value.setTextColor(0xff85c45b);
                            break;
                        case 4:
                            orderTimeTitle = "预约取件";
                            orderTime = formatCpdate(entityEx.getCpdate());
                            tv_time_value.setTextColor(0xff85c45b);
                            break;
                        case 7:
                            orderTimeTitle = "预计送达";
                            orderTime = entityEx.getEstimatedeliverytime();
                            break;
                        case 9:
                        default:
                            orderTimeTitle = "预计送达";
                            orderTime = entityEx.getEstimatedeliverytime();
                            break;
                    }
                }else { // 正常配送的状态
                    switch (state){
                        case 3:
                        case 200:
                            orderTimeTitle = "预计送达";
                            orderTime = entityEx.getEstimatedeliverytime();
                            break;
                        case 4:
                            orderTimeTitle = "预计送达";
                            orderTime = entityEx.getEstimatedeliverytime();
                            break;
                        case 7:
                            orderTimeTitle = "预计送达";
                            orderTime = entityEx.getEstimatedeliverytime();
                            break;
                        case 9:
                        default:
                            orderTimeTitle = "预计送达";
                            orderTime = entityEx.getEstimatedeliverytime();
                            break;
                    }
                }
                break;
            case 2:
                orderTimeTitle = "预计送达";
                orderTime = entityEx.getEstimatedeliverytime();
                break;
            case 3:
                // For user type 3, remaining delivery time comes from residualtime in seconds,
                // e.g. "3725" becomes 01:02 through parseSecToHour.
                if(isPick){ //已揽货
                    switch (state) {
                        case 4:
                            orderTimeTitle = "预约取件";
                            orderTime = formatCpdate(entityEx.getCpdate());
                            tv_time_value.setTextColor(0xff85c45b);
                            break;
                        case 7:
                            orderTimeTitle = "剩余配送时间";
                            orderTime = parseSecToHour(entityEx.getResidualtime());
                            break;
                        case 8:
                        case 9:
                        case 12:
                        default:
                            orderTimeTitle = "剩余配送时间";
                            orderTime = parseSecToHour(entityEx.getResidualtime());
                            break;
                    }
                }else { //未揽货
                    switch (state) {
                        case 4:
                        case 7:
                        case 8:
                        case 9:
                        case 12:
                        default:
                            orderTimeTitle = "剩余配送时间";
                            orderTime = parseSecToHour(entityEx.getResidualtime());
                            break;
                    }
                }
                break;
        }
        // States 5 and 10 are checked after the switch, so they override whatever the user-type
        // branch chose.
        if(state == 5){
            orderTimeTitle = "取消时间";
            orderTime = entityEx.getCanceltime();
        }
        if(state == 10){
            orderTimeTitle = "实际用时";
            String deliver = "";
            if(TextUtils.isEmpty(entityEx.getDeliverytime())){
                deliver = "";
            }else {
                deliver = entityEx.getDeliverytime();
            }
            // deliverytime is a count of seconds and is formatted as hours and minutes like
            // residualtime.
            if(!TextUtils.isEmpty(deliver)){ // 单位是s，有值
                orderTime = parseSecToHour(deliver);
            }else {
                if(isPick){ // 预约取件
                    orderTime = "提前送达";
                }else {
                    // This value is turned into the red timeout text by the check below.
                    orderTime = "00:00";
                }
            }
        }
        tv_time_type.setText(orderTimeTitle);
        // This matches the explicit 00:00 above and also parseSecToHour's result for empty,
        // unparsable or under-a-minute input. So a residualtime of 45 gives hour 0 and minute 0,
        // which shows as 超时 in cx_red.
        if("00:00".equals(orderTime)){
            tv_time_value.setTextColor(getResources().getColor(R.color.cx_red));
            tv_time_value.setText("超时");
        }else {
            tv_time_value.setText(orderTime);
        }
    }


    /**
     * Unlike displayTagView, the appointment tag here counts toward showing the tag row, and this
     * method only ever hides the row; it never makes it visible.
     */
    private void displayView(PacksEntry packsEntry){
        boolean isPick = true;//提货状态
        boolean isdisplay = false;
        if(TextUtils.isEmpty(packsEntry.getCpdate())) {
            isPick = false;
            express_yu.setVisibility(View.GONE);
        }else{
            isdisplay = true;
            express_yu.setVisibility(View.VISIBLE);
            express_yu.setBackgroundResource(R.drawable.yu_f);
        }
        String tracs=packsEntry.getTransportname();
        if ("驾车".equals(tracs)){
            isdisplay = true;
            express_che.setVisibility(View.VISIBLE);
            express_che.setBackgroundResource(R.drawable.che_f);
        }else{
            express_che.setVisibility(View.GONE);
        }
        // The night flag is a value compared with the literal "true" here, whereas OrderEntryEx
        // supplies a boolean.
        if(packsEntry.getIsnight().equals("true")){
            isdisplay = true;
            express_ye.setVisibility(View.VISIBLE);
            express_ye.setBackgroundResource(R.drawable.ye_f);
        }else{
            express_ye.setVisibility(View.GONE);
        }
        // A parse failure is swallowed and leaves addmoney at zero, which hides the extra-fee tag.
        double addmoney = 0;
        if(!TextUtils.isEmpty(packsEntry.getAddmoney())){
            try {
                addmoney = Double.parseDouble(packsEntry.getAddmoney());
            }catch (Exception e){

            }
        }
        if(addmoney>0){
            isdisplay = true;
            express_jia.setVisibility(View.VISIBLE);
            express_jia.setBackgroundResource(R.drawable.jia_f);
        }else{
            express_jia.setVisibility(View.GONE);
        }
        if(!isdisplay){
            ll_express.setVisibility(View.GONE);
            ll_express_line.setVisibility(View.GONE);
        }


        String tipFee=packsEntry.getHint();
        if(!TextUtils.isEmpty(tipFee)){
            tv_notice_fee.setText(tipFee);
            ll_notice.setVisibility(View.VISIBLE);
        }else {
            ll_notice.setVisibility(View.GONE);
        }
        // Uses one decimal place, so a total of 8 shows as 8.0元, where the OrderEntryEx path shows
        // 8.00元.
        DecimalFormat dd = new DecimalFormat("0.0");
        // Double.valueOf runs with no empty check, so allmoney must be a numeric string on this
        // path or the call throws.
        double allMoneyValue = Double.valueOf(packsEntry.getAllmoney());

        // preMoneyValue is always 0 in this method, so the block below hides tv_fee_value. The later
        // block then sets the text, and line 341 makes it visible again.
        double preMoneyValue = 0;

        if(preMoneyValue == 0){
            tv_fee_value.setVisibility(View.INVISIBLE);
        }else{
            if (allMoneyValue - preMoneyValue <= 0){
                tv_fee_value.setText("0元");
            }else{
                tv_fee_value.setText(allMoneyValue - preMoneyValue +"元");
            }
        }
        if (allMoneyValue - preMoneyValue <= 0){
            tv_fee_value_freight.setText("0元");
            tv_fee_value.setText("0元");
        }else{
            tv_fee_value.setText(dd.format(allMoneyValue - preMoneyValue) + "元");
        }
        tv_fee_value.setVisibility(View.VISIBLE);
        // The status arrives as a string and must be numeric, or Integer.parseInt throws before
        // any time text is set.
        int state = Integer.parseInt(packsEntry.getStatus());
        String orderTimeTitle,orderTime;
        // For a pickup order, states 1 to 4 and 12 show the green appointment date. Every other
        // state shows the remaining delivery time.
        if (isPick){
            switch (state){
                case 1:
                case 2:
                case 3:
                    orderTimeTitle = "预约取件";
                    orderTime = formatCpdate(packsEntry.getCpdate());
                    tv_time_value.setTextColor(0xff85c45b);
                    break;
                case 4:
                    orderTimeTitle = "预约取件";
                    orderTime = formatCpdate(packsEntry.getCpdate());
                    tv_time_value.setTextColor(0xff85c45b);
                    break;
                case 7:
                    orderTimeTitle = "剩余配送时间";
                    orderTime = parseSecToHour(packsEntry.getResidualtime());
                    break;
                case 12:
                    orderTimeTitle = "预约取件";
                    orderTime = formatCpdate(packsEntry.getCpdate());
                    tv_time_value.setTextColor(0xff85c45b);
                    break;
                case 8:
                case 9:
                default:
                    orderTimeTitle = "剩余配送时间";
                    orderTime = parseSecToHour(packsEntry.getResidualtime());
                    break;
            }
        }else {
            // Without a pickup date, every status gives the remaining delivery time; the separate
            // case labels all produce the same result.
            switch (state){
                case 3:
                    orderTimeTitle = "剩余配送时间";
                    orderTime = parseSecToHour(packsEntry.getResidualtime());
                    break;
                case 4:
                    orderTimeTitle = "剩余配送时间";
                    orderTime = parseSecToHour(packsEntry.getResidualtime());
                    break;
                case 7:
                    orderTimeTitle = "剩余配送时间";
                    orderTime = parseSecToHour(packsEntry.getResidualtime());
                    break;
                case 8:
                case 9:
                default:
                    orderTimeTitle = "剩余配送时间";
                    orderTime = parseSecToHour(packsEntry.getResidualtime());
                    break;
            }
        }
        if(!TextUtils.isEmpty(orderTimeTitle))
        tv_time_type.setText(orderTimeTitle);

        // An empty value leaves the previous time text in place.
        if(!TextUtils.isEmpty(orderTime)) {
            if ("00:00".equals(orderTime)) {
                tv_time_value.setTextColor(getResources().getColor(R.color.cx_red));
                tv_time_value.setText("超时");
            } else {
                tv_time_value.setText(orderTime);
            }
        }
    }

    /**
     * Sets the tag icons, the notice and a provisional fee for an OrderEntryEx. The appointment
     * tag here follows getPickupdate, while displayView decides pickup mode from getCpdate, so the
     * two can disagree for the same order.
     */
    private void displayTagView(OrderEntryEx entityEx){
        String cpdate = entityEx.getPickupdate();
        entityEx.getEstimatedeliverytime();
        String tipFee=entityEx.getHint();
        String tracs=entityEx.getTransportname();
        String allMoney=entityEx.getAllmoney();
        boolean isNight=entityEx.getIsnight();
        String addmoney=entityEx.getAddmoney();

        if(TextUtils.isEmpty(cpdate)) {
            express_yu.setVisibility(View.GONE);
        }else{
            express_yu.setVisibility(View.VISIBLE);
            express_yu.setBackgroundResource(R.drawable.yu_f);
        }
        // A non-empty allmoney must parse as a number, and an empty one counts as zero. This fee
        // text is then overwritten by displayView(OrderEntryEx).
        double allMoneyValue = TextUtils.isEmpty(allMoney) ? 0 : Double.valueOf(allMoney);
        tv_fee_value.setText(allMoneyValue+"元");
        if(!TextUtils.isEmpty(tipFee)){
            tv_notice_fee.setText(tipFee);
            ll_notice.setVisibility(View.VISIBLE);
        }else {
            ll_notice.setVisibility(View.GONE);
        }
        boolean isdisplay=false;
        if("驾车".equals(tracs)){
            isdisplay = true;
            express_che.setBackgroundResource(R.drawable.che_f);
            express_che.setVisibility(View.VISIBLE);
        }else{
            express_che.setVisibility(View.GONE);
        }
        if(isNight){
            isdisplay = true;
            express_ye.setVisibility(View.VISIBLE);
            express_ye.setBackgroundResource(R.drawable.ye_f);
        }else{
            express_ye.setVisibility(View.GONE);
        }
        double addmoney_double = 0;
        if(!TextUtils.isEmpty(addmoney)){
            try {
                addmoney_double = Double.parseDouble(addmoney);
            }catch (Exception e){

            }
        }
        if(addmoney_double>0){
            isdisplay = true;
            iv_order_label.setVisibility(View.GONE);
            express_jia.setVisibility(View.VISIBLE);
            express_jia.setBackgroundResource(R.drawable.jia_f);
        }else{
            iv_order_label.setVisibility(View.GONE);
            express_jia.setVisibility(View.GONE);
        }
        // Unlike the PacksEntry path, this shows the row again when the car, night or extra-fee
        // tag applies. The appointment tag alone does not count toward showing it.
        if(isdisplay){
            ll_express.setVisibility(View.VISIBLE);
            ll_express_line.setVisibility(View.VISIBLE);
        }else{
            ll_express.setVisibility(View.GONE);
            ll_express_line.setVisibility(View.GONE);
        }
    }

    /**
     * 求购类订单的时间和费用显示
     * @param buyEntry 求购订单
     */
    public void displayView(BuyEntry buyEntry){
        // 配送时间
        String expectedtime = buyEntry.getExpectedtime();
        // expectedtime is treated as a count of seconds only when it is non-empty, has no '-', and
        // the state is neither 0 nor 5. A date-like string fails the '-' test. In every other case
        // the time comes from one of the date fields in the switch below.
        boolean isTimeOk = true;
        if(TextUtils.isEmpty(expectedtime) || expectedtime.contains("-")
                || buyEntry.getState() == 0 || buyEntry.getState() == 5)
            isTimeOk = false;

        if(isTimeOk){
            if(buyEntry.getState() == 5){
                tv_time_type.setText("实际使用时间");
                tv_time_value.setText(formatLongToTimeStr(Long.valueOf(expectedtime) * 1000));
            }else {
                tv_time_type.setText("配送时间");
                // An expectedtime of exactly "0" is shown as the red timeout text instead of a
                // duration.
                if(expectedtime.equals("0")){
                    tv_time_value.setText("超时");
                    tv_time_value.setTextColor(getResources().getColor(R.color.cx_red));
                }else {
                    if(buyEntry.getUserstate() == 1){
                        // Shown once without a countdown, e.g. "5400" becomes 5400000 ms and then
                        // 1小时30分.
                        tv_time_value.setText(formatLongToTimeStr(Long.valueOf(expectedtime)*1000)); // 直接显示时间
                    } else{
                        if(buyEntry.getState() == 1){
                            tv_time_value.setText(formatLongToTimeStr(Long.valueOf(expectedtime)*1000)); // 直接显示时间
                        }else{
                            // mTimeCount is set before the thread starts and never cleared here,
                            // so each view runs at most one countdown thread at a time. Later calls
                            // do not restart it with a new expectedtime.
                            if(mTimeCount == null){  // 实时更换
                                mTimeCount = new TimeHandler();
                                // The countdown starts from expectedtime converted to
                                // milliseconds. MyCount subtracts a second before its first
                                // message, so "90" first shows 89000 ms, which is 0小时1分.
                                mCount = new MyCount(Long.valueOf(expectedtime) * 1000);
                                new Thread(mCount).start();
                            }
                        }
                    }
                }
            }
        }else{
            // Every state from 0 to 6 has a case. Any other state leaves both time views as they
            // were.
            switch (buyEntry.getState()) {
                case 0:
                    tv_time_type.setText("取消时间");
                    tv_time_value.setText(buyEntry.getCanceldate());
                    break;
                case 1:
                case 6:
                    tv_time_type.setText("发布时间");
                    tv_time_value.setText(buyEntry.getInsertdate());
                    break;
                case 2:
                    tv_time_type.setText("接单时间");
                    tv_time_value.setText(buyEntry.getAgreedate());
                    break;
                case 3:
                    tv_time_type.setText("购买时间");
                    tv_time_value.setText(buyEntry.getBuydate());
                    break;
                case 4:
                    tv_time_type.setText("购买时间");
                    tv_time_value.setText(buyEntry.getSigndate());
                    break;
                case 5:
                    tv_time_type.setText("收货时间");
                    tv_time_value.setText(buyEntry.getSigndate());
                    break;
            }
        }

        // Only this path sets the fee label; the other model paths keep the label from the layout.
        tv_fee_type.setText("配送费用");

        double allmoney = 0;
        if (!TextUtils.isEmpty(buyEntry.getAllmoney())){
            // Empty strings count as zero, but non-numeric allmoney or prefermoney throws, since
            // neither parse is guarded here.
            allmoney = Double.parseDouble(buyEntry.getAllmoney());
        }

        double paymoney = 0;//优惠后运费
        if (!TextUtils.isEmpty(buyEntry.getPrefermoney())){
            paymoney = Double.parseDouble(buyEntry.getPrefermoney());
        }
        DecimalFormat df = new DecimalFormat("0.0");

        // For example, allmoney 15 and prefermoney 3 give 12.0元, with 15.0元 shown struck through
        // beside it.
        if (allmoney - paymoney <= 0){
            tv_fee_value.setText("0元");
        }else{
            tv_fee_value.setText(df.format(allmoney - paymoney) + "元");
        }

        if (paymoney > 0){
            tv_fee_value_freight.setText(df.format(allmoney) + "元");
            tv_fee_value_freight.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置中划线并加清晰
            tv_fee_value_freight.setVisibility(View.VISIBLE);
        }else{
            tv_fee_value_freight.setVisibility(View.GONE);
        }

        String tipFee = buyEntry.getHint();
        if(!TextUtils.isEmpty(tipFee)){
            tv_notice_fee.setText(tipFee);
            ll_notice.setVisibility(View.VISIBLE);
        }else {
            ll_notice.setVisibility(View.GONE);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that calls displayView(BuyEntry) or onAttachedToWindow. Messages from MyCount are therefore
     * handled on that thread.
     */
    private volatile Handler mTimeCount;

    /**
     * Holds the remaining milliseconds across a detach. onAttachedToWindow starts a new thread on
     * this same instance, so the countdown resumes from where it stopped instead of from
     * expectedtime.
     */
    private MyCount mCount;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when a countdown exists and no handler is live, which is the state
        // onDetachedFromWindow leaves behind.
        if (mCount != null && mTimeCount == null) {
            mTimeCount = new TimeHandler();
            new Thread(mCount).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the handler stops the worker thread. MyCount checks the field each second and
        // exits once it no longer equals the handler it started with.
        mTimeCount = null;
        super.onDetachedFromWindow();
    }

    /**
     * Strings longer than 16 characters are taken as a full date with seconds and passed to
     * DateUtils.format with the source pattern and a month-day-hour-minute pattern. Shorter
     * strings are returned unchanged.
     */
    private String formatCpdate(String cpdate){
        String orderTime = cpdate;
        if(cpdate.length() > 16){ // 带秒的完整日期 yyyy-MM-dd HH:mm:ss
            orderTime = DateUtils.format(cpdate, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
        }
        return  orderTime;
    }

    /**
     * Converts a count of seconds to zero-padded hours and minutes, dropping leftover seconds,
     * e.g. "3725" gives 1 hour and 2 minutes, so "01:02". Empty or non-integer input returns
     * "00:00", which callers show as the timeout text.
     */
    private String parseSecToHour(String residualtime){
        String orderTime = "00:00";
        if(!TextUtils.isEmpty(residualtime)){ // 单位是s
            try {
                int sec_ = Integer.parseInt(residualtime);
                int hour = sec_ / (60*60);
                int min = (sec_ % (60*60)) / 60;
                String hour_str = formatInt(hour);
                String min_str = formatInt(min);
                orderTime = hour_str + ":" + min_str;
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return orderTime;
    }

    /**
     * Pads values below 10 with one leading zero: 7 gives "07", 12 gives "12", and 100 gives
     * "100".
     */
    private String formatInt(int i){
        String val = i +"";
        if(i < 10){
            val = "0" + i;
        }
        return val;
    }

    /**
     * Converts milliseconds to hours and minutes, dropping leftover seconds. For example, 3725000
     * ms is 3725 s, which is 62 min and 5 s, then 1 h and 2 min, so the result is 1小时2分. Anything
     * under a minute gives 0小时0分.
     */
    public static String formatLongToTimeStr(Long millis) {
        int hour = 0;
        int minute = 0;
        int second = millis.intValue() / 1000;
        if (second > 59) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute > 59) {
            hour = minute / 60;
            minute = minute % 60;
        }
        String strtime = hour + "小时" + minute + "分";
        return strtime;
    }

    /**
     * Created on the thread that starts the countdown and bound to that thread's looper. It reads
     * the "time" value MyCount puts in each message's bundle and shows a positive value as hours
     * and minutes, otherwise the fixed text 0:0:0.
     */
    class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long sec = msg.getData().getLong("time");
            if (tv_time_value != null) {
                if(sec > 0){
                    tv_time_value.setText(formatLongToTimeStr(sec));
                }else {
                    tv_time_value.setText("0:0:0");
                }
            }
        }
    }

    /**
     * Counts down on a worker thread and posts one message per second. The remaining time lives in
     * millisInFuture, so a restarted thread on the same instance carries on from the last value.
     */
    class MyCount implements Runnable {
        long millisInFuture = 0;

        public MyCount(long millisInFuture) {
            this.millisInFuture = millisInFuture;
        }

        @Override
        public void run() {
            // The handler is captured once, so the loop can tell when detach or a reattach has
            // replaced mTimeCount.
            Handler handler = mTimeCount;
            try {
                // 每秒递减剩余时间并通知界面刷新
                while (handler != null && mTimeCount == handler) {
                    // The subtraction comes before the first send, so the first update already
                    // shows one second less than the starting value.
                    millisInFuture = millisInFuture - 1000;
                    Message timeMessage = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putLong("time", millisInFuture);
                    timeMessage.setData(bundle);
                    handler.sendMessage(timeMessage);
                    // An interrupt during the sleep ends the thread after printing the stack
                    // trace.
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reformats a date string for display and otherwise returns it as given. Input that does not
     * start with a valid MM-dd HH:mm value is returned unchanged.
     */
    private String getSdate(String times){
        if(!TextUtils.isEmpty(times)){
            if(!isValidDate(times)){ // 不是日期格式
                return  "" + times;
            }
            try {
                // Timestamp.valueOf only accepts the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
                // throws IllegalArgumentException otherwise. The catch then falls through to
                // returning the input unchanged.
                long mimiltis = sdateToTimestamp(times).getTime();
                SimpleDateFormat s = new SimpleDateFormat("MM-dd");
                SimpleDateFormat ss = new SimpleDateFormat("HH:mm");
                Date date = new Date(mimiltis);
                return  s.format(date) + " " + ss.format(date);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // String concatenation turns a null input into the text "null".
        return  "" + times;
    }

    /**
     * Throws IllegalArgumentException for any string not in the JDBC timestamp escape form;
     * getSdate catches it.
     */
    private Timestamp sdateToTimestamp(String str) {
        Timestamp time = Timestamp.valueOf(str);
        return time;
    }
    // 验证日期字符串是否是MM-dd HH:mm格式
    private boolean isValidDate(String str) {
        boolean convertSuccess = true;
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        try {
            // 设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期
            format.setLenient(false);
            // parse(String) reads from the start of the string and ignores any trailing text. With
            // lenient off, out-of-range fields such as month 13 are rejected.
            format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            // 如果throw java.text.ParseException，就说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }
}
