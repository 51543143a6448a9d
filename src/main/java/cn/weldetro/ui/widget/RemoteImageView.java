/*
 * Hands the URL to the shared Universal Image Loader instance, which loads the picture and sets it
 * on this view; otherwise it behaves as a plain AppCompatImageView.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ImageView that shows the picture at a URL.
 */
public class RemoteImageView extends AppCompatImageView {

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        ImageLoader.getInstance().displayImage(url, this);
    }
}
