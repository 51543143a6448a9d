/*
 * Dialog that turns a day chosen on a wheel into a date. Cancel only dismisses. Confirm adds the
 * wheel's current index as days to today, reads year and month back from the formatted result,
 * calls the DateSelectCallback and then dismisses.
 */
package cn.weldetro.ui.exceptionreport;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.ui.widget.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期选择对话框
 */
public class SelectedApplyTimeDialog extends Dialog implements View.OnClickListener{ 
    private DateSelectCallback listener; 
    private WheelView dayWheel;
    private List<String> dayLabels;

    protected SelectedApplyTimeDialog(Context context) {
		super(context);
	}
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
	        case R.id.picker_cancel:
	            this.dismiss();
	            break;
	        case R.id.picker_confirm:
	            // Without a callback, confirm still dismisses.
	            if (listener != null) {
	            	SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd-HH-mm-ss" );
	        		Calendar calendar = Calendar.getInstance();
	        		// Index 0 is today and index 2 is two days later; Calendar.add rolls month and
	        		// year over as needed.
	        		calendar.add(Calendar.DATE, this.dayWheel.getCurrentItem());
	        		Date datex = new Date(calendar.getTimeInMillis());
	        		String result = formatter.format(datex);
	        		String[] dates = result.split("-");
	        		int year = Integer.parseInt(dates[0]);
	        		// The month comes from the formatted string, so it counts from 1, not from 0
	        		// as Calendar.MONTH does.
	        		int monthOfYear = Integer.parseInt(dates[1]);
	        		int dayOfMonth = Integer.parseInt(dates[2]);
	                listener.onTimeSelected(year, monthOfYear, Integer.valueOf(this.dayLabels.get(this.dayWheel.getCurrentItem())), Integer.valueOf(this.dayLabels.get(this.dayWheel.getCurrentItem())));
	            }
	            dismiss();
	            break;
	
	        default:
	            break;
	    }
	}

	/** Receives the picked date. */
	interface DateSelectCallback {
		void onTimeSelected(int year, int monthOfYear, int dayOfMonth, int hour);
	}
}
