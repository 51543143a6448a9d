/*
 * Shows the shipper-side detail screen for one delivery order, read as an OrderEntryEx from the
 * fragment arguments in onCreateView. onCreateView binds every view, copies usertype, status,
 * time, goodsid and distance from the order into fields, then calls initView and excepDetails;
 * initView in turn calls initViewByState and then getPhotos before filling the sender, receiver,
 * goods and instruction texts. The images list pairs the four thumbnail views with photo URL and
 * id: getPhotos fills it, and onClick and getImageURLs read it when a thumbnail is tapped. Call
 * icons open a confirmation dialog before dialing, the voice button plays the order's recording,
 * and lifecycle callbacks forward pause and resume to that player and release the thumbnail
 * drawables on destroy.
 */
package cn.weldetro.ui.myorder;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.ImageEntity;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.ui.Constants;
import cn.weldetro.ui.image.ImageDetailActivity;
import cn.weldetro.ui.nearby.BaiMapSimpleFragment;
import cn.weldetro.ui.widget.OrderPageTitleView;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.ui.widget.RecyclingImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 发货端订单详情
 */
public class MySendDetailFragment extends BaiMapSimpleFragment implements
		OnClickListener {

	/**
	 * Public no-argument constructor, which the Android framework needs to re-create the fragment.
	 */
	public MySendDetailFragment() {

	}

	private TextView tv_sender, tv_sender_address, tv_receiver,tv_receiver_address, tv_trans_tools,
			tv_goods_type, tv_goods_name, tv_goods_weight, tv_goods_value,tv_goodsimg_title;
	private TextView tv_exception_detail, tv_exception_type;

	private ImageView iv_call_sender, iv_call_receiver;
	private View ll_sender_info, ll_receiver_info;
	private View nearby_detial_order_fee_item, nearby_detail_check_item;

	/**
	 * Copied from the order in onCreateView; initViewByState compares it against 1, 2 and 3, and
	 * initView only builds distance text for 1 and 2.
	 */
	private int usertype ;// 用户类型
	/**
	 * Order status copied from the order; initViewByState, the photo section title and getPhotos
	 * all branch on it.
	 */
	private int state;// 订单状态
	private OrderPageTitleView mOrderPageTitleView;
	private PlayerButton player_btn;
	
	private LinearLayout ll_goods_imgs,ll_exception,ll_important_info;
	private ImageLoader mImageLoader;
	private TextView tv_derect;
	private View view_line;
	
	private OrderEntryEx entry;
	private RecyclingImageView iv_goods_img1,iv_goods_img2,iv_goods_img3,iv_goods_img4;
	/**
	 * Holds exactly four entries after onCreateView, in the same order as iv_goods_img1 to
	 * iv_goods_img4, so index i always refers to thumbnail i+1 in getPhotos, onClick and
	 * getImageURLs.
	 */
	private ArrayList<ImageEntity> images = new ArrayList<ImageEntity>(4);
	/**
	 * Raw distance text from the order; the distance parsing in initView strips trailing
	 * characters from it before converting it to a number.
	 */
	private String SendDistance;
	private Dialog okDialog;
	private DeviceInfo deviceInfo;
	private String time;
	/**
	 * String form of the order's goods id, compared as text against the comma-separated id list
	 * kept in the settings.
	 */
	private String goodsid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds all views first, because initView, initViewByState, getPhotos and excepDetails
		// write to these fields and must run after they are set.
		View v = inflater.inflate(R.layout.mysend_detail_fragment, container,
				false);
		mOrderPageTitleView = (OrderPageTitleView) v.findViewById(R.id.order_title_view);
		tv_goodsimg_title = (TextView) v.findViewById(R.id.tv_goodsimg_title);;
		
		
		deviceInfo = RrkdApplication.getInstance().getDeviceInfo();
		player_btn = (PlayerButton) v.findViewById(R.id.player_btn);
		tv_derect = (TextView) v.findViewById(R.id.tv_derect);
		tv_sender = (TextView) v.findViewById(R.id.tv_sender);
		tv_sender_address = (TextView) v.findViewById(R.id.tv_sender_address);
		tv_receiver = (TextView) v.findViewById(R.id.tv_receiver);
		iv_call_sender = (ImageView) v.findViewById(R.id.iv_call_sender);
		iv_call_receiver = (ImageView) v.findViewById(R.id.iv_call_receiver);
		tv_receiver_address = (TextView) v.findViewById(R.id.tv_receiver_address);
		tv_goods_type = (TextView) v.findViewById(R.id.tv_goods_type);
		tv_goods_name = (TextView) v.findViewById(R.id.tv_goods_name);
		tv_goods_weight = (TextView) v.findViewById(R.id.tv_goods_weight);
		tv_goods_value = (TextView) v.findViewById(R.id.tv_goods_value);
		tv_trans_tools = (TextView) v.findViewById(R.id.tv_trans_tools);
		ll_goods_imgs = (LinearLayout) v.findViewById(R.id.ll_goods_imgs);//拍照区域
		ll_exception = (LinearLayout) v.findViewById(R.id.ll_exception);//异常主区域
		tv_exception_type = (TextView) v.findViewById(R.id.tv_exception_type);//异常分类文字显示
		tv_exception_detail = (TextView) v.findViewById(R.id.tv_exception_detail);//异常详情显示
		
		ll_important_info = (LinearLayout) v.findViewById(R.id.ll_important_info);//温馨提示区域
		view_line = v.findViewById(R.id.view_line);
       
		// Each thumbnail is a square a quarter of the screen width less 20 px; for example a 1080
		// px wide screen gives (1080 - 20) / 4 = 265 px per side.
		int w = (int) deviceInfo.getScreen_width() - 20;
        int imgItemHeight = w/4;

		iv_goods_img1 = (RecyclingImageView) v.findViewById(R.id.iv_goods_img1);
		iv_goods_img2 = (RecyclingImageView) v.findViewById(R.id.iv_goods_img2);
		iv_goods_img3 = (RecyclingImageView) v.findViewById(R.id.iv_goods_img3);
		iv_goods_img4 = (RecyclingImageView) v.findViewById(R.id.iv_goods_img4);
        // The same LayoutParams object is given to all four thumbnails, so they all get the
        // identical square size computed above.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_goods_img1.getLayoutParams();
        lp.height = imgItemHeight;
        lp.width = imgItemHeight;
        iv_goods_img1.setLayoutParams(lp);
        iv_goods_img2.setLayoutParams(lp);
        iv_goods_img3.setLayoutParams(lp);
        iv_goods_img4.setLayoutParams(lp);
		iv_goods_img1.setOnClickListener(this);
		iv_goods_img2.setOnClickListener(this);
		iv_goods_img3.setOnClickListener(this);
		iv_goods_img4.setOnClickListener(this);
		
		// Every slot starts with no URL and no id; getPhotos later fills the slots that have a
		// photo.
		images.add(new ImageEntity(null,null,iv_goods_img1));
		images.add(new ImageEntity(null,null,iv_goods_img2));
		images.add(new ImageEntity(null,null,iv_goods_img3));
		images.add(new ImageEntity(null,null,iv_goods_img4));
		iv_call_sender.setOnClickListener(this);
		iv_call_receiver.setOnClickListener(this);
		//小费区域，发货信息区域,收货信息区域
		nearby_detial_order_fee_item = v.findViewById(R.id.nearby_detial_order_fee_item);
		ll_sender_info = v.findViewById(R.id.ll_sender_info);
		ll_receiver_info = v.findViewById(R.id.ll_receiver_info);
		//其中checkimg和checkimg文字描述
		nearby_detail_check_item = v.findViewById(R.id.nearby_detail_check_item);
		
		// With no arguments or no "entry", the view is returned with only its layout defaults, and
		// none of the order-dependent setup runs.
		Bundle bundle = getArguments();
		if (bundle != null) {
			entry = (OrderEntryEx) bundle.getSerializable("entry");
			if (entry != null) {
				usertype = entry.getUsertype();
				state = entry.getStatus();
				time = entry.getTime();
				// Concatenating with "" turns the id into a String so it can be compared with the
				// entries of the settings list.
				goodsid = entry.getGoodsid() + "";

				SendDistance = entry.getOrderdistance();
				// initView runs before excepDetails; both read the entry field set just above.
				initView();
				excepDetails();
			}
		}
		return v;
	}
	
	@Override
	public void onPause() {
		// Forwards the lifecycle to the voice player so playback follows the fragment's pause and
		// resume.
		if (player_btn != null) {
			player_btn.onPause();
		}
		super.onPause();
	}
	@Override
	public void onResume() {
		if (player_btn != null) {
			player_btn.onResume();
		}
		super.onResume();
	}

	/**
	 * For usertype 1 in status 4 or 7, and usertype 2 in status 7, builds a coloured progress
	 * message from time and SendDistance; afterwards it applies the status-based visibility and
	 * the photos, then fills the shared fields.
	 */
	private void initView() {
		if (usertype == 1) {//自由人
			if (state == 4) {//未摘单配送中
				// TextUtils.isEmpty accepts null, so a missing distance or time falls back to the
				// fixed waiting message instead of the formatted one.
				if (TextUtils.isEmpty(SendDistance) || TextUtils.isEmpty(time)) {
					SpannableStringBuilder builder = new SpannableStringBuilder("自由快递人正在路上飞驰,请耐心等待...");
					ForegroundColorSpan black1 = new ForegroundColorSpan(
							Color.BLACK);
					builder.setSpan(black1, 0, builder.toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					DecimalFormat df=new DecimalFormat("######0.00");						
					double distance = 0.0;
					// Drops the last character of the distance text and parses what remains; if
					// nothing remains, distance stays 0.0. The format "######0.00" then always
					// gives two decimals, e.g. 3.456 becomes "3.46".
					String dString = SendDistance.substring(0, SendDistance
							.toString().length() - 1);
					if (!TextUtils.isEmpty(dString)) {
						distance = Double.parseDouble(dString);
					}					
					SpannableStringBuilder builder = new SpannableStringBuilder(
							"自由快递人" + time + "分钟前距发货地大约还有" + df.format(distance) + "km");
					// The offsets split the message into prefix, time, fixed text, number and
					// unit: s1 = 5 is the length of the five-character prefix, s3 adds the 11
					// characters of the fixed text, and s4 stops two characters before the end,
					// before "km". For time "15" and distance "2.30": s1 = 5, s2 = 7, s3 = 18,
					// total length 24, s4 = 22, so the red span covers exactly "2.30".
					int time_leng = time.length();
					int s1 = 5;
					int s2 = s1 + time_leng;
					int s3 = s2 + 11;
					int s4 = builder.toString().length() - 2;
					ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.RED);
					ForegroundColorSpan black1 = new ForegroundColorSpan(
							Color.BLACK);
					ForegroundColorSpan black2 = new ForegroundColorSpan(
							Color.BLACK);
					ForegroundColorSpan black3 = new ForegroundColorSpan(
							Color.BLACK);
					ForegroundColorSpan black4 = new ForegroundColorSpan(
							Color.BLACK);
					builder.setSpan(black1, 0, s1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(black2, s1, s2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(black3, s2, s3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(redSpan1, s3, s4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(black4, s4, builder.toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			} else if (state == 7) {//取货中
				// String.equals is called on SendDistance and time here, so in this branch both
				// must be non-null.
				if (SendDistance.equals("") || time.equals("")) {
					SpannableStringBuilder builder = new SpannableStringBuilder("自由快递人正在路上飞驰,请耐心等待...");
					ForegroundColorSpan black1 = new ForegroundColorSpan(
							Color.BLACK);
					builder.setSpan(black1, 0, builder.toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					DecimalFormat df=new DecimalFormat("######0.00");									
					double distance = 0.0;
					String dString = SendDistance.substring(0, SendDistance
							.toString().length() - 1);
					if (!TextUtils.isEmpty(dString)) {
						distance = Double.parseDouble(dString);
					}	
					SpannableStringBuilder builder = new SpannableStringBuilder(
							"自由快递人" + time + "分钟前距收货地大约还有" + df.format(distance) + "km");
					int time_leng = time.length();
					int s1 = 5;
					int s2 = s1 + time_leng;
					int s3 = s2 + 11;
					int s4 = builder.toString().length() - 2;
					ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.RED);
					ForegroundColorSpan black1 = new ForegroundColorSpan(
							Color.BLACK);
					ForegroundColorSpan black2 = new ForegroundColorSpan(
							Color.BLACK);
					ForegroundColorSpan black3 = new ForegroundColorSpan(
							Color.BLACK);
					ForegroundColorSpan black4 = new ForegroundColorSpan(
							Color.BLACK);
					builder.setSpan(black1, 0, s1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(black2, s1, s2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(black3, s2, s3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(redSpan1, s3, s4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(black4, s4, builder.toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}
		} else if (usertype == 2) {//雇主
			if (state == 7) {//取货中

				if (SendDistance.equals("") || time.equals("")) {
					SpannableStringBuilder builder = new SpannableStringBuilder("自由快递人正在路上飞驰,请耐心等待...");
					ForegroundColorSpan black1 = new ForegroundColorSpan(
							Color.BLACK);
					builder.setSpan(black1, 0, builder.toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					DecimalFormat df=new DecimalFormat("######0.00");		
					double distance = 0.0;
					// This branch removes the last two characters of the distance text, not one,
					// before parsing.
					String dString = SendDistance.substring(0, SendDistance
							.toString().length() - 2);
					if (!TextUtils.isEmpty(dString)) {
						distance = Double.parseDouble(dString);
					}
					SpannableStringBuilder builder = new SpannableStringBuilder(
							"自由快递人" + time + "分钟前距收货地大约还有" + String.valueOf(df.format(distance))
									+ "km");
					int time_leng = time.length();
					int s1 = 5;
					int s2 = s1 + time_leng;
					int s3 = s2 + 11;
					int s4 = builder.toString().length() - 2;
					ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.RED);
					ForegroundColorSpan black1 = new ForegroundColorSpan(
							Color.BLACK);
					ForegroundColorSpan black2 = new ForegroundColorSpan(
							Color.BLACK);
					ForegroundColorSpan black3 = new ForegroundColorSpan(
							Color.BLACK);
					ForegroundColorSpan black4 = new ForegroundColorSpan(
							Color.BLACK);
					builder.setSpan(black1, 0, s1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(black2, s1, s2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(black3, s2, s3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(redSpan1, s3, s4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(black4, s4, builder.toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}
		}
		//根据订单状态更改相关布局显示
		initViewByState();
		getPhotos();
		//公共布局和内容
		if (entry.getUsertype() == 2
				&& entry.getStatus() > 4
				&& entry.getStatus() != 5
				&& entry.getStatus() != 10)
		{
			nearby_detial_order_fee_item.setVisibility(View.GONE);
		}
		mOrderPageTitleView.display(entry);
		//运输工具
		String tracs = entry.getTransportname();
		// An empty or null transport name is shown as "不限".
		if (TextUtils.isEmpty(tracs))
			tv_trans_tools.setText("不限");
		else
			tv_trans_tools.setText(tracs);
		//收件指示和语音
		String voiceurl = entry.getVoiceurl();
		String voicetime = entry.getVoicetime();
		String derect = entry.getPromptcontent();
		// When both the voice URL and the instruction text are empty, the section stays visible
		// with the player hidden and "无要求" as its text.
		if (TextUtils.isEmpty(voiceurl) && TextUtils.isEmpty(derect))//都为空
		{
			ll_important_info.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(voiceurl))
			{	
				player_btn.setVisibility(View.VISIBLE);
				player_btn.setOnClickListener(this);
				player_btn.setVoicUrl(voiceurl, voicetime);
			}else
				{
					player_btn.setVisibility(View.GONE);
					view_line.setVisibility(View.GONE);
				}
			if (!TextUtils.isEmpty(derect))
				tv_derect.setText(derect);
			else
				{
					tv_derect.setText("无要求");
					view_line.setVisibility(View.GONE);
				}
				
		}
		else {
			// When at least one of them is present, only the present parts are shown: a missing
			// voice hides the player, and a missing text hides the text view; either case also
			// hides the separator line.
			ll_important_info.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(voiceurl))
			{	
				player_btn.setVisibility(View.VISIBLE);
				player_btn.setOnClickListener(this);
				player_btn.setVoicUrl(voiceurl, voicetime);
			}else
				{
					player_btn.setVisibility(View.GONE);
					view_line.setVisibility(View.GONE);
				}
			if (!TextUtils.isEmpty(derect))
				tv_derect.setText(derect);
			else
				{
					tv_derect.setVisibility(View.GONE);
					view_line.setVisibility(View.GONE);
				}
		}
		//发货人信息
		tv_sender.setText(entry.getSendname());
		 String sendadditional = entry.getSendadditionaladdress();
		// When province and city are the same name, the city is left out so the name is not
		// printed twice; the extra address part is appended after "-" only when it is non-empty.
		if(entry.getSendprovince().equals(entry.getSendcity()))
			tv_sender_address.setText(entry.getSendprovince() + " " + entry.getSendcounty() + " " + entry.getSendaddress() + (TextUtils.isEmpty(sendadditional)?"":"-"+ sendadditional));
		else
			tv_sender_address.setText(entry.getSendprovince() + " " + entry.getSendcity() + " " + entry.getSendcounty() + " " + entry.getSendaddress() + (TextUtils.isEmpty(sendadditional)?"":"-"+ sendadditional));
		//收货人信息
		tv_receiver.setText(entry.getReceivename());
		String receiveadditional = entry.getReceiveadditionaladdress();
		// Receiver address uses the same rule as the sender: the city is omitted when it equals
		// the province, and the extra part is added after "-" only when present.
		if(entry.getReceiveprovince().equals(entry.getReceivecity()))
			tv_receiver_address.setText(entry.getReceiveprovince() + " " + entry.getReceivecounty() + " " + entry.getReceiveaddress() + (TextUtils.isEmpty(receiveadditional)?"":"-"+ receiveadditional));
		else
			tv_receiver_address.setText(entry.getReceiveprovince() + " " + entry.getReceivecity() + " " + entry.getReceivecounty() + " " + entry.getReceiveaddress() + (TextUtils.isEmpty(receiveadditional)?"":"-"+ receiveadditional));
		//货物信息
		tv_goods_type.setText(entry.getGoodstypename());
		tv_goods_name.setText(entry.getGoodsname());
		// The weight always gets a "KG" suffix, because the value is turned into text by
		// concatenation before the check.
		String goodsWeight = entry.getGoodsweight() + "";
		if (!TextUtils.isEmpty(goodsWeight))
			goodsWeight = goodsWeight + "KG";
		else
			goodsWeight = "未填写";
		tv_goods_weight.setText(goodsWeight);
		// The goods value is prefixed with the yuan sign.
		tv_goods_value.setText("￥" + entry.getGoodscost());

	}

	/**
	 * Sets which call icons are visible for each status and usertype pair; pairs that are not
	 * listed keep the layout defaults. For usertype 3 in status 12 it can also show the one-time
	 * pre-authorisation dialog.
	 */
	private void initViewByState() {
		// Float.parseFloat throws if prefermoney is not a number, and it runs before any of the
		// visibility changes below.
		float priceSender = Float.parseFloat(entry.getPrefermoney());
		// Status cases handled: 3, 4, 5, 7, 9, 10, 11 and 12; any other status only reaches the
		// title logic after the switch.
		switch (state) {
		case 3:// 抢单
			switch (usertype){
				case 1:
					iv_call_sender.setVisibility(View.GONE);
					iv_call_receiver.setVisibility(View.VISIBLE);
					break;
				}
			break;
		case 4:// 配送中
			switch (usertype){
				case 3://企业雇主可以拨打快递人
				iv_call_sender.setVisibility(View.VISIBLE);
				iv_call_receiver.setVisibility(View.GONE);
				break;
			case 1://快递人可以拔饭收货人
				iv_call_sender.setVisibility(View.GONE);
				iv_call_receiver.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 5://确认收货
			iv_call_sender.setVisibility(View.GONE);
			iv_call_receiver.setVisibility(View.GONE);			
			break;
		case 7:// 发货未摘单状态(发货中)
			ll_goods_imgs.setVisibility(View.VISIBLE);
			switch (usertype){
			case 2://可以合快递人通话
				iv_call_sender.setVisibility(View.VISIBLE);
				iv_call_receiver.setVisibility(View.GONE);
				break;
			case 1://可以合发货人通话
				iv_call_sender.setVisibility(View.GONE);
				iv_call_receiver.setVisibility(View.VISIBLE);
				break;
			case 3://合接收人和快递人分别通话
				iv_call_sender.setVisibility(View.VISIBLE);
				iv_call_receiver.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 9:// 改单
			switch (usertype){
			case 2://可以合快递人通话
				iv_call_sender.setVisibility(View.VISIBLE);
				iv_call_receiver.setVisibility(View.GONE);
				break;
			case 1://可以合发货人通话
				iv_call_sender.setVisibility(View.GONE);
				iv_call_receiver.setVisibility(View.VISIBLE);
				break;
			case 3://合接收人和快递人分别通话
				iv_call_sender.setVisibility(View.VISIBLE);
				iv_call_receiver.setVisibility(View.VISIBLE);
				break;
			}
			break;
		// For status 10, usertype 3 also hides both contact blocks, and then both call icons are
		// hidden for every usertype.
		case 10:// 已取消
			switch (usertype){
			case 1:
			case 2:
				iv_call_sender.setVisibility(View.GONE);
				iv_call_receiver.setVisibility(View.GONE);
				break;
			case 3:
				ll_sender_info.setVisibility(View.GONE);//不显示发货人信息
				ll_receiver_info.setVisibility(View.GONE);//不显示收货人信息		
				break;
			}
			iv_call_sender.setVisibility(View.GONE);
			iv_call_receiver.setVisibility(View.GONE);
			break;
		case 11:// 待快递人付款
			switch (usertype){
			case 2://可以合快递人通话
				iv_call_sender.setVisibility(View.VISIBLE);
				iv_call_receiver.setVisibility(View.GONE);
				break;
			case 1://可以合发货人通话
				iv_call_sender.setVisibility(View.GONE);
				iv_call_receiver.setVisibility(View.VISIBLE);
				break;
			case 3://合接收人和快递人分别通话
				iv_call_sender.setVisibility(View.VISIBLE);
				iv_call_receiver.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 12:// 待雇主付款
			switch (usertype){
			case 2://可以合快递人通话
				iv_call_sender.setVisibility(View.VISIBLE);
				iv_call_receiver.setVisibility(View.GONE);
				break;
			case 1://可以合发货人通话
				iv_call_sender.setVisibility(View.GONE);
				iv_call_receiver.setVisibility(View.VISIBLE);
				break;
			case 3:
				iv_call_sender.setVisibility(View.GONE); //企业雇主不能拨打
				iv_call_receiver.setVisibility(View.GONE);
				
				// The dialog is shown only once per order: the clicked order id is appended to a
				// comma-separated list in the settings, and any order id already in that list
				// suppresses the dialog. goodsid is taken from the order in onCreateView.
				boolean isplay = true;
				// The settings value is read once and captured by the click listener below, so the
				// stored list becomes the old value plus "," plus this goodsid.
				String warnGoodsid = RrkdApplication.getInstance().getSettingDataConfig().getWarnGoodsid();
				if (!TextUtils.isEmpty(warnGoodsid)) {
					String[] warnGoodsids = warnGoodsid.split(",");
					for (int i = 0, len = warnGoodsids.length; i < len; i++) {
						if (warnGoodsids[i].equals(goodsid)) {
							isplay = false;
							break;
						}
					}
				}
				if (isplay) {
					final Dialog dd = createSimpleOkDialog(R.string.sendorder_know, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 RrkdApplication.getInstance().getSettingDataConfig().setWarnGoodsid(warnGoodsid + "," + goodsid);
						}
					}, "5分钟内未完成预授权,该订单将重新发布到平台并推送给其它快递人!",
							R.string.mmp35);
					// The dialog is shown immediately; the id is recorded only when its button is
					// clicked, so closing it another way leaves the dialog to appear again next
					// time.
					dd.show();
				}
				nearby_detail_check_item.setVisibility(View.VISIBLE);//显示选中项到达确定收货
				break;
			}
			break;
		}
		//标题内容
		if (state > 6 && state != 12) {
			tv_goodsimg_title.setText("取货验视照");
			ll_goods_imgs.setVisibility(View.VISIBLE);
		} else {
			tv_goodsimg_title.setText("发货拍照");
			ll_goods_imgs.setVisibility(View.GONE);
		}

	}

	/**
	 * Converts seconds to "HH:MM" and drops the leftover seconds; for example 3725 s gives 1 h and
	 * 2 min, so "01:02".
	 */
	private String parseSecToHour(int residualtime) {
		int hour = residualtime / 3600;
		int min = residualtime % 3600 / 60;
		String orderTime = formatInt(hour) + ":" + formatInt(min);
		return orderTime;
	}

	/**
	 * Same conversion for a text value; an empty or non-numeric value leaves the default "00:00",
	 * because the NumberFormatException is caught and only logged.
	 */
	private String parseSecToHour(String residualtime) {
		String orderTime = "00:00";
		if (!TextUtils.isEmpty(residualtime))
			try {
				final int sec = Integer.parseInt(residualtime);
				int hour = sec / 3600;
				int min = sec % 3600 / 60;
				orderTime = formatInt(hour) + ":" + formatInt(min);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		return orderTime;
	}

	/**
	 * Adds a leading zero to values below 10, so 7 becomes "07" and 12 stays "12".
	 */
	private String formatInt(int i) {
		String val = i + "";
		if (i < 10) {
			val = "0" + i;
		}
		return val;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_call_sender://拔打发货人
			takeCall(entry.getSendmobile());
			break;
		case R.id.player_btn:
			 player_btn.playOrDownload(entry.getVoiceurl());
			break;
		case R.id.iv_goods_img1:
			 // A thumbnail opens the viewer only when its slot has a URL; it passes the slot
			 // index, all four URLs, that slot's id and canDel false so the viewer cannot delete
			 // the photo.
			 if(images.get(0).imgurl !=null){
				 Intent it1 = new Intent(getActivity (), ImageDetailActivity.class);
				 it1.putExtra("extra_image", 0);
				 it1.putExtra("extra_image_urls", getImageURLs());
				 it1.putExtra("imgids", images.get(0).imgid);
				 it1.putExtra("canDel",false);//不可删除照片
				 startActivity(it1);
			 }			
			break;
		case R.id.iv_goods_img2:
			if(images.get(1).imgurl !=null){
				Intent it1 = new Intent(getActivity(), ImageDetailActivity.class);
				it1.putExtra("extra_image", 1);
				it1.putExtra("extra_image_urls", getImageURLs());
				it1.putExtra("imgids", images.get(1).imgid);
				it1.putExtra("canDel",false);//不可删除照片
				startActivity(it1);
			}
			break;
		case R.id.iv_goods_img3:
			if(images.get(2).imgurl !=null){
				Intent it1 = new Intent(getActivity(),ImageDetailActivity.class);
				it1.putExtra("extra_image", 2);
				it1.putExtra("extra_image_urls", getImageURLs());
				it1.putExtra("imgids", images.get(2).imgid);
				it1.putExtra("canDel",false);//不可删除照片
				startActivity(it1);
			}
		   break;
		case R.id.iv_goods_img4:
			if(images.get(3).imgurl !=null){
				Intent it1 = new Intent(getActivity(), ImageDetailActivity.class);
				it1.putExtra("extra_image", 3);
				it1.putExtra("extra_image_urls", getImageURLs());
				it1.putExtra("imgids", images.get(3).imgid);
				it1.putExtra("canDel",false);//不可删除照片
				startActivity(it1);
			}
			break;
		case R.id.iv_call_receiver:
			takeCall(entry.getReceivemobile());
			break;
		}

	}

	/**
	 * Request code used with startActivityForResult so the returned result can be matched to the
	 * sign-code screen.
	 */
	private static final int REQUESTCODE_SIGNCODEing = 10008;

	/**
	 * Opens the sign-code entry screen for the given order, passing its goods id under
	 * "extral_id".
	 */
	protected void requestSignCode(OrderEntryEx orderEntryEx) {
		Intent intent = new Intent(getActivity(), FillSignCodeActivity.class);
		intent.putExtra("extral_id", orderEntryEx.getGoodsid());
		startActivityForResult(intent, REQUESTCODE_SIGNCODEing);
	}

	/**
	 * Returns one URL per slot, in slot order, with null for empty slots, so the index sent as
	 * "extra_image" lines up with this array.
	 */
	private String[] getImageURLs() {
		String[] imageUrls = null;
		if (images != null && images.size() > 0) {
			imageUrls = new String[images.size()];
			for (int i = 0; i < images.size(); i++) {
				imageUrls[i] = images.get(i).imgurl;
			}
		}
		return imageUrls;
	}

	/**
	 * Asks for confirmation first; only the OK button dials, and cancel does nothing.
	 */
	private void takeCall(final String number) {
		createSimpleOkCacelDialog(R.string.ok, new OnClickListener() {

			@Override
			public void onClick(View view) {
				// ACTION_CALL dials directly without showing the dialer, which Android allows only
				// when the app holds the CALL_PHONE permission.
				Intent intentTel = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + number));
				startActivity(intentTel);
			}
		}, R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		}, R.string.myorder_contact, R.string.rrkd_tip).show();

	}

	/**
	 * Copies up to four photos from the order into the image slots, loads them into the
	 * thumbnails, hides the slots with no photo, and then decides whether the photo area is shown
	 * at all.
	 */
	private void getPhotos() {
		List<ImageEntity> list = entry.getGoodsList();
		int i = 0;
		boolean displayImageLineaLayout = false;
		// Loops over exactly the four slots held in images; photos beyond the fourth are not shown.
		for (; i < 4; i++) {
			ImageEntity item = null;
			// Any exception from the lookup, whether an index past the list's end or a null list,
			// leaves item null, and that slot is treated as having no photo.
			try {
				item = list.get(i);
			} catch (Exception e) {
			}
			ImageEntity ie = images.get(i);
			if(item!=null){
				displayImageLineaLayout= true;
			}
			if(item!=null){
				final String url = item.imgurl;
				if (!TextUtils.isEmpty(url)) {
					ie.imgurl = url;
					ie.imgid = item.imgid;
					ie.isEmpty = false;
					// Uses bg_add_image as the loader's placeholder image, the same drawable that
					// empty slots show.
					DisplayImageOptions options =RrkdApplication.getInstance().getDisplayImageOptions(R.drawable.bg_add_image);
					switch ((i)) {
					case 0:
						RrkdApplication.getInstance().getImageLoader().displayImage(ie.imgurl, iv_goods_img1,options);
						break;
					case 1:
						RrkdApplication.getInstance().getImageLoader().displayImage(ie.imgurl, iv_goods_img2,options);
						break;
					case 2:
						RrkdApplication.getInstance().getImageLoader().displayImage(ie.imgurl, iv_goods_img3,options);
						break;
					case 3:
						RrkdApplication.getInstance().getImageLoader().displayImage(ie.imgurl, iv_goods_img4,options);
						break;
					}
				} else {
					ie.imgurl = null;
					ie.imgid = null;
					ie.isEmpty = true;
				}
			}else{
				// With no photo for this index the thumbnail becomes INVISIBLE, not GONE, so it
				// still takes its space and the remaining thumbnails keep their positions. For
				// example, two photos load slots 0 and 1 and leave slots 2 and 3 invisible.
				switch ((i)) {
				case 0:
					iv_goods_img1.setVisibility(View.INVISIBLE);
					break;
				case 1:
					iv_goods_img2.setVisibility(View.INVISIBLE);
					break;
				case 2:
					iv_goods_img3.setVisibility(View.INVISIBLE);
					break;
				case 3:
					iv_goods_img4.setVisibility(View.INVISIBLE);
					break;
				}
				ie.imgurl = null;
				ie.imgid = null;
				ie.isEmpty = true;
			}
			
			// A slot left with no URL, no id and marked empty gets the default image.
			if (ie.imgurl == null && ie.imgid == null && ie.isEmpty) {
				ie.imageView.setImageResource(R.drawable.bg_add_image);
			} 

		}
		//有照片时显示照片区域
		if(displayImageLineaLayout && state!=5){
			ll_goods_imgs.setVisibility(View.VISIBLE);
		}else{
			ll_goods_imgs.setVisibility(View.GONE);
		}
		
		//没有地址的照片位置显示默认图
		for(i = 0 ; i <4; i++){
			ImageEntity ie = images.get(i);
	 	if (ie!=null && TextUtils.isEmpty(ie.imgurl)) {
	 		ie.imageView.setImageResource(R.drawable.bg_add_image);
	 		ie.imgurl = null;
	 		ie.imgid = null;
	 		ie.isEmpty = true;
	 	} 
		}

	

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		destory();
	}
	/**
	 * Setting each thumbnail drawable's callback to null stops the drawable from keeping a
	 * reference to its view after destroy.
	 */
	private void destory() {
		if (iv_goods_img1 != null) {
			Drawable drawb = iv_goods_img1.getDrawable();
			if (drawb != null) {
				drawb.setCallback(null);
			}
		}
		if (iv_goods_img2 != null) {
			Drawable drawb = iv_goods_img2.getDrawable();
			if (drawb != null) {
				drawb.setCallback(null);
			}
		}
		if (iv_goods_img3 != null) {
			Drawable drawb = iv_goods_img3.getDrawable();
			if (drawb != null) {
				drawb.setCallback(null);
			}
		}
		if (iv_goods_img4 != null) {
			Drawable drawb = iv_goods_img4.getDrawable();
			if (drawb != null) {
				drawb.setCallback(null);
			}
		}
		
	}

	/**
	 * 异常详情的修改
	 */
	protected void excepDetails(){
		//设置异常fragment的visibility
		if(entry!=null && entry.getAbnormaltype()!=0){
			// The exception section is shown only for a nonzero abnormal type; otherwise it is
			// hidden.
			ll_exception.setVisibility(View.VISIBLE);
			// A single white span object is set on both texts below.
			ForegroundColorSpan   whiteColorSpan   =   new ForegroundColorSpan(getResources().getColor(R.color.white));
			
			if(!TextUtils.isEmpty(entry.getAbnormalremark())){
				// The remark is inserted into the excep_details resource text, and the first five
				// characters of the result are coloured white; with an empty remark the detail
				// line is hidden instead.
				SpannableString spanString1 = new SpannableString(getResources().getString(R.string.excep_details, entry.getAbnormalremark()));
				spanString1.setSpan(whiteColorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

				tv_exception_detail.setText(spanString1);
			}else{
				tv_exception_detail.setVisibility(View.GONE);
			}
			
			// The type label is looked up by the abnormal type code in Constants.sparseArray and
			// inserted into the excep_type text, whose first five characters are also coloured
			// white.
			String source = Constants.sparseArray.get(entry.getAbnormaltype());
			SpannableString spanString2 = new SpannableString(getResources().getString(R.string.excep_type, source));
			spanString2.setSpan(whiteColorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_exception_type.setText(spanString2);
		}else{
			ll_exception.setVisibility(View.GONE);
		}
		
	}



}
