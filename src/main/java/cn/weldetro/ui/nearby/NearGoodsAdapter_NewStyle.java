/*
 * Binds NearOrderEntry rows to near_goods_item_newstyle views, filling in distance, addresses,
 * price, pickup time, night and added-money marks, a type icon, three voice player buttons and a
 * submit button. The host wires in two callbacks: an onAdapterClickListener that receives clicks
 * on any of the three players together with the row position, and an ICoallBack that receives
 * submit clicks as a datatype flag plus the entry's iscp, goods id, cost and phone. Which row
 * shows the alternate player drawable depends on player_positon, set through setPlayer_positon.
 * getView compares each position with it, so a change shows only once rows are bound again. The
 * voice and note area is chosen by datatype and, for datatype 2, by isRecomProd.
 */
package cn.weldetro.ui.nearby;

import android.annotation.SuppressLint;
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

public class NearGoodsAdapter_NewStyle extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<NearOrderEntry>  list;
	private Context context;
	private Message message;
	private Handler mh;
	/**
	 * Starts at -1, which matches no row because positions start at 0, so every row gets the
	 * second drawable until a position is set.
	 */
	private int player_positon =-1;
	/**
	 * Null until setOnAdapterItemClickListener is called; the three player click handlers check
	 * for null before forwarding.
	 */
	private onAdapterClickListener mListener = null;
	/** 
	 * 设置item子view点击事件 
	 */  
	public interface onAdapterClickListener {
		public void onPlayItemClick(View item, int position);//播放
	}
	/**
	 * 接口设置按钮的点击事件
	 */
	ICoallBack icallBack = null; //申明接口变量
	/**
	 * index_flag is 1, 2 or 3 as worked out in the submit click handler; the other four values are
	 * passed straight from the entry.
	 */
	public interface ICoallBack {//定义接口
	  void onClickButton(int index_flag,String iscp,String goodsId,String goodscost,String phone);
	}
	/**
	 * The context is kept so getView can load drawables from its resources.
	 */
	public NearGoodsAdapter_NewStyle(Context context, List<NearOrderEntry> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		message=new Message();
		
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

	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NearOrderEntry ne = list.get(position);
		// Read once for paler and player_two; player_one reads the getter again.
		String voicetime=ne.getVoicetime();
		ViewHolder viewHolder;

		if(convertView==null){
			convertView=mInflater.inflate(R.layout.near_goods_item_newstyle, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_send_distance=(TextView) convertView.findViewById(R.id.tv_send_distance);
			viewHolder.tv_recive_distance=(TextView) convertView.findViewById(R.id.tv_recive_distance);
			viewHolder.lin_time_yu=(LinearLayout) convertView.findViewById(R.id.lin_time_yu);
			viewHolder.submit=(Button) convertView.findViewById(R.id.submit);
			viewHolder.iv_nearby=(ImageView) convertView.findViewById(R.id.iv_nearby);
			viewHolder.iv_addmoney=(ImageView) convertView.findViewById(R.id.iv_addmoney);
			viewHolder.paler=(PlayerButton_Neary) convertView.findViewById(R.id.player);
			viewHolder.player_one=(PlayerButton_Neary) convertView.findViewById(R.id.player_one);
			viewHolder.tv_important_text=(TextView) convertView.findViewById(R.id.tv_important_text);
			viewHolder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.fl_voice=(FrameLayout) convertView.findViewById(R.id.fl_voice);
			viewHolder.view_line=convertView.findViewById(R.id.lin_voices);
			viewHolder.tv_gettime=(TextView) convertView.findViewById(R.id.tv_gettime);
			viewHolder.ps_distance=(TextView) convertView.findViewById(R.id.ps_distance);
			viewHolder.ps_lin=(LinearLayout) convertView.findViewById(R.id.ps_lin);
			viewHolder.player_two=(PlayerButton_Neary) convertView.findViewById(R.id.player_two);
			viewHolder.tv_start=(TextView) convertView.findViewById(R.id.tv_start);
			viewHolder.iv_addye=(ImageView) convertView.findViewById(R.id.iv_addye);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}

		//发货和代购的距离
		if(ne.getSendDistance().equals("")){
			// An empty distance clears the text so that a recycled row does not keep the last
			// entry's distance.
			viewHolder.tv_distance.setText("");
		}else{
			viewHolder.tv_distance.setText("距您"+ne.getSendDistance());
		}
		//判断是否为配送单
		if(!ne.getSendAddress().equals("") && !ne.getReceiveAddress().equals("")){//配送单
			if(!ne.getSendAddress().equals("") && !ne.getReceiveAddress().equals("")){//配送单
				// A delivery row is one whose send and receive addresses are both non-empty; only
				// such rows show ps_lin with the receive distance. Because equals is called on
				// their results, these getters must not return null.
				viewHolder.ps_lin.setVisibility(View.VISIBLE);
				viewHolder.ps_distance.setText("配送距离："+ne.getReceiveDistance());
			}
		}else{//非配送单
			viewHolder.ps_lin.setVisibility(View.GONE);
		}
		//送货、代购
		viewHolder.tv_send_distance.setVisibility(View.VISIBLE);
		//判断是否代购
		if(ne.getDatatype() == 2){
			// Purchase rows label the line "买：" and join send address, shop name and bracketed
			// goods name; for example, "A", "Shop" and "Tea" give "AShop[Tea]".
			viewHolder.tv_start.setText("买：");
			viewHolder.tv_send_distance.setText(ne.getSendAddress()+ne.getShopname()+"["+ne.getGoodsName()+"]");
		}else{
			viewHolder.tv_start.setText("起：");
			viewHolder.tv_send_distance.setText(ne.getSendAddress());
		}

		//配送、代购
		viewHolder.tv_recive_distance.setVisibility(View.VISIBLE);
		viewHolder.tv_recive_distance.setText(ne.getReceiveAddress());

		//金钱
		viewHolder.tv_price.setText(ne.getGoodsmoney());
		
		//取件时间
		if(!ne.getClaimpickupdate().equals("")){//有取件时间
			// The pickup time row is shown only when claimpickupdate is non-empty, and the same
			// test picks the datatype 1 icon below.
			viewHolder.lin_time_yu.setVisibility(View.VISIBLE);
			viewHolder.tv_gettime.setText(ne.getClaimpickupdate());
		}else{//无取件时间
			viewHolder.lin_time_yu.setVisibility(View.GONE);
		}

		//夜间
		if(ne.isIsnight()){
			viewHolder.iv_addye.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_addye.setVisibility(View.GONE);
		}
		
		//订单类型图标
		if(ne.getDatatype() == 2){
			// Datatype 1 uses a separate icon when a pickup time is set; only datatypes 1 to 3 set
			// an icon.
			viewHolder.iv_nearby.setBackgroundResource(R.drawable.myshop_bg);
		}else if(ne.getDatatype() == 1){
			if(!ne.getClaimpickupdate().equals("")){//有取件时间
				viewHolder.iv_nearby.setBackgroundResource(R.drawable.nearby_newsend_yu);
			}else{
				viewHolder.iv_nearby.setBackgroundResource(R.drawable.nearby_newsend);
			}
		}else if(ne.getDatatype() == 3){
			viewHolder.iv_nearby.setBackgroundResource(R.drawable.nearby_cansong);
		}
		// An empty addmoney counts as 0, and text that fails to parse leaves 0; any non-zero
		// result shows iv_addmoney.
		double jiajia = 0.00;
		try {
			
			if(TextUtils.isEmpty(ne.getAddmoney())){
				jiajia = 0.00;
			}else {
				jiajia = Double.valueOf(ne.getAddmoney());
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		} catch (Throwable e) {
			
			e.printStackTrace();
		}

		RrkdApplication.getInstance().getRrkdUserInfoManager().getUserstatus();

		//是否加价
		if(jiajia != 0.00){
					viewHolder.iv_addmoney.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_addmoney.setVisibility(View.GONE);
		}
		
		//点击抢单
		  viewHolder.submit.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	           
	            	  // 3 is the default, so any datatype other than 1 or 2 is reported as 3. The
	            	  // handler is replaced on each bind and captures this row's entry; setonClick
	            	  // must be called before a click, since icallBack is called without a null
	            	  // check.
	            	  int mIndex_flag = 3;//1代表发货  2代表代购 3代表外卖
	            	  if(ne.getDatatype() == 1){
	                  	mIndex_flag = 1;
	                  }else if(ne.getDatatype() == 2){
	                  	mIndex_flag = 2;
	                  }
	                  icallBack.onClickButton(mIndex_flag,ne.getIscp(),ne.getGoodsId(),ne.getGoodscost(),ne.getPhone());
	                
	            }
	        });//单击事件回调
		
		// Each player label is the duration followed by two apostrophes, so "15" shows as "15''";
		// each player is also given the URL and duration.
		viewHolder.paler.setText(voicetime+"''");
		viewHolder.paler.setVoicUrl(ne.getVoiceurl(), voicetime);
		viewHolder.player_two.setText(voicetime+"''");
		viewHolder.player_two.setVoicUrl(ne.getVoiceurl(), voicetime);
		viewHolder.player_one.setText(ne.getVoicetime()+"''");
		viewHolder.player_one.setVoicUrl(ne.getVoiceurl(), ne.getVoicetime());

		  /** 注册语音播放监听器 */
		viewHolder.paler.setOnClickListener(new View.OnClickListener() {

			// Forwards the clicked view and this row's position; playback and setPlayer_positon
			// are left to the listener.
			@Override
			public void onClick(View v) {
				if(mListener!=null)
					mListener.onPlayItemClick(v,position);
			}
		});
		  /** 注册语音播放监听器 */
		viewHolder.player_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null)
					mListener.onPlayItemClick(v,position);
			}
		});
		  /** 注册语音播放监听器 */
		viewHolder.player_two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null)
					mListener.onPlayItemClick(v,position);
			}
		});
		
		//是外卖还是配送
		switch (ne.getDatatype()) {
		// For delivery rows the important note takes precedence: with a note, the text shows and
		// paler stays INVISIBLE, keeping its space; with only a voice URL, paler shows; with
		// neither, the area is removed. player_one and player_two are always hidden here.
		case 1://配送

			//判断发货是否有语音
			if(!ne.getOther().equals("")){
				viewHolder.tv_important_text.setText("重要说明："+ne.getOther());//有重要说明展示重要说明
				viewHolder.tv_important_text.setVisibility(View.VISIBLE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.view_line.setVisibility(View.VISIBLE);
			}else if(!ne.getVoiceurl().equals("") && ne.getOther().equals("")){
				viewHolder.paler.setVisibility(View.VISIBLE);
				viewHolder.tv_important_text.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.view_line.setVisibility(View.VISIBLE);
			}else if(!ne.getVoiceurl().equals("") && !ne.getOther().equals("")){
				viewHolder.tv_important_text.setText("重要说明："+ne.getOther());//有重要说明展示重要说明
				viewHolder.tv_important_text.setVisibility(View.VISIBLE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
				viewHolder.fl_voice.setVisibility(View.VISIBLE);
				viewHolder.view_line.setVisibility(View.VISIBLE);
			}else{//没有语音
				viewHolder.fl_voice.setVisibility(View.GONE);
				viewHolder.view_line.setVisibility(View.GONE);
				viewHolder.paler.setVisibility(View.INVISIBLE);
			}
			viewHolder.player_two.setVisibility(View.GONE);

			viewHolder.player_one.setVisibility(View.GONE);
			
			break;
		case 2://代购
			//判断是否有语音信息
			switch (ne.getIsRecomProd()) {
			// Three separate checks: a note shows the text area; no note and no voice removes the
			// area; voice without a note hides fl_voice and shows player_one instead. isRecomProd
			// values other than 0 and 1 change no visibility.
			case 0://普通代购

				//判断代购是否有语音
				if(!TextUtils.isEmpty(ne.getOther())){
					viewHolder.fl_voice.setVisibility(View.VISIBLE);
					viewHolder.view_line.setVisibility(View.VISIBLE);
					viewHolder.tv_important_text.setText("重要说明："+ne.getOther());
					viewHolder.tv_important_text.setVisibility(View.VISIBLE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
					viewHolder.player_one.setVisibility(View.GONE);
				}
				if(TextUtils.isEmpty(ne.getOther()) && TextUtils.isEmpty(ne.getVoiceurl())){
					viewHolder.fl_voice.setVisibility(View.GONE);
					viewHolder.view_line.setVisibility(View.GONE);
					viewHolder.player_one.setVisibility(View.GONE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
				}
				if(TextUtils.isEmpty(ne.getOther()) && !TextUtils.isEmpty(ne.getVoiceurl())){
					viewHolder.view_line.setVisibility(View.GONE);
					viewHolder.fl_voice.setVisibility(View.GONE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
					viewHolder.player_one.setVisibility(View.VISIBLE);
				}
				viewHolder.player_two.setVisibility(View.GONE);
				break;
			case 1://随意代购

				// player_one is hidden first, then the same note-over-voice choice as in delivery
				// rows is applied.
				viewHolder.player_one.setVisibility(View.GONE);

				//判断发货是否有语音
				if(!ne.getOther().equals("")){
					viewHolder.tv_important_text.setText("重要说明："+ne.getOther());//有重要说明展示重要说明
					viewHolder.tv_important_text.setVisibility(View.VISIBLE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
					viewHolder.fl_voice.setVisibility(View.VISIBLE);
					viewHolder.view_line.setVisibility(View.VISIBLE);
				}else if(!ne.getVoiceurl().equals("") && ne.getOther().equals("")){
					viewHolder.paler.setVisibility(View.VISIBLE);
					viewHolder.tv_important_text.setVisibility(View.INVISIBLE);
					viewHolder.fl_voice.setVisibility(View.VISIBLE);
					viewHolder.view_line.setVisibility(View.VISIBLE);
				}else if(!ne.getVoiceurl().equals("") && !ne.getOther().equals("")){
					viewHolder.tv_important_text.setText("重要说明："+ne.getOther());//有重要说明展示重要说明
					viewHolder.tv_important_text.setVisibility(View.VISIBLE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
					viewHolder.fl_voice.setVisibility(View.VISIBLE);
					viewHolder.view_line.setVisibility(View.VISIBLE);	
				}else{//没有语音
					viewHolder.fl_voice.setVisibility(View.GONE);
					viewHolder.view_line.setVisibility(View.GONE);
					viewHolder.paler.setVisibility(View.INVISIBLE);
				}
				viewHolder.player_two.setVisibility(View.GONE);
				break;
			}
			break;
		case 3://外卖
			// Takeout rows drop the note area, blank the receive address while keeping its space,
			// and leave player_two as the only visible player.
			viewHolder.fl_voice.setVisibility(View.GONE);
			viewHolder.view_line.setVisibility(View.GONE);
			viewHolder.paler.setVisibility(View.INVISIBLE);
			viewHolder.tv_recive_distance.setVisibility(View.INVISIBLE);
			viewHolder.player_one.setVisibility(View.GONE);
			viewHolder.player_two.setVisibility(View.VISIBLE);
			break;
		}
	
		if(ne.getDatatype() == 2){//代购
			
		}else{
		}

		//判断播放中图标
		 int res = 0;
		Drawable left = null;
		Drawable right = null;
		
		if(res == 0 || res == 0){ 
			left = context.getResources().getDrawable(R.drawable.nearby_new_p1);
			right = context.getResources().getDrawable(R.drawable.nearby_new_pause);
		}
		
		// Only the row whose position equals player_positon gets nearby_new_p1 on all three
		// players, and every other row gets nearby_new_pause. For example, with player_positon 4
		// only row 4 differs.
		if(getPlay_positon()==position){//点击的
			viewHolder.player_one.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			viewHolder.player_two.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			viewHolder.paler.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
		}else{//没有点击
			viewHolder.player_one.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
			viewHolder.player_two.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
			viewHolder.paler.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of one near_goods_item_newstyle row; it is created on inflation and
	 * read back from the tag on reuse.
	 */
	private class ViewHolder{
		public TextView tv_distance;//距离
		public TextView tv_send_distance;//发货地址
		public TextView tv_recive_distance;//收货地址
		private TextView tv_gettime;//取件时间
		public LinearLayout lin_time_yu;
		private Button submit;
		public PlayerButton_Neary paler;
		public PlayerButton_Neary player_one;
		private PlayerButton_Neary player_two;
		private TextView tv_important_text;
		private FrameLayout fl_voice;
		private View view_line;
		private TextView tv_price;
		private TextView ps_distance;
		public ImageView iv_nearby;//图片标签
		private ImageView iv_addye;//夜间
		public ImageView iv_addmoney;//加钱
		private LinearLayout ps_lin;
		public TextView tv_start;//起/买 标签
	}
	  /**
	    * 设置语音播放点击监听
	    */  
	public void setOnAdapterItemClickListener(onAdapterClickListener listener) {  
	       // Replaces any earlier listener; passing null stops play clicks from being forwarded.
	       mListener = listener; 
	    } 
	
	  /**
	   * 设置按钮的点击对调事件
	   */
	public void setonClick(ICoallBack iBack )
	{
		// This must be set before any submit click, since the handler calls it directly.
		icallBack = iBack;
	}
	public void setPlayer_positon(int player_positon) {
		// This only stores the value; the drawables change only when rows are bound again, for
		// example after notifyDataSetChanged.
		this.player_positon = player_positon;
	}
	
	public int getPlay_positon(){
		return this.player_positon;
	}
}
