/*
 * Shows the goods items of one package entry as rows, taking the item list and the package's iscp
 * and packstype values from the entry at construction. getView fills distance, addresses, row
 * number, price and pickup time for each item, then switches on that item's own numeric status to
 * choose the title text and whether the action button and its section appear. Taps on the button
 * pass the row's goods item to the listener set through setOnButtonClickListener. The play
 * position is only stored and returned for callers.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.PacksEntry;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class PackAdapter extends BaseAdapter {
	/**
	 * Replaced in the constructor by the entry's goods list, which is kept by reference.
	 */
	private List<PacksEntry.GoodsInfo> list = new ArrayList<PacksEntry.GoodsInfo>();
	private PacksEntry entry;
	private Context context;
	private int player_positon = -1; // 记录当前播放的position
	/**
	 * Package status copied at construction; getView declares a local status parsed from each
	 * item, and that local is what its switch reads.
	 */
	private String status;
	/**
	 * Compared with "2" to hide the pickup button for items in status 12.
	 */
	private String iscp;
	/**
	 * Only a value of "2" shows the goods money price on each row.
	 */
	private String packstype;

	public PackAdapter(Context context, PacksEntry entry) {
		this.entry = entry;
		this.list = entry.getGoodsInfoList();
		this.status = entry.getStatus();
		this.iscp = entry.getIscp();
		this.packstype = entry.packstype;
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

	/**
	 * Read at click time by every button listener; null makes button taps do nothing.
	 */
	OnButtonClickListener mListener = null;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Read before the row view is prepared and declared final so the button listeners can
		// capture this exact item.
		final PacksEntry.GoodsInfo ne = list.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.near_goods_item_pack, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_send_distance = (TextView) convertView
					.findViewById(R.id.tv_send_distance);
			viewHolder.tv_recive_distance = (TextView) convertView
					.findViewById(R.id.tv_recive_distance);
			viewHolder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			viewHolder.lin_time_yu = (LinearLayout) convertView
					.findViewById(R.id.lin_time_yu);
			viewHolder.tv_gettime = (TextView) convertView
					.findViewById(R.id.tv_gettime);
			viewHolder.submit = (Button) convertView.findViewById(R.id.submit);
			viewHolder.iv_nearby = (ImageView) convertView
					.findViewById(R.id.iv_nearby);
			viewHolder.iv_addmoney = (ImageView) convertView
					.findViewById(R.id.iv_addmoney);
			viewHolder.tv_important_text = (TextView) convertView
					.findViewById(R.id.tv_important_text);// 重要声明，加钱的理由
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.lin_voice = (LinearLayout) convertView
					.findViewById(R.id.lin_voice);
			viewHolder.line_cute2 = convertView.findViewById(R.id.line_cute2);
			viewHolder.lin_voices = convertView.findViewById(R.id.lin_voices);
			viewHolder.ps_distance = (TextView) convertView
					.findViewById(R.id.ps_distance);// 配送
			viewHolder.tv_finished_time = (TextView) convertView
					.findViewById(R.id.tv_finished_time);// 完成
			viewHolder.ps_lin = (LinearLayout) convertView
					.findViewById(R.id.ps_lin);
			viewHolder.tv_start = (TextView) convertView
					.findViewById(R.id.tv_start);
			viewHolder.iv_addye = (ImageView) convertView
					.findViewById(R.id.iv_addye);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 避免重复显示 如果为""显示""则不显示"距你"
		if (ne.getSenddistance().equals("")) {
			viewHolder.tv_title.setText("");
		} else {
			viewHolder.tv_title.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.tv_title.setText("距您" + ne.getSenddistance());
		}

		// 配送距离显示
		if (ne.getSendaddress().equals("") || ne.getReceiveaddress().equals("")) {
			viewHolder.ps_lin.setVisibility(View.GONE);
		}
		if (!(ne.getSendaddress().equals(""))
				&& !(ne.getReceiveaddress().equals(""))) {
			viewHolder.ps_lin.setVisibility(View.VISIBLE);
			viewHolder.ps_distance.setText("配送距离：" + ne.getReceivedistance());
		}

		// 起 起点（送货地址）
		viewHolder.tv_send_distance.setVisibility(View.VISIBLE);
		viewHolder.tv_start.setText("起：");
		viewHolder.tv_send_distance.setText(ne.getSendaddress());
		// 终点（收货地址）
		viewHolder.tv_recive_distance.setVisibility(View.VISIBLE);
		// Rows are numbered from 1, so position 0 shows 1.
		viewHolder.tv_no.setText((position + 1) + "");
		viewHolder.tv_recive_distance.setText(ne.getReceiveaddress());

		// 购买代金额部分
		if (!"2".equals(packstype)) {
			viewHolder.tv_price.setText("");
		} else {
			viewHolder.tv_price.setText(ne.getGoodsmoney() + "元");
		}
		// 期望取件时间
		if (TextUtils.isEmpty(ne.cpdate)) {
			viewHolder.lin_time_yu.setVisibility(View.GONE);
		} else {
			viewHolder.lin_time_yu.setVisibility(View.VISIBLE);
			viewHolder.tv_gettime.setText(ne.cpdate);
		}

		// These are reset on every bind: both extra-money icons hidden, the pack background set
		// and the finish time hidden until status 10 shows it.
		viewHolder.iv_addye.setVisibility(View.GONE);
		viewHolder.iv_nearby.setBackgroundResource(R.drawable.nearby_pack);
		viewHolder.iv_addmoney.setVisibility(View.GONE);

		
		
		viewHolder.tv_finished_time.setVisibility(View.GONE);

		// Non-empty extra text shows the notice section; empty text hides it and the divider,
		// which only status 10 shows again.
		if (!TextUtils.isEmpty(ne.getOther())) {
			viewHolder.tv_important_text.setText(ne.getOther());
			viewHolder.tv_important_text.setVisibility(View.VISIBLE);
			viewHolder.lin_voice.setVisibility(View.VISIBLE);
		} else {
			viewHolder.lin_voice.setVisibility(View.GONE);
			viewHolder.line_cute2.setVisibility(View.GONE);
		}
		// A null or non-numeric item status makes Integer.parseInt throw NumberFormatException.
		int status = Integer.parseInt(ne.getStatus());
		switch (status) {
		// Statuses 1, 2 and 3 hide the button and its section.
		case 1:// 商家或联盟商已接单未到达
		case 2:// 商家或联盟商已接单到达
		case 3:// 用户已选择接单时显示
			viewHolder.submit.setVisibility(View.GONE);
			viewHolder.lin_voices.setVisibility(View.GONE);
			break;
		case 4: // 联盟商未取货
		case 6: // 商家未取货
		case 12: // 商家接了未授权
			// Status 12 labels the remaining time as authorization time, 4 and 6 as pickup time;
			// both pass the residual time through Tools.parseInt and
			// DateUtils.parseSecToTextHours.
			if (status == 12) {
				viewHolder.tv_title.setText("剩余授权时间："
						+ DateUtils.parseSecToTextHours(Tools.parseInt(ne.getResidualtime())));
			} else {
				viewHolder.tv_title.setText("剩余取件时间："
						+ DateUtils.parseSecToTextHours(Tools.parseInt(ne.getResidualtime())));
			}
			// 已授权的不显示确认取货按钮
			if ("2".equalsIgnoreCase(iscp)
					&& "12".equalsIgnoreCase(ne.getStatus())) {
				viewHolder.lin_voices.setVisibility(View.GONE);
				viewHolder.submit.setVisibility(View.GONE);
			} else {
				viewHolder.submit.setText("确认取货");
				viewHolder.lin_voices.setVisibility(View.VISIBLE);
				viewHolder.submit.setVisibility(View.VISIBLE);
			}

			// Attached even when the button is hidden; the tap forwards the captured goods item.
			viewHolder.submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mListener) {
						mListener.onButtonClick(ne);
					}
				}
			});
			break;
		case 7:
		case 8:
		case 9:
		case 11:
			// 已选定配送员，配送商家送货中，联盟商送货中，用户配送中
			viewHolder.submit.setText(ne.isReached() ? "等待签收" : "请求签收");
			viewHolder.tv_title.setText("剩余配送时间："
					+ DateUtils.parseSecToTextHours(Tools.parseInt(ne.getResidualtime())));
			viewHolder.lin_voices.setVisibility(View.VISIBLE);
			viewHolder.submit.setVisibility(View.VISIBLE);
			viewHolder.submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mListener) {
						mListener.onButtonClick(ne);
					}
				}
			});
			break;
		case 10:
			// Finished items replace the distance title with integrity and score in orange and
			// show the finish time.
			viewHolder.tv_title.setText(ne.getIntegrity() + " "
					+ ne.getScoring());
			viewHolder.tv_title.setTextColor(context.getResources().getColor(
					R.color.orange));
			viewHolder.line_cute2.setVisibility(View.VISIBLE);
			viewHolder.tv_finished_time.setText("完成时间："
					+ ne.getHandletime());
			viewHolder.tv_finished_time.setVisibility(View.VISIBLE);
			viewHolder.lin_voice.setVisibility(View.GONE);
			viewHolder.submit.setVisibility(View.GONE);
			viewHolder.lin_voices.setVisibility(View.GONE);
			break;
		// Any other status hides the button and its section.
		default:
			viewHolder.submit.setVisibility(View.GONE);
			viewHolder.lin_voices.setVisibility(View.GONE);
			break;
		}
		return convertView;

	}

	/**
	 * Caches the child views of one inflated row and is stored as that row's tag.
	 */
	private class ViewHolder {
		public TextView tv_no;
		public TextView tv_send_distance;
		public TextView tv_recive_distance;
		public TextView tv_title, tv_start;
		public LinearLayout lin_time_yu; // 期望取件时间
		private TextView tv_gettime; // 期望取件时间
		public ImageView iv_addmoney; // 加钱
		private Button submit;
		public ImageView iv_nearby; // 用途
		private TextView tv_important_text;// 重要声明 or 加价理由
		private LinearLayout lin_voice; // 重要声明 or 价格理由
		private View line_cute2; // 分割线
		private View lin_voices;
		private ImageView iv_addye; // 加钱

		private TextView tv_finished_time; // 完成时间

		private LinearLayout ps_lin; // 配送那行settext

		private TextView ps_distance; // 配送距离
		private TextView tv_price; // 购买语音代金额的文字
	}

	/**
	 * Replaces any earlier listener; null makes button taps do nothing.
	 */
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mListener = listener;
	}

	public interface OnButtonClickListener {
		/**
		 * Receives the goods item of the row whose button was tapped.
		 */
		void onButtonClick(PacksEntry.GoodsInfo goodsInfo);
	}

	/**
	 * Stores the playing row; getView never reads it, and -1 means none.
	 */
	public void setPlayer_positon(int position) {
		player_positon = position;
	}

	public int getPlay_positon() {
		return player_positon;
	}

}
