/*
 * Shows money records as list rows: each row gets a type name, a signed amount colored by its
 * sign, a date, and a month header when the record's display flag is set. Rows are inflated once
 * and then reused, with their child views cached in a Holder kept in the row's tag, so getView
 * only rebinds values.
 */
package cn.weldetro.ui.userprofile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.MoneyInfoEntry;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 我的资金－>资金明细
 */
public class MoneyDetailAdapter extends BaseAdapter {
	private List<MoneyInfoEntry> list = new ArrayList<MoneyInfoEntry>();
	private Context context;
	/**
	 * At least one integer digit and exactly two decimals, e.g. 3.456 becomes 3.46 and -12.5
	 * becomes -12.50.
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");

	public MoneyDetailAdapter(Context context, List<MoneyInfoEntry> list,
			String type) {
		// Keeps the caller's list object itself, so the caller's later changes appear after
		// notifyDataSetChanged.
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		MoneyInfoEntry mInfo = list.get(position);
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// while leaving the adding to the ListView.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mymoney_item, parent, false);
			holder = new Holder();
			holder.mm_type = (TextView) convertView.findViewById(R.id.mm_type);
			holder.mm_money = (TextView) convertView
					.findViewById(R.id.mm_money);
			holder.mm_date = (TextView) convertView.findViewById(R.id.mm_date);
			holder.tv_month=(TextView) convertView.findViewById(R.id.tv_month);
			holder.lin_1=convertView.findViewById(R.id.lin_1);
			holder.lin_2=convertView.findViewById(R.id.lin_2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.mm_type.setText(mInfo.typename);
		String money = mInfo.money;
		// An empty or unparseable amount leaves mon at 0, which the sign test below shows as a
		// blue +0.00.
		float mon=0;
        if (!TextUtils.isEmpty(money)) {
        	try {
        		mon=Float.parseFloat(money);
			} catch (NumberFormatException e) {
				
			}
		}
        Log.i("position", position+" : "+mInfo.typename+" : "+mInfo.money+" : "+mInfo.handeldate+" : "+mInfo.month);
        // Zero counts as positive; a negative value needs no prefix because the format already
        // writes the minus sign.
        if ( mon >= 0f) {//正数
			holder.mm_money.setTextColor(context.getResources().getColor(R.color.default_item_blue_color));
			holder.mm_money.setText( "+"+df.format(mon));
		}else{//负数
			holder.mm_money.setTextColor(context.getResources().getColor(R.color.default_item_red_word_color));
			holder.mm_money.setText( ""+df.format(mon));
		}
		holder.mm_date.setText(mInfo.handeldate);
		// Both branches set all three views, so a reused row never keeps the header state of the
		// record it showed before.
		if (mInfo.display) {//根据显示
			holder.tv_month.setVisibility(View.VISIBLE);
			holder.tv_month.setText(mInfo.month);
			holder.lin_1.setVisibility(View.VISIBLE);
			holder.lin_2.setVisibility(View.GONE);
		}else{
			holder.tv_month.setVisibility(View.GONE);
			holder.lin_1.setVisibility(View.GONE);
			holder.lin_2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public static class Holder {
		public TextView mm_type;
		public TextView mm_money;
		public TextView mm_date;
		public TextView tv_month;
		public View lin_1;
		public View lin_2;
	}
}
