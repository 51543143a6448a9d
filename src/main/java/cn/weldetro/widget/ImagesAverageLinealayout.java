/*
 * Lays out a horizontal row of four square image views with equal widths and 15dp gaps. Each
 * child's size is recomputed on every measure pass from the available width. The views are created
 * once in the constructor, each with a placeholder image, a background and its own click handler.
 * initConfig fetches the application's image loader and builds display options that reset the view
 * before loading, cache in memory and honour EXIF orientation. urls is a four-slot array sized by
 * imageCount and returned by getUrls.
 */
package cn.weldetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.RrkdApplication;
import cn.weldetro.utils.ImageDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 横向平均排列显示多张图片
 */
public class ImagesAverageLinealayout extends LinearLayout {

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private int itemWidth;
    private int itemHeight;
    private int itemSpacing;

    private int imageCount = 4;
    private String[] urls = new String[imageCount];
    private Context context;
    ImageClickListener clickImgListener;
    int imageIndex;

    public ImagesAverageLinealayout(Context context) {
        this(context, null);
    }

    public ImagesAverageLinealayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagesAverageLinealayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initConfig();
        initViews();
    }

    private void initConfig() {
        imageLoader = RrkdApplication.getInstance().getImageLoader();

        ImageDisplayer dp = new ImageDisplayer();

        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true).considerExifParams(
                        true)
                .displayer(dp)
                .build();

        setOrientation(LinearLayout.HORIZONTAL);

        // Converts 15dp to pixels for the screen density and truncates; for example, density 2
        // gives 30 px.
        itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getContext().getResources().getDisplayMetrics());
    }

    private void initViews() {

        addImageViews();
    }

    private void addImageViews() {
        // Clearing the children first keeps the count at imageCount if this runs again.
        this.removeAllViews();
        for (int i = 0; i < imageCount; i++) {

            addView(createImageView());
        }

    }

    private ImageView createImageView() {
        ImageView img = new ImageView(context);
        img.setImageResource(2130837834);
        // CENTER shows the image at its own size, centered, without scaling.
        img.setScaleType(ImageView.ScaleType.CENTER);
        img.setBackgroundResource(2130837524);

        // A new handler is created for each view and given this layout.
        img.setOnClickListener(new ImageClickHandler(this));
        return img;
    }

    public String[] getUrls() {
        return urls;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is removed first, so the items and gaps fill only the content width.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // 获得此ViewGroup上级容器为其推荐的宽和高，以及计算模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Splits the width left after the three gaps four ways and truncates. For example, 360 px
        // with 30 px gaps gives (360 - 90) / 4 = 67.5, so 67 px. The height copies the width, so
        // each item is square.
        itemWidth = (int) ((width - (imageCount - 1) * itemSpacing) / (float) imageCount);
        itemHeight = itemWidth;

        int countChildren = getChildCount();
        for (int i = 0; i < countChildren; i++) {
            View viewchild = getChildAt(i);
            // Fresh params are set on every child on each pass, before the parent LinearLayout
            // measures them. Every child except the last gets the gap as a right margin, so no gap
            // trails the row.
            LayoutParams params = new LayoutParams(itemWidth, itemHeight);
            if (i != countChildren - 1) {
                params.rightMargin = itemSpacing;
            }
            viewchild.setLayoutParams(params);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnClickImgListener(ImageClickListener clickImgListener) {
        this.clickImgListener = clickImgListener;
    }
}
