package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Voice play button of the nearby order rows: the big player button, whose click listener the
 * rows name Player_CompletionListeners.
 */
public class PlayerButton_Neary extends PlayerButtonBig {

    /**
     * This adds nothing to Player_CompletionListener; it only gives the rows the name they use.
     */
    public interface Player_CompletionListeners extends Player_CompletionListener {
    }

    public PlayerButton_Neary(Context context) {
        super(context);
    }

    public PlayerButton_Neary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
