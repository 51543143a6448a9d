/*
 * Shows the detail page of one purchase order, a BuyEntry passed in the fragment arguments under
 * "entry". From it the user can navigate to the order's addresses, call the courier or the
 * recipient, play a voice note, or cancel or delete the order. onCreateView binds every view in
 * initView and then fills them once through updataUI, which hands parts of the entry to the
 * display methods. Those methods also read the shared mBuyEntry field, so it must be set before
 * any of them runs. The isRecomProd flag (0 or 1) and the order state decide which panels show and
 * where a navigation tap leads, while deleteSubmit and cancleSubmit send the same request and
 * differ only in how they handle success.
 */
package cn.weldetro.ui.myshop;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.Constants;
import cn.weldetro.ui.nearby.BaiMapSimpleFragment;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivity;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivityOders;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivityOrder;
import cn.weldetro.ui.userprofile.OtherUserProfile;
import cn.weldetro.ui.widget.BounceScrollView;
import cn.weldetro.ui.widget.OrderPageTitleView;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.utils.RrkdHttpTools;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySendDetailBuyFragment extends BaiMapSimpleFragment implements
		View.OnClickListener {

	/**
	 * Heading of the requirements panel; displayImportInfo sets it to "购买要求：" or "重要说明：" depending
	 * on the order type.
	 */
	private TextView address_item_from_info_namet;// 说明标题
	/**
	 * Body of the requirements panel; it ends up showing the entry's note, or "无要求" when the note
	 * is empty.
	 */
	private TextView myshop_detail_buyaddress_item_from_tipst;// 说明内容

	// 重要说明 开始
	private View nearby_detail_shopping_import_layout;// 重要说明的布局
	private TextView address_item_from_info_name_tt;// 货物
	private TextView nearby_detail_shopping_important_text;// 重要说明的text
	// 重要说明 结束

	// 物品清单 商品列表 开始
	private View nearby_detail_shopping_good_item;// 商品列表item
	/**
	 * Receives one inflated row per goods item in displayShopInfo; rows are only ever added here,
	 * never removed.
	 */
	private LinearLayout nearby_detail_shopping_goods_layout;// 商品列表的父布局
	private TextView nearby_detail_shopping_goods_totle_price;// 物品费用
	private TextView nearby_detail_shopping_goods_buy_tips;// 物品清单商品列表-购买说明
	// 物品清单 商品列表 结束

	private View layout_myshop_end_address;// 终点
	/**
	 * Bound to R.id.imageView_flys, so a tap runs that case in onClick; displayAddress shows it
	 * only for userstate 2 with a non-empty start address.
	 */
	private ImageView imageView_fly_dingwei_shou_s; // 定位
	private TextView address_item_from_info_names;// 起点的地址
	private TextView myshop_end_address_p_name;// 终点联系人的姓名
	private TextView myshop_end_address_info;// 终点地址
	/**
	 * Inflater used by displayShopInfo to build the goods rows.
	 */
	private LayoutInflater mInflater;

	/**
	 * The order shown on this page; read by the display, click and request methods, and null when
	 * the arguments carried no "entry".
	 */
	private BuyEntry mBuyEntry;
	private String mBuyTime;
	private String mSendDistance;

	private BounceScrollView scrollView_can;
	private Address mNavAimAddress;

	private RelativeLayout re_goods;// 物品清单
	private RelativeLayout re_import;// 重要说明
	private RelativeLayout re_voice;// 语音说明
	private PlayerButton btn_player;// 播放按钮
	private OrderPageTitleView mOrderPageTitleView;// 头部标签

	/**
	 * Looked up lazily on the first displaExcepDetails call and reused on later calls.
	 */
	private View layout_excep_details;// 异常详情布局
	private TextView excep_type;// 异常类型
	private TextView excep_details;
	private final static int MY_PUBLISH = 1;// 我发布的
	private final static int MY_ACCEPT_BOOK = 2;// 我接受的

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View v = inflater.inflate(R.layout.mysend_detail_buy_fragment,
				container, false);
		mInflater = LayoutInflater.from(getActivity());

		Bundle bundle = getArguments();
		// Views are bound and filled only when the arguments carry an entry; otherwise the bare
		// layout is returned and btn_player stays null, which is why onResume and onPause check
		// it.
		if (bundle != null) {
			mBuyEntry = (BuyEntry) bundle.getSerializable("entry");
			if (mBuyEntry != null) {
				mBuyTime = mBuyEntry.getTime();

				mSendDistance = String.valueOf(mBuyEntry.getDistance());
				initView(v);

				updataUI(v, mBuyEntry);
			}
		}
		return v;
	}

	/**
	 * 初始化界面
	 * 
	 * @param v
	 */
	private void initView(View v) {
		scrollView_can = (BounceScrollView) v.findViewById(R.id.scrollView_can);

		// ---------头部标签布局-----------
		mOrderPageTitleView = (OrderPageTitleView) v
				.findViewById(R.id.order_title_view);

		// ------------语音说明---------------
		re_voice = (RelativeLayout) v.findViewById(R.id.re_voice);
		// 播放按钮
		btn_player = (PlayerButton) v.findViewById(R.id.btn_player);
		// Player taps are routed to the btn_player case of onClick, which goes through hookPlayer.
		btn_player.setOnClickListener(this);

		// ----------物品清单----------------
		re_goods = (RelativeLayout) v.findViewById(R.id.re_1);
		address_item_from_info_name_tt = (TextView) v
				.findViewById(R.id.address_item_from_info_name_tt);

		// -----------重要说明-----------------
		re_import = (RelativeLayout) v.findViewById(R.id.re_2);
		// The heading field is bound to the ...tipst id and the body field to the ...namew id; go
		// by these ids rather than the field names when changing the layout.
		address_item_from_info_namet = (TextView) v
				.findViewById(R.id.myshop_detail_buyaddress_item_from_tipst);
		myshop_detail_buyaddress_item_from_tipst = (TextView) v
				.findViewById(R.id.address_item_from_info_namew);

		// 终点
		layout_myshop_end_address = v
				.findViewById(R.id.layout_myshop_end_address);
		address_item_from_info_names = (TextView) v
				.findViewById(R.id.address_item_title);
		// 定位
		imageView_fly_dingwei_shou_s = (ImageView) v
				.findViewById(R.id.imageView_flys);
		imageView_fly_dingwei_shou_s.setOnClickListener(this);

		// 终点联系人信息
		myshop_end_address_p_name = (TextView) v
				.findViewById(R.id.myshop_end_address_p_name);
		myshop_end_address_info = (TextView) v
				.findViewById(R.id.myshop_end_address_info);
		// Tapping the contact row opens the courier's profile through onClick.
		v.findViewById(R.id.myshop_detail_expresser_item_contact).setOnClickListener(this);

		// ----------重要说明---------
		nearby_detail_shopping_import_layout = v
				.findViewById(R.id.myshop_detail_import_layout);
		nearby_detail_shopping_important_text = (TextView) v
				.findViewById(R.id.myshop_detail_important_text);

		// ----------物品清单----------
		// 物品清单的布局
		nearby_detail_shopping_good_item = v
				.findViewById(R.id.nearby_detail_shopping_good_item);
		nearby_detail_shopping_goods_layout = (LinearLayout) v
				.findViewById(R.id.nearby_detail_shopping_goods_layout);
		nearby_detail_shopping_goods_totle_price = (TextView) v
				.findViewById(R.id.nearby_detail_shopping_goods_totle_price);
		nearby_detail_shopping_goods_buy_tips = (TextView) v
				.findViewById(R.id.nearby_detail_shopping_goods_buy_tips);
	}

	@Override
	public void onResume() {
		// Lets the player react to the fragment's lifecycle before the base class does.
		if (btn_player != null) {
			btn_player.onResume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (btn_player != null) {
			btn_player.onPause();
		}
		super.onPause();
	}

	public void updataUI(View v, BuyEntry tmp) {

		displaExcepDetails(v, tmp);
		// 头部标签的布局
		displayFeeinfo(tmp);
		// 语音订单或重要说明
		displayImportInfo(v, tmp.getIsRecomProd(), tmp.getVoiceurl(),
				tmp.getVoicetime(), tmp.getOther());

		StringBuilder sbStart = new StringBuilder();
		// When province equals city (a city-level region), the city is left out so it is not
		// printed twice: province "北京", city "北京", county "朝阳区" gives "北京朝阳区" followed by the
		// street and the extra address.
		if (tmp.getBuyprovince().equals(tmp.getBuycity())) {
			sbStart.append(tmp.getBuyprovince()).append(tmp.getBuycounty())
					.append(tmp.getBuyaddress())
					.append(tmp.getSendadditionaladdress());
		} else {
			sbStart.append(tmp.getBuyprovince()).append(tmp.getBuycity())
					.append(tmp.getBuycounty()).append(tmp.getBuyaddress())
					.append(tmp.getSendadditionaladdress());
		}

		StringBuilder sbEnd = new StringBuilder();
		if(tmp.getProvince().equals(tmp.getCity())){
			sbEnd.append(tmp.getProvince()).append(tmp.getCounty())
					.append(tmp.getAddress())
					.append(tmp.getReceiveadditionaladdress());
		} else {
			sbEnd.append(tmp.getProvince()).append(tmp.getCity())
					.append(tmp.getCounty()).append(tmp.getAddress())
					.append(tmp.getReceiveadditionaladdress());
		}
		
		// 地址
		displayAddress(v, tmp.getIsRecomProd(), tmp.getUserstate(),
				sbStart.toString());
		// 物品清单商品列表
		displayShopInfo(tmp.getIsRecomProd(), tmp.getTitle(), tmp.getPrice(),
				tmp.getAgentcount());

		// The scroll view is made visible only after every panel has been filled.
		scrollView_can.setVisibility(View.VISIBLE);

	}

	/** 异常详情 */
	public void displaExcepDetails(View v, BuyEntry tmp) {
		if (layout_excep_details == null) {
			layout_excep_details = v.findViewById(R.id.layout_excep_details);
			excep_type = (TextView) v.findViewById(R.id.excep_type);
			excep_details = (TextView) v.findViewById(R.id.excep_details);
		}

		// The panel shows only for a non-zero abnormal type; a null entry or type 0 hides it.
		if (tmp != null && tmp.getAbnormaltype() != 0) {
			layout_excep_details.setVisibility(View.VISIBLE);
			ForegroundColorSpan whiteColorSpan = new ForegroundColorSpan(
					getResources().getColor(R.color.white));

			SpannableString spanString1 = new SpannableString(getResources()
					.getString(R.string.excep_details, tmp.getAbnormalremark()));
			// The first five characters of the formatted text are coloured white, so both
			// formatted strings must be at least five characters long, or setSpan throws.
			spanString1.setSpan(whiteColorSpan, 0, 5,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			excep_details.setText(spanString1);
			// The type's display text is looked up in Constants.sparseArray by the abnormal type
			// code.
			String source = Constants.sparseArray
					.get(tmp.getAbnormaltype());
			SpannableString spanString2 = new SpannableString(getResources()
					.getString(R.string.excep_type, source));
			spanString2.setSpan(whiteColorSpan, 0, 5,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			excep_type.setText(spanString2);
		} else {
			layout_excep_details.setVisibility(View.GONE);
		}
	}

	/**
	 * 头部标签的布局
	 * 
	 * @param buyEntry
	 */
	private void displayFeeinfo(BuyEntry buyEntry) {
		mOrderPageTitleView.displayView(buyEntry);

	}

	/** 删除订单 **/
	public void deleteSubmit(String type) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {

				RrkdApplication.getInstance().getC9();
				// The server's "msg" (empty if absent) is shown in an OK dialog only when a
				// non-empty type was sent; the OK button only closes the dialog.
				if (!TextUtils.isEmpty(type)) {

					try {
						String msg = new JSONObject(responseString).optString(
								"msg", "");
						createSimpleOkDialog(R.string.ok,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}, msg, R.string.rrkd_tip).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(int statusCode, String responseString) {

				dispFailMsg(statusCode, responseString);
			}

		};

		try {
			JSONObject json = new JSONObject();
			// The body carries the order id and the caller's type as isdel; cancleSubmit sends the
			// same two fields through the same request method.
			json.put("buyid", mBuyEntry.getBuyid());

			json.put("isdel", type);

			RrkdHttpTools.H2_requestCancleAgent(getActivity(), bbHttpClient,
					json, responseHandler);
		} catch (Exception e) {
			// A failure while building or sending the request is only printed, so the user sees
			// nothing.
			e.printStackTrace();
		}
	}

	/** 取消订单 **/
	public void cancleSubmit(String type) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				RrkdApplication.getInstance().getC9();

				// Type "0" shows the server message. Any other non-empty type opens a publishing
				// screen prefilled with this entry so the order can be entered again; an empty
				// type does nothing.
				if (!TextUtils.isEmpty(type)) {
					if (type.equals("0")) {
						try {
							String msg = new JSONObject(responseString)
									.optString("msg", "");
							createSimpleOkDialog(R.string.ok,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {

										}
									}, msg, R.string.rrkd_tip).show();
						} catch (JSONException e) {
							e.printStackTrace();

						}
					} else {
						// 重新填写订单
						if (mBuyEntry.getIsRecomProd() == 1) {
							Intent intent = new Intent(getActivity(),
									PubliMyshopActivity.class);
							intent.putExtra("extral_data", mBuyEntry);
							intent.putExtra("extral_open_mode",
									"MyshopActivity");
							startActivity(intent);
						} else {
							if (!TextUtils.isEmpty(mBuyEntry.getVoicetime())) {
								Intent intent = new Intent(getActivity(),
										PubliMyshopActivityOrder.class);
								intent.putExtra("INTENT_EXTRAL_DATAS",
										mBuyEntry);
								intent.putExtra("index", 0);
								intent.putExtra("path", mBuyEntry.getVoiceurl());
								long voiceTime = 0;
								// The length is parsed only when voicetime is all digits: "15"
								// gives 15, while "15s" or "1.5" leaves 0.
								if (!TextUtils.isEmpty(mBuyEntry
										.getVoicetime())
										&& mBuyEntry.getVoicetime().matches(
												"^\\d+$")) {
									voiceTime = Long.valueOf(mBuyEntry
											.getVoicetime());
								}
								intent.putExtra("len", voiceTime);
								intent.putExtra("extral_open_mode",
										"MyshopActivity");
								startActivity(intent);
							} else {// 重要说明
								Intent intent = new Intent(getActivity(),
										PubliMyshopActivityOders.class);
								intent.putExtra("extral_data", mBuyEntry);
								intent.putExtra("extral_open_mode",
										"MyshopActivity");
								startActivity(intent);
							}
						}

					}
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(int statusCode, String responseString) {

				dispFailMsg(statusCode, responseString);

			}

		};

		try {
			JSONObject json = new JSONObject();
			json.put("buyid", mBuyEntry.getBuyid());
			json.put("isdel", type);
			RrkdHttpTools.H2_requestCancleAgent(getActivity(), bbHttpClient,
					json, responseHandler);

		} catch (Exception e) {
		}

	}

	/**
	 * 重要说明 <br>
	 * 语音还是重要说明
	 */
	private void displayImportInfo(View v, int isrecomprod, String voiceUrl,
			String voiceTime, String other) {
		// Order type 0 shows purchase requirements, which may be a voice note, a text note, or
		// both.
		if (isrecomprod == 0) {// 是语音订单
			address_item_from_info_namet.setText("购买要求：");
			// Voice only shows just the voice panel; voice plus note shows the voice and note
			// panels; a note only shows the goods and note panels. With neither, no branch runs
			// and all three panels keep their current visibility.
			if (!TextUtils.isEmpty(voiceUrl)
					&& TextUtils.isEmpty(other)) {// voice订单

				re_voice.setVisibility(View.VISIBLE);
				re_goods.setVisibility(View.GONE);
				re_import.setVisibility(View.GONE);

				btn_player.setVoicUrl(voiceUrl, voiceTime);
			} else if (!TextUtils.isEmpty(voiceUrl)
					&& !TextUtils.isEmpty(other)) {// voice+重要说明

				re_voice.setVisibility(View.VISIBLE);
				re_goods.setVisibility(View.GONE);
				re_import.setVisibility(View.VISIBLE);

				btn_player.setVoicUrl(voiceUrl, voiceTime);
				myshop_detail_buyaddress_item_from_tipst.setText(other);
			} else if (TextUtils.isEmpty(voiceUrl)
					&& !TextUtils.isEmpty(other)) {

				re_voice.setVisibility(View.GONE);
				re_goods.setVisibility(View.VISIBLE);
				re_import.setVisibility(View.VISIBLE);

				myshop_detail_buyaddress_item_from_tipst.setText(other);
				address_item_from_info_name_tt.setText(mBuyEntry.getTitle());

			}
			// Whichever branch ran, the body is finally set from mBuyEntry.getOther(), or to "无要求"
			// when the note is empty, overriding the texts set above.
			if (!TextUtils.isEmpty(other)) {
				myshop_detail_buyaddress_item_from_tipst.setText(mBuyEntry
						.getOther());
			} else {
				myshop_detail_buyaddress_item_from_tipst.setText("无要求");

			}

		} else {
			// ------------代购的为重要说明---------
			address_item_from_info_namet.setText("重要说明：");
			// For type 1 only the note panel is shown.
			re_voice.setVisibility(View.GONE);
			re_goods.setVisibility(View.GONE);
			re_import.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(other)) {
				myshop_detail_buyaddress_item_from_tipst.setText(mBuyEntry
						.getOther());
			} else {
				myshop_detail_buyaddress_item_from_tipst.setText("无要求");

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_player:// 播放

			hookPlayer();
			break;
		case R.id.imageView_flys:// 定位导航
			// Only for isRecomProd 0: state 3 navigates to the receiving address and state 2 to
			// the purchase address; any other state does nothing.
			if (mBuyEntry.getIsRecomProd() == 0) {
				if (mBuyEntry.getState() == 3) {
					Address address = new Address();
					address.setAddress(mBuyEntry.getAddress());
					address.setCity(mBuyEntry.getCity());
					address.setCounty(mBuyEntry.getCounty());
					address.setProvince(mBuyEntry.getProvince());
					NavTo(address);
				} else if (mBuyEntry.getState() == 2) {
					Address address = new Address();
					address.setAddress(mBuyEntry.getBuyaddress());
					address.setCity(mBuyEntry.getBuycity());
					address.setCounty(mBuyEntry.getBuycounty());
					address.setProvince(mBuyEntry.getBuyprovince());
					NavTo(address);
				}
			}

			break;
		case R.id.imageView_phone: // 给收件人打电话
			// Asks for confirmation, then calls the recipient's contact phone.
			phoneSomebody(2);
			break;
		case R.id.imageView_fly_dingwei_shou_s:
			// Type 1 navigates to the receiving address only in state 3. Type 0 does so in states
			// 2 and 3 when voicetime is non-empty, and only in state 3 when it is empty.
			if (mBuyEntry.getIsRecomProd() == 1) {
				if (mBuyEntry.getState() == 3) {
					Address address = new Address();
					address.setAddress(mBuyEntry.getAddress());
					address.setCity(mBuyEntry.getCity());
					address.setCounty(mBuyEntry.getCounty());
					address.setProvince(mBuyEntry.getProvince());
					NavTo(address);
				}
			} else if (mBuyEntry.getIsRecomProd() == 0) {
				if (!mBuyEntry.getVoicetime().equals("")) {
					// voicetime 不为空
					if (mBuyEntry.getState() == 3
							|| mBuyEntry.getState() == 2) {
						Address address = new Address();
						address.setAddress(mBuyEntry.getAddress());
						address.setCity(mBuyEntry.getCity());
						address.setCounty(mBuyEntry.getCounty());
						address.setProvince(mBuyEntry.getProvince());
						NavTo(address);
					}
				} else if (mBuyEntry.getVoicetime().equals("")
						&& mBuyEntry.getState() == 3) {
					Address address = new Address();
					address.setAddress(mBuyEntry.getAddress());
					address.setCity(mBuyEntry.getCity());
					address.setCounty(mBuyEntry.getCounty());
					address.setProvince(mBuyEntry.getProvince());
					NavTo(address);
				}
			}
			break;
		case R.id.myshop_detail_expresser_item_phone: // 拨打电话给快递员
			// Asks for confirmation, then calls the courier.
			phoneSomebody(1);
			break;
		case R.id.myshop_detail_expresser_item_contact:
			// Opens the courier's profile, passing the courier id as "extral_id".
			if (mBuyEntry != null) {
				Intent intent_ = new Intent(getActivity(),
						OtherUserProfile.class);
				intent_.putExtra("extral_id", mBuyEntry.getCourierid());
				startActivity(intent_);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 使用百度地图导航到指定地址
	 * 
	 * @param address
	 */
	private void NavTo(Address address) {
		try {
			// currentAddress comes from the base fragment, which also provides startBaiduMap; a
			// URISyntaxException is only printed and nothing opens.
			startBaiduMap(currentAddress, address);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private void phoneSomebody(final int userstate) {
		// "No" only closes the dialog. "Yes" dials the courier phone for userstate 1 and the
		// contact phone for userstate 2; any other value dials nothing.
		Dialog dlg = createSimpleOkCacelDialog(R.string.no,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}, R.string.yes, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mBuyEntry != null && userstate == 1) {
							String courierphone = mBuyEntry.getCourierphone();
							phoneMmp(courierphone);
						}
						if (mBuyEntry != null && userstate == 2) {
							String courierphone = mBuyEntry.getContactphone();
							phoneMmp(courierphone);
						}
					}
				}, R.string.phone_mmp, R.string.rrkd_tip);

		dlg.show();
	}

	/**
	 * 显示起点地址和终点联系人信息
	 * 
	 * @param v
	 * @param isrecomprod
	 * @param userstate
	 * @param AddressStart
	 *            起点地址
	 */
	public void displayAddress(View v, int isrecomprod, int userstate,
			String AddressStart) {
		// Userstate 1 shows the start address, or "不限" when it is empty, and always hides the
		// navigation icon. Userstate 2 shows the icon only when there is an address; any other
		// userstate leaves both unchanged.
		if (userstate == 1) {
			if (TextUtils.isEmpty(AddressStart)) {
				address_item_from_info_names.setText("不限");
				imageView_fly_dingwei_shou_s.setVisibility(View.GONE);
			} else {
				address_item_from_info_names.setText(AddressStart);
				imageView_fly_dingwei_shou_s.setVisibility(View.GONE);
			}
		} else if (userstate == 2) {
			if (TextUtils.isEmpty(AddressStart)) {
				address_item_from_info_names.setText("不限");
				imageView_fly_dingwei_shou_s.setVisibility(View.GONE);
			} else {
				address_item_from_info_names.setText(AddressStart);
				imageView_fly_dingwei_shou_s.setVisibility(View.VISIBLE);
			}
		}
		// -----------------终点信息-------------
		myshop_end_address_p_name.setText(mBuyEntry.getContactname());

		// The same province-equals-city rule as in updataUI keeps the city from appearing twice in
		// the destination line.
		if (mBuyEntry.getProvince().equals(mBuyEntry.getCity())) {
			myshop_end_address_info.setText(mBuyEntry.getProvince()
					+ mBuyEntry.getCounty() + mBuyEntry.getAddress()
					+ mBuyEntry.getReceiveadditionaladdress());
		} else {
			myshop_end_address_info.setText(mBuyEntry.getProvince()
					+ mBuyEntry.getCity() + mBuyEntry.getCounty()
					+ mBuyEntry.getAddress()
					+ mBuyEntry.getReceiveadditionaladdress());
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 物品清单 订单费用信息 购买说明
	 * 
	 * @param isrecomprod
	 *            是否是他人代购
	 */
	private void displayShopInfo(int isrecomprod, String title, String Price,
			String agentCount) {
		// Type 0 hides the goods list and shows only the order title; type 1 fills the price, the
		// instructions and the item rows.
		if (isrecomprod == 0) { // VOICE订单
			// 物品清单 订单费用信息 购买说明 隐藏
			nearby_detail_shopping_good_item.setVisibility(View.GONE);
			// 物品清单订单的商品名
			address_item_from_info_name_tt.setText(mBuyEntry.getTitle());

		} else {
			// 代购（物品清单 订单费用信息 购买说明）显示
			nearby_detail_shopping_good_item.setVisibility(View.VISIBLE);
			// ---------------订单费用信息-------------
			nearby_detail_shopping_goods_totle_price.setText("￥"
					+ mBuyEntry.getTotalprice());
			// ----------购买说明----------------
			nearby_detail_shopping_goods_buy_tips.setText(mBuyEntry
					.getGoodsdescription());

			// The buying instructions are filled in and then hidden, so they never show here.
			nearby_detail_shopping_goods_buy_tips.setVisibility(View.GONE);

			List<BuyEntry.GoodsInfo> goodsInfos = mBuyEntry.getGoodsList();
			// An empty list adds no rows. Rows are appended without clearing the parent, so a
			// second call would list every item twice.
			int size = goodsInfos.size();
			TextView goods_name_view;
			TextView goods_amount_view;
			TextView goods_price_view;
			for (int i = 0; i < size; i++) {
				// Inflated with a null root so the row is not attached yet; addView attaches it
				// below. A count of "2" with unit "斤" reads "×2斤".
				View view = mInflater.inflate(
						R.layout.layout_nearby_detail_shopping_goods_item, null);
				BuyEntry.GoodsInfo goodsInfo = goodsInfos.get(i);
				goods_name_view = (TextView) view
						.findViewById(R.id.nearby_detail_shopping_goods_name);
				goods_amount_view = (TextView) view
						.findViewById(R.id.nearby_detail_shopping_goods_amount);
				goods_price_view = (TextView) view
						.findViewById(R.id.nearby_detail_shopping_goods_price);
				// 购买内容
				goods_name_view.setText(goodsInfo.getGoodsname());
				// 商品数量
				goods_amount_view.setText("×" + goodsInfo.getGoodscounts()
						+ goodsInfo.getGoodsunit());
				// 商品价格
				goods_price_view.setText("￥" + goodsInfo.getGoodsprice());

				nearby_detail_shopping_goods_layout.addView(view);
			}

		}
	}

	/** 语音播放按钮 */
	public void hookPlayer() {
		// Playback starts only when the entry has a voice URL and the player was bound.
		if (mBuyEntry != null && !TextUtils.isEmpty(mBuyEntry.getVoiceurl())) {
			if (btn_player != null) {
				btn_player.playOrDownload(null);
			}
		}
	}

	/**
	 * @param mobile
	 *            电话号码
	 */
	protected void phoneMmp(String mobile) {

		Intent intent = new Intent();
		// ACTION_CALL places the call directly rather than opening the dialer, which on Android
		// needs the CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + mobile));
		// 开启系统拨号器
		startActivity(intent);

	}

}
