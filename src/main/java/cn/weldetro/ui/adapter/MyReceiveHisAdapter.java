/*
 * Binds history entries to rows whose layout depends on the entry's data type: types 1 and 2 show
 * one receive address line, while type 4 builds a numbered row for each element of a JSON array of
 * receive addresses. Separately, the start area shows the send address, or when that is empty a
 * voice player whose clicks go to the listener set through setOnAdapterItemClickListener, and is
 * hidden when neither exists. Integrity, score, goods money, receive address and handle time are
 * set on every bind. The play position is only stored and returned for callers.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.MyReceiveHisEntry;
import cn.weldetro.ui.widget.PlayerButton_Neary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MyReceiveHisAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The list created here is replaced by the constructor's argument, which is kept by reference.
	 */
	private ArrayList<MyReceiveHisEntry> list = new ArrayList<MyReceiveHisEntry>(12);
	/**
	 * -1 means no row is playing; setPlayer_positon and getPlay_positon only store and return it,
	 * and getView never reads it.
	 */
	private int player_positon = -1; // 记录当前播放的position
	
	private onAdapterClickListener mListener = null;
	
	public MyReceiveHisAdapter(Context mContext, ArrayList<MyReceiveHisEntry> mList) {
		this.context = mContext;
		this.list = mList;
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
	
	public void setPlayer_positon(int position) {
		player_positon = position;
	}
	
	public int getPlay_positon() {
		return player_positon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_myreceive_history, parent, false);
			holder = new ViewHolder();
			holder.iv_datatype = (ImageView)convertView.findViewById(R.id.iv_datatype);
			holder.tv_integrity_score = (TextView)convertView.findViewById(R.id.tv_integrity_score);
			holder.tv_goodsmoney = (TextView)convertView.findViewById(R.id.tv_goodsmoney);
			holder.tv_sendaddress = (TextView)convertView.findViewById(R.id.tv_sendaddress);
			holder.tv_receiveaddress = (TextView)convertView.findViewById(R.id.tv_receiveaddress);
			holder.tv_handletime = (TextView)convertView.findViewById(R.id.tv_handletime);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.player_one = (PlayerButton_Neary)convertView.findViewById(R.id.player_one);
			holder.ll_start = (LinearLayout)convertView.findViewById(R.id.ll_start);
			holder.ll_receive_address = (LinearLayout)convertView.findViewById(R.id.ll_receive_address);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyReceiveHisEntry entry = list.get(position);
		
		// 1：货 2：代购 4：带取件地址的包裹版
		int type = entry.getDatatype();
		// Types other than 1, 2 and 4 match no case, so title, icon and address visibility are not
		// set for them.
		switch (type) {
		case 1:
			// 货物版
			holder.tv_title.setText("起：");
			holder.iv_datatype.setImageDrawable(context.getResources().getDrawable(R.drawable.nearby_newsend));
			holder.tv_receiveaddress.setVisibility(View.VISIBLE);
			holder.ll_receive_address.setVisibility(View.GONE);
			break;
			
		case 2:
			// 代购 
			holder.tv_title.setText("买：");
			holder.iv_datatype.setImageDrawable(context.getResources().getDrawable(R.drawable.myshop_bg_1));
			holder.tv_receiveaddress.setVisibility(View.VISIBLE);
			holder.ll_receive_address.setVisibility(View.GONE);
			break;
			
		case 4:
			// 包裹版
			holder.tv_title.setText("起：");
			holder.tv_receiveaddress.setVisibility(View.GONE);
			holder.ll_receive_address.setVisibility(View.VISIBLE);
			holder.iv_datatype.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pin));
			
			String packsreceiveaddress = entry.getPacksreceiveaddress();
			// Rows left in ll_receive_address from an earlier bind are cleared first.
			holder.ll_receive_address.removeAllViews();
			if (TextUtils.isEmpty(packsreceiveaddress)) {
				// 不做处理
			} else {
				try {
					// Expects a JSON array, with each element shown as a row numbered from 1.
					// Malformed JSON is swallowed and shows no rows.
					JSONArray arr = new JSONArray(packsreceiveaddress);
					if (arr != null && arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							// Each address row is inflated without a parent and appended in array
							// order; an array ["A","B"] gives rows numbered 1 and 2 with A and B
							// beside them.
							View view = LayoutInflater.from(context).inflate(R.layout.row_receive_address, null);
							TextView tv_no = (TextView)view.findViewById(R.id.tv_no); // 序号
							TextView tv_content = (TextView)view.findViewById(R.id.tv_content); // 地址内容
							tv_no.setText("" + (i + 1));
							// String concatenation turns any element type into text, so a number
							// element shows in its string form.
							tv_content.setText("" + arr.get(i));
							holder.ll_receive_address.addView(view);
						}
					}
				} catch (JSONException e) {				
				}
			}			
			break;
		}
		
		// Integrity and scoring are joined by one space.
		holder.tv_integrity_score.setText(entry.getIntegrity() + " " + entry.getScoring());
		holder.tv_goodsmoney.setText(entry.getGoodsmoney());
		
		// 判断是否是定点或者非定点
		String sendaddress = entry.getSendaddress();
		// A non-empty send address wins over voice: the address shows and the voice player is
		// hidden.
		if (!TextUtils.isEmpty(sendaddress)) {
			// 有送货地址 ，定点
			holder.ll_start.setVisibility(View.VISIBLE);
			holder.tv_sendaddress.setVisibility(View.VISIBLE);
			holder.tv_sendaddress.setText(sendaddress);
			holder.player_one.setVisibility(View.GONE);	
		} else {
			// 送货地址为空,如果有语音，则为非定点，否则，也啥都不显示
			if (!TextUtils.isEmpty(entry.getVoiceurl())) {
				holder.ll_start.setVisibility(View.VISIBLE);
				holder.tv_sendaddress.setVisibility(View.GONE);
				holder.player_one.setVisibility(View.VISIBLE);				
				// Voice time followed by two apostrophes, so a time of 12 shows as 12''.
				holder.player_one.setText(entry.getVoicetime() + "''");	
				holder.player_one.setVoicUrl(entry.getVoiceurl(),entry.getVoicetime());
				// A new listener per bind captures this row's position; mListener is read at click
				// time, and with none set a click does nothing.
				holder.player_one.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (null != mListener) {
							mListener.onPlayItemClick(v, position);
						}
					}
				});
			} else {
				// With neither a send address nor a voice URL, the whole start area is hidden.
				holder.ll_start.setVisibility(View.GONE);
			}			
		}
		
		// Set for every type, including type 4, where this view is hidden.
		holder.tv_receiveaddress.setText(entry.getReceiveaddress());
		// Label and value are joined by a full-width colon.
		holder.tv_handletime.setText(entry.getHandletimetxt() + "：" + entry.getHandletime());
		
		return convertView;
	}
	
	
	/**
	 * Caches the child views of one inflated row and is stored as that row's tag.
	 */
	static class ViewHolder {
		ImageView 					iv_datatype;
		TextView 					tv_integrity_score;
		TextView 					tv_goodsmoney;
		TextView 					tv_receiveaddress;
		TextView 					tv_handletime;
		PlayerButton_Neary 			player_one;
		TextView tv_sendaddress;
		TextView tv_title;
		LinearLayout ll_start;
		LinearLayout ll_receive_address;
	}
	
	/**
	 * Replaces any earlier listener; null makes voice clicks do nothing.
	 */
	public void setOnAdapterItemClickListener(onAdapterClickListener listener) {
		mListener = listener;
	}
	
	public interface onAdapterClickListener {
		/**
		 * Receives the clicked player view and the row position captured at bind time.
		 */
		void onPlayItemClick(View v, int position);
	}


}
