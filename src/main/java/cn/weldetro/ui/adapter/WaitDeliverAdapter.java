/*
 * Turns a list of NearOrderEntry orders into list rows, choosing the action button text, icons,
 * address lines, voice buttons and note text from each entry's datatype (1 to 4) and, for datatype
 * 2, its IsRecomProd value. getView reuses a recycled row through its ViewHolder tag and then sets
 * the visibility of every view it touches on each bind, so settings from another entry do not leak
 * into this row. Clicks on the action button go to the ICoallBack set through setonClick, and
 * clicks on any of the three voice buttons go to the onAdapterClickListener with the row position.
 * The adapter also stores one playing position, which decides per row which drawable the voice
 * buttons show.
 */
package cn.weldetro.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.ui.widget.PlayerButton_Neary;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WaitDeliverAdapter extends BaseAdapter {
	/**
	 * Stored as given, not copied; getCount, getItem and getView read it on every call.
	 */
	private List<NearOrderEntry> list;
	private LayoutInflater mInflater;
	private Activity context;
	/**
	 * Starts at -1, which matches no row position, so until setPlayer_positon is called every row
	 * gets the pause drawable.
	 */
	private int player_positon=-1;
	/**
	 * May stay null; the voice-button clicks check for null and then do nothing.
	 */
	private onAdapterClickListener mListener = null;
	/**
	 * Used without a null check when the action button is clicked, so setonClick must be called
	 * before any row can be clicked.
	 */
	ICoallBack icallBack = null;

	public WaitDeliverAdapter(Activity context, List<NearOrderEntry> list) {
		mInflater = LayoutInflater.from(context);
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
		// The id is the position itself, so ids are not stable when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The lookups below run only when a new row is inflated; a recycled row returns the
		// ViewHolder stored in its tag.
		ViewHolder viewHolder = null;
		final NearOrderEntry ne = list.get(position);
		// Read once here so that the click and player setup further down use the same value.
		final String voicetime = ne.getVoicetime();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.near_goods_item_newstyle,
					null);
			viewHolder = new ViewHolder();

			viewHolder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			viewHolder.tv_send_distance = (TextView) convertView
					.findViewById(R.id.tv_send_distance);
			viewHolder.tv_recive_distance = (TextView) convertView
					.findViewById(R.id.tv_recive_distance);
			viewHolder.lin_time_yu = (LinearLayout) convertView
					.findViewById(R.id.lin_time_yu);
			viewHolder.submit = (Button) convertView.findViewById(R.id.submit);
			viewHolder.iv_nearby = (ImageView) convertView
					.findViewById(R.id.iv_nearby);
			viewHolder.iv_addmoney = (ImageView) convertView
					.findViewById(R.id.iv_addmoney);
			viewHolder.paler = (PlayerButton_Neary) convertView
					.findViewById(R.id.player);
			viewHolder.player_one = (PlayerButton_Neary) convertView
					.findViewById(R.id.player_one);
			viewHolder.tv_important_text = (TextView) convertView
					.findViewById(R.id.tv_important_text);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.fl_voice = (FrameLayout) convertView
					.findViewById(R.id.fl_voice);
			viewHolder.lin_voices = convertView.findViewById(R.id.lin_voices);
			viewHolder.line_cute2 = convertView.findViewById(R.id.line_cute2);
			viewHolder.tv_gettime = (TextView) convertView
					.findViewById(R.id.tv_gettime);
			viewHolder.ps_distance = (TextView) convertView
					.findViewById(R.id.ps_distance);
			viewHolder.ps_lin = (LinearLayout) convertView
					.findViewById(R.id.ps_lin);
			viewHolder.ll_receive_address = (LinearLayout) convertView
					.findViewById(R.id.ll_receive_address);
			viewHolder.fl_receive_address = (FrameLayout) convertView
					.findViewById(R.id.fl_receive_address);
			viewHolder.player_two = (PlayerButton_Neary) convertView
					.findViewById(R.id.player_two);
			viewHolder.tv_start = (TextView) convertView
					.findViewById(R.id.tv_start);
			viewHolder.iv_addye = (ImageView) convertView
					.findViewById(R.id.iv_addye);
			// 异常
			viewHolder.excep_show = convertView.findViewById(R.id.excep_show);
			viewHolder.excep_tv = (TextView) convertView
					.findViewById(R.id.excep_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any datatype other than 1 to 4 leaves the submit text and visibility from the recycled
		// row unchanged.
		if (ne.getDatatype() == 1) {
			String iscp = ne.getIscp();// 是否为信用发布
			if ("2".equalsIgnoreCase(iscp)) {
				if ("12".equalsIgnoreCase(ne.getStatus())) { // 信用审核通过
					viewHolder.submit.setText("信用授权");
				} else { // 正常
					viewHolder.submit.setText("确认取货");
				}

			} else {
				viewHolder.submit.setText("确认取货");
			}
			// lin_voices is set here but set again by the datatype switch below, which runs later,
			// so the switch's value is the one that holds.
			viewHolder.lin_voices.setVisibility(View.VISIBLE);
			viewHolder.submit.setVisibility(View.VISIBLE);
		} else if (ne.getDatatype() == 2) {
			viewHolder.submit.setText("已购买商品");
			viewHolder.lin_voices.setVisibility(View.VISIBLE);
			viewHolder.submit.setVisibility(View.VISIBLE);
		} else if (ne.getDatatype() == 3) { // the callback asks 是否接单?
			viewHolder.submit.setText("接单");
			viewHolder.submit.setVisibility(View.VISIBLE);
		} else if (ne.getDatatype() == 4) {
			if ("12".equalsIgnoreCase(ne.getStatus())) { // 信用审核通过
				viewHolder.submit.setText("信用授权");
				viewHolder.lin_voices.setVisibility(View.VISIBLE);
				viewHolder.submit.setVisibility(View.VISIBLE);
			} else {
				viewHolder.lin_voices.setVisibility(View.GONE);
				viewHolder.submit.setVisibility(View.GONE);
			}

		}

		// Worked examples: 3600 seconds gives "剩余:60分钟"; 5000 seconds gives hour 1 and 5000 % 3600
		// = 1400, 1400 / 60 = 23, so "剩余:1小时23分钟". Integer division drops leftover seconds, and a
		// negative value still takes the first branch.
		String remainTime="";

		if(ne.getResidualtime()<= 3600){
			remainTime="剩余:"+ne.getResidualtime() / 60 + "分钟";
		}else{
		   int hour = ne.getResidualtime() / 3600;
		    int minuite = ne.getResidualtime() % 3600 / 60;
            remainTime = "剩余:" + hour + "小时" + minuite
					+ "分钟";
		}
		viewHolder.tv_distance.setText(remainTime);
		// The entry is stored on the button under the app_name resource key on every bind, so a
		// recycled button always hands the click the entry it now shows.
		viewHolder.submit.setTag(R.string.app_name, ne);

		// A null or empty remark hides the exception strip; otherwise its text is prefixed with
		// "异常：".
		if (TextUtils.isEmpty(ne.getAbnormalremark())) {
			viewHolder.excep_show.setVisibility(View.GONE);
		} else {
			viewHolder.excep_show.setVisibility(View.VISIBLE);
			viewHolder.excep_tv.setText("异常：" + ne.getAbnormalremark());
		}
		// ps_lin is shown only when the entry has a distance and hidden otherwise.
		// getReceiveDistance() must not return null.
		if (!ne.getReceiveDistance().equals("")) {
			viewHolder.ps_lin.setVisibility(View.VISIBLE);
			viewHolder.ps_distance.setText("配送距离："
					+ ne.getReceiveDistance());
		} else {
			viewHolder.ps_lin.setVisibility(View.GONE);
		}

		// Reset to VISIBLE on each bind because the datatype 2 / IsRecomProd 0 branch below can
		// make it INVISIBLE on a row that is later reused.
		viewHolder.tv_send_distance.setVisibility(View.VISIBLE);
		// Datatype 2 rows label the start with "买：" and add the shop name and the goods name in
		// brackets; all other types show only the send address.
		if (ne.getDatatype() == 2) {
			viewHolder.tv_start.setText("买：");
			viewHolder.tv_send_distance.setText(ne.getSendAddress()
					+ ne.getShopname() + "[" + ne.getGoodsName() + "]");
		} else {
			viewHolder.tv_start.setText("起：");
			viewHolder.tv_send_distance.setText(ne.getSendAddress());
		}
		viewHolder.tv_recive_distance.setVisibility(View.VISIBLE);
		viewHolder.tv_recive_distance.setText(ne.getReceiveAddress());
		// The price is hidden only when packstype is exactly "1"; a null packstype counts as not
		// "1" and shows the price.
		if (!"1".equals(ne.packstype)) {
			viewHolder.tv_price.setText(ne.getGoodsmoney());
			viewHolder.tv_price.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_price.setVisibility(View.GONE);
		}
		if (ne.isIsnight()) {
			viewHolder.iv_addye.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_addye.setVisibility(View.GONE);
		}
		// No branch matches datatypes outside 1 to 4, so those rows keep the icon of the recycled
		// row.
		if (ne.getDatatype() == 2) {
			viewHolder.iv_nearby.setBackgroundResource(R.drawable.myshop_bg);
		} else if (ne.getDatatype() == 1) {
			viewHolder.iv_nearby
					.setBackgroundResource(R.drawable.nearby_newsend);
		} else if (ne.getDatatype() == 3) {
			viewHolder.iv_nearby
					.setBackgroundResource(R.drawable.nearby_cansong);
		} else if (ne.getDatatype() == 4) {
			viewHolder.iv_nearby.setBackgroundResource(R.drawable.icon_pin);
		}

		// Runs after the datatype icon above, so a non-empty claimed pickup date replaces that
		// icon with nearby_newsend_yu whatever the type. getClaimpickupdate must not return null.
		if (!ne.getClaimpickupdate().equals("")) {
			viewHolder.lin_time_yu.setVisibility(View.VISIBLE);
			viewHolder.iv_nearby
					.setBackgroundResource(R.drawable.nearby_newsend_yu);
			viewHolder.tv_gettime.setText(ne.getClaimpickupdate());
		} else {
			viewHolder.lin_time_yu.setVisibility(View.GONE);
		}

		// If Double.valueOf throws on a non-numeric string, the exception is printed and jiajia
		// stays 0, so the add-money icon is hidden. For example, "5" or "0.5" show it, while "0"
		// or "" hide it.
		double jiajia = 0;
		try {
			if (TextUtils.isEmpty(ne.getAddmoney())) {
				jiajia = 0;
			} else {
				jiajia = Double.valueOf(ne.getAddmoney());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (jiajia != 0) {
			viewHolder.iv_addmoney.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_addmoney.setVisibility(View.GONE);
		} 

		// A new listener is attached on each bind, replacing the one from the row's previous
		// entry.
		viewHolder.submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从按钮的 tag 取出 NearOrderEntry 传给回调
				NearOrderEntry nearOrderEntry = (NearOrderEntry) v
						.getTag(R.string.app_name);
				icallBack.onClickButton(nearOrderEntry.getDatatype(),
						nearOrderEntry);
			}
		});

		// All three player buttons get the same url and duration, shown with a trailing "''"; the
		// datatype switch below decides which of them is visible.
		viewHolder.paler.setText(voicetime + "''");
		viewHolder.paler.setVoicUrl(ne.getVoiceurl(), voicetime);

		viewHolder.player_two.setText(voicetime + "''");
		viewHolder.player_two.setVoicUrl(ne.getVoiceurl(), voicetime);

		viewHolder.player_one.setText(ne.getVoicetime() + "''");
		viewHolder.player_one.setVoicUrl(ne.getVoiceurl(), ne.getVoicetime());
		
		// The listeners capture this bind's position, which is also what setPlayer_positon later
		// compares against.
		viewHolder.paler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPlayItemClick(v, position);
				} 	
			}
		});  

		viewHolder.player_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPlayItemClick(v, position);
				}
			}
		});
		viewHolder.player_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPlayItemClick(v, position);
				}
			}
		});
		// Each case sets the voice, note and address views for its type; a type outside 1 to 4
		// leaves those views as the recycled row had them.
		switch (ne.getDatatype()) {
		case 1:
			// A non-empty note wins: the note text is shown and the main player is made INVISIBLE
			// even when a voice url exists. With a voice url but no note, the main player shows
			// instead. With neither, the voice area is hidden. getOther and getVoiceurl must not
			// return null here.
			if (!ne.getOther().equals("")) {
				viewHolder.tv_important_text.setText("重要说明：" + ne.getOther());
				viewHolder.tv_important_text.setVisibility(View.VISIBLE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.lin_voices.setVisibility(View.VISIBLE);
				viewHolder.line_cute2.setVisibility(View.VISIBLE);
			} else if (!ne.getVoiceurl().equals("") && ne.getOther().equals("")) {
				viewHolder.paler.setVisibility(View.VISIBLE);
				viewHolder.tv_important_text.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.lin_voices.setVisibility(View.VISIBLE);
				viewHolder.line_cute2.setVisibility(View.VISIBLE);
			} else if (!ne.getVoiceurl().equals("") && !ne.getOther().equals("")) {
				viewHolder.tv_important_text.setText("重要说明：" + ne.getOther());
				viewHolder.tv_important_text.setVisibility(View.VISIBLE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.lin_voices.setVisibility(View.VISIBLE);
				viewHolder.line_cute2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.fl_voice.setVisibility(View.GONE);
				viewHolder.lin_voices.setVisibility(View.GONE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
			}
			// Datatype 1 uses only the main player and the single receive-address line, never the
			// numbered list.
			viewHolder.player_two.setVisibility(View.GONE);
			viewHolder.player_one.setVisibility(View.GONE);
			viewHolder.fl_receive_address.setVisibility(View.VISIBLE);
			viewHolder.ll_receive_address.setVisibility(View.GONE);
			break;
		case 2:
			// Values other than 0 and 1 fall to default and leave the voice and note views from
			// the recycled row.
			switch (ne.getIsRecomProd()) {
			case 0:
				// In this case the three ifs are independent, but their conditions exclude each
				// other, so exactly one runs. A non-empty note shows the text whether or not a
				// voice is set.
				if (!TextUtils.isEmpty(ne.getOther())) {
					viewHolder.line_cute2.setVisibility(View.VISIBLE);
					viewHolder.fl_voice.setVisibility(View.VISIBLE);
					viewHolder.lin_voices.setVisibility(View.VISIBLE);
					viewHolder.tv_important_text.setText("重要说明：" + ne.getOther());
					viewHolder.tv_important_text.setVisibility(View.VISIBLE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
					viewHolder.player_one.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(ne.getOther())
						&& TextUtils.isEmpty(ne.getVoiceurl())) {
					viewHolder.fl_voice.setVisibility(View.GONE);
					viewHolder.lin_voices.setVisibility(View.GONE);
					viewHolder.player_one.setVisibility(View.GONE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
					viewHolder.line_cute2.setVisibility(View.GONE);
				}

				// This branch puts the voice on player_one instead of the main player and hides
				// the send address line, so a voice-only entry shows the player in that place.
				if (TextUtils.isEmpty(ne.getOther())
						&& !TextUtils.isEmpty(ne.getVoiceurl())) {
					viewHolder.lin_voices.setVisibility(View.GONE);
					viewHolder.fl_voice.setVisibility(View.GONE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
					viewHolder.player_one.setVisibility(View.VISIBLE);
					viewHolder.tv_send_distance.setVisibility(View.INVISIBLE);
					viewHolder.line_cute2.setVisibility(View.VISIBLE);
				}
				viewHolder.player_two.setVisibility(View.GONE);
				break;
			case 1:
				// The IsRecomProd 1 branch follows the same note-first rules as datatype 1, but
				// does not touch line_cute2.
				viewHolder.player_one.setVisibility(View.GONE);
				if (!ne.getOther().equals("")) {
					viewHolder.tv_important_text.setText("重要说明："
							+ ne.getOther());
					viewHolder.tv_important_text.setVisibility(View.VISIBLE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
					viewHolder.fl_voice.setVisibility(View.VISIBLE);
					viewHolder.lin_voices.setVisibility(View.VISIBLE);
				} else if (!ne.getVoiceurl().equals("")
						&& ne.getOther().equals("")) {
					viewHolder.paler.setVisibility(View.VISIBLE);
					viewHolder.tv_important_text.setVisibility(View.INVISIBLE);
					viewHolder.fl_voice.setVisibility(View.VISIBLE);
					viewHolder.lin_voices.setVisibility(View.VISIBLE);
				} else if (!ne.getVoiceurl().equals("")
						&& !ne.getOther().equals("")) {
					viewHolder.tv_important_text.setText("重要说明："
							+ ne.getOther());
					viewHolder.tv_important_text.setVisibility(View.VISIBLE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
					viewHolder.fl_voice.setVisibility(View.VISIBLE);
					viewHolder.lin_voices.setVisibility(View.VISIBLE);
				} else {
					viewHolder.fl_voice.setVisibility(View.GONE);
					viewHolder.lin_voices.setVisibility(View.GONE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
				}

				viewHolder.player_two.setVisibility(View.GONE);

				break;

			default:
				break;

			}
			// Datatype 2 always ends with the single receive-address line, whatever IsRecomProd
			// is.
			viewHolder.fl_receive_address.setVisibility(View.VISIBLE);
			viewHolder.ll_receive_address.setVisibility(View.GONE);
			break;
		case 3:
			// Datatype 3 hides the note and voice area and the receive address text, and shows
			// only player_two.
			viewHolder.fl_voice.setVisibility(View.GONE);
			viewHolder.lin_voices.setVisibility(View.GONE);
			viewHolder.paler.setVisibility(View.INVISIBLE);
			viewHolder.tv_recive_distance.setVisibility(View.INVISIBLE);
			viewHolder.player_one.setVisibility(View.GONE);
			viewHolder.player_two.setVisibility(View.VISIBLE);
			viewHolder.fl_receive_address.setVisibility(View.VISIBLE);
			viewHolder.ll_receive_address.setVisibility(View.GONE);
			break;
		case 4:
			// The first if only sets line_cute2 and, when there is a note, the note views. The
			// chain below then decides the voice area. With a note but no voice url, its last else
			// hides fl_voice and lin_voices again after this branch showed them.
			if (!ne.getOther().equals("")) {
				viewHolder.tv_important_text.setText("重要说明：" + ne.getOther());
				viewHolder.tv_important_text.setVisibility(View.VISIBLE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.lin_voices.setVisibility(View.VISIBLE);
				viewHolder.line_cute2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.line_cute2.setVisibility(View.GONE);
			}

			if (!ne.getVoiceurl().equals("") && ne.getOther().equals("")) {
				viewHolder.paler.setVisibility(View.VISIBLE);
				viewHolder.tv_important_text.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.lin_voices.setVisibility(View.VISIBLE);
			} else if (!ne.getVoiceurl().equals("") && !ne.getOther().equals("")) {
				viewHolder.tv_important_text.setText("重要说明：" + ne.getOther());
				viewHolder.tv_important_text.setVisibility(View.VISIBLE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.lin_voices.setVisibility(View.VISIBLE);
			} else {
				viewHolder.fl_voice.setVisibility(View.GONE);
				viewHolder.lin_voices.setVisibility(View.GONE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
			}

			viewHolder.player_two.setVisibility(View.GONE);
			viewHolder.player_one.setVisibility(View.GONE);
			// Datatype 4 swaps the single receive-address frame for the numbered list filled
			// below.
			viewHolder.fl_receive_address.setVisibility(View.GONE);
			viewHolder.ll_receive_address.setVisibility(View.VISIBLE);
			String packsreceiveaddress = ne.getPacksreceiveaddress();
			// Old rows are cleared before parsing, so an empty or unparseable string shows no
			// addresses.
			viewHolder.ll_receive_address.removeAllViews();
			// packsreceiveaddress 为 JSON 数组，每项一行编号显示
			if (!TextUtils.isEmpty(packsreceiveaddress)) {
				try {
					// Each element becomes one inflated row_receive_address row, numbered from 1
					// and showing its text form. For example, an array with two strings gives rows
					// "1" and "2" in array order. A JSONException ends the loop, and the rows
					// added before it stay.
					JSONArray arr = new JSONArray(packsreceiveaddress);
					if (arr != null && arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							View view = mInflater.inflate(
									R.layout.row_receive_address, null);
							TextView tv_no = (TextView) view
									.findViewById(R.id.tv_no);
							TextView tv_content = (TextView) view
									.findViewById(R.id.tv_content);
							tv_no.setText(i + 1 + "");
							tv_content.setText(arr.get(i) + "");
							viewHolder.ll_receive_address.addView(view);
						}

					}
				} catch (JSONException e) {
				}
			}
			break;
		default:
			break;
		}
		if (ne.getDatatype() == 2) {
		}  
		// Both drawables are loaded from resources on every bind, since they are null when the
		// check runs.
		Drawable next = null;
		Drawable pause = null; 
		if (next==null||pause==null) { 
			next = context.getResources().getDrawable(R.drawable.nearby_new_p1);
			pause = context.getResources().getDrawable(R.drawable.nearby_new_pause);
		} 
		// Only the row whose position equals the stored play position gets nearby_new_p1 on all
		// three players; every other row gets nearby_new_pause, so recycled rows lose the playing
		// look.
		if (getPlay_positon()==position) { 
			viewHolder.player_one.setCompoundDrawablesWithIntrinsicBounds(next, null,null,null);
			viewHolder.player_two.setCompoundDrawablesWithIntrinsicBounds(next, null,null,null);
			viewHolder.paler.setCompoundDrawablesWithIntrinsicBounds(next, null,null,null);
		}else{
			viewHolder.player_one.setCompoundDrawablesWithIntrinsicBounds(pause, null, null,null);
			viewHolder.player_two.setCompoundDrawablesWithIntrinsicBounds(pause, null, null,null);
			viewHolder.paler.setCompoundDrawablesWithIntrinsicBounds(pause, null, null,null);
		}
		
		
		return convertView;
	}

	/**
	 * Holds the views found once per inflated row so that rebinding skips findViewById; it lives
	 * in the row's tag.
	 */
	private class ViewHolder {
		public TextView tv_start;
		private ImageView iv_addye;
		private Button submit;
		public TextView tv_distance;
		public TextView tv_send_distance;
		public TextView tv_recive_distance;
		public LinearLayout lin_time_yu;
		public ImageView iv_nearby;
		public ImageView iv_addmoney;
		public PlayerButton_Neary paler;
		public PlayerButton_Neary player_one;
		private TextView tv_important_text;
		private TextView tv_price;
		private FrameLayout fl_voice;
		private View lin_voices;
		private View line_cute2;
		private TextView tv_gettime;
		private TextView ps_distance;
		private LinearLayout ps_lin;
		private LinearLayout ll_receive_address;
		private FrameLayout fl_receive_address;
		private PlayerButton_Neary player_two;
		public View excep_show;
		public TextView excep_tv;
	}

	/**
	 * Replaces any earlier listener; passing null makes voice-button clicks do nothing.
	 */
	public void setOnAdapterItemClickListener(onAdapterClickListener listener) {
		mListener = listener;
	}

	/**
	 * Receives the clicked player view and the row position captured at bind time.
	 */
	public interface onAdapterClickListener {
		void onPlayItemClick(View v, int position);
	}

	public interface ICoallBack {
		/**
		 * Receives the entry's datatype together with the entry taken from the button tag.
		 */
		public void onClickButton(int type, NearOrderEntry entry);// type:订单类型
	}

	public void setonClick(ICoallBack iBack) {
		this.icallBack = iBack;
	}

	/**
	 * 设置当前播放的位置
	 * */
	public void setPlayer_positon(int player_positon) {
		// Affects only rows bound after this call, since getView reads the value while binding.
		this.player_positon = player_positon;
	}
	/**
	 * 获取当前播放的位置
	 * */
	public int getPlay_positon() {
		return player_positon;
	}
}
