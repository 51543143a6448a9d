/*
 * Shows one order as a list row: it inflates a layout, looks up its child views, fills them from
 * an order entry and routes taps to a listener or a default handler. Construction runs getLayout,
 * findViews and initAttributes in that order, so subclasses change the row by overriding those
 * hooks and the bind methods. bindData stores the entry and position, and each call to refresh
 * counts an unpaid order's payment time down on that same entry. Taps arrive as integer action
 * codes in onActionClick, which lets the listener claim them before performAction runs.
 */
package cn.weldetro.ui.widget.orderitem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.model.MySendListEntry;
import cn.weldetro.ui.Refreshable;
import cn.weldetro.utils.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BaseOrderItemView extends FrameLayout implements Refreshable {
    /**
     * Holds the entry last passed to bindData; refresh and onActionClick read it, and refresh also
     * writes its waitPayTime.
     */
    protected MySendListEntry data;
    protected int position;

    /**
     * Optional; while it is null every tap goes straight to performAction.
     */
    private OnActionListener actionListener;

    protected TextView timeView;
    protected ImageView signView;
    protected ImageView typeView;
    protected TextView statusView;
    protected TextView numberView;
    protected TextView priceView;
    protected TextView noticeView;
    protected TextView actionView;

    protected View contentRootView;
    protected TextView remainTimeView;
    /**
     * The courier views start null and are looked up only by showCourierInfo, the first time an
     * entry with a courier is bound.
     */
    protected View courierView;
    protected ImageView avatarView;
    protected TextView nameView;
    protected TextView scoreView;
    protected View callButton;

    public BaseOrderItemView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public BaseOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public BaseOrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    /**
     * These hooks run inside the FrameLayout constructor, before a subclass's own field
     * initializers. A subclass that assigns fields in them must not give those fields
     * initializers, or the initializers would overwrite the values afterwards.
     */
    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        LayoutInflater.from(context).inflate(getLayout(), this);
        findViews(context);
        initAttributes(context, attrs, defStyle, defStyleRes);
    }

    protected int getLayout() {
        return R.layout.item_order_list;
    }

    protected void findViews(Context context) {
        timeView = (TextView) findViewById(R.id.TimeView);
        signView = (ImageView) findViewById(R.id.SignView);
        typeView = (ImageView) findViewById(R.id.TypeView);
        statusView = (TextView) findViewById(R.id.StatusView);
        numberView = (TextView) findViewById(R.id.NumberView);
        priceView = (TextView) findViewById(R.id.PriceView);
        noticeView = (TextView) findViewById(R.id.NoticeView);
        actionView = (TextView) findViewById(R.id.ActionView);

        contentRootView = findViewById(R.id.ContentRootView);
        remainTimeView = (TextView) findViewById(R.id.RemainTimeView);

        // A tap anywhere on the row content is reported as action 3.
        contentRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v, 3);
            }
        });
    }

    /**
     * The first call reveals the courier section and caches its views; later calls only make the
     * cached section visible again.
     */
    protected void showCourierInfo(Context context) {
        if (courierView != null) {
            courierView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.Item_CourierInfo).setVisibility(View.VISIBLE);
            courierView = findViewById(R.id.CourierView);
            avatarView = (ImageView) findViewById(R.id.AvatarView);
            nameView = (TextView) findViewById(R.id.NameView);
            scoreView = (TextView) findViewById(R.id.ScoreView);
            callButton = (ImageView) findViewById(R.id.CallBTN);
        }
    }

    protected void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    }

    public void setActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public MySendListEntry getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    /**
     * data must not be null, because its fields are read directly. Subclasses call this first and
     * then bind their own parts.
     */
    public void bindData(MySendListEntry data, int position) {
        this.data = data;
        this.position = position;

        numberView.setText(getResources().getString(R.string.OrderNumberFormat, data.goodsnum));
        bindTime(data);
        bindPrice(data);
    }

    protected void bindTime(MySendListEntry data) {
        timeView.setText("下单时间 " + data.insertdate);
    }

    protected void bindPrice(MySendListEntry data) {
        priceView.setVisibility(VISIBLE);
        priceView.setText(data.goodsmoney);
    }

    /**
     * An empty courierId hides the section only if it was shown before. Otherwise the avatar, name
     * and score are filled, with the avatar loaded through the shared ImageLoader.
     */
    protected void bindCourier(MySendListEntry data) {
        if (TextUtils.isEmpty(data.courierId)) {
            if (courierView != null) {
                courierView.setVisibility(GONE);
            }
        } else {
            Resources resources = getResources();
            showCourierInfo(getContext());

            ImageLoader.getInstance().displayImage(data.courierHeadimg, avatarView, getAvatarOptions());

            nameView.setText(resources.getString(R.string.CourierNameFormat, data.courierName));
            scoreView.setText(resources.getString(R.string.CourierScoreFormat, data.courierIntegrity));
        }
    }

    @Override
    public void refresh() {
        MySendListEntry data = this.data;

        // 状态 200 为待支付，显示支付倒计时
        if (data == null || data.status != 200) {
            remainTimeView.setVisibility(View.GONE);
        } else {
            // Each call takes one second off waitPayTime on the entry itself, so the countdown
            // carries over when the same entry is bound again. Calling it once per second keeps
            // the text in step.
            data.waitPayTime -= 1;
            remainTimeView.setVisibility(View.VISIBLE);
            if (data.waitPayTime > 0) {
                remainTimeView.setText("剩余:" + formatRemainTime(data.waitPayTime));
            } else {
                remainTimeView.setText("支付超时");
            }
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds and drops leading units that are zero:
     * 90061 gives 1天1小时1分钟1秒, 3605 gives 1小时0分钟5秒, 42 gives 42秒.
     */
    private String formatRemainTime(long totalSeconds) {
        long days = totalSeconds / (60 * 60 * 24);
        long hours = (totalSeconds % (60 * 60 * 24)) / (60 * 60);
        long minutes = (totalSeconds % (60 * 60)) / 60;
        long seconds = totalSeconds % 60;
        String DateTimes = null;
        if (days > 0) {
            DateTimes = days + "天" + hours + "小时" + minutes + "分钟" + seconds + "秒";
        } else if (hours > 0) {
            DateTimes = hours + "小时" + minutes + "分钟" + seconds + "秒";
        } else if (minutes > 0) {
            DateTimes = minutes + "分钟" + seconds + "秒";
        } else {
            DateTimes = seconds + "秒";
        }
        return DateTimes;
    }

    /**
     * Builds new options on every call: one placeholder while loading, for an empty URI and on
     * failure; caching in memory and on disk; power-of-two downsampling; RGB_565 pixels; and a
     * 3000 ms fade-in.
     */
    private DisplayImageOptions getAvatarOptions() {
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_ziyouren_jiazai)
                .showImageForEmptyUri(R.drawable.pic_ziyouren_jiazai)
                .showImageOnFail(R.drawable.pic_ziyouren_jiazai)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(3000))
                .build();

        return option;
    }

    /**
     * Taps are ignored while no entry is bound. Otherwise the listener sees the tap first, and
     * returning true stops performAction.
     */
    public void onActionClick(View v, int action) {
        MySendListEntry data = this.data;
        if (data == null) {
            return;
        }

        boolean intercept = false;

        if (actionListener != null) {
            intercept = actionListener.onAction(v, action, data);
        }

        if (!intercept) {
            performAction(v, action, data);
        }
    }

    /**
     * Default handling covers only action 4: it dials the entry's phone, or shows a toast when the
     * phone is empty. Other codes, such as 1, 3 and 100, do nothing here.
     */
    protected void performAction(View v, int action, MySendListEntry data) {
        switch (action) {
            case 4:
                if (!TextUtils.isEmpty(data.phone)) {
                    CommonUtils.dialPhone(getContext().getApplicationContext(), data.phone);
                } else {
                    ToastUtil.show(getContext().getApplicationContext(), "无效的电话号码");
                }
                break;
        }
    }

    /**
     * Return true to consume the action and skip the view's default handling.
     */
    public interface OnActionListener {
        boolean onAction(View v, int action, MySendListEntry data);
    }
}
