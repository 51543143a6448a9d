package cn.weldetro.wheel.widget.adapters;

import cn.weldetro.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Wheel adapter showing the quarter-hour minutes 00, 15, 30 and 45.
 */
public class NewNumericWheelAdapter extends AbstractWheelTextAdapter {
    /**
     * The default max value
     */
    public static final int DEFAULT_MAX_VALUE = 9;

    private static final int DEFAULT_MIN_VALUE = 0;

    // Values
    private int minValue;
    private int maxValue;

    // format
    private String format;

    /**
     * Constructor
     * @param context the current context
     */
    public NewNumericWheelAdapter(Context context) {
        // Delegates with the range 0 to 9 and no format string.
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NewNumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NewNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Applies the base styling first, then overrides it with a 25sp sans-serif font.
     */
    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setTextSize(25f);
        view.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public CharSequence getItemText(int index) {
        // Only indices 0 to 3 have text, matching getItemsCount; minValue, maxValue and format are
        // stored but never used here.
        if (index == 0) {
            return "00";
        } else if (index == 1) {
            return "15";
        } else if (index == 2) {
            return "30";
        } else if (index == 3) {
            return "45";
        } else {
            // Any other index changes the adapter's text size to 20 and falls through to return
            // null.
            setTextSize(20);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Fixed at four entries: 00, 15, 30 and 45.
        return 4;
    }
}
