package cn.weldetro.ui.widget.wheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Numeric Wheel adapter.
 */
public class NewNumericWheelAdapter extends AbstractWheelTextAdapter {
	
    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;

    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;

    // Values
    private int minValue;
    private int maxValue;
    
    // format
    private String format;
    

    /**
     * Default constructor
     */
    public NewNumericWheelAdapter(Context context) {
        // Defaults give a range of 0 to 9.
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
     */
    public NewNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

	@Override
	protected void configureTextView(TextView view) {
		// Runs after the base styling so size 25 and sans serif win.
		super.configureTextView(view);
		view.setTextSize(25);
		view.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
    public CharSequence getItemText(int index) {
        // Labels are fixed to 00, 15, 30 and 45, whatever min and max were given.
        if (index == 0) {
            return "00";
        } else if (index == 1) {
            return "15";
        } else if (index == 2) {
            return "30";
        } else if (index == 3) {
            return "45";
        } else {
        	// Any index past 3 returns null and changes the text size to 20.
        	setTextSize(20);
        	return null;
        }
    }
	
	@Override
	public int getItemsCount() {
		// Always 4, matching the four fixed labels.
		return 4;
	}
}
