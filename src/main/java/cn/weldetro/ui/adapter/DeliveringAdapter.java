/*
 * Turns a list of NearOrderEntry orders into list rows for a BaseAdapter. getView inflates a row
 * or reuses a recycled one, keeping its child views in a ViewHolder stored as the row's tag. It
 * then fills in the remaining time, exception note, distances, addresses, price and badges. It
 * picks which note and voice widgets show based on getDatatype(), sets the play icon by comparing
 * the row with player_positon, and finally decides the submit button from type, status and
 * isReached(). Play-button clicks go to onAdapterClickListener with the row position, and submit
 * clicks go to ICoallBack with the entry, so the host must set both callbacks and the playing row
 * through the setters.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.ui.widget.PlayerButton_Neary;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DeliveringAdapter extends BaseAdapter  {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Kept by reference, not copied, so changes the caller makes to this list show up in getCount
	 * and getView on the next rebind.
	 */
	private List<NearOrderEntry> list;
	private Message message; 
	private Handler  mh;  
	/**
	 * Index of the row whose voice is marked as playing. The starting value -1 matches no
	 * position, because positions start at 0, so at first every row gets the nearby_new_pause
	 * drawable.
	 */
	private int player_positon=-1;
	/**
	 * Stays null until setOnAdapterItemClickListener is called. The play-button handlers check for
	 * null, so clicks are ignored until then.
	 */
	private onAdapterClickListener mListener = null;
	/**
	 * Receives submit-button clicks through setonClick, which the host should call before rows can
	 * be tapped.
	 */
	ICoallBack icallBack=null;
	public DeliveringAdapter(Context context, List<NearOrderEntry>  list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.message=new Message();
	}
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row index as the id, so ids follow positions rather than staying with entries
		// when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The entry and position are final so the click listeners created below capture this row's
		// values. A recycled row gets new listeners on every bind, which replaces the old ones.
		final NearOrderEntry ne = list.get(position);
		final String voicetime;
		voicetime=ne.getVoicetime();
		final ViewHolder viewHolder;
		// A new row looks up its child views once and stores them in a ViewHolder tag. Later binds
		// read the tag, so every visibility below must be set explicitly, or it keeps the value
		// from whatever order last used the view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.near_goods_item_newstyle, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_distance = ((TextView) convertView.findViewById(R.id.tv_distance));
			viewHolder.tv_send_distance = (TextView) convertView.findViewById(R.id.tv_send_distance);
			viewHolder.tv_recive_distance = (TextView) convertView.findViewById(R.id.tv_recive_distance);
			viewHolder.lin_time_yu=(LinearLayout) convertView.findViewById(R.id.lin_time_yu);
			
			viewHolder.submit=(Button)convertView.findViewById(R.id.submit);
			
			viewHolder.iv_nearby=(ImageView)convertView.findViewById(R.id.iv_nearby);
			viewHolder.iv_addmoney=(ImageView)convertView.findViewById(R.id.iv_addmoney);
			
			viewHolder.paler=(PlayerButton_Neary)convertView.findViewById(R.id.player);
			viewHolder.player_one=(PlayerButton_Neary)convertView.findViewById(R.id.player_one);
			viewHolder.tv_important_text=(TextView)convertView.findViewById(R.id.tv_important_text);
			viewHolder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
			
			viewHolder.fl_voice=(FrameLayout)convertView.findViewById(R.id.fl_voice);
			
			viewHolder.view_line=convertView.findViewById(R.id.lin_voices);
			viewHolder.line_cute2=convertView.findViewById(R.id.line_cute2);
			viewHolder.tv_gettime=(TextView)convertView.findViewById(R.id.tv_gettime);
			viewHolder.ps_distance = (TextView) convertView.findViewById(R.id.ps_distance);
			viewHolder.ps_lin = (LinearLayout) convertView.findViewById(R.id.ps_lin);
			viewHolder.player_two=(PlayerButton_Neary)convertView.findViewById(R.id.player_two);
			
			viewHolder.ll_receive_address=(LinearLayout)convertView.findViewById(R.id.ll_receive_address);
			viewHolder.fl_receive_address=(FrameLayout)convertView.findViewById(R.id.fl_receive_address);
			
			
			viewHolder.tv_start=(TextView)convertView.findViewById(R.id.tv_start);
			viewHolder.iv_addye = (ImageView) convertView.findViewById(R.id.iv_addye); 
			viewHolder.excep_show = convertView.findViewById(R.id.excep_show);
			viewHolder.excep_tv = (TextView) convertView.findViewById(R.id.excep_tv);
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String t;
		// Up to 3600 seconds shows whole minutes only, e.g. 3600 gives "剩余:60分钟". Larger values
		// split into hours and leftover minutes, e.g. 3900 gives h=1, m=(300)/60=5, so
		// "剩余:1小时5分钟". Integer division drops seconds, so 119 shows 1 minute.
		if (ne.getResidualtime() <= 3600) {
			t = "剩余:" + ne.getResidualtime() / 60 + "分钟";
		} else {
			int h = ne.getResidualtime() / 3600;
			int m = (ne.getResidualtime() % 3600) / 60;
			t = "剩余:" + h + "小时" + m + "分钟";
		}
		viewHolder.tv_distance.setText(t);
		
		//异常描述
		if(TextUtils.isEmpty(ne.getAbnormalremark())){
			viewHolder.excep_show.setVisibility(View.GONE);
		}else{
			viewHolder.excep_show.setVisibility(View.VISIBLE);
			viewHolder.excep_tv.setText("异常：" + ne.getAbnormalremark());
		}
		
		// When packstype is "1", the delivery-distance line is always hidden. Otherwise it shows
		// only when getReceiveDistance() is non-empty.
		if ("1".equals(ne.packstype)) {
			viewHolder.ps_lin.setVisibility(View.GONE);
		} else {
			if (!ne.getReceiveDistance().equals("")) {
				viewHolder.ps_lin.setVisibility(View.VISIBLE); 
				viewHolder.ps_distance.setText("配送距离：" + ne.getReceiveDistance()); 
			} else {
				viewHolder.ps_lin.setVisibility(View.GONE);
			}
		}
		viewHolder.tv_send_distance.setVisibility(View.VISIBLE);
		// Type 2 labels the start line "买：" and adds the shop name and the bracketed goods name
		// after the send address. Every other type shows only the send address under "起：".
		if (ne.getDatatype() == 2) {
			viewHolder.tv_start.setText("买：");
			viewHolder.tv_send_distance.setText(ne.getSendAddress() +ne.getShopname() + "["+ne.getGoodsName()+"]");
		} else {
			viewHolder.tv_start.setText("起：");
			viewHolder.tv_send_distance.setText(ne.getSendAddress());
		}
		viewHolder.tv_recive_distance.setVisibility(View.VISIBLE);
		viewHolder.tv_recive_distance.setText(ne.getReceiveAddress());
		// When packstype is "1", the price gets the "共" prefix, e.g. "共12" for a goodsmoney of
		// "12".
		if("1".equals(ne.packstype)){
			viewHolder.tv_price.setText("共"+ne.getGoodsmoney());
		}else{
			viewHolder.tv_price.setText(ne.getGoodsmoney());
		}
		if(ne.isIsnight()){
			viewHolder.iv_addye.setVisibility(View.VISIBLE); 
		}else{
			viewHolder.iv_addye.setVisibility(View.GONE); 
		}
		// Picks the type badge for types 1 to 4. Any other type keeps the background the recycled
		// view already had.
		if(ne.getDatatype()==2){
			viewHolder.iv_nearby.setBackgroundResource(R.drawable.myshop_bg);
		}else if(ne.getDatatype()==1){
			viewHolder.iv_nearby.setBackgroundResource(R.drawable.nearby_newsend);
		}else if (ne.getDatatype() == 3) {
			viewHolder.iv_nearby.setBackgroundResource(R.drawable.nearby_cansong);
		} else if (ne.getDatatype() == 4) {
			viewHolder.iv_nearby.setBackgroundResource(R.drawable.icon_pin);
		}
		
		// Runs after the type badge, so a non-empty claim pickup date replaces that badge with
		// nearby_newsend_yu and shows the time block.
		if(!ne.getClaimpickupdate().equals("")){
			viewHolder.lin_time_yu.setVisibility(View.VISIBLE);
			viewHolder.iv_nearby.setBackgroundResource(R.drawable.nearby_newsend_yu);
			viewHolder.tv_gettime.setText(ne.getClaimpickupdate());
		}else{
			viewHolder.lin_time_yu.setVisibility(View.GONE);
		}
		
		// An empty addmoney counts as 0. A string Double.valueOf cannot parse is caught and leaves
		// jiajia at 0, so the extra-money badge shows only for a parsed non-zero value, e.g. "5"
		// shows it and "0" or "abc" hides it.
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
		RrkdApplication.getInstance().getRrkdUserInfoManager().getUserstatus();
		if (jiajia != 0) {
			viewHolder.iv_addmoney.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_addmoney.setVisibility(View.GONE);
		}
		
		viewHolder.submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				icallBack.onClickButton(ne);
			}
		});
		
		
		// The duration is shown with a trailing "''", e.g. "12" becomes "12''". All three player
		// buttons get the same URL and duration, and the type switch below decides which one is
		// visible.
		viewHolder.paler.setText(voicetime + "''");
		viewHolder.paler.setVoicUrl(ne.getVoiceurl(), voicetime);
		viewHolder.player_two.setText(voicetime + "''");
		viewHolder.player_two.setVoicUrl(ne.getVoiceurl(), voicetime);
		viewHolder.player_one.setText(ne.getVoicetime()+"''");
		viewHolder.player_one.setVoicUrl(ne.getVoiceurl(), ne.getVoicetime());

		// All three player buttons send the same bound position to mListener, so the host can call
		// setPlayer_positon with it and rebind to move the playing icon.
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
		switch (ne.getDatatype()) {
		
		//新送
		case 1:
			 // Used for types 1 and 4, and for type 2 with IsRecomProd 1. A non-empty note shows
			 // the note text and hides paler; voice alone shows paler; with neither, the voice
			 // frame and line are hidden. The third branch can't be reached, because a non-empty
			 // note is already taken by the first.
			 if (!ne.getOther().equals("") ) {
				viewHolder.tv_important_text.setText("重要说明："+ne.getOther());
				viewHolder.tv_important_text.setVisibility(View.VISIBLE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.view_line.setVisibility(View.VISIBLE);
			} else if(!ne.getVoiceurl().equals("") && ne.getOther().equals("")  ){
				viewHolder.paler.setVisibility(View.VISIBLE);
				viewHolder.tv_important_text.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.view_line.setVisibility(View.VISIBLE);
			}else if( !ne.getVoiceurl().equals("")&& !ne.getOther().equals("")){
				viewHolder.tv_important_text.setText("重要说明："+ne.getOther());
				viewHolder.tv_important_text.setVisibility(View.VISIBLE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);		
				viewHolder.view_line.setVisibility(View.VISIBLE);
			}else{
				viewHolder.fl_voice.setVisibility(View.GONE);
				viewHolder.view_line.setVisibility(View.GONE);
				 viewHolder.paler.setVisibility(View.INVISIBLE); 		
			 } 
			
			 viewHolder.player_two.setVisibility(View.GONE);  
			 viewHolder.player_one.setVisibility(View.GONE);
			 viewHolder.fl_receive_address.setVisibility(View.VISIBLE);
				viewHolder.ll_receive_address.setVisibility(View.GONE);
			break;
		
		//帮买
		case 2:
			//IsRecomProd 是否推荐商品(1 是，0否，)
			switch (ne.getIsRecomProd()) {
			
			//单个一个语音 单个文字  都有
			case 0:
				// These three ifs are independent. A non-empty note takes priority over the voice,
				// so when both are present the first one runs.
				if (!TextUtils.isEmpty(ne.getOther())){
			    	 viewHolder.fl_voice.setVisibility(View.VISIBLE);
					 viewHolder.view_line.setVisibility(View.VISIBLE);
					 viewHolder.tv_important_text.setText("重要说明："+ne.getOther());
					 viewHolder.tv_important_text.setVisibility(View.VISIBLE);
					 viewHolder.paler.setVisibility(View.INVISIBLE);
					 viewHolder.player_one.setVisibility(View.GONE);
				}
				 
				if (TextUtils.isEmpty(ne.getOther()) && TextUtils.isEmpty(ne.getVoiceurl()) ){
						 viewHolder.fl_voice.setVisibility(View.GONE);
						 viewHolder.view_line.setVisibility(View.GONE); 
						 viewHolder.player_one.setVisibility(View.GONE); 
						 viewHolder.paler.setVisibility(View.INVISIBLE); 
			    }
				 
				if (TextUtils.isEmpty(ne.getOther()) && !TextUtils.isEmpty(ne.getVoiceurl())) {
								viewHolder.view_line.setVisibility(View.GONE);
								viewHolder.fl_voice.setVisibility(View.GONE);
								viewHolder.paler.setVisibility(View.INVISIBLE);
								viewHolder.player_one.setVisibility(View.VISIBLE);
								// A voice-only order of type 2 with IsRecomProd 0 plays from
								// player_one and also hides the send address line, which the start
								// of getView had made visible.
								viewHolder.tv_send_distance.setVisibility(View.INVISIBLE);
				}
				
				viewHolder.player_two.setVisibility(View.GONE);
				break;
				//帮买推荐商品 语音 说明  都有
			case 1:
				viewHolder.player_one.setVisibility(View.GONE);
				if (!ne.getOther().equals("") ) {
					viewHolder.tv_important_text.setText("重要说明："+ne.getOther());
					viewHolder.tv_important_text.setVisibility(View.VISIBLE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
					viewHolder.fl_voice.setVisibility(View.VISIBLE);
					viewHolder.view_line.setVisibility(View.VISIBLE);
				} else if(!ne.getVoiceurl().equals("") && ne.getOther().equals("")  ){
					viewHolder.paler.setVisibility(View.VISIBLE);
					viewHolder.tv_important_text.setVisibility(View.INVISIBLE);
					viewHolder.fl_voice.setVisibility(View.VISIBLE);
					viewHolder.view_line.setVisibility(View.VISIBLE);
				}else if( !ne.getVoiceurl().equals("")&& !ne.getOther().equals("")){
					viewHolder.tv_important_text.setText("重要说明："+ne.getOther());
					viewHolder.tv_important_text.setVisibility(View.VISIBLE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
					viewHolder.fl_voice.setVisibility(View.VISIBLE);		
					viewHolder.view_line.setVisibility(View.VISIBLE);
				}else{
					viewHolder.fl_voice.setVisibility(View.GONE);
					viewHolder.view_line.setVisibility(View.GONE);
					viewHolder.paler.setVisibility(View.INVISIBLE); 
				}
				 viewHolder.player_two.setVisibility(View.GONE);
				 
				break;

			}
			// Runs after either IsRecomProd case. Other IsRecomProd values skip the inner voice
			// setup but still get the single-address layout.
			viewHolder.fl_receive_address.setVisibility(View.VISIBLE);
			viewHolder.ll_receive_address.setVisibility(View.GONE);
			break;
		// Type 3 never shows a note. Its voice plays from player_two, and the receive address text
		// is hidden.
		case 3:
			
			viewHolder.fl_voice.setVisibility(View.GONE);
			viewHolder.view_line.setVisibility(View.GONE);
			viewHolder.paler.setVisibility(View.INVISIBLE);
			viewHolder.tv_recive_distance.setVisibility(View.INVISIBLE);
			viewHolder.player_one.setVisibility(View.GONE);
			viewHolder.player_two.setVisibility(View.VISIBLE);
			viewHolder.fl_receive_address.setVisibility(View.VISIBLE);
			viewHolder.ll_receive_address.setVisibility(View.GONE);
			break;
		case 4:
			
			
			 if (!ne.getOther().equals("") ) {
				viewHolder.tv_important_text.setText("重要说明："+ne.getOther());
				viewHolder.tv_important_text.setVisibility(View.VISIBLE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.view_line.setVisibility(View.VISIBLE);
			} else if(!ne.getVoiceurl().equals("") && ne.getOther().equals("")  ){
				viewHolder.paler.setVisibility(View.VISIBLE);
				viewHolder.tv_important_text.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.view_line.setVisibility(View.VISIBLE);
			}else if( !ne.getVoiceurl().equals("")&& !ne.getOther().equals("")){
				viewHolder.tv_important_text.setText("重要说明："+ne.getOther());
				viewHolder.tv_important_text.setVisibility(View.VISIBLE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);		
				viewHolder.view_line.setVisibility(View.VISIBLE);
			}else{
				viewHolder.fl_voice.setVisibility(View.GONE);
				viewHolder.view_line.setVisibility(View.GONE);
				 viewHolder.paler.setVisibility(View.INVISIBLE); 		
			 } 
			
			viewHolder.player_two.setVisibility(View.GONE);  
			viewHolder.player_one.setVisibility(View.GONE);
			// Type 4 swaps the single receive address for a list of addresses.
			viewHolder.fl_receive_address.setVisibility(View.GONE);
			viewHolder.ll_receive_address.setVisibility(View.VISIBLE);
			// Clears the rows a recycled view added for an earlier order, so addresses don't pile
			// up.
			viewHolder.ll_receive_address.removeAllViews();
			String packsreceiveaddress = ne.getPacksreceiveaddress();
			if(!TextUtils.isEmpty(packsreceiveaddress)){
				try {
					// packsreceiveaddress is read as a JSON array, and each element becomes one
					// row numbered from 1. For example, ["A","B"] gives rows "1 A" and "2 B".
					// Malformed JSON is caught and logged, which leaves the list empty.
					JSONArray arr = new JSONArray(packsreceiveaddress);
					if(arr != null && arr.length() > 0){
						for(int i=0;i<arr.length();i++){
							View view = mInflater.inflate(R.layout.row_receive_address, null);
							TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
							TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
							
							tv_no.setText(""+(i+1));
							tv_content.setText("" + arr.get(i));
							viewHolder.ll_receive_address.addView(view);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
		// Both drawables are loaded on every bind, which makes the null check below always true.
		Drawable left=null;
		Drawable right=null;
		if(left==null||right==null){
			
			left = context.getResources().getDrawable(
					R.drawable.nearby_new_p1);
			right = context.getResources().getDrawable(
					R.drawable.nearby_new_pause);

			
		}
		
		
		// The row matching player_positon gets nearby_new_p1 on all three player buttons, and
		// every other row gets nearby_new_pause. A change to player_positon only shows once rows
		// are rebound.
		if(getPlay_positon()==position){
			viewHolder.player_one.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			viewHolder.player_two.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			viewHolder.paler.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
		}else{
			viewHolder.player_one.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
			viewHolder.player_two.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
			viewHolder.paler.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
		}
		
		// Runs last, so it can override the view_line visibility set by the type switch. Type 4,
		// and type 2 with status "4" once reached, hide the button. Type 1 with status "7" once
		// reached shows "等待签收". Every other case shows "请求签收" and forces view_line and line_cute2
		// visible.
		if (ne.getDatatype() == 4) {
			hideSubmit(viewHolder,ne);
		}else if(ne.getDatatype() == 1 &&ne.getStatus().equalsIgnoreCase("7") && ne.isReached()){
			viewHolder.submit.setText("等待签收");
			viewHolder.submit.setVisibility(View.VISIBLE);
		}else if(ne.getDatatype()==2 && ne.getStatus().equalsIgnoreCase("4") && ne.isReached()){
			hideSubmit(viewHolder,ne);
		}else{
			viewHolder.submit.setText("请求签收");
			viewHolder.submit.setVisibility(View.VISIBLE);
			viewHolder.view_line.setVisibility(View.VISIBLE);
			viewHolder.line_cute2.setVisibility(View.VISIBLE); 
		}
		return convertView;
	}
	/**
	 * Hides the submit button and the voice line. The line_cute2 divider stays only when the entry
	 * has a non-empty note.
	 */
	protected void hideSubmit(ViewHolder viewHolder,NearOrderEntry ne) {
		viewHolder.submit.setVisibility(View.GONE);
		viewHolder.view_line.setVisibility(View.GONE); 
		if(TextUtils.isEmpty(ne.getOther())){
			viewHolder.line_cute2.setVisibility(View.GONE);
		}else{
			viewHolder.line_cute2.setVisibility(View.VISIBLE);
		}
	}
	public void setOnAdapterItemClickListener(onAdapterClickListener listener) {
		mListener = listener;
	}

	public interface onAdapterClickListener {
		void onPlayItemClick(View v, int position);
	}
	
	public interface ICoallBack{
		void onClickButton(NearOrderEntry ne);
	}
	public void setonClick(ICoallBack iBack){
		this.icallBack=iBack;
	}
	/**
	 * Only stores the index. The icons change the next time getView binds those rows.
	 */
	public void setPlayer_positon(int position) {
		this.player_positon = position;
	}
	public int getPlay_positon() {
		return player_positon;
	}
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups. Each field is
	 * overwritten on every bind.
	 */
	private class ViewHolder {
		private TextView tv_gettime;
		public TextView tv_send_distance;
		public TextView tv_recive_distance;
		public TextView tv_distance;
		public TextView tv_start;
		public LinearLayout lin_time_yu;
		public ImageView iv_nearby;
		public ImageView iv_addmoney;
		public PlayerButton_Neary paler;
		//语音view
		private View view_line;
		private View line_cute2;
		private TextView tv_important_text;
		private TextView tv_price;
		private FrameLayout fl_voice;
		private Button submit;
		//显示配送距离
		private TextView ps_distance;
		private LinearLayout ps_lin;
		private PlayerButton_Neary player_two;
		public PlayerButton_Neary player_one;
		private ImageView iv_addye;
		public View excep_show;
		public TextView excep_tv;
		
		private LinearLayout ll_receive_address;
		private FrameLayout fl_receive_address;
	}


}
