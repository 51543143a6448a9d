package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The RecyclingImageView of the profile album rows.
 */
public class BBRecyclingImageView extends RecyclingImageView {

    public BBRecyclingImageView(Context context) {
        super(context);
    }

    public BBRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
