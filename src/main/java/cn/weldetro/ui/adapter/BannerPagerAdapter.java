/*
 * Feeds a banner pager with one full-size ImageView per advertising entry, loading each entry's
 * androidUrl through the shared ImageLoader. Views that destroyItem takes off the container are
 * parked in a queue, and instantiateItem reuses them before creating new ones, so the number of
 * views created stays near the number of pages kept alive. A tap on a page goes to the optional
 * item listener with that page's entry and position.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.weldetro.model.AdvertisingListResponse;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class BannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<AdvertisingListResponse.AdvertisingsBean> mList;
    /**
     * Pool of pages handed back by destroyItem; instantiateItem polls it first and builds a new
     * ImageView only when it is empty.
     */
    private Queue<ImageView> mImageViewQueue = new LinkedBlockingQueue<ImageView>();
    private OnItemClickListener<AdvertisingListResponse.AdvertisingsBean> mOnItemClickListener;

    public BannerPagerAdapter(Context context, List<AdvertisingListResponse.AdvertisingsBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener<AdvertisingListResponse.AdvertisingsBean> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so instantiateItem is never asked to read from it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Pooled views keep the layout params and scale type set when they were first built, so
        // only new views are configured here.
        ImageView img = mImageViewQueue.poll();
        if (img == null) {
            img = new ImageView(mContext);
            img.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        final AdvertisingListResponse.AdvertisingsBean item = mList.get(position);
        ImageLoader.getInstance().displayImage(item.androidUrl, img, ImageConfigs.displayOptions());
        // A fresh listener is set on every bind so a pooled view reports its current entry and
        // position rather than an earlier one; the listener field is read at tap time, so a
        // listener set after binding still applies.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(item, position);
                }
            }
        });
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView i = (ImageView) object;
        container.removeView(i);
        // The removed view goes back into the pool for the next instantiateItem call.
        mImageViewQueue.offer(i);
        container.removeView(i);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
