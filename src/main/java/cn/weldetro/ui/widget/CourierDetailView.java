/*
 * Shows one courier's card: an avatar loaded through Universal Image Loader, name, score,
 * distance, praise rate, an age badge styled by gender, an optional price and an optional select
 * action. The constructors inflate the layout into the view itself and cache its child views, so
 * every setter only writes into those cached views. Data arrives either as separate values or as a
 * CourierInfoEntry, and only the entry form keeps the data. setRightCourierSelectListener reads
 * that stored entry, so it has an effect only when called after
 * setCourierDetail(CourierInfoEntry).
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.utils.CircleImageView;
import cn.weldetro.model.CourierInfoEntry;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class CourierDetailView extends RelativeLayout {
    private CircleImageView headIcon;
    private TextView nameView;
    private TextView sexView;
    private TextView sincerityView;
    private TextView distanceView;
    private TextView praiseView;
    private TextView selectView;
    private TextView priceTitleView;
    private TextView priceView;

    private Context context;
    /**
     * Set only by setCourierDetail(CourierInfoEntry), and stays null if only the value-based
     * overload is used, which stops setRightCourierSelectListener from wiring the select view.
     */
    private CourierInfoEntry courierInfo;
    private CourierSelectListener courierSelectListener;

    public CourierDetailView(Context context) {
        this(context, null);
    }

    public CourierDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, and initViews runs after super so the inflated children belong to
     * this layout before any setter is called.
     */
    public CourierDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initViews();
    }

    private void initViews() {
        // attachToRoot true makes this RelativeLayout the parent of the inflated content, which is
        // why the findViewById calls below search this view directly.
        LayoutInflater.from(context).inflate(R.layout.item_courier_detail, this, true);
        headIcon = (CircleImageView) findViewById(R.id.civ_head_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        sexView = (TextView) findViewById(R.id.tv_sex);
        priceTitleView = (TextView) findViewById(R.id.right_price_title);
        priceView = (TextView) findViewById(R.id.tv_price);
        sincerityView = (TextView) findViewById(R.id.tv_sincerity);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        praiseView = (TextView) findViewById(R.id.tv_praise);
        selectView = (TextView) findViewById(R.id.tv_select);
    }

    /**
     * A gender of 2 picks the woman icon and pink badge, and any other value, including 0 or an
     * unknown code, falls to the man icon and blue badge. Score, distance and praise are shown as
     * given after a fixed label, and distance also gets a km suffix, so "1.5" is shown as 1.5km.
     */
    public void setCourierDetail(String headUrl, String courierName, int gender, String age, String
            couriergscore, String distance, String praise) {
        ImageLoader.getInstance().displayImage(headUrl, headIcon, getOptions());
        nameView.setText(courierName);
        sincerityView.setText("诚信分 " + couriergscore);
        distanceView.setText("距离 " + distance + "km");
        praiseView.setText("好评率 " + praise);

        // A new GradientDrawable on each call gives the badge rounded corners of 24 pixels, so
        // earlier calls never share a background whose color is changed later.
        int roundRadius = 24;
        GradientDrawable gradient = new GradientDrawable();
        gradient.setCornerRadius(roundRadius);

        sexView.setText(age);
        if (gender == 2) {
            Drawable gender_icon = context.getResources().getDrawable(R.drawable.ic_woman);
            // setCompoundDrawables draws nothing without bounds, so the icon is given its minimum
            // size first.
            gender_icon.setBounds(0, 0, gender_icon.getMinimumWidth(), gender_icon.getMinimumHeight());
            sexView.setCompoundDrawables(gender_icon, null, null, null);

            int fillColor = context.getResources().getColor(R.color.color_ffa3b3);
            gradient.setColor(fillColor);
            sexView.setBackgroundDrawable(gradient);
        } else {
            Drawable gender_icon = context.getResources().getDrawable(R.drawable.ic_man);
            gender_icon.setBounds(0, 0, gender_icon.getMinimumWidth(), gender_icon.getMinimumHeight());
            sexView.setCompoundDrawables(gender_icon, null, null, null);

            int fillColor = context.getResources().getColor(R.color.color_99ccff);
            gradient.setColor(fillColor);
            sexView.setBackgroundDrawable(gradient);
        }
    }

    /**
     * Renders the same card as the value-based overload but reads the values from the entry and
     * keeps it for the select listener. Gender is compared as the string "2", so a null or any
     * other value gets the man styling. A null entry throws on the first field access.
     */
    public void setCourierDetail(CourierInfoEntry courierInfo) {
        this.courierInfo = courierInfo;
        ImageLoader.getInstance().displayImage(this.courierInfo.headimgurl, headIcon, getOptions());
        nameView.setText(this.courierInfo.couriergname);
        sincerityView.setText("诚信分 " + this.courierInfo.couriergscore);
        distanceView.setText("距离 " + this.courierInfo.distance + "km");
        praiseView.setText("好评率 " + this.courierInfo.praise);

        int roundRadius = 24;
        GradientDrawable gradient = new GradientDrawable();
        gradient.setCornerRadius(roundRadius);

        sexView.setText(this.courierInfo.age);
        if ("2".equals(this.courierInfo.gender)) {
            Drawable gender_icon = context.getResources().getDrawable(R.drawable.ic_woman);
            gender_icon.setBounds(0, 0, gender_icon.getMinimumWidth(), gender_icon.getMinimumHeight());
            sexView.setCompoundDrawables(gender_icon, null, null, null);

            int fillColor = context.getResources().getColor(R.color.color_ffa3b3);
            gradient.setColor(fillColor);
            sexView.setBackgroundDrawable(gradient);
        } else {
            Drawable gender_icon = context.getResources().getDrawable(R.drawable.ic_man);
            gender_icon.setBounds(0, 0, gender_icon.getMinimumWidth(), gender_icon.getMinimumHeight());
            sexView.setCompoundDrawables(gender_icon, null, null, null);

            int fillColor = context.getResources().getColor(R.color.color_99ccff);
            gradient.setColor(fillColor);
            sexView.setBackgroundDrawable(gradient);
        }
    }

    /**
     * Shows or hides the price title and value together, and GONE takes both out of the layout so
     * the row collapses. A hidden price keeps its old text.
     */
    public void setPriceVisible(boolean isShowRight,String price) {
        if(isShowRight){
            priceTitleView.setVisibility(View.VISIBLE);
            priceView.setVisibility(VISIBLE);
            priceView.setText(price);
        }else{
            priceTitleView.setVisibility(View.GONE);
            priceView.setVisibility(GONE);
        }
    }

    /**
     * Makes the right-hand select text visible and sends its clicks to the given listener.
     */
    public void setRightTextButton(String content, OnClickListener listener) {
        selectView.setVisibility(VISIBLE);
        selectView.setOnClickListener(listener);
    }

    /**
     * Wires the select action only when the listener, a stored entry and its couriernum are all
     * non-null, and otherwise leaves the select view as it was. The click handler reads the
     * courierInfo field when tapped, so it passes whatever entry is stored at that moment.
     */
    public void setRightCourierSelectListener(final CourierSelectListener listener) {
        this.courierSelectListener = listener;
        if (listener != null && courierInfo != null && courierInfo.couriernum != null) {
            selectView.setVisibility(VISIBLE);
            selectView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCourierSelected(v, courierInfo);
                }
            });
        }
    }

    /**
     * Built anew on each call: one placeholder covers loading, an empty URL and failure, and
     * images are cached in memory and on disk, decoded as RGB_565 with power-of-two downsampling,
     * and faded in over 3000 ms.
     */
    private DisplayImageOptions getOptions() {
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_ziyouren_jiazai)
                .showImageForEmptyUri(R.drawable.pic_ziyouren_jiazai)
                .showImageOnFail(R.drawable.pic_ziyouren_jiazai)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(3000))
                .build();
        return option;
    }

    /**
     * Receives the tapped select view and the stored courier entry.
     */
    public interface CourierSelectListener {
        void onCourierSelected(View view, CourierInfoEntry courierInfo);
    }
}
