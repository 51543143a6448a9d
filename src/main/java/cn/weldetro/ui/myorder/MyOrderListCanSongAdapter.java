/*
 * Adapts OederCanSongEntry objects to rows of the myorder_list_item_cansong layout, reusing rows
 * through a ViewHolder stored in the tag. getView turns the send state into a status label and a
 * time label and colors the status. It then fills in the business name, a joined address, the
 * voice length and the send time.
 */
package cn.weldetro.ui.myorder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.OederCanSongEntry;

import java.util.ArrayList;

public class MyOrderListCanSongAdapter extends BaseAdapter {

	private ArrayList<OederCanSongEntry> data;
	private LayoutInflater inflater = null;

	public MyOrderListCanSongAdapter(Context context, ArrayList<OederCanSongEntry> data) {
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
		OederCanSongEntry item = (OederCanSongEntry) getItem(position);
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myorder_list_item_cansong, null);
			holder.myorder_item_titel = (TextView) convertView.findViewById(R.id.myorder_item_titel);
			holder.myorder_satus = (TextView) convertView.findViewById(R.id.myorder_satus);
			holder.myorder_satus_direct = (TextView) convertView.findViewById(R.id.myorder_satus_direct);
			holder.myorder_date = (TextView) convertView.findViewById(R.id.myorder_date);
			holder.myorder_address_aim = (TextView) convertView.findViewById(R.id.myorder_address_aim);
			holder.myorder_address_start = (TextView) convertView.findViewById(R.id.myorder_address_start);
			holder.iv_ye = (ImageView) convertView.findViewById(R.id.iv_ye);
			holder.iv_yu = (ImageView) convertView.findViewById(R.id.iv_yu);
			holder.iv_huo = (ImageView) convertView.findViewById(R.id.iv_huo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 残送：
		String str_sts = "";
		String str_cansong = "";
		int states = 0;
		// A null or empty sendstate stays 0 and gives empty labels; non-numeric text throws
		// NumberFormatException.
		if (null != item.getSendstate() && !"".equals(item.getSendstate())) {
			states = Integer.parseInt(item.getSendstate());
		}
		// States 1 to 3 have a time label; states 4 to 6 set only a status.
		switch (states) {
		case 1:
			str_sts = "待取货";
			str_cansong = "接单时间";
			break;
		case 2:
			str_sts = "送货中";
			str_cansong = "取货时间";
			break;
		case 3:
			str_sts = "已完成";
			str_cansong = "确认时间";
			break;
		case 4:
			str_sts = "已取消";
			break;
		case 5:
			str_sts = "已失效";
			break;
		case 6:
			str_sts = "双方互评";
			break;
		}

		// The color is set in both branches so a recycled row never keeps the state-1 color; state
		// 1 gets an accent color and all other states grey.
		if (states == 1) {
			holder.myorder_satus.setTextColor(Color.argb(255, 255, 103, 47));
			holder.myorder_satus.setText(str_sts);
		} else {
			holder.myorder_satus.setTextColor(Color.argb(255, 138, 138, 138));
			holder.myorder_satus.setText(str_sts);
		}
		holder.myorder_item_titel.setText(item.getBusiness());
		// City, county and address are joined with no separator.
		holder.myorder_address_aim.setText(item.getSendcity() + item.getSendcounty() + item.getAddress());
		// A voice time of "8" shows as "语音8秒".
		holder.myorder_address_start.setText("语音" + item.getSendvoicetime() + "秒");
		// With an empty time label the line starts with the colon, so state 4 with a time of
		// "10:00" shows ":10:00".
		holder.myorder_date.setText(str_cansong + ":" + item.getSendtime());
		return convertView;
	}

	class ViewHolder {
		public TextView myorder_item_titel;
		public TextView myorder_satus;
		public TextView myorder_satus_direct;
		public TextView myorder_date;
		public TextView myorder_address_aim;
		public TextView myorder_address_start;
		public ImageView iv_yu; // 预约订单小图标
		public ImageView iv_ye; // 夜间订单小图标
		public ImageView iv_huo; // 活动订单小图标
		public View view_one;
		public View view_two;
	}
}
