/*
 * Adapts a list of OrderListEntry objects to order rows, reusing each inflated row through a
 * ViewHolder kept in its tag. getView sets three icon flags, the title, two address lines, a
 * status label and a time line from each entry. Entries with a non-empty goodsid are shown by
 * state and handle time. Entries with an empty goodsid are shown by csstate, with a time field
 * picked per state.
 */
package cn.weldetro.ui.myorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.OrderListEntry;

import java.util.ArrayList;

public class MyOrderListAdapter extends BaseAdapter {

	private ArrayList<OrderListEntry> data;
	private LayoutInflater inflater = null;

	public MyOrderListAdapter(Context context, ArrayList<OrderListEntry> data) {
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
		OrderListEntry item = (OrderListEntry) getItem(position);
		// A new row is inflated and its views looked up only once; recycled rows take the holder
		// from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myorder_list_item, null);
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
		// 更新是否是活动的状态
		if ("true".equals(item.getIsactivity().trim())) {
			holder.iv_huo.setVisibility(View.VISIBLE);
		} else {
			holder.iv_huo.setVisibility(View.GONE);
		}
		// 更新是否是夜间的状态
		if ("true".equals(item.getIsnight().trim())) {
			holder.iv_ye.setVisibility(View.VISIBLE);
		} else {
			holder.iv_ye.setVisibility(View.GONE);
		}
		// 更新是否是预约订单的状态
		String pickupdate = item.getPickupdate();
		// A non-blank pickup date marks a reservation order and shows its icon.
		if (TextUtils.isEmpty(pickupdate.trim())) {
			holder.iv_yu.setVisibility(View.GONE);
		} else {
			holder.iv_yu.setVisibility(View.VISIBLE);
		}

		holder.myorder_item_titel.setText(item.getGoodsname());

		String aim_container = item.getSendadditionaladdress();
		// The extra address is joined with a hyphen only when present, so "A" and "B" give "A-B",
		// and "A" with none gives "A".
		holder.myorder_address_aim.setText(item.getSendaddress() + (TextUtils.isEmpty(aim_container) ? "" : "-" + aim_container));
		String start_container = item.getReceiveadditionaladdress();
		// Order type "3" has no receive address line; instead a voice time of "12" shows as
		// "语音12秒".
		if (!item.getOrderType().equals("3")) {
			holder.myorder_address_start.setText(item.getReceiveaddress() + (TextUtils.isEmpty(start_container) ? "" : "-" + start_container));
		} else {
			holder.myorder_address_start.setText("语音" + item.getVoiceTime() + "秒");
		}

		int state = 0;
		// A null or empty state stays 0 and gives an empty label, as do values outside 1 to 12;
		// non-numeric text throws NumberFormatException.
		if (null != item.getState() && !"".equals(item.getState())) {
			state = Integer.parseInt(item.getState());
		}
		String str_state = "";
		switch (state) {
		case 1:
			str_state = "指定单等待自由快递人认";
			break;
		case 2:
			str_state = "指定单自由快递人拒绝";
			break;
		case 3:
			str_state = "待接单";
			break;
		case 4:
			str_state = "待取货";
			break;
		case 5:
			str_state = "已取消";
			break;
		case 6:
			str_state = "自由快递人上门收货扫描";
			break;
		case 7:
			str_state = "送货中";
			break;
		case 8:
			str_state = "问题单";
			break;
		case 9:
			str_state = "待收货";
			break;
		case 10:
			str_state = "已完成";
			break;
		case 11:
			str_state = "异常单";
			break;
		case 12:
			str_state = "未授权";
			break;
		}

		// 残送：
		String str_sts = "";
		String str_cansong = "";
		int states = 0;
		if (null != item.getCsstate() && !"".equals(item.getCsstate())) {
			states = Integer.parseInt(item.getCsstate());
		}
		// Only csstates 1 to 3 get a time label, which is used below to pick the time field that
		// follows it.
		switch (states) {
		case 1:
			str_sts = "待取货";
			str_cansong = "接单时间";
			break;
		case 2:
			str_sts = "待签收";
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

		// goodsid decides which of the two status mappings is displayed, so it must not be null.
		if (!item.getGoodsid().equals("")) {
			holder.myorder_satus.setText(str_state);
			holder.myorder_date.setText(item.getHandletimetxt() + "：" + item.getHandletimevalue());
		} else {
			holder.myorder_satus.setText(str_sts);
			// Cleared first so a recycled row keeps no old time for csstates that have no time
			// field.
			holder.myorder_date.setText("");
			switch (states) {
			case 1:
				holder.myorder_date.setText(str_cansong + "：" + item.getPiecestime());
				break;
			case 2:
				holder.myorder_date.setText(str_cansong + "：" + item.getPickuptime());
				break;
			case 3:
				holder.myorder_date.setText(str_cansong + "：" + item.getSigntime());
				break;
			case 4:
				break;
			case 5:
				break;
			case 6:
				break;
			}
		}

		int usertype = 0;
		if (null != item.getUsertype() && !"".equals(item.getUsertype())) {
			usertype = Integer.parseInt(item.getUsertype());
		}
		// Every usertype reaches the default branch and hides the direction label while keeping
		// its space in the layout.
		switch (usertype) {
		default:
			holder.myorder_satus_direct.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		public TextView myorder_item_titel;
		public TextView myorder_satus;
		public TextView myorder_satus_direct;
		public TextView myorder_date;
		public TextView myorder_address_aim;
		public TextView myorder_address_start;
		public ImageView iv_yu;// 预约订单小图标
		public ImageView iv_ye;// 夜间订单小图标
		public ImageView iv_huo; // 活动订单小图标
	}
}
