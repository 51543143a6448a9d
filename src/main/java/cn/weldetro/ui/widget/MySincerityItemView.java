package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row of the sincerity (credit) records: the same row as the score records.
 */
public class MySincerityItemView extends MyScoreItemView {

    /**
     * This adds no behavior, so any change to MyScoreItemView shows here too.
     */
    public MySincerityItemView(Context context) {
        super(context);
    }

    public MySincerityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
