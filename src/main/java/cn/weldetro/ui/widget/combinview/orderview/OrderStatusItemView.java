/*
 * Renders one row of an order-tracking timeline: an icon, connector lines above and below it, a
 * title, an optional content line and an optional time, plus courier or express panels for certain
 * rows. setData stores an OrderStatusData, resets the elapsed counter and redraws. The redraw
 * picks colours, icon state and background from the row's type, status and flags, and reads the
 * order detail held by the hosting OrderDetailActivity. Each call to startCountdown is one tick:
 * it moves elapsedSeconds by one, turns the numeric content plus that offset into a text on the UI
 * thread, and may send a one-time local broadcast once the preference threshold is reached.
 * OrderStatusData is a chained-setter holder whose booleans are packed into one int of bit flags.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.modules.preference.PreferenceHelper;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.utils.BitFlags;

/**
 * 订单追踪状态item
 */
public class OrderStatusItemView extends RelativeLayout {

    private Context context;


    /**
     * Child views come from the inflated layout; the casts below fail with ClassCastException if
     * the layout's view types differ.
     */
    private ImageView icon;
    private View topLine;
    private View bottomLine;
    private View divider;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private RelativeLayout bgLayout;
    private LinearLayout contentLayout;
    private OrderDetailExpressInfoView expressInfoView;
    private CourierInfoView courierInfoView;

    /**
     * Row model; it may be null, in which case updateStatusView and startCountdown do nothing.
     */
    private OrderStatusData data;
    /**
     * Seconds added to (or, when the data's add flag is off, taken from) the numeric base held in
     * the content field; startCountdown changes it by one per call.
     */
    private int elapsedSeconds=0;//流逝时间

    /**
     * Set once the add-money broadcast has gone out so it fires at most once per view instance;
     * setData does not clear it.
     */
    private boolean remindSent = false;

    public OrderStatusItemView(Context context) {
        this(context, null);
    }

    public OrderStatusItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so inflation happens once whichever constructor the
     * framework or code uses.
     */
    public OrderStatusItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs();
        initViews();
    }

    private void initAttrs() {
    }

    /**
     * Inflates into this view itself (attachToRoot), so findViewById on this finds the row's
     * children.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_orderdetail_status, this);
        bgLayout = (RelativeLayout) findViewById(R.id.rl_bg);
        topLine = findViewById(R.id.view_topline);
        bottomLine = findViewById(R.id.view_downline);
        divider = findViewById(R.id.view_divider);
        icon = (ImageView) findViewById(R.id.iv_orderdetail_status_icon);
        titleView = (TextView) findViewById(R.id.tv_orderdetail_status_title);
        contentView = (TextView) findViewById(R.id.tv_orderdetail_status_content);
        timeView = (TextView) findViewById(R.id.tv_orderdetail_status_time);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        expressInfoView = (OrderDetailExpressInfoView) findViewById(R.id.view_orderstatus_express_info);
        courierInfoView = (CourierInfoView) findViewById(R.id.DeliverView);
    }

    /**
     * Resetting elapsedSeconds before redrawing makes the countdown restart from the new content's
     * base, not from the previous row's offset.
     */
    public void setData(OrderStatusData data) {
        elapsedSeconds = 0;
        this.data = data;
        updateStatusView();
    }

    /**
     * Redraws from scratch on every call: background and padding are reset first, and the status
     * case may then override them, so a reused view does not keep the previous row's look.
     */
    @SuppressWarnings("ResourceType")
    private void updateStatusView() {

        bgLayout.setBackgroundResource(R.drawable.bj_dingdanguiji);
        bgLayout.setPadding(DensityUtils.dip2px(context, 22.f), DensityUtils.dip2px(context, 8.f), 0, DensityUtils.dip2px(context, 6.f));
        if (data != null) {
            // Rows of type 4 take the second switch; any other type takes this one. Status values
            // other than 0 and 1 skip both switches and leave icon, line and text colours as they
            // were.
            if (data.getType() != 4) {
                switch (data.getStatus()) {
                    case 0:
                        //流程未到，背景为灰色:有状态itemView，点，线连接
                        if (data.getIconResId() != 0) {
                            icon.setImageResource(data.iconResId);
                        }
                        // A pending row that is current gets the orange title with its icon and
                        // upper line selected; other pending rows are greyed and get the holder
                        // background.
                        if (data.isCurrent()) {
                            icon.setSelected(true);
                            topLine.setSelected(true);
                            bottomLine.setSelected(false);
                            titleView.setTextColor(getResources().getColor(R.color.orange_status));
                            contentView.setTextColor(getResources().getColor(R.color.color_999999));
                            timeView.setTextColor(getResources().getColor(R.color.color_999999));
                        } else {
                            icon.setSelected(false);
                            topLine.setSelected(false);
                            bottomLine.setSelected(false);

                            titleView.setTextColor(getResources().getColor(R.color.color_999999));
                            contentView.setTextColor(getResources().getColor(R.color.color_999999));
                            timeView.setTextColor(getResources().getColor(R.color.color_999999));

                            //status_hold
                            bgLayout.setBackgroundResource(R.drawable.bg_dingdanzhuangtai_holder);
                            // The holder background uses zero left padding, unlike the 22dp set at
                            // the top of the method.
                            bgLayout.setPadding(DensityUtils.dip2px(context, 0.f), DensityUtils.dip2px(context, 8.f), 0, DensityUtils.dip2px(context, 6.f));
                        }
                        break;

                    // Status 1 always selects the upper line and icon. A current row shows its own
                    // icon; a past row swaps in a fixed icon and also selects the lower line so it
                    // joins the next row.
                    case 1:
                        topLine.setSelected(true);
                        icon.setSelected(true);
                        if (data.isCurrent()) {
                            if (data.getIconResId() != 0) {
                                icon.setImageResource(data.iconResId);
                            }
                            bottomLine.setSelected(false);
                            titleView.setTextColor(getResources().getColor(R.color.orange_status));
                            contentView.setTextColor(getResources().getColor(R.color.color_999999));
                            timeView.setTextColor(getResources().getColor(R.color.color_999999));
                        } else {
                            icon.setImageResource(R.drawable.bangmaidingdan_fabuchenggong_ic);
                            bottomLine.setSelected(true);
                            titleView.setTextColor(getResources().getColor(R.color.color_333333));
                            contentView.setTextColor(getResources().getColor(R.color.color_999999));
                            timeView.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                        break;
                }
            } else {
                // Differs from the branch above: a pending type-4 row keeps the default
                // background, and a past status-1 row keeps its own icon when the force flag is
                // set.
                switch (data.getStatus()) {
                    case 0:
                        if (data.getIconResId() != 0) {
                            icon.setImageResource(data.iconResId);
                        }
                        if (data.isCurrent()) {
                            icon.setSelected(true);
                            topLine.setSelected(true);
                            bottomLine.setSelected(false);
                            titleView.setTextColor(getResources().getColor(R.color.orange_status));
                            contentView.setTextColor(getResources().getColor(R.color.color_999999));
                            timeView.setTextColor(getResources().getColor(R.color.color_999999));
                        } else {
                            icon.setSelected(false);
                            topLine.setSelected(false);
                            bottomLine.setSelected(false);

                            titleView.setTextColor(getResources().getColor(R.color.color_999999));
                            contentView.setTextColor(getResources().getColor(R.color.color_999999));
                            timeView.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                        break;

                    case 1:
                        topLine.setSelected(true);
                        if (data.getIconResId() != 0) {
                            icon.setImageResource(data.iconResId);
                        }
                        if (data.isCurrent()) {
                            icon.setSelected(true);
                            bottomLine.setSelected(false);
                            titleView.setTextColor(getResources().getColor(R.color.orange_status));
                            contentView.setTextColor(getResources().getColor(R.color.color_999999));
                            timeView.setTextColor(getResources().getColor(R.color.color_999999));
                        } else {
                            icon.setSelected(false);
                            if (!data.isForce()) {
                                icon.setImageResource(R.drawable.bangmaidingdan_fabuchenggong_ic);
                            }
                            bottomLine.setSelected(true);
                            titleView.setTextColor(getResources().getColor(R.color.color_333333));
                            contentView.setTextColor(getResources().getColor(R.color.color_999999));
                            timeView.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                        break;
                }
            }

            // The first row hides its upper line; a row that is both top and bottom ends with both
            // lines invisible, since the next block hides the lower one.
            if (data.isTop()) {
                topLine.setVisibility(View.INVISIBLE);
                if (!data.isBottom()) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
            }

            if (data.isBottom()) {
                if (!data.isTop()) {
                    topLine.setVisibility(View.VISIBLE);
                }
                bottomLine.setVisibility(View.INVISIBLE);
            }

            // Title is always set, even to null, while content and time are shown only when
            // non-empty.
            titleView.setText(data.getTitle());
            if (!TextUtils.isEmpty(data.getContent())) {
                // For a row titled "退款成功" the content is shown only when a time is present; with
                // no time, the content layout's visibility is left as it was.
                if ("退款成功".equals(data.getTitle())) {
                    if (!TextUtils.isEmpty(data.getTime())) {
                        // Purely numeric content is a seconds base for the countdown, not display
                        // text, so it is not written here; startCountdown fills the content view
                        // instead while the layout is still made visible.
                        if (!data.getContent().matches("[0-9]+"))
                            contentView.setText(data.getContent());
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!data.getContent().matches("[0-9]+"))
                        contentView.setText(data.getContent());
                    contentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Empty or null content hides the whole content block, including anything
                // startCountdown would write.
                contentLayout.setVisibility(View.GONE);
            }
            // Time follows the same rule: null or "" hides the time view.
            if (!TextUtils.isEmpty(data.getTime())) {
                timeView.setText(data.getTime());
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }

            // Both panels are hidden first so only the matching title below can show one, even
            // when the view is reused.
            courierInfoView.setVisibility(GONE);
            expressInfoView.setVisibility(GONE);

            // The context is cast to OrderDetailActivity, so this view only works inside that
            // activity; elsewhere the cast throws ClassCastException.
            Object orderData = ((OrderDetailActivity) getContext()).getOrderDetail();
            // Help orders show the courier panel on the "选定自由人" row; other agent orders and plain
            // orders show the express panel on the "接单成功" row.
            if (orderData instanceof AgentOrderDetailResponse) {
                if (((AgentOrderDetailResponse) orderData).isHelpOrder()) {
                    if ("选定自由人".equals(data.getTitle())) {
                        courierInfoView.setVisibility(VISIBLE);
                        courierInfoView.setData(((AgentOrderDetailResponse) orderData));
                        contentLayout.setVisibility(VISIBLE);
                    }
                } else {
                    if ("接单成功".equals(data.getTitle())) {
                        expressInfoView.setVisibility(VISIBLE);
                        expressInfoView.setData((AgentOrderDetailResponse) orderData);
                    }
                }
            } else if (orderData instanceof OrderDetailResponse) {
                if ("接单成功".equals(data.getTitle())) {
                    expressInfoView.setVisibility(VISIBLE);
                    expressInfoView.setData((OrderDetailResponse) orderData);
                }
            }
        }
    }

    /**
     * Null data counts as not current.
     */
    public boolean isCurrent() {
        if (data != null)
            return data.isCurrent();
        return false;
    }

    /**
     * Each call is one tick: with the add flag (on by default) elapsed time grows, otherwise it
     * shrinks. If the content is not a number or the total formats to an empty string, the text is
     * left unchanged.
     */
    public void startCountdown() {
        //刷新时间  文案替换(需要区分每个状态文案各不相同)
        if (data != null) {
            //控制流逝时间
            if (data.isAdd()) {
                elapsedSeconds++;
            } else {
                elapsedSeconds--;
            }
            // Called off the UI thread as well as on it, which is why the text update is posted
            // with runOnUiThread; context must be an Activity for that cast.
            final String result = buildCountdownText(data,elapsedSeconds);
            if (!TextUtils.isEmpty(result)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The prefix depends on type and step; the step-1 "wait for order" text in
                        // types 1 to 3 also checks the add-money reminder. Types or steps not
                        // listed leave the text alone.
                        switch (data.getType()) {
                            case 1:
                            case 2:
                                switch (data.getStep()) {
                                    case 0:
                                        contentView.setText("剩余支付时间：" + result);
                                        break;
                                    case 1:
                                        contentView.setText("等待接单已耗时：" + result);
                                        remindAddMoney();
                                        break;
                                    case 2:
                                        contentView.setText("等待取货已耗时：" + result);
                                        break;
                                    case 3:
                                        contentView.setText("送达耗时：" + result);
                                        break;
                                    case 4:
                                        contentView.setText("等待签收已耗时：" + result);
                                        break;
                                }
                                break;
                            case 3:
                                switch (data.getStep()) {
                                    case 0:
                                        contentView.setText("剩余支付时间：" + result);
                                        break;
                                    case 1:
                                        contentView.setText("等待接单已耗时：" + result);
                                        remindAddMoney();
                                        break;
                                    case 2:
                                        contentView.setText("等待购买已耗时：" + result);
                                        break;
                                    case 3:
                                        contentView.setText("送达耗时：" + result);
                                        break;
                                    case 4:
                                        contentView.setText("等待签收已耗时：" + result);
                                        break;
                                }
                                break;
                            // Type 4 uses its own step sequence; step 1 here is a
                            // remaining-payment text and no reminder is checked.
                            case 4:
                                switch (data.getStep()) {
                                    case 0:
                                        contentView.setText("选定耗时：" + result);
                                        break;
                                    case 1:
                                        contentView.setText("剩余支付时间：" + result);
                                        break;
                                    case 2:
                                        contentView.setText("帮忙耗时：" + result);
                                        break;
                                    case 3:
                                        contentView.setText("等待确认已耗时：" + result);
                                        break;
                                }
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Wait time is content base plus elapsed seconds; for example base "100" with 20 ticks gives
     * 120, and with a stored threshold of 120 the broadcast is sent once and remindSent blocks any
     * repeat.
     */
    private void remindAddMoney() {
        if (!remindSent) {
            long waitSeconds = 0;
            try {
                String text = data.getContent();
                // A non-numeric content throws here; the exception is swallowed and waitSeconds
                // stays 0.
                int baseSeconds = Integer.valueOf(text);
                waitSeconds = baseSeconds + elapsedSeconds;
            } catch (Exception e) {
                //数值转换异常
            }
            // A stored value of 0, which is also the default, turns the reminder off entirely.
            int remindSeconds = (int) PreferenceHelper.get("add_money_remind_time", 0);
            if (remindSeconds != 0) {
                if (waitSeconds >= remindSeconds && !remindSent) {
                    remindSent = true;
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("broadcast_add_money"));
                }
            }
        }
    }

    /**
     * Parses content as whole seconds and returns the formatted base plus addTime; a null or
     * non-numeric content is caught and gives null, so the caller skips the update.
     */
    private String buildCountdownText(OrderStatusData data,int addTime) {
        try {
            String text = data.getContent();
            int baseSeconds = Integer.valueOf(text);
            try {
                // Also pushes the current total wait to the activity; a failure there is ignored
                // so the text is still returned.
                long waitSeconds = baseSeconds + elapsedSeconds;
                 ((OrderDetailActivity)getContext()).setWaitSeconds(waitSeconds);
            }catch (Exception e){
            }

            return formatDuration(baseSeconds+addTime);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Splits seconds into hours, minutes and seconds and appends only the non-zero parts; 3725
     * gives hour 1, minute 125/60 = 2, second 125%60 = 5, so "1小时2分5秒".
     */
    private String formatDuration(int s) {
        StringBuffer stringBuffer = new StringBuffer();
        int duration = s;
        // Zero gives all parts 0 and an empty string; a negative total such as -5 also yields
        // nothing appended, since no part is above zero.
        int hour = duration / (60 * 60);
        int minute = (duration % (60 * 60)) / (60);
        int second = (duration % (60 * 60)) % (60);
        if (hour > 0) {
            stringBuffer.append(hour + "小时");
        }
        if (minute > 0) {
            stringBuffer.append(minute + "分");
        }
        if (second > 0) {
            stringBuffer.append(second + "秒");
        }
        return stringBuffer.toString();
    }

    /**
     * Holds one row's data; setters return this so rows can be built in one chain, except setType
     * and setStep, which return void.
     */
    public static class OrderStatusData {

        /**
         * Each flag is a distinct power of two, so each one uses its own bit of flags and they
         * combine without clashing.
         */
        private static final int FLAG_POS_TOP = 1;
        private static final int FLAG_POS_BOTTOM = 2;
        private static final int FLAG_ADD = 4;
        private static final int FLAG_CURRENT = 8;
        private static final int FLAG_FORCE = 16;
        private static final int FLAG_ADJUSTABLE = 32;

        /**
         * Type and step together choose the countdown text prefix; type 4 also chooses the second
         * status switch in updateStatusView.
         */
        private int type;                       //类型
        private int step;                       //流程
        private String title;
        private String content;
        private String time;
        private int iconResId;
        /**
         * 0 draws a pending row and 1 a reached row; other values get no status styling.
         */
        private int status;
        private int flags;

        /**
         * New rows start adjustable, so the position and current setters take effect, and counting
         * up, so the countdown grows.
         */
        public OrderStatusData() {
            setAdjustable(true).setAdd(true);
        }

        public String getTitle() {
            return title;
        }

        public OrderStatusData setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContent() {
            return content;
        }

        public OrderStatusData setContent(String content) {
            this.content = content;
            return this;
        }

        public String getTime() {
            return time;
        }

        public OrderStatusData setTime(String time) {
            this.time = time;
            return this;
        }

        public int getIconResId() {
            return iconResId;
        }

        public OrderStatusData setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public int getStatus() {
            return status;
        }

        public OrderStatusData setStatus(int status) {
            this.status = status;
            return this;
        }

        public boolean isAdjustable() {
            return BitFlags.hasFlag(flags, FLAG_ADJUSTABLE);
        }

        /**
         * Clearing this locks top, bottom and current: their setters are ignored afterwards until
         * it is set again.
         */
        public OrderStatusData setAdjustable(boolean adjustable) {
            flags = BitFlags.setFlag(flags, FLAG_ADJUSTABLE, adjustable);
            return this;
        }

        public boolean isTop() {
            return BitFlags.hasFlag(flags, FLAG_POS_TOP);
        }

        /**
         * Silently ignored when the row is not adjustable; setBottom and setCurrent behave the
         * same.
         */
        public OrderStatusData setTop(boolean isTop) {
            if (isAdjustable())
                flags = BitFlags.setFlag(flags, FLAG_POS_TOP, isTop);
            return this;
        }

        public boolean isBottom() {
            return BitFlags.hasFlag(flags, FLAG_POS_BOTTOM);
        }

        public OrderStatusData setBottom(boolean isBottom) {
            if (isAdjustable())
                flags = BitFlags.setFlag(flags, FLAG_POS_BOTTOM, isBottom);
            return this;
        }

        public boolean isCurrent() {
            return BitFlags.hasFlag(flags, FLAG_CURRENT);
        }

        public OrderStatusData setCurrent(boolean isCurrent) {
            if (isAdjustable())
                flags = BitFlags.setFlag(flags, FLAG_CURRENT, isCurrent);
            return this;
        }

        public boolean isAdd() {
            return BitFlags.hasFlag(flags, FLAG_ADD);
        }

        /**
         * Chooses whether each startCountdown tick adds or subtracts a second; unlike the position
         * setters it is not gated by the adjustable flag.
         */
        public OrderStatusData setAdd(boolean isAdd) {
            flags = BitFlags.setFlag(flags, FLAG_ADD, isAdd);
            return this;
        }

        public boolean isForce() {
            return BitFlags.hasFlag(flags, FLAG_FORCE);
        }

        /**
         * Only read for type-4 past rows, where it keeps the row's own icon.
         */
        public OrderStatusData setForce(boolean force) {
            flags = BitFlags.setFlag(flags, FLAG_FORCE, force);
            return this;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }
    }

}
