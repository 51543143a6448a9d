/*
 * Adapts OrderListCanSongEntry objects, read through their public fields, to rows of the
 * myorder_list_cansong_item layout, with a ViewHolder kept in each row's tag. getView fills in the
 * business name and the joined address. It then shows or hides the two count pairs and the history
 * count depending on whether their source values are empty.
 */
package cn.weldetro.ui.myorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.OrderListCanSongEntry;

import java.util.ArrayList;

public class MyorderCanSongListAadpter extends BaseAdapter {

	private ArrayList<OrderListCanSongEntry> data;
	private LayoutInflater inflater = null;

	public MyorderCanSongListAadpter(Context context, ArrayList<OrderListCanSongEntry> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		OrderListCanSongEntry item = (OrderListCanSongEntry) getItem(position);
		// Views are looked up once per inflated row; recycled rows reuse the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myorder_list_cansong_item, null);
			holder.can_name = (TextView) convertView.findViewById(R.id.tv_2);
			holder.can_content = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_transport = (TextView) convertView.findViewById(R.id.tv_transport);
			holder.tv_transporting = (TextView) convertView.findViewById(R.id.tv_transporting);
			holder.tv_wait = (TextView) convertView.findViewById(R.id.tv_wait);
			holder.tv_waiting = (TextView) convertView.findViewById(R.id.tv_waiting);
			holder.history_count = (TextView) convertView.findViewById(R.id.history_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 更新残送信息：
		holder.can_name.setText(item.business);
		// nosine fills tv_transporting and nopick fills tv_waiting; the same fields decide below
		// whether their pairs are visible.
		holder.tv_transporting.setText(item.nosine);
		holder.tv_waiting.setText(item.nopick);
		// City, country and address are concatenated without separators.
		holder.can_content.setText(item.city + item.country + item.address);

		// Each label is shown or hidden together with its value, so a pair is either fully visible
		// or fully gone; both branches set visibility, so recycled rows are always reset.
		if (TextUtils.isEmpty(item.nosine)) {
			holder.tv_transport.setVisibility(View.GONE);
			holder.tv_transporting.setVisibility(View.GONE);
		} else {
			holder.tv_transport.setVisibility(View.VISIBLE);
			holder.tv_transporting.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(item.nopick)) {
			holder.tv_wait.setVisibility(View.GONE);
			holder.tv_waiting.setVisibility(View.GONE);
		} else {
			holder.tv_wait.setVisibility(View.VISIBLE);
			holder.tv_waiting.setVisibility(View.VISIBLE);
		}
		// When over_count is empty, history_count is hidden. A value
		// above 0 shows, for example, "累计5单" for "5". Zero or a negative value hides it, and a
		// non-numeric value throws NumberFormatException.
		if (!TextUtils.isEmpty(item.over_count)) {
			if (Integer.parseInt(item.over_count) > 0) {
				holder.history_count.setVisibility(View.VISIBLE);
				holder.history_count.setText("累计" + item.over_count + "单");
			} else {
				holder.history_count.setVisibility(View.GONE);
			}
		} else {
			holder.history_count.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's views so getView skips repeated findViewById calls after the first inflate.
	 */
	class ViewHolder {
		public TextView can_name;
		public TextView can_content;
		public TextView tv_transport; // 有送达的时候才会显示
		public TextView tv_transporting;
		public TextView tv_wait; // 有待送达的时候才会显示
		public TextView tv_waiting;
		private TextView history_count;// 累计多少单
	}

}
