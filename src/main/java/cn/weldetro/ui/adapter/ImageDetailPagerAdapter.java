/*
 * Builds one PhotoView for a page only when the pager asks for it. It starts ImageLoader's
 * asynchronous display of that page's url into the view, then adds the view to the container at
 * full width and height. destroyItem removes the same view again.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages of the image detail screen: one zoomable image a page, loaded from its url.
 */
public class ImageDetailPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls;

    public ImageDetailPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null url list gives zero pages, so the pager never asks instantiateItem to read from
        // it.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        ImageLoader.getInstance().displayImage(imageUrls.get(position), photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the added PhotoView itself as the page key.
        return view == object;
    }
}
