/*
 * Shows a horizontal row of rounded image slots, all hidden at first. loadImage reveals one slot
 * and lets Universal Image Loader fill it, with a fallback drawable for loading, empty uri and
 * failure. The setUrls methods and setImageCount change imageCount and rebuild the children, so
 * any image already shown is lost. The setUrls methods then load each url again. Slot size comes
 * from the fixed-size attributes when either is non-zero, and otherwise from splitting the width
 * evenly. A click records the slot index in clickedIndex and reports it to the listener.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Arrays;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自适应图片大小排列的控件，添带固定宽高
 *  
 */
public class ImagesAverageLinealayout extends LinearLayout {

    protected Context context;

    protected int itemWidth ;
    protected int itemHeight ;

    /**
     * Gap in pixels between slots, 10dp converted in initLayout.
     */
    protected int spacing ;

    protected int imageCount  = 4;
    protected boolean reverse = true;

    /**
     * Holds the url loaded into each slot by index. It can be longer than imageCount after
     * setImageCount or setUrls(String[], int).
     */
    protected String[] urls = new String[imageCount];

    protected OnImageClickListener clickListener;

    protected int clickedIndex;

    /**
     * In pixels, from iaFixedWidth. 0 together with a 0 fixedHeight means the slots are sized from
     * the available width.
     */
    protected float fixedWidth;// 固定的宽度

    protected float fixedHeight;

    public ImagesAverageLinealayout(Context context) {
        this(context, null);
    }

    public ImagesAverageLinealayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagesAverageLinealayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Every value is copied into a field before recycle(), because the TypedArray must not be
        // read after it is recycled.
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.ImgAverage);

        fixedWidth = typedArray.getDimension(R.styleable.ImgAverage_iaFixedWidth, 0);

        fixedHeight = typedArray.getDimension(R.styleable.ImgAverage_iaFixedHeight, 0);

        reverse = typedArray.getBoolean(R.styleable.ImgAverage_iaReverse, true);

        typedArray.recycle();

        initLayout();
        setupViews();
    }

    protected void initLayout() {
        setOrientation(HORIZONTAL);
        spacing = DensityUtils.dp2px(context, 10);

    }

    private void setupViews() {
        this.rebuildChildren();
    }

    /**
     * Leaves urls untouched; setUrls and setImageCount size that array themselves before calling
     * this. Each new child starts invisible until loadImage reveals it.
     */
    protected void rebuildChildren() {
        removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            View child;
            child = this.createImageView();
            child.setVisibility(INVISIBLE);
            this.addView(child);
        }
    }

    protected RoundImageViewByXfermode createImageView() {
        RoundImageViewByXfermode imageView = new RoundImageViewByXfermode(context);
        // CENTER scaling draws the bitmap at its own size, centred, without stretching it to fill
        // the slot.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setType(RoundImageViewByXfermode.TYPE_ROUND);
        imageView.setOnClickListener(new OnClickListener() {
            public void onClick(View imgView) {
                if (clickListener != null) {
                    clickedIndex = indexOfChild(imgView);
                    clickListener.onImageClick(imgView, indexOfChild(imgView));
                }
            }
        });
        return imageView;
    }

    /**
     * 加载远程或本地路径图片
     */
    public void loadImage(int index, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("file://") && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "file://" + url;
        }
        // An index past the last child returns before the slot is shown or the url is recorded.
        if (this.getChildCount() <= index) {
            return;
        }
        View view = this.getChildAt(index);
        // The slot is made visible before loading starts, so the fallback drawable shows while the
        // image loads or if loading fails.
        view.setVisibility(VISIBLE);
        if (view instanceof ImageView) {
            DisplayImageOptions opts = new DisplayImageOptions.Builder().cacheInMemory(false)
                    .cacheOnDisk(false).showImageForEmptyUri(R.drawable.pic_ziyouren_shenghuozhao).showImageOnFail(R.drawable.pic_ziyouren_shenghuozhao).showImageOnLoading(R.drawable.pic_ziyouren_shenghuozhao).considerExifParams(true)
                    .build();
            ImageLoader.getInstance().displayImage(url, (ImageView) view, opts);
        }

        urls[index] = url;
    }

    /**
     * 加载远程或本地路径图片
     */
    public void setUrls(String[] urls) {
        // The number of slots follows the array length, for example three urls give three slots. A
        // null or empty entry leaves its slot hidden, because loadImage returns early.
        this.imageCount = urls.length;
        this.urls = new String[imageCount];

        setupViews();

        for (int i = 0; i < this.imageCount; i++) {
            this.loadImage(i, urls[i]);
        }
    }


    /**
     * @param urls       指定加载图片的 url
     * @param showImages 指定展示图片的数量
     */
    public void setUrls(String[] urls, int showImages) {
        // Slots and recorded urls can differ in number. With 5 urls and showImages 3, slots 0 to 2
        // are loaded, while indices 3 and 4 return at the child-count check and are never
        // recorded.
        this.imageCount = showImages;
        this.urls = new String[urls.length];

        setupViews();

        for (int i = 0; i < urls.length; i++) {
            this.loadImage(i, urls[i]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        // When both fixed sizes are 0, slots share the width. Example: 720 px, spacing 20 px, 4
        // slots gives (720 − 60) / 4 = 165 px squares.
        if (0 == fixedWidth && 0 == fixedHeight) {
            float rectValueSpace = (float) (measuredWidth - spacing * (imageCount - 1)) / imageCount;
            itemWidth = itemHeight = (int) rectValueSpace;
        } else {
            // The larger fixed dimension sets both sides, for example a fixed width of 60 px and
            // height of 80 px gives 80×80 slots.
            itemWidth = (int) (fixedWidth > fixedHeight ? fixedWidth : fixedHeight);
            itemHeight = itemWidth;
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = new LayoutParams(itemWidth, itemHeight);
            if (i != childCount - 1) {
                lp.rightMargin = spacing;
            }
            child.setLayoutParams(lp);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnClickImgListener(OnImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public String[] getUrls() {
        return urls;
    }

    public int getImageCount() {
        return imageCount;
    }

    /**
     * Rebuilds the children but keeps the recorded urls, so earlier images are no longer shown.
     */
    public void setImageCount(int mImageCount) {
        this.imageCount = mImageCount;
        // The array grows with null padding when the count rises but never shrinks, so indices
        // beyond imageCount keep their old entries.
        if (urls.length < mImageCount) {
            urls = Arrays.copyOf(urls, mImageCount);
        }
        setupViews();
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside the urls array, which can be
     * shorter than imageCount after setUrls(String[], int).
     */
    public String getUrl(int index) {
        return urls[index];
    }

    public interface OnImageClickListener {
        void onImageClick(View imgView, int index);
    }
}
