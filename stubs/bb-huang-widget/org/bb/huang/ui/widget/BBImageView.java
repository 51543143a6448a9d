// Stand-in for the org.bb.huang widget library: the ImageView type its layouts use.
package org.bb.huang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BBImageView extends ImageView {

    public BBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
