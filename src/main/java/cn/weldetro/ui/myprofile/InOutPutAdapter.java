/*
 * Binds a list of InOutPutEntry rows to one inflated row each, showing the month, the amount and a
 * progress bar scaled against the entry's max value. getView reuses recycled rows through a
 * ViewHolder kept in the view tag, so the six findViewById lookups run only when a row is first
 * inflated. The constructor keeps the caller's list reference, so the owner changes that list and
 * calls notifyDataSetChanged to redraw.
 */
package cn.weldetro.ui.myprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.InOutPutEntry;

import java.util.ArrayList;

public class InOutPutAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<InOutPutEntry> data;

	/**
	 * Caches the child views of one inflated row; it is stored as the row's tag and read back when
	 * the row is recycled.
	 */
	class ViewHolder {
		public LinearLayout ll_year;
		public RelativeLayout rl_progress;
		public TextView tv_year;
		public TextView tv_month;
		public TextView tv_count;
		public ProgressBar pb_total;
	}

	public InOutPutAdapter(Context context, ArrayList<InOutPutEntry> data) {
		super();
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		InOutPutEntry entry = (InOutPutEntry) getItem(position);
		int value;
		int max;
		String year;
		String month;
		boolean isDisplay;
		int percent;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.inoutput_adapter, null);
			holder.ll_year = (LinearLayout) convertView
					.findViewById(R.id.ll_year);
			holder.rl_progress = (RelativeLayout) convertView
					.findViewById(R.id.rl_progress);
			holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
			holder.tv_month = (TextView) convertView
					.findViewById(R.id.tv_month);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.pb_total = (ProgressBar) convertView
					.findViewById(R.id.pb_total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The int casts drop any fractional part before the percent math.
		max = (int) entry.getMaxvalue();
		value = (int) entry.getValue();
		year = entry.getYear();
		month = entry.getMonth();
		isDisplay = entry.isDisplay();
		// Only entries flagged for display show the year strip, and only the row at position 0
		// gets the unit label appended to its year text.
		if (isDisplay) {
			holder.ll_year.setVisibility(View.VISIBLE);
			if (position == 0) {
				year = year + " 单位（元）";
			}
			holder.tv_year.setText(year);
		} else {
			holder.ll_year.setVisibility(View.GONE);
		}
		holder.tv_month.setText(month);
		// Integer math, so the result is cut toward zero: value 37 with max 200 gives 18. A max of
		// zero gives 0.
		percent = max == 0 ? 0 : value * 100 / max;
		// Bars below 13 percent are raised to 13, so a small or zero amount still shows a short
		// bar: a value of 10 with a max of 200 gives 5, which is shown as 13.
		if(percent < 13){
			percent = 13;
		}
		holder.tv_count.setText(value+"");
		holder.pb_total.setProgress(percent);	
		// The row whose month text equals 本月 gets the orange drawable and every other row gets the
		// gray one. Setting it in both branches resets recycled rows.
		if("本月".equals(month)){
			holder.pb_total.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_orange_bar));
		}else{
			holder.pb_total.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_gray_bar));
		}
		return convertView;
	}

}
