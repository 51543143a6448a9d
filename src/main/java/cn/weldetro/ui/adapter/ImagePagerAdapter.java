/*
 * Shows one ImageView page per item in a ViewPager, keeping views from destroyed pages in a queue
 * and handing them out again for new pages. The image URL is read only from two known bean types,
 * and only when display options were given. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page. A tap passes the item and its position to an optional
 * listener.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.weldetro.model.AdvertisingListResponse;
import cn.weldetro.model.AgentHelpIndexConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ImagePagerAdapter<T> extends PagerAdapter {
    private Context context;
    /**
     * destroyItem offers views here and instantiateItem polls them, so pages reuse views instead
     * of always creating new ones; the queue is unbounded.
     */
    private Queue<ImageView> recycledImages = new LinkedBlockingQueue<>();
    /**
     * Null turns off all image loading.
     */
    private DisplayImageOptions displayOptions;
    private List<T> items;
    private OnItemClickListener<T> onItemClickListener;

    public ImagePagerAdapter(Context context, List<T> items, DisplayImageOptions displayOptions) {
        this.context = context;
        this.items = items;
        this.displayOptions = displayOptions;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 这个方法用来告诉ViewPager数据集发生了变化, 使用POSITION_NONE来重新加载所有数据
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A reused view already has its layout params and scale type, so only a new view needs
        // them set.
        ImageView img = recycledImages.poll();
        if (img == null) {
            img = new ImageView(context);
            img.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Read when the page is created, so position must still be valid in the list.
        final T item = items.get(position);

        if (displayOptions != null) {
            // Only advertising and banner beans load an image; any other type of item loads
            // nothing.
            if (item instanceof AdvertisingListResponse.AdvertisingsBean) {
                ImageLoader.getInstance().displayImage(((AdvertisingListResponse.AdvertisingsBean) item).androidUrl, img, displayOptions);
            }else if(item instanceof AgentHelpIndexConfig.BannersBean){
                ImageLoader.getInstance().displayImage(((AgentHelpIndexConfig.BannersBean) item).getImgUrl(), img, displayOptions);
            }
        }
        // A new listener replaces the one on a reused view, so a tap reports this page's item and
        // position.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(item, position);
            }
        });
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView iv = (ImageView) object;
        container.removeView(iv);
        recycledImages.offer(iv);
        container.removeView(iv);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough here.
        return view == object;
    }

    public static interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
