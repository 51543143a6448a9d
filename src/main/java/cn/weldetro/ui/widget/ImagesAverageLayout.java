/*
 * Shows a horizontal row of square image slots, at most four. One slot shows a camera drawable and
 * the others start as hidden placeholders. Clicking a slot records its index and tells the
 * listener. A later loadImage call fills a slot through Universal Image Loader, reveals the next
 * placeholder and records the url in urls. onMeasure divides the available width evenly among the
 * slots on every measure pass, and refresh() rebuilds the row and forgets all recorded urls.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *
 * 自适应图片大小排列的控件，最多只支持4张图片
 */
public class ImagesAverageLayout extends LinearLayout {

    private Context context;

    private int itemWidth ;
    private int itemHeight ;
    /**
     * Gap in pixels between neighbouring slots, 12dp converted in initLayout.
     */
    private int spacing ;

    private int imageCount  = 4;
    /**
     * Chooses where the camera slot sits: the last index when true, index 0 when false.
     * Placeholders then open one by one toward the other end.
     */
    private boolean reverse = true;

    /**
     * Holds the url loaded into each slot by index, or null; rebuildChildren replaces it with an
     * empty array.
     */
    private String[] urls = new String[imageCount];

    private OnImageClickListener clickListener;

    /**
     * Index of the last clicked slot, 0 until a click happens; loadImage(String) fills this slot.
     */
    private int clickedIndex;


    /**
     * Only stored here; the layout changes on the next refresh(), since rebuildChildren reads this
     * flag.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public ImagesAverageLayout(Context context) {
        this(context, null);
    }

    public ImagesAverageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagesAverageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The attribute is read before initLayout and setupViews, because rebuildChildren uses
        // reverse to decide where the camera slot goes. If no attribute is given, the value is
        // true.
        reverse =this.context.obtainStyledAttributes(attrs, R.styleable.ImgAverage).getBoolean(R.styleable.ImgAverage_iaReverse,true);
        initLayout();
        setupViews();
    }

    private void initLayout(){
        setOrientation(HORIZONTAL);
        spacing = DensityUtils.dp2px(context, 12);

    }

    private void setupViews(){
        this.rebuildChildren();
    }

    public void refresh(){
        setupViews();
    }

    private void rebuildChildren(){
        // Recorded urls are discarded together with the old children, so each rebuild starts with
        // all slots empty.
        urls = new String[imageCount];
        removeAllViews();
        for(int i=0; i<imageCount; i++){
            View child;
            // With four slots, reverse gives hidden placeholders at 0, 1 and 2 and the camera at
            // 3. Otherwise the camera is at 0 and placeholders at 1, 2 and 3.
            if(reverse ){
                if(i<3){
                    child = this.createImageView(R.drawable.bangmai_dingdan_add_pic);
                    child.setVisibility(INVISIBLE);
                }else{
                    child = this.createImageView(R.drawable.bangmai_dingdan_camara);
                }
                this.addView(child);
            }else{
                if(i>0){
                    child = this.createImageView(R.drawable.bangmai_dingdan_add_pic);
                    child.setVisibility(INVISIBLE);
                }else{
                    child = this.createImageView(R.drawable.bangmai_dingdan_camara);
                }
                this.addView(child);
            }
        }
    }

    private ImageView createImageView(int defaultImage){
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(defaultImage);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new OnClickListener() {
            public void onClick(View imgView) {
                if(clickListener != null){
                    // The index is recorded only when a listener is set. Without one,
                    // loadImage(String) keeps using the previous index.
                    clickedIndex = indexOfChild(imgView);
                    clickListener.onImageClick(imgView, indexOfChild(imgView));
                }
            }
        });
        return imageView;
    }

    /** 加载远程或本地路径图片 */
    public void loadImage(int index, String url){
        // A null or empty url changes nothing, and nothing is recorded.
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(!url.startsWith("file://") && !url.startsWith("http://")){
            url = "file://" + url;
        }
        // An index past the last child returns before any slot is revealed or any url is recorded.
        if(this.getChildCount() <= index ){
            return;
        }
        View view = this.getChildAt(index);
        if(view instanceof ImageView){
            // Nothing is cached in memory or on disk, and corners are drawn rounded with a 6-pixel
            // radius and no margin.
            DisplayImageOptions opts = new DisplayImageOptions.Builder().cacheInMemory(false)
                    .cacheOnDisk(false).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(6, 0)).considerExifParams(true)
                    .build();
            ImageLoader.getInstance().displayImage(url, (ImageView) view, opts);
        }
        // Loading a slot reveals its neighbour toward the far end. In reverse mode, loading 3
        // shows 2, loading 2 shows 1 and loading 1 shows 0. Otherwise, loading 0 shows 1,
        // loading 1 shows 2 and loading 2 shows 3.
        if(reverse ){
            if(index > 0){
                this.getChildAt(index - 1).setVisibility(VISIBLE);
            }
        }else{
            if(index < imageCount - 1){
                this.getChildAt(index + 1).setVisibility(VISIBLE);
            }
        }

        // The stored url is the prefixed form that was passed to the loader.
        urls[index] = url;
    }

    public void loadImage(String url){
        loadImage(clickedIndex, url);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        // Example: width 1080 px, no padding, spacing 36 px (12dp at density 3). (1080 − 3·36) / 4
        // = 243, so each slot is 243×243 and 4·243 + 3·36 fills exactly 1080.
        float rectValueSpace = (float)(measuredWidth - (imageCount - 1) *spacing) / imageCount ;

        itemWidth = itemHeight =(int)rectValueSpace;

        int childCount = getChildCount();
        for(int i=0; i<childCount; i++){
            View child = getChildAt(i);
            LayoutParams lp = new LayoutParams(itemWidth, itemHeight);
            // Only the last child has no right margin, so spacing appears only between slots.
            if(i != childCount - 1){
                lp.rightMargin = spacing;
            }
            child.setLayoutParams(lp);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnClickImgListener(OnImageClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Returns the internal array itself, so changes made by the caller show up in the widget's
     * state.
     */
    public String[] getUrls(){
        return urls;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside the urls array.
     */
    public String getUrl(int index){
        return urls[index];
    }

    public interface OnImageClickListener{
        void onImageClick(View imgView, int index);
    }
}
