package cn.weldetro.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that lets go of its drawable when it leaves the window, so cached bitmaps of list
 * rows can be recycled.
 */
public class RecyclingImageView extends AppCompatImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The image is not restored if the view attaches again, so a list row has to set it anew
        // when bound.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
