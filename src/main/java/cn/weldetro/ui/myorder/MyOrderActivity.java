/*
 * Shows the detail screen for one order and runs the actions that order allows. On each resume,
 * the order is fetched by the goods id taken from the intent. OrderLoadCallback stores the parsed
 * order and its status in the shared fields order and orderState, then calls showOrderDetail.
 * showOrderDetail binds the text, photos and voice note, and picks button labels and visibility
 * from the pair of orderState and userType. A single onClick switch reads the same pair to choose
 * between dialogs, other screens and further server requests. Results from screens started for a
 * result, from UnionPay and from WeChat Pay come back through onActivityResult and the
 * WxPayCallback methods, and several of them close the screen with result 20001.
 */
package cn.weldetro.ui.myorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.Address.CoordinateType;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.model.ImageEntity;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.model.Roler;
import cn.weldetro.model.User;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.exceptionreport.CancelPickupActivity;
import cn.weldetro.ui.exceptionreport.DeclareExceptionActivity;
import cn.weldetro.ui.image.ImageDetailActivity;
import cn.weldetro.ui.map.MapMarker;
import cn.weldetro.ui.map.MapMarkerList;
import cn.weldetro.ui.map.TraceOrderMapActivity;
import cn.weldetro.ui.myprofile.MySendFragmentActivity;
import cn.weldetro.ui.pay.ReachPayActivity;
import cn.weldetro.ui.sendorder.SendOrderActivity;
import cn.weldetro.ui.userprofile.InviteToDownloadActivity;
import cn.weldetro.ui.userprofile.InvitationObject;
import cn.weldetro.ui.myorder.ServiceEvaluationWebViewActivity;
import cn.weldetro.ui.widget.BounceScrollView;
import cn.weldetro.ui.widget.OrderTitleView;
import cn.weldetro.ui.dialog.PaymentConfirmDialog;
import cn.weldetro.ui.dialog.PaymentConfirmDialog.PaymentType;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.ui.widget.RecyclingImageView;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.Tools;
import cn.weldetro.utils.JsonUtils;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.wxapi.PayRequest;
import cn.weldetro.wxapi.WXPayEntryActivity;
import cn.weldetro.wxapi.WxPayCallback;
import cn.weldetro.model.PayPackage;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Uses the dialog, toast, loading and map helpers inherited from MapSimpleActivity. It also acts
 * as its own WeChat Pay callback: it passes itself to WXPayEntryActivity.pay and receives the
 * outcome through onPaySuccess, onPayFailed and onPayCancelled.
 */
public class MyOrderActivity extends MapSimpleActivity implements OnClickListener, WxPayCallback {
	private LinearLayout layoutCourier;
	private LinearLayout layoutSender;
	private ImageView ivPickupPhoto;
	private TextView tvGoodsName;
	private TextView tvGoodsWeight;
	private TextView tvGoodsCost;
	private TextView tvTransport;
	private TextView tvPhotoHint;
	private LinearLayout layoutPhotos;
	private RecyclingImageView ivGoods1;
	private RecyclingImageView ivGoods2;
	private RecyclingImageView ivGoods3;
	private RecyclingImageView ivGoods4;
	private RelativeLayout layoutButtons;
	private View viewOverlay;
	private View viewDivider;
	Button btnPrimary;
	private Button btnSecondary;
	private Button btnExtra;

	private TextView tvException;

	/**
	 * One slot record per goods image view. findViews creates all four and updateImageViews
	 * rewrites them. Index i belongs to ivGoods(i+1) and is the extra_image index that onClick
	 * sends to the image viewer.
	 */
	private ArrayList<ImageEntity> imageEntities = new ArrayList<ImageEntity>(4);

	/**
	 * Holds the order last parsed by OrderLoadCallback. It is null until the first load succeeds,
	 * and the click handlers that read it rely on a completed load.
	 */
	OrderEntryEx order;
	/**
	 * Status of the order, copied at the same moment as order. updateButtonsByState,
	 * updateImageViews, openDeclareException and onClick all switch on it.
	 */
	int orderState;
	/**
	 * Parsed from the usertype extra. It stays 0 when the extra is missing, and 0 falls to the
	 * default branch of every inner user-type switch.
	 */
	int userType;
	String goodsId;
	/**
	 * Comes from the packstype extra. It is handed to titleView and, in state 12 for user type 3,
	 * the value "1" hides viewDivider2.
	 */
	String packsType;

	/** 设备参数 */
	private DeviceInfo screenInfo;

	/**
	 * Created on the first delivery confirmation and then reused, so repeated taps show the same
	 * dialog instead of stacking new ones.
	 */
	private Dialog confirmDialog;
	/**
	 * Created by the first showExceptionDialog call. Later calls only replace its message text.
	 */
	Dialog messageDialog;
	/**
	 * menuItems and popupMenu are built by initPopupMenu, which runs only for state 200 with user
	 * type 1. MenuAdapter and MenuItemClickListener read menuItems directly from this field.
	 */
	ArrayList<MenuItem> menuItems;
	PopupWindow popupMenu;
	private ListView menuList;
	/**
	 * A third of the screen width in pixels; for example, a width of 1080 gives 360.
	 */
	private int popupWidth;
	/**
	 * Set from the ispin extra. It hides btnSecondary and is forwarded to the exception screen as
	 * extra_ispingdan.
	 */
	private boolean isPin = false;

	private BounceScrollView scrollView;

	private TextView tvOrderNum; // 订单编号
	private View layoutAbnormal; // 异常状态
	private TextView tvDelayTime; // 异常状态描述
	private OrderTitleView titleView;
	private LinearLayout layoutVoice;
	private View viewVoiceDivider;
	private PlayerButton playerButton;
	private TextView tvPromptContent;
	private TextView tvSendName;
	private TextView tvSendMobile;
	private TextView tvSendAddress;
	private ImageView ivSendMap;
	private ImageView ivReceiveMap;
	private TextView tvReceiveName;
	private TextView tvReceiveMobile;

	private ImageView ivSendCall;
	private ImageView ivReceiveCall;
	/**
	 * Compared with Roler.DELIVER_ROLE in refreshDelayTime to decide whether tvException starts
	 * out visible.
	 */
	private String roler = null;// 该登录用户的角色

	private TextView tvReceiveAddress;

	/** 是否是允许的付款协议,默认同意 */
	boolean payAgreed = true;

	/**
	 * Opens the evaluation web page for this goods id with type 1. onClick picks this path in
	 * state 10 when the order already reports an evaluation.
	 */
	private void openServiceEvaluation() {
		Intent intent = new Intent(this, ServiceEvaluationWebViewActivity.class);
		intent.putExtra("id", goodsId);

		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * Read once from the logged-in user in findViews. Only the value "1" makes the courier's
	 * pickup cancel show the punishment warning before CancelPickupActivity opens.
	 */
	private String punishFlag;

	/**
	 * Collects the slot URLs in slot order for ImageDetailActivity. Once findViews has run there
	 * are always four entries, so the array has four elements with null for empty slots; an order
	 * with two photos gives [url0, url1, null, null]. The method returns null only while the slot
	 * list is empty.
	 */
	private String[] getImageUrls() {
		String[] imageUrls = null;
		if (imageEntities != null) {
			if (imageEntities.size() > 0) {
				imageUrls = new String[imageEntities.size()];

				for (int index = 0; index < imageEntities.size(); index++) {
					imageUrls[index] = imageEntities.get(index).imgurl;
				}
			}
		}

		return imageUrls;
	}

	/**
	 * The OK button opens CancelSendOrderActivity; the cancel button only lets the dialog close.
	 */
	private void showCancelOrderDialog() {
		createMessageDialog(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openCancelSendOrder();
			}
		}, R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}, R.string.dialog_msg_order_confirm, R.string.dialog_title_notice).show();
	}

	/**
	 * 跳转取消订单界面
	 */
	final void openCancelSendOrder() {
		// Started with request code 10004. An OK result closes this screen with result 20001. It
		// needs a loaded order, because the pay type, the pay money type and the whole order are
		// passed along.
		Intent intent = new Intent(this, CancelSendOrderActivity.class);
		intent.putExtra("goodsid", goodsId);
		intent.putExtra("paytype", order.getPaytypenum());
		intent.putExtra("usertype", String.valueOf(userType));
		intent.putExtra("paymoneytype", order.getPaymoneytype());
		intent.putExtra("orderEntry", order);
		startActivityForResult(intent, 10004);
	}

	/**
	 * 跳转取消取货或送货订单
	 */
	final void openCancelPickup() {
		// Request code 10001 is also used by the pickup-confirm screen, and an OK result from
		// either closes this screen with result 20001.
		Intent intent = new Intent(this, CancelPickupActivity.class);
		intent.putExtra("goodsid", goodsId);
		intent.putExtra("freezetype", order.getFreezetype());
		startActivityForResult(intent, 10001);
	}

	/**
	 * 根据订单的图片刷新四个图片位
	 */
	private void updateImageViews() {
		// goodsList may be null or shorter than four. Either way the get call below throws, the
		// catch swallows the exception, and entity stays null for that slot.
		List<ImageEntity> goodsList = order.getGoodsList();
		// 订单有图片条目时才显示图片区域
		boolean flag = false;
		// The loop visits exactly the four slots; the goods list entry is read in a try block so
		// slots beyond the list size yield a null entry instead of stopping the loop.
		for (int i = 0; i < 4; i++) {
			ImageEntity entity = null;
			try {
				entity = goodsList.get(i);
			} catch (Exception e) {

			}
			// imageEntities holds exactly four entries added in findViews, one for each slot.
			ImageEntity imgEntity = imageEntities.get(i);

			if (entity != null) {
				String goodImgUrl = entity.imgurl;
				if (!TextUtils.isEmpty(goodImgUrl)) {
					imgEntity.imgurl = goodImgUrl;
					imgEntity.imgid = entity.imgid;
					imgEntity.isEmpty = false;
					DisplayImageOptions options = RrkdApplication.getInstance().getDisplayImageOptions(R.drawable.goods_image_placeholder);
					RrkdApplication.getInstance().getImageLoader().displayImage(imgEntity.imgurl, imgEntity.imageView, options);
				} else {
					imgEntity.imgurl = null;
					imgEntity.imgid = null;
					imgEntity.isEmpty = true;
				}
				// Records that at least one slot had a list entry, even an entry whose URL was
				// empty.
				flag = true;
			} else {
				// A slot with no list entry becomes INVISIBLE rather than GONE, so it still takes
				// its space and the other images keep their positions in the row.
				switch (i) {
				case 0:
					ivGoods1.setVisibility(View.INVISIBLE);
					break;
				case 1:
					ivGoods2.setVisibility(View.INVISIBLE);
					break;
				case 2:
					ivGoods3.setVisibility(View.INVISIBLE);
					break;
				case 3:
					ivGoods4.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
				imgEntity.imgurl = null;
				imgEntity.imgid = null;
				imgEntity.isEmpty = true;
			}
			if (imgEntity.imgurl == null && imgEntity.imgid == null && imgEntity.isEmpty)
				imgEntity.imageView.setImageResource(R.drawable.goods_image_placeholder);
		}
		// In showOrderDetail this runs after updateButtonsByState, so it sets the final visibility
		// of layoutPhotos. The area shows only when some slot had an entry and the state is not 5.
		if (flag && orderState != 5)
			layoutPhotos.setVisibility(View.VISIBLE);
		else
			layoutPhotos.setVisibility(View.GONE);

		// Second pass: any slot whose URL ended up empty is reset to the placeholder with cleared
		// id and URL.
		for (int i = 0; i < 4; i++) {
			ImageEntity imgEntity = imageEntities.get(i);
			if (imgEntity != null) {
				if (TextUtils.isEmpty(imgEntity.imgurl)) {
					imgEntity.imageView.setImageResource(R.drawable.goods_image_placeholder);
					imgEntity.imgurl = null;
					imgEntity.imgid = null;
					imgEntity.isEmpty = true;
				}
			}
		}
	}

	/**
	 * Runs from onDestroy. Each goods image drawable still attached to a view gets a null
	 * callback, so it no longer calls back into that view.
	 */
	private void releaseDrawables() {
		if (ivGoods1 != null) {
			Drawable drawable = ivGoods1.getDrawable();
			if (drawable != null)
				drawable.setCallback(null);
		}
		if (ivGoods2 != null) {
			Drawable drawable = ivGoods2.getDrawable();
			if (drawable != null)
				drawable.setCallback(null);
		}
		if (ivGoods3 != null) {
			Drawable drawable = ivGoods3.getDrawable();
			if (drawable != null)
				drawable.setCallback(null);
		}
		if (ivGoods4 != null) {
			Drawable drawable = ivGoods4.getDrawable();
			if (drawable != null)
				drawable.setCallback(null);
		}
	}

	/**
	 * Always opens the bottom-sheet payment dialog preset to WeChat. The bundle carries the
	 * amounts built by PayOrderCallback, and PaymentCallback handles the confirm for the given
	 * goods id.
	 */
	private PaymentConfirmDialog createPaymentDialog(Context context, String gid, Bundle bundle) {

		PaymentCallback callback = new PaymentCallback(this, gid);

		return new PaymentConfirmDialog(this, R.style.dialog_bottom_sheet, callback, PaymentType.WX, bundle);
	}

	/**
	 * 读取Intent扩展数据，分别放到变量 userType，goodsId，packsType中
	 */
	private void parseExtras() {
		// Must run after findViews because it hides views that findViews looks up.
		// updateButtonsByState never sets layoutButtons or btnSecondary back to VISIBLE, so these
		// hides last for the life of the screen.
		Intent intent = getIntent();
		if (intent != null) {
			roler = getIntent().getStringExtra("roler");
			goodsId = intent.getStringExtra("extral_id");
			packsType = intent.getStringExtra("packstype");

			String value = intent.getStringExtra("usertype");
			// A usertype that is not a number makes parseInt throw NumberFormatException during
			// onCreate.
			if (!TextUtils.isEmpty(value))
				userType = Integer.parseInt(value);

			String strDisplay = intent.getStringExtra("displaybutton");
			if ("false".equals(strDisplay))
				layoutButtons.setVisibility(View.GONE);
			isPin = intent.getBooleanExtra("ispin", false);
			if (isPin)
				btnSecondary.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts the address to GCJ-02 in place before its marker is built. Callers tag the stored
	 * coordinates as BAIDU_09 first, so the map receives the converted latitude and longitude.
	 */
	private void showAddressOnMap(Address address) {
		address.translateToGCJ_02();
		MapMarkerList markers = new MapMarkerList();
		markers.markers = new ArrayList<MapMarker>();
		markers.markers.add(new MapMarker(address.getLat(), address.getLng(), R.drawable.icon_place));
		showLocationsInBaiDuMap(markers);
	}

	/**
	 * A null request means the pay package could not be turned into a PayRequest, and only a toast
	 * follows. Otherwise network and amount are checked before WXPayEntryActivity.pay starts the
	 * payment with this activity as the callback.
	 */
	private void startWxPay(PayRequest request, double fee) {
		if (request == null) {
			Toast.makeText(this, "生成预支付订单失败！", Toast.LENGTH_LONG).show();
		} else {
			if (this.checkWxPayAmount(fee)) {
				WXPayEntryActivity.pay(this, this, request);
			}
		}
	}

	/**
	 * Shown after a WeChat payment succeeds. The positive button closes the screen with result
	 * 20001 through PaySuccessDialogListener; the close button only dismisses.
	 */
	private void showActionDialog(final String goodsId, final String message) {

		createMessageDialog(R.string.dialog_btn_got_it, new PaySuccessDialogListener(this, goodsId), R.string.dialog_btn_close,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}, message, R.string.dialog_title_pay_success).show();

	}

	/**
	 * Returns true only when a network is available and the amount is not negative. Zero passes;
	 * -0.01 shows the amount toast and returns false.
	 */
	private boolean checkWxPayAmount(double amount) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast("网络不给力");
		} else if (amount < 0) {
			Toast.makeText(MyOrderActivity.this, "微信支付额度异常！", Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 初始化界面
	 */
	private void findViews() {
		// The scroll content stays invisible until showOrderDetail reveals it after the first
		// successful load.
		scrollView = (BounceScrollView) findViewById(R.id.scrollview);
		scrollView.setVisibility(View.INVISIBLE);

		setHeaderTitle(R.string.title_my_order_detail);

		findViewById(R.id.btnBack).setOnClickListener(this);

		tvException = (TextView) findViewById(R.id.tvException);
		tvException.setOnClickListener(this);

		tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
		/** 异常状态 */
		layoutAbnormal = findViewById(R.id.layoutAbnormul);
		tvDelayTime = (TextView) findViewById(R.id.tvDelayTime);
		titleView = (OrderTitleView) findViewById(R.id.titleView);

		layoutVoice = (LinearLayout) findViewById(R.id.layoutVoice);
		playerButton = (PlayerButton) findViewById(R.id.btnPlayer);
		viewVoiceDivider = findViewById(R.id.viewVoiceDivider);
		tvPromptContent = (TextView) findViewById(R.id.tvPrompted);
		tvSendName = (TextView) findViewById(R.id.tvSendName);
		tvSendMobile = (TextView) findViewById(R.id.tvSendMobile);
		tvSendAddress = (TextView) findViewById(R.id.tvSendAddress);
		tvReceiveName = (TextView) findViewById(R.id.tvReceiveName);
		tvReceiveMobile = (TextView) findViewById(R.id.tvReceiveMobile);
		tvReceiveAddress = (TextView) findViewById(R.id.tvReceiveAddress);

		layoutCourier = (LinearLayout) findViewById(R.id.layoutCourier);
		layoutSender = (LinearLayout) findViewById(R.id.layoutSender);
		ivSendMap = (ImageView) findViewById(R.id.ivSendMap);
		ivReceiveMap = (ImageView) findViewById(R.id.ivReceiverMap);

		ivSendCall = (ImageView) findViewById(R.id.btnCourierCall);
		ivReceiveCall = (ImageView) findViewById(R.id.btnReceiverCall);

		tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
		tvGoodsWeight = (TextView) findViewById(R.id.tvGoodsWeight);
		tvGoodsCost = (TextView) findViewById(R.id.tvGoodsCost);
		tvTransport = (TextView) findViewById(R.id.tvTransport);
		ivPickupPhoto = (ImageView) findViewById(R.id.ivPickupPhoto);
		layoutPhotos = (LinearLayout) findViewById(R.id.layoutPhotos);
		tvPhotoHint = (TextView) findViewById(R.id.tvPhotoHint);
		ivGoods1 = (RecyclingImageView) findViewById(R.id.ivGoods1);
		ivGoods2 = (RecyclingImageView) findViewById(R.id.ivGoods2);
		ivGoods3 = (RecyclingImageView) findViewById(R.id.ivGoods3);
		ivGoods4 = (RecyclingImageView) findViewById(R.id.ivGoods4);

		layoutButtons = (RelativeLayout) findViewById(R.id.layoutButtons);

		viewOverlay = findViewById(R.id.viewOverlay);

		viewDivider = findViewById(R.id.viewDivider);
		btnPrimary = (Button) findViewById(R.id.btnPrimary);
		btnSecondary = (Button) findViewById(R.id.btnSecondary);
		btnExtra = (Button) findViewById(R.id.btnExtra);

		punishFlag = RrkdApplication.getInstance().getAccountManager().getUser().getIscourierpunish();

		popupWidth = (int) RrkdApplication.getInstance().getDeviceInfo().getScreen_width() / 3;

		screenInfo = RrkdApplication.getInstance().getDeviceInfo();

		// Each goods image becomes a square a quarter of (screen width − 20) pixels; a width of
		// 1080 gives (1080 − 20) / 4 = 265. The same params object is applied to all four views.
		int width = ((int) screenInfo.getScreen_width() - 20) / 4;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivGoods1.getLayoutParams();

		params.height = width;
		params.width = width;

		ivGoods1.setLayoutParams(params);
		ivGoods2.setLayoutParams(params);
		ivGoods3.setLayoutParams(params);
		ivGoods4.setLayoutParams(params);

		ivGoods1.setOnClickListener(this);
		ivGoods2.setOnClickListener(this);
		ivGoods3.setOnClickListener(this);
		ivGoods4.setOnClickListener(this);

		// The slots start empty and are added in view order. updateImageViews and the ivGoods
		// click cases rely on exactly these four indices.
		imageEntities.add(new ImageEntity(null, null, ivGoods1));
		imageEntities.add(new ImageEntity(null, null, ivGoods2));
		imageEntities.add(new ImageEntity(null, null, ivGoods3));
		imageEntities.add(new ImageEntity(null, null, ivGoods4));
		ivSendCall.setOnClickListener(this);
		ivReceiveCall.setOnClickListener(this);
		ivSendMap.setOnClickListener(this);
		ivReceiveMap.setOnClickListener(this);
		btnPrimary.setOnClickListener(this);
		btnSecondary.setOnClickListener(this);
		btnExtra.setOnClickListener(this);

		// 协议checkbox的初始化
		CheckBox checkBox = (CheckBox) findViewById(R.id.cb_agree);
		// Checking or unchecking the agreement box writes payAgreed, which gates the credit
		// authorisation in state 12.
		checkBox.setOnCheckedChangeListener(new PayAgreementCheckListener(this));

		findViewById(R.id.tvAgreement).setOnClickListener(this);

		// Hides the abnormal banner until an order is loaded.
		refreshDelayTime(false);

	}

	/**
	 * 异步获取订单信息
	 * 
	 * @param showAlert
	 */
	private void requestOrderDetail(boolean showAlert) {
		// Uses OrderRequestCallback, which adds a loading dialog. With showAlert true, it sends a
		// -200 failure to showExceptionDialog instead of the usual failure message. An error while
		// building the JSON only shows its message as a toast.
		OrderRequestCallback callback = new OrderRequestCallback(this, showAlert);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("goodsid", goodsId);
			RequestUtils.requestOrderDetail(this, apiUrl, jsonObject, callback);
		} catch (Exception e) {
			showToast(e.getMessage());
		}
	}

	/**
	 * 初始化顶部Menu
	 */
	private void initPopupMenu() {
		// The menu holds a single entry with action 1, which handleMenuAction maps to the cancel
		// confirmation.
		menuItems = new ArrayList<MenuItem>();
		menuItems.add(new MenuItem(this, 1, "取消订单"));

		View view = LayoutInflater.from(this).inflate(R.layout.popup_my_order_menu, null);
		menuList = (ListView) view.findViewById(R.id.listView1);
		menuList.setAdapter(new MenuAdapter(this));
		menuList.setFocusableInTouchMode(true);
		menuList.setFocusable(true);
		menuList.setOnItemClickListener(new MenuItemClickListener(this));
		// The popup is popupWidth pixels wide and as tall as its content.
		popupMenu = new PopupWindow(view, popupWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 这个是为了点击“返回Back”也能使其消失
		popupMenu.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 显示取消订单对话框
	 */
	private void showConfirmCancelDialog() {
		// Shows the punished-cancel text unless the user's issendpunish value is "0". Yes opens
		// the cancel screen through MenuCancelConfirmListener.
		int messageId = R.string.dialog_msg_cancel_order_free;

		if (isSendPunishEnabled()) {
			messageId = R.string.dialog_msg_cancel_order_punished;
		}

		createMessageDialog(R.string.dialog_btn_yes, new MenuCancelConfirmListener(this), R.string.dialog_btn_no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, messageId, R.string.dialog_title_confirm).show();
	}

	/**
	 * 根据Action代码处理菜单点击事件
	 * 
	 * @param action
	 */
	private void handleMenuAction(int action) {
		// Only action 1 exists in menuItems; any other code is ignored.
		switch (action) {

		case 1: // 取消订单
			showConfirmCancelDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转支付界面
	 * 
	 * @param goodsId
	 */
	private void openReachPay(String goodsId) {
		// Started with request code 10008; an OK result closes this screen with result 20001.
		Intent intent = new Intent(this, ReachPayActivity.class);
		intent.putExtra("extra_goodid", goodsId);
		startActivityForResult(intent, 10008);
	}

	/**
	 * 对订单进行电话
	 * 
	 * @param mobile
	 */
	private void callPhone(final String mobile) {
		// The dialer opens only after OK is tapped. ACTION_DIAL shows the number ready to call
		// without placing the call.
		createMessageDialog(R.string.dialog_btn_ok, new CallPhoneListener(this, mobile), R.string.dialog_btn_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}, R.string.dialog_msg_call_phone, R.string.dialog_title_notice).show();
	}

	/**
	 * Trims a "YYYY-MM-DD hh:mm:ss" string to "MM-DD hh:mm" by splitting on the space, then on '-'
	 * and ':'. Null or empty input returns null. Input with no space, or with fewer date or time
	 * parts, throws ArrayIndexOutOfBoundsException.
	 */
	private String formatTime(String timeString) {
		String result = null;

		if (!TextUtils.isEmpty(timeString)) {
			String[] times = timeString.split(" ");

			String date = times[0];
			String time = times[1];

			String[] date2s = date.split("-");
			String[] time2s = time.split(":");

			String day = date2s[1] + "-" + date2s[2];
			String time2 = time2s[0] + ":" + time2s[1];

			result = day + " " + time2;
		}

		return result;

	}

	/**
	 * 跳转到发单界面
	 * 
	 * @param goodsid
	 */
	final void openSendFragment(String goodsid) {
		// Opens the send screen with fixed extras and closes this one, so Back does not return
		// here.
		Intent intent = new Intent(this, MySendFragmentActivity.class);
		intent.putExtra("extral_id", goodsid);
		intent.putExtra("extral_book_type", "1");
		intent.putExtra("usertype", "1");
		intent.putExtra("state", "3");
		startActivity(intent);
		finish();

	}

	/**
	 * 获取地址信息，绑定到UI
	 */
	private void bindAddressInfo() {
		// When province and city are equal the city is left out. Province P, city P, county C,
		// address A and additional W give "P C A-W"; with city Q the text is "P Q C A-W". An empty
		// additional part drops the "-W".
		tvSendName.setText(order.getSendname());
		tvSendMobile.setText(order.getSendmobile());
		// 省和市名称相同时不重复显示市
		String sendadditionaladdress = order.getSendadditionaladdress();
		if (order.getSendprovince().equals(order.getSendcity())) {
			tvSendAddress.setText(order.getSendprovince() + " " + order.getSendcounty() + " " + order.getSendaddress()
					+ (TextUtils.isEmpty(sendadditionaladdress) ? "" : "-" + sendadditionaladdress));
		} else {
			tvSendAddress.setText(order.getSendprovince() + " " + order.getSendcity() + " " + order.getSendcounty() + " " + order.getSendaddress()
					+ (TextUtils.isEmpty(sendadditionaladdress) ? "" : "-" + sendadditionaladdress));
		}
		// 收件地址
		tvReceiveName.setText(order.getReceivename());
		tvReceiveMobile.setText(order.getReceivemobile());
		String receiveadditionaladdress = order.getReceiveadditionaladdress();
		if (order.getReceiveprovince().equals(order.getReceivecity())) {
			tvReceiveAddress.setText(order.getReceiveprovince() + " " + order.getReceivecounty() + " " + order.getReceiveaddress()
					+ (TextUtils.isEmpty(receiveadditionaladdress) ? "" : "-" + receiveadditionaladdress));
		} else {
			tvReceiveAddress.setText(order.getReceiveprovince() + " " + order.getReceivecity() + " " + order.getReceivecounty() + " "
					+ order.getReceiveaddress()
					+ (TextUtils.isEmpty(receiveadditionaladdress) ? "" : "-" + receiveadditionaladdress));
		}
	}

	/**
	 * 绑定录音信息到UI
	 */
	private void bindVoiceInfo() {
		// When both the voice URL and the prompt are empty, the voice area still shows, with the
		// player and divider hidden and a fixed placeholder prompt. Otherwise the player shows
		// only for a URL, and a missing prompt hides the prompt view. The divider is hidden
		// whenever either part is missing.
		String voiceurl = order.getVoiceurl();
		String voicetime = order.getVoicetime();
		String prompted = order.getPromptcontent();
		if (TextUtils.isEmpty(voiceurl) && TextUtils.isEmpty(prompted)) {
			layoutVoice.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(voiceurl)) {
				playerButton.setVisibility(View.VISIBLE);
				playerButton.setOnClickListener(this);
				playerButton.setVoicUrl(voiceurl, voicetime);
			} else {
				playerButton.setVisibility(View.GONE);
				viewVoiceDivider.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(prompted)) {
				tvPromptContent.setText(prompted);
			} else {
				tvPromptContent.setText("无要求");
				viewVoiceDivider.setVisibility(View.GONE);
			}
		} else {
			layoutVoice.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(voiceurl)) {
				playerButton.setVisibility(View.VISIBLE);
				playerButton.setOnClickListener(this);
				playerButton.setVoicUrl(voiceurl, voicetime);
			} else {
				playerButton.setVisibility(View.GONE);
				viewVoiceDivider.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(prompted)) {
				tvPromptContent.setText(prompted);
			} else {
				tvPromptContent.setVisibility(View.GONE);
				viewVoiceDivider.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载订单信息
	 */
	private void loadOrder() {
		// Called from onResume and onRestart. It sends goodsid and the numeric usertype.
		// OrderLoadCallback shows no loading dialog and reports failures through dispFailMsg.
		OrderLoadCallback callback = new OrderLoadCallback(this);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("goodsid", goodsId);
			jsonObject.put("usertype", userType);
			RequestUtils.requestOrderInfo(this, apiUrl, jsonObject, callback);
		} catch (Exception e) {
			showToast(e.getMessage());
		}
	}

	/**
	 * 加载成功后刷新订单信息到UI
	 */
	final void showOrderDetail() {

		// Runs after every successful load, so each step rewrites views from the current order.
		// refreshDelayTime comes before updateButtonsByState, which may change tvException again.
		// The isReached check at the end hides tvException whatever was set before.
		scrollView.setVisibility(View.VISIBLE);
		viewOverlay.setVisibility(View.VISIBLE);
		viewOverlay.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));

		tvOrderNum.setText("订单编号：" + order.getGoodsnum());

		titleView.setOrder(order, packsType);

		refreshDelayTime(true);

		updateButtonsByState();

		updateImageViews();

		bindAddressInfo();

		bindVoiceInfo();

		/** 物品信息 */
		String transportname = order.getTransportname();
		if (TextUtils.isEmpty(transportname)) {
			tvTransport.setText("不限");
		} else {
			tvTransport.setText(transportname);
		}
		tvGoodsName.setText(order.getGoodsname());
		// The weight is truncated to a whole number; 2.7 shows as 2KG.
		String kgValue = "" + (int) order.getGoodsweight();
		if (!TextUtils.isEmpty(kgValue))
			kgValue += "KG";
		else
			kgValue = "未填写";
		tvGoodsWeight.setText(kgValue);
		tvGoodsCost.setText(order.getGoodscost() + "元");

		if (order.isReached()) {
			tvException.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据界面订单状态刷新界面
	 */
	private void updateButtonsByState() {
		// Labels and visibility depend on orderState first, then userType. onClick switches on the
		// same pair, so a new label here needs a matching onClick branch.
		switch (orderState) {
		case 3:
			switch (userType) {
			case 1:
				layoutCourier.setVisibility(View.GONE);
				layoutSender.setVisibility(View.VISIBLE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			btnPrimary.setText("修改订单");
			btnSecondary.setText("取消订单");
			break;

		case 4:

			switch (userType) {
			case 1:
				layoutCourier.setVisibility(View.GONE);
				layoutSender.setVisibility(View.VISIBLE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);
				btnPrimary.setVisibility(View.GONE);
				btnSecondary.setText("取消发货");
				break;

			case 3:
				layoutCourier.setVisibility(View.VISIBLE);
				layoutSender.setVisibility(View.VISIBLE);
				tvSendMobile.setVisibility(View.GONE);
				tvReceiveMobile.setVisibility(View.GONE);
				btnPrimary.setText("确认取货");
				viewDivider.setVisibility(View.GONE);
				btnSecondary.setVisibility(View.GONE);
				tvException.setVisibility(View.VISIBLE);
				tvException.setText("异常申报");
				break;
			default:
				break;
			}

			break;
		case 5:
			layoutCourier.setVisibility(View.GONE);
			layoutSender.setVisibility(View.GONE);
			tvSendMobile.setVisibility(View.VISIBLE);
			tvReceiveMobile.setVisibility(View.VISIBLE);
			switch (userType) {
			case 1:
				btnPrimary.setVisibility(View.GONE);
				btnSecondary.setText("重新发布");
				break;
			case 3:
				layoutButtons.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			break;
		case 7:
			layoutPhotos.setVisibility(View.VISIBLE);
			switch (userType) {
			case 1:
				layoutCourier.setVisibility(View.GONE);
				layoutSender.setVisibility(View.VISIBLE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);
				btnPrimary.setText("跟踪订单");
				btnSecondary.setVisibility(View.GONE);
				break;
			case 2:
				layoutCourier.setVisibility(View.VISIBLE);
				layoutSender.setVisibility(View.GONE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);
				btnPrimary.setText("跟踪订单");
				btnSecondary.setVisibility(View.GONE);
				break;
			case 3:
				layoutCourier.setVisibility(View.VISIBLE);
				layoutSender.setVisibility(View.VISIBLE);
				tvSendMobile.setVisibility(View.GONE);
				tvReceiveMobile.setVisibility(View.GONE);
				btnPrimary.setText("确认送达");
				btnSecondary.setVisibility(View.GONE);
				tvException.setVisibility(View.VISIBLE);
				tvException.setText("异常申报");
				break;
			default:
				break;
			}
			break;
		case 9:
			switch (userType) {
			case 1:
				layoutCourier.setVisibility(View.GONE);
				layoutSender.setVisibility(View.VISIBLE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);
				btnPrimary.setText("跟踪订单");
				btnSecondary.setVisibility(View.GONE);
				break;
			case 2:
				layoutCourier.setVisibility(View.VISIBLE);
				layoutSender.setVisibility(View.GONE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);
				btnPrimary.setText("跟踪订单");
				btnSecondary.setVisibility(View.GONE);
				break;
			case 3:
				layoutCourier.setVisibility(View.VISIBLE);
				layoutSender.setVisibility(View.VISIBLE);
				tvSendMobile.setVisibility(View.GONE);
				tvReceiveMobile.setVisibility(View.GONE);
				// Each pair of label choices sets the scan-to-pay label for ispay "0". An ispay
				// other than "0" or "1" leaves whatever text btnPrimary already had.
				if (order.isReached()) {
					if ("0".equals(order.getIspay())) {
						btnPrimary.setText("扫码支付");
					} else if ("1".equals(order.getIspay())) {
						btnPrimary.setText("等待签收");
					}
				} else {
					if ("0".equals(order.getIspay())) {
						btnPrimary.setText("扫码支付");
					} else if ("1".equals(order.getIspay())) {
						btnPrimary.setText("请求签收");
					}
				}
				// btnExtra is made visible only here, for state 9 with user type 3. Its click
				// opens the invitation screen for the receiver's mobile.
				btnExtra.setVisibility(View.VISIBLE);// 显示绑定按钮
				viewDivider.setVisibility(View.GONE);
				btnSecondary.setVisibility(View.GONE);
				tvException.setVisibility(View.VISIBLE);
				tvException.setText("异常申报");
				break;
			default:
				break;
			}
			break;

		case 10:

			switch (userType) {
			case 1:
			case 2:
				layoutCourier.setVisibility(View.GONE);
				layoutSender.setVisibility(View.GONE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);

				if ("true".equals(order.getIsevaluate())) {
					btnPrimary.setText("查看服务评价");
				} else {
					btnPrimary.setText("我要评价");
				}
				btnSecondary.setVisibility(View.GONE);
				break;
			case 3:
				// Hides two views for user type 3 in state 10.
				findViewById(R.id.my_order_hidden_a).setVisibility(View.GONE);
				findViewById(R.id.my_order_hidden_b).setVisibility(View.GONE);
				if ("true".equals(order.getIsevaluate())) {
					btnPrimary.setText("查看服务评价");
					btnSecondary.setVisibility(View.GONE);
				} else {
					layoutButtons.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			/** 异常申报View隐藏 */
			tvException.setVisibility(View.GONE);
			// In state 10 these two layouts end hidden for every user type, overriding the inner
			// branches.
			layoutCourier.setVisibility(View.GONE);
			layoutSender.setVisibility(View.GONE);

			break;
		case 11:
			switch (userType) {
			case 1:
				layoutCourier.setVisibility(View.GONE);
				layoutSender.setVisibility(View.VISIBLE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);
				btnPrimary.setText("跟踪订单");
				btnSecondary.setVisibility(View.GONE);
				break;
			case 2:
				layoutCourier.setVisibility(View.VISIBLE);
				layoutSender.setVisibility(View.GONE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);
				btnPrimary.setText("跟踪订单");
				btnSecondary.setVisibility(View.GONE);
				break;
			case 3:
				layoutCourier.setVisibility(View.VISIBLE);
				layoutSender.setVisibility(View.VISIBLE);
				tvSendMobile.setVisibility(View.GONE);
				tvReceiveMobile.setVisibility(View.GONE);
				btnPrimary.setText("确认送达");
				btnSecondary.setVisibility(View.GONE);

				if (3 == order.getAbnormaltype()) {
					tvException.setVisibility(View.VISIBLE);
					tvException.setText("异常申报");
				}
				break;
			default:
				break;
			}
			break;

		case 12:
			switch (userType) {
			case 1:
				layoutButtons.setVisibility(View.GONE);
				layoutCourier.setVisibility(View.GONE);
				layoutSender.setVisibility(View.VISIBLE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);
				break;
			case 2:
				layoutCourier.setVisibility(View.VISIBLE);
				layoutSender.setVisibility(View.GONE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);
				break;
			case 3:
				layoutCourier.setVisibility(View.GONE);
				layoutSender.setVisibility(View.GONE);
				tvSendMobile.setVisibility(View.GONE);
				tvReceiveMobile.setVisibility(View.GONE);
				// 判断本地保存的已提醒订单中是否包含本订单
				String goodsId2 = RrkdApplication.getInstance().getAccountManager().getUser().getWarnGoodsid();
				boolean flag = true;
				if (!TextUtils.isEmpty(goodsId2)) {
					String[] goodsids = goodsId2.split(",");
					for (int i = 0; i < goodsids.length; i++) {
						if (goodsids[i].equals(goodsId))
							flag = false;
					}
				}
				if (flag) {
					// Confirming appends this goods id through WarningConfirmListener, so the
					// warning shows once per order. Passing 0 and null leaves the dialog without a
					// negative button.
					createMessageDialog(R.string.dialog_btn_got_it, new WarningConfirmListener(this, goodsId2), 0, null,
							"5分钟内未完成预授权,该订单将重新发布到平台并推送给其它快递人!", R.string.dialog_title_preauth_warning).show();
				}
				btnPrimary.setText("取消");
				btnPrimary.setVisibility(View.GONE);
				btnSecondary.setText("信用授权");
				if ("1".equals(packsType))// 为1时隐藏
				{
					findViewById(R.id.viewDivider2).setVisibility(View.GONE);
				} else {
					findViewById(R.id.viewDivider2).setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			break;
		case 200:
			switch (userType) {
			case 1:
				// The popup menu is built only in this branch. The tvException click in state 200
				// relies on it.
				initPopupMenu();
				tvException.setVisibility(View.GONE);
				tvException.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_order_exception_bg));
				layoutCourier.setVisibility(View.GONE);
				layoutSender.setVisibility(View.VISIBLE);
				tvSendMobile.setVisibility(View.VISIBLE);
				tvReceiveMobile.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			btnPrimary.setText("支付并发布");
			btnSecondary.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		// These closing steps run for every state and override the branch settings: both phone
		// numbers end hidden, and the photo area starts hidden with the shipping-photo hint.
		tvSendMobile.setVisibility(View.GONE);
		tvReceiveMobile.setVisibility(View.GONE);

		tvPhotoHint.setText("发货拍照");
		ivPickupPhoto.setVisibility(View.GONE);
		layoutPhotos.setVisibility(View.GONE);

		// States 7, 9, 10 and 11 pass this check and show the pickup photo and its hint; 3, 4, 5,
		// 12 and 200 do not. updateImageViews runs next and sets layoutPhotos once more.
		if (orderState > 6 && orderState != 12 && orderState != 200) {
			tvPhotoHint.setText("取货验视照");
			ivPickupPhoto.setVisibility(View.VISIBLE);
			layoutPhotos.setVisibility(View.VISIBLE);
		}

	}

	private void showRepublishDialog() {
		// The OK button reopens the order in the send screen; cancel only dismisses.
		createMessageDialog(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openSendOrderMap();
			}
		}, R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}, R.string.dialog_msg_republish, R.string.dialog_title_notice).show();
	}

	/**
	 * 跳转到发单地图界面重新发布
	 */
	final void openSendOrderMap() {
		// Passes the loaded order as the Serializable extra entryEx, then closes this screen.
		Intent intent = new Intent(this, SendOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("entryEx", order);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Used by the primary button in state 200. PayOrderCallback turns the reply into the payment
	 * dialog. A JSON error is only printed.
	 */
	private void requestPayOrder() {
		PayOrderCallback callback = new PayOrderCallback(this);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("goodsid", order.getGoodsid());
			RequestUtils.requestPayOrder(this, apiUrl, jsonObject, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success, ConfirmArrivedCallback shows a toast, notifies the application that an order
	 * changed and reloads this order.
	 */
	final void requestConfirmArrived() {
		ConfirmArrivedCallback callback = new ConfirmArrivedCallback(this);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("goodsid", order.getGoodsid());
			RequestUtils.requestConfirmArrived(this, apiUrl, jsonObject, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null, or any value other than "0", counts as enabled, so the punished-cancel message is
	 * chosen.
	 */
	private boolean isSendPunishEnabled() {
		return !"0".equals(RrkdApplication.getInstance().getAccountManager().getUser().getIssendpunish());
	}

	/**
	 * 银联支付
	 */
	private void startUnionPay() {
		// Starts UnionPay with the order's tn and the configured mode. The outcome comes back to
		// onActivityResult as the pay_result extra.
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, order.getTn(), AppConstants.UNIONPAY_MODE);
	}

	/**
	 * Opens the complaint screen with this goods id, the user type as a string and complaint type
	 * "1".
	 */
	private void openComplaints() {
		Intent intent = new Intent(this, ComplaintsActivity.class);
		intent.putExtra("usertype", "" + userType);
		intent.putExtra("complaintid", goodsId);
		intent.putExtra("complainttype", "1");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCourierCall:
			callPhone(order.getSendmobile());
			break;
		case R.id.btnReceiverCall:
			callPhone(order.getReceivemobile());
			break;
		// Uses the courier's mobile; the other two call cases use the sender's and the receiver's.
		case R.id.my_order_courier_call:
			callPhone(order.getCouriermobile());
			break;
		case R.id.ivSendMap: {
			Address address = new Address();
			address.setAddress(order.getSendaddress());
			address.setCity(order.getSendcity());
			address.setCounty(order.getSendcounty());
			address.setProvince(order.getSendprovince());
			// An empty coordinate string becomes 0, and a non-numeric one makes parseDouble throw.
			address.setLat(TextUtils.isEmpty(order.getSendlat()) ? 0 : Double.parseDouble(order.getSendlat()));
			address.setLng(TextUtils.isEmpty(order.getSendlon()) ? 0 : Double.parseDouble(order.getSendlon()));
			// Tags the stored coordinates as BAIDU_09, so translateToGCJ_02 in showAddressOnMap
			// converts from that system.
			address.setCurrCoordnateType(CoordinateType.BAIDU_09);

			showAddressOnMap(address);
		}
			break;
		case R.id.ivReceiverMap: {
			Address address = new Address();
			address.setAddress(order.getReceiveaddress());
			address.setCity(order.getReceivecity());
			address.setCounty(order.getReceivecounty());
			address.setProvince(order.getReceiveprovince());
			address.setLat(TextUtils.isEmpty(order.getReceivelat()) ? 0 : Double.parseDouble(order.getReceivelat()));
			address.setLng(TextUtils.isEmpty(order.getReceivelon()) ? 0 : Double.parseDouble(order.getReceivelon()));
			address.setCurrCoordnateType(CoordinateType.BAIDU_09);

			showAddressOnMap(address);
		}
			break;
		case R.id.btnPrimary:

			// Primary actions run only when ClickGuard.canClick allows the click on btnPrimary;
			// the other click cases have no such check.
			if (click.guard.util.ClickGuard.canClick(btnPrimary, 0L))
				switch (orderState) {
				// States 1 to 3 and state 5 ask to cancel through the same dialog, whatever label
				// updateButtonsByState gave the button.
				case 1:
				case 2:
				case 3:
					showCancelOrderDialog();
					break;
				case 4:
					switch (userType) {
					case 3: {
						// 确认取货
						Intent intentConfirm = new Intent(MyOrderActivity.this, ReceiveOrderActivity.class);
						intentConfirm.putExtra("goodsid", order.getGoodsid());
						startActivityForResult(intentConfirm, 10001);
						break;
					}
					default:
						break;
					}
					break;
				case 5:
					showCancelOrderDialog();
					break;
				case 7:
				case 11:
					switch (userType) {
					case 1:
					case 2: {
						// 跟踪订单
						Intent intent = new Intent(MyOrderActivity.this, TraceOrderMapActivity.class);
						intent.putExtra("extral_id", order.getGoodsnum());
						startActivity(intent);
						break;
					}
					case 3:
						// 确认送达
						if (confirmDialog == null) {
							confirmDialog = createMessageDialog(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									requestConfirmArrived();
								}
							}, R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									confirmDialog.dismiss();
								}
							}, "是否确认已送达物品？", R.string.dialog_title_confirm_arrived);
						}
						if (!confirmDialog.isShowing())
							confirmDialog.show();
						break;
					default:
						break;
					}
					break;
				case 9:
					switch (userType) {
					case 1:
					case 2: {
						Intent intent = new Intent(MyOrderActivity.this, TraceOrderMapActivity.class);
						intent.putExtra("extral_id", order.getGoodsnum());
						startActivity(intent);
						break;
					}
					case 3:
						if (order.isReached()) {
							// Integer.valueOf throws NumberFormatException if the pay type is not
							// numeric.
							switch (Integer.valueOf(order.getPaytypenum())) {
							case 1:
							case 4:
							case 5:
								// Reached and unpaid opens ReachPayActivity. Reached and paid
								// opens the sign code screen without the resend countdown.
								if ("0".equals(order.getIspay())) {
									// 打开扫码支付界面
									openReachPay(order.getGoodsid());
								} else if ("1".equals(order.getIspay())) {
									openFillSignCode(order, false);
								}
								break;
							case 2:
								openReachPay(order.getGoodsid());
								break;
							default:
								break;
							}
						} else if ("0".equals(order.getIspay())) {
							switch (Integer.valueOf(order.getPaytypenum())) {
							case 1:
							case 4:
							case 5:
								if ("0".equals(order.getIspay())) {
									openReachPay(order.getGoodsid());
								} else if ("1".equals(order.getIspay())) {
									openFillSignCode(order, false);
								}
								break;
							case 2:
								openReachPay(order.getGoodsid());
								break;
							default:
								break;
							}
						} else if ("1".equals(order.getIspay())) {
							requestOrderAction(order);
						}
						break;
					default:
						break;
					}
					break;
				case 10:
					// Shows the existing evaluation when isevaluate is "true"; otherwise opens the
					// page to write one. Both open the same activity with the same extras.
					if ("true".equals(order.getIsevaluate())) {
						openServiceEvaluation();
					} else {
						openEvaluationPage();
					}
					break;
				case 12:
					switch (userType) {
					case 3:
						showToast("信用授权中，暂时不能取消！");
						break;
					default:
						break;
					}
					break;
				case 200:
					requestPayOrder();
					break;
				default:
					break;
				}

			break;
		case R.id.btnSecondary:
			// The secondary button has no ClickGuard check. For user type 1 in states 1 to 4 it
			// asks before opening the cancel screen.
			switch (orderState) {
			case 1:
			case 2:
			case 3:
			case 4:
				switch (userType) {
				case 1:// 取消订单
					boolean flag = isSendPunishEnabled();
					int messageId = R.string.dialog_msg_cancel_order_free;

					if (flag) {
						messageId = R.string.dialog_msg_cancel_order_punished;
					}

					createMessageDialog(R.string.dialog_btn_yes, new CancelClickListener(this), R.string.dialog_btn_no, new PayCancelListener(this), messageId,
							R.string.dialog_title_confirm).show();
					break;
				case 3:// 取消取货
					// With punishFlag "1" the warning dialog comes first, and its OK still opens
					// the cancel screen through ReceiveOrderListener. Any other value opens the
					// screen directly.
					if ("1".equals(punishFlag)) {
						createMessageDialog(R.string.dialog_btn_ok, new ReceiveOrderListener(this), R.string.dialog_btn_cancel, null, R.string.dialog_msg_cancel_pickup_punished,
								R.string.dialog_title_notice).show();
					} else {
						openCancelPickup();
					}
					break;
				default:
					break;
				}
				break;
			case 5:
				showRepublishDialog();
				break;
			case 12:
				switch (userType) {
				case 3:// 信用授权
					// payAgreed starts true, so UnionPay starts unless the agreement box has been
					// unchecked.
					if (payAgreed) {
						startUnionPay();
					} else {
						showToast("请勾选银行卡预授权协议");
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}

			break;
		case R.id.ivGoods1:
			// Only a slot holding a URL opens the viewer. The viewer gets the slot index, the URL
			// array, that slot's image id and canDel false.
			if (imageEntities.get(0).imgurl != null) {
				Intent intentImg1 = new Intent(this, ImageDetailActivity.class);
				intentImg1.putExtra("extra_image", 0);
				intentImg1.putExtra("extra_image_urls", getImageUrls());
				intentImg1.putExtra("imgids", imageEntities.get(0).imgid);
				intentImg1.putExtra("canDel", false);
				startActivity(intentImg1);
			}
			break;
		case R.id.ivGoods2:
			if (imageEntities.get(1).imgurl != null) {
				Intent intentImg2 = new Intent(this, ImageDetailActivity.class);
				intentImg2.putExtra("extra_image", 1);
				intentImg2.putExtra("extra_image_urls", getImageUrls());
				intentImg2.putExtra("imgids", imageEntities.get(1).imgid);
				intentImg2.putExtra("canDel", false);
				startActivity(intentImg2);
			}
			break;
		case R.id.ivGoods3:
			if (imageEntities.get(2).imgurl != null) {
				Intent intentImg3 = new Intent(this, ImageDetailActivity.class);
				intentImg3.putExtra("extra_image", 2);
				intentImg3.putExtra("extra_image_urls", getImageUrls());
				intentImg3.putExtra("imgids", imageEntities.get(2).imgid);
				intentImg3.putExtra("canDel", false);
				startActivity(intentImg3);
			}
			break;
		case R.id.ivGoods4:
			if (imageEntities.get(3).imgurl != null) {
				Intent intentImg4 = new Intent(this, ImageDetailActivity.class);
				intentImg4.putExtra("extra_image", 3);
				intentImg4.putExtra("extra_image_urls", getImageUrls());
				intentImg4.putExtra("imgids", imageEntities.get(3).imgid);
				intentImg4.putExtra("canDel", false);
				startActivity(intentImg4);
			}
			break;

		case R.id.btnBack:
			finish();
			break;

		case R.id.btnExtra: {
			// Passes this goods id and the receiver's mobile in an InvitationObject.
			Intent intent = new Intent(this, InviteToDownloadActivity.class);
			InvitationObject invitationObject = new InvitationObject();
			invitationObject.goodsId = goodsId;
			invitationObject.mobile = order.getReceivemobile();
			intent.putExtra("invitationObject", invitationObject);
			startActivity(intent);
			break;
		}
		case R.id.btnPlayer:
			playerButton.playOrDownload(order.getVoiceurl());
			break;
		case R.id.tvException:
			// In state 200 the tap opens the popup menu. In every other state the label text
			// decides: the exception label opens the declaration screen and any other label opens
			// complaints.
			switch (orderState) {
			case 200:
				showAsDropDown(v);
				break;
			default:
				if (ORDER_ABNORMAL.equalsIgnoreCase(tvException.getText().toString())) {
					openDeclareException();
				} else
					openComplaints();
				break;
			}
			break;
		case R.id.tvAgreement:
			// 查看签收协议
			openWebPage(R.string.title_agreement_page, AppConstants.AGREEMENT_URL);
			break;
		case R.id.ll_add_map: {

			// Builds send and receive markers from the order's coordinate strings via
			// Tools.parseDouble. A car marker is added only when the location helper has a last
			// known location.
			MapMarkerList markerPoints = new MapMarkerList();
			List<MapMarker> markerList = new ArrayList<MapMarker>();
			markerPoints.markers = markerList;
			MapMarker markerSend = new MapMarker(Tools.parseDouble(order.getSendlat()),
					Tools.parseDouble(order.getSendlon()), R.drawable.marker_send_point);
			markerList.add(markerSend);
			MapMarker markerReceive = new MapMarker(Tools.parseDouble(order.getReceivelat()),
					Tools.parseDouble(order.getReceivelon()), R.drawable.marker_receive_point);
			markerList.add(markerReceive);

			AMapLocation aMapLocation = RrkdApplication.getInstance().getLocationHelper().getLastLocation();
			if (aMapLocation != null) {
				MapMarker carMarker = new MapMarker(aMapLocation.getLatitude(), aMapLocation.getLongitude(), R.drawable.marker_courier_car, true);
				markerList.add(carMarker);
			}
			showLocationsInBaiDuMap(markerPoints);
			break;
		}
		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		findViews();
		// Intent extras are read after findViews because they change the visibility of the button
		// layout and the secondary button, which must already be looked up.
		parseExtras();

		// Sets the entry animation for this screen; finish and onDestroy set the exit animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.hold);
	}

	@Override
	protected void onDestroy() {
		// The goods image drawables are detached after the superclass teardown.
		super.onDestroy();
		overridePendingTransition(R.anim.hold, R.anim.push_right_out);
		releaseDrawables();
	}

	@Override
	protected void onPause() {
		// Pauses voice playback before the activity pauses; onResume resumes it.
		if (playerButton != null) {
			playerButton.pause();
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// Returning from the stopped state runs onRestart and then onResume, so loadOrder is
		// requested twice on that path.
		super.onRestart();
		loadOrder();
	}

	@Override
	protected void onResume() {
		// Reloads the order each time the screen comes to the front, so states changed by other
		// screens show on return.
		loadOrder();

		if (playerButton != null) {
			playerButton.resume();
		}

		super.onResume();

	}

	public void showAsDropDown(View v) {
		// popupMenu exists only after initPopupMenu has run. The popup is shifted 10 pixels up
		// from the anchor's bottom edge.
		popupMenu.showAsDropDown(v, 0, -10);
		// 使其聚集
		popupMenu.setFocusable(true);
		// 设置允许在外点击消失
		popupMenu.setOutsideTouchable(true);
		popupMenu.update();
	}

	/**
	 * Must equal the label that updateButtonsByState gives tvException in states 4, 7, 9 and 11,
	 * because onClick compares the text to choose the declaration screen.
	 */
	static final String ORDER_ABNORMAL = "异常申报";

	/**
	 * With true and a loaded order, the banner shows when abnormaltype is not 0. The delay text is
	 * built either way from formatTime of crulestime plus the abnormal remark, and the result is
	 * inserted into the my_order_delay_format string.
	 */
	protected void refreshDelayTime(boolean flag) {

		// With flag false or no order loaded yet the abnormal banner stays hidden; findViews calls
		// this with false before any order exists.
		if (!flag || order == null) {
			layoutAbnormal.setVisibility(View.GONE);
		} else {
			if (order.getAbnormaltype() != 0) {
				layoutAbnormal.setVisibility(View.VISIBLE);
			} else {
				layoutAbnormal.setVisibility(View.GONE);
			}
			ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.my_order_delay_highlight));

			if (roler != null && String.valueOf(Roler.DELIVER_ROLE).equalsIgnoreCase(roler)) {
				// 显示：异常申报
				tvException.setVisibility(View.VISIBLE);
			} else {
				tvException.setVisibility(View.GONE);
			}

			String timeString = "延时配送至" + formatTime(order.getCrulestime()) + order.getAbnormalremark();

			String stringTime = getResources().getString(R.string.my_order_delay_format, timeString);
			SpannableString spannableString = new SpannableString(stringTime);

			// Highlights characters 0 to 4 of the formatted text with the delay color.
			spannableString.setSpan(fcs, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			tvDelayTime.setText(spannableString);

		}

	}

	@Override
	public void finish() {
		// The exit animation is set after super.finish, which is where Android applies a pending
		// transition for a closing activity.
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// OK results for request codes 10001, 10004, 10008 and 20001 close the screen with result
		// 20001; 10002 closes it with result 10002.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 10001 && resultCode == RESULT_OK) {
			setResult(20001);
			finish();
		} else if (requestCode == 10002 && resultCode == RESULT_OK) {
			setResult(10002);
			finish();
		} else if (requestCode == 20001 && resultCode == RESULT_OK) {
			setResult(20001);
			finish();
		} else if (requestCode == 10004 && resultCode == RESULT_OK) {
			setResult(20001);
			finish();
		} else if (requestCode == 10008 && resultCode == RESULT_OK) {
			setResult(20001);
			finish();
		} else {

			// Every other code and result pair lands here, including the UnionPay return. With
			// data present, "success" closes with result 20001 and shows the success toast, "fail"
			// shows the fail toast, and any other value shows the cancel toast. With null data
			// nothing is shown.
			int payresultcode = R.string.toast_pay_result_cancel;
			if (data != null) {
				Bundle bundle = data.getExtras();
				String payresult = bundle.getString("pay_result");
				if (payresult.equalsIgnoreCase("success")) {
					payresultcode = R.string.toast_pay_result_success;
					setResult(20001);
					finish();
				} else if (payresult.equalsIgnoreCase("fail")) {
					payresultcode = R.string.toast_pay_result_fail;
				} else if (payresult.equalsIgnoreCase("cancel")) {
				}
				showToastRes(payresultcode);
			}
		}
	}

	/**
	 * 打开异常申报界面
	 */
	final void openDeclareException() {
		// Not started for a result. The exception type extra is 1001 in state 4 and 401 in any
		// other state.
		Intent intent = new Intent(this, DeclareExceptionActivity.class);
		intent.putExtra("extra_goodid", goodsId);
		intent.putExtra("extra_delaytime", order.getCrulestime());
		intent.putExtra("extra_entry", order);
		intent.putExtra("extra_ispingdan", isPin);
		if (orderState == 4)
			intent.putExtra("extra_abtype", 1001);
		else
			intent.putExtra("extra_abtype", 401);
		startActivity(intent);
	}

	/**
	 * 打开服务评价页面
	 */
	private void openEvaluationPage() {
		Intent intent = new Intent(this, ServiceEvaluationWebViewActivity.class);
		intent.putExtra("id", goodsId);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * 向服务器提交确认签收状态
	 * 
	 * @param orderEntry
	 */
	protected void requestOrderAction(final OrderEntryEx orderEntry) {
		// Sends the sign request for this order. fillLocation adds to the JSON body before it is
		// sent, and on success PayResultCallback opens the sign code screen with the countdown.
		PayResultCallback payResultCallback = new PayResultCallback(this, orderEntry);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("goodsid", orderEntry.getGoodsid());
			fillLocation(jsonObject);
			RequestUtils.requestSignOrder(MyOrderActivity.this, apiUrl, jsonObject, payResultCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到输入签收码界面
	 * 
	 * @param orderEntry
	 */
	protected void openFillSignCode(final OrderEntryEx orderEntry, boolean isCount) {
		// Started with request code 20001, so an OK result closes this screen with result 20001.
		// isCount is true after a sign request and false on the reached-and-paid path.
		Intent intentSignCode = new Intent(this, FillSignCodeActivity.class);

		intentSignCode.putExtra("extral_id", orderEntry.getGoodsid());
		intentSignCode.putExtra("isCount", isCount);

		startActivityForResult(intentSignCode, 20001);

	}

	@Override
	public void onPayFailed(String message) {
		// Clears the WeChat pay state kept by WXPayEntryActivity before telling the user.
		WXPayEntryActivity.clearPayState();

		Toast.makeText(MyOrderActivity.this, "微信支付失败！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPayCancelled(String message) {
		Toast.makeText(MyOrderActivity.this, "你取消了微信支付！", Toast.LENGTH_LONG).show();
		WXPayEntryActivity.clearPayState();
	}

	@Override
	public void onPaySuccess(String goodsKey) {
		// Shows the success toast, then the dialog whose positive button closes the screen.
		Toast.makeText(this, "微信支付成功！", Toast.LENGTH_LONG).show();
		String prompt = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
		String goodsId = goodsKey;
		showActionDialog(goodsId, prompt);
	}

	/**
	 * 显示异常提示对话框
	 * 
	 * @param string
	 */
	protected void showExceptionDialog(String string) {
		// The dialog is built with the first message, so each later call writes the new text into
		// the android.R.id.message view. It is shown only while the activity is not finishing and
		// the dialog is not already showing.
		if (messageDialog == null) {
			messageDialog = createMessageDialog(R.string.dialog_btn_exception_ok, new ExceptionConfirmListener(this), R.string.dialog_btn_exception_dismiss,
					new ExceptionDismissListener(this), string, R.string.dialog_title_exception);
		}
		TextView tv = (TextView) messageDialog.findViewById(android.R.id.message);
		tv.setText(string);
		if (!this.isFinishing() && !messageDialog.isShowing())

			messageDialog.show();

	}


	/** An entry of the title-bar menu: what it does and what it reads. */
	static class MenuItem {
		final int action;
		final String title;

		/**
		 * The activity argument is not stored; only the action code and the title are kept.
		 */
		MenuItem(MyOrderActivity activity, int action, String title) {
			this.action = action;
			this.title = title;
		}
	}

	/** The menu entries, one line of text each. */
	static class MenuAdapter extends BaseAdapter {
		/**
		 * Reads activity.menuItems on every call, so the list always reflects what initPopupMenu
		 * filled.
		 */
		private final MyOrderActivity activity;

		MenuAdapter(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.menuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.menuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when it is a TextView. The padding is 12 dp converted to pixels,
			// for example 36 px at density 3.
			TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
			int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
			text.setPadding(padding, padding, padding, padding);
			text.setText(activity.menuItems.get(position).title);
			return text;
		}
	}

	static class MenuItemClickListener implements AdapterView.OnItemClickListener {
		private final MyOrderActivity activity;

		MenuItemClickListener(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The popup closes before the action runs, so the confirmation dialog does not open
			// underneath it.
			activity.popupMenu.dismiss();
			activity.handleMenuAction(activity.menuItems.get(position).action);
		}
	}

	/** The cancel from the menu is confirmed: the cancel screen opens. */
	static class MenuCancelConfirmListener implements DialogInterface.OnClickListener {
		private final MyOrderActivity activity;

		MenuCancelConfirmListener(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.openCancelSendOrder();
		}
	}

	/** The WeChat payment is chosen: the pay package of the order is fetched and paid. */
	static class PaymentCallback implements PaymentConfirmDialog.PaymentConfirmListener {
		private final MyOrderActivity activity;
		private final String goodsId;

		PaymentCallback(MyOrderActivity activity, String goodsId) {
			this.activity = activity;
			this.goodsId = goodsId;
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onConfirm(PaymentType paymentType, final double pay) {
			// Only the WeChat choice is handled; any other payment type returns without action.
			if (paymentType != PaymentType.WX)
				return;
			WXPayEntryActivity.fetchPayPackage(activity, goodsId, new WXPayEntryActivity.PayPackageListener() {
				@Override
				public void onPayPackageReady(String goodsid, PayPackage prePayOrder) {
					// The pay package is converted to a PayRequest by a JSON round trip. A null
					// result skips the identification and lets startWxPay show its failure toast.
					PayRequest request = JsonUtils.parseObject(JsonUtils.toJson(prePayOrder), PayRequest.class);
					if (request != null)
						request.identification = goodsid;
					// The amount the dialog confirmed is checked inside startWxPay before payment
					// starts.
					activity.startWxPay(request, pay);
				}
			});
		}
	}

	/** After the payment the order is published: this screen closes and the list reloads. */
	static class PaySuccessDialogListener implements DialogInterface.OnClickListener {
		private final MyOrderActivity activity;
		private final String goodsId;

		PaySuccessDialogListener(MyOrderActivity activity, String goodsId) {
			this.activity = activity;
			this.goodsId = goodsId;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closes the dialog, then ends the screen with result 20001.
			dialog.dismiss();
			activity.setResult(20001);
			activity.finish();
		}
	}

	static class PayAgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
		private final MyOrderActivity activity;

		PayAgreementCheckListener(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Keeps payAgreed equal to the checkbox state at every change.
			activity.payAgreed = isChecked;
		}
	}

	/** The order, loaded: kept with its state, then shown. */
	static class OrderLoadCallback extends RrkdHttpStringResponse {
		final MyOrderActivity activity;

		OrderLoadCallback(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				// order and orderState are set before showOrderDetail because it reads both. A
				// parse error is only printed, and the screen keeps its previous content; before
				// the first successful load, that is the hidden scroll view.
				OrderEntryEx entry = OrderEntryEx.parserFromJSONObject(new JSONObject(responseString));
				activity.order = entry;
				activity.orderState = entry.getStatus();
				activity.showOrderDetail();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The order's detail in the same way, with a loading dialog; showAlert reports a refusal in the exception dialog. */
	static class OrderRequestCallback extends OrderLoadCallback {
		private final boolean showAlert;

		OrderRequestCallback(MyOrderActivity activity, boolean showAlert) {
			super(activity);
			this.showAlert = showAlert;
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// Only a -200 failure with showAlert set goes to the exception dialog; every other
			// failure uses the parent's dispFailMsg.
			if (showAlert && statusCode == -200)
				activity.showExceptionDialog(responseString);
			else
				super.onFailure(statusCode, responseString);
		}
	}

	/** Dials the number. */
	static class CallPhoneListener implements DialogInterface.OnClickListener {
		private final MyOrderActivity activity;
		private final String mobile;

		CallPhoneListener(MyOrderActivity activity, String mobile) {
			this.activity = activity;
			this.mobile = mobile;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Builds a tel: URI from the stored mobile and opens the dialer with it.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
		}
	}

	/** The pre-authorisation warning of this order is read: it is remembered so that it shows once. */
	static class WarningConfirmListener implements DialogInterface.OnClickListener {
		private final MyOrderActivity activity;
		private final String warnedIds;

		WarningConfirmListener(MyOrderActivity activity, String warnedIds) {
			this.activity = activity;
			this.warnedIds = warnedIds;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			User user = RrkdApplication.getInstance().getAccountManager().getUser();
			// The stored list was captured when the dialog was built. "a,b" with goodsId c becomes
			// "a,b,c"; an empty list becomes "c". The user is then saved, so the check in state 12
			// sees it next time.
			user.setWarnGoodsid(TextUtils.isEmpty(warnedIds) ? activity.goodsId : warnedIds + "," + activity.goodsId);
			RrkdApplication.getInstance().getAccountManager().saveUser(user);
			dialog.dismiss();
		}
	}

	/**
	 * Paying for an unpaid order: the payment dialog with the balance ("balance") and what is
	 * still to pay ("waitpayfee").
	 */
	static class PayOrderCallback extends RrkdHttpStringResponse {
		private final MyOrderActivity activity;

		PayOrderCallback(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				// Missing keys count as 0. A balance of 3.5 and waitpayfee of 10 give a total of
				// 13.5, with 3.5 usable from the account and 10 still to pay.
				double balance = json.optDouble("balance", 0.0);
				double waitPay = json.optDouble("waitpayfee", 0.0);
				Bundle bundle = new Bundle();
				bundle.putDouble("totalAmountOfOrder", balance + waitPay);
				bundle.putDouble("accountUseableAmount", balance);
				bundle.putDouble("needExtraPayment", waitPay);
				// The payment dialog is opened for the loaded order's goods id, not for the field
				// goodsId.
				activity.createPaymentDialog(activity, activity.order.getGoodsid(), bundle).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The delivery is confirmed: the order is loaded again. */
	static class ConfirmArrivedCallback extends RrkdHttpStringResponse {
		private final MyOrderActivity activity;

		ConfirmArrivedCallback(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// After the toast and the change notice, loadOrder refreshes the screen for the new
			// state.
			activity.showToast("已确认送达");
			RrkdApplication.getInstance().notifyOrderChanged();
			activity.loadOrder();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The sender's cancel is confirmed: the cancel screen opens. */
	static class CancelClickListener implements DialogInterface.OnClickListener {
		private final MyOrderActivity activity;

		CancelClickListener(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.openCancelSendOrder();
		}
	}

	static class PayCancelListener implements DialogInterface.OnClickListener {
		private final MyOrderActivity activity;

		PayCancelListener(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only dismisses, so the order stays as it is.
			dialog.dismiss();
		}
	}

	/** The punished courier still cancels the pickup. */
	static class ReceiveOrderListener implements DialogInterface.OnClickListener {
		private final MyOrderActivity activity;

		ReceiveOrderListener(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Opens the pickup cancel screen after the punishment warning has been accepted.
			activity.openCancelPickup();
		}
	}

	/** The sign request is taken: the sign code screen opens with its resend countdown. */
	static class PayResultCallback extends RrkdHttpStringResponse {
		private final MyOrderActivity activity;
		private final OrderEntryEx orderEntry;

		PayResultCallback(MyOrderActivity activity, OrderEntryEx orderEntry) {
			this.activity = activity;
			this.orderEntry = orderEntry;
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// Opens the sign code screen with isCount true.
			activity.openFillSignCode(orderEntry, true);
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** Goes on to declare the exception of the order. */
	static class ExceptionConfirmListener implements DialogInterface.OnClickListener {
		private final MyOrderActivity activity;

		ExceptionConfirmListener(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismisses before opening the declaration screen for the current order.
			dialog.dismiss();
			activity.openDeclareException();
		}
	}

	static class ExceptionDismissListener implements DialogInterface.OnClickListener {
		private final MyOrderActivity activity;

		ExceptionDismissListener(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only dismisses; the order is left as it is.
			dialog.dismiss();
		}
	}
}
