/*
 * Shows the screen that follows a submitted order and lets the user share it. initData reads the
 * order id, order type, share type and book type from the launching Intent, builds a share link,
 * and sends a broadcast for BOOK_BUY orders. initLoad takes the four share texts from the cached
 * SettingConfig, or requests them when any is missing, and loadView then picks the displayed text
 * by order type. The share button opens a ShareDialog whose completion callback maps the platform
 * name to a code and reports the share through ShareTask, which closes the screen on success. The
 * other two buttons either open the order detail or simply close the screen.
 */
package cn.weldetro.ui.sendorder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.RrkdConfig;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.data.task.SettingConfigRequest;
import cn.weldetro.http.task.ShareTask;
import cn.weldetro.model.Address;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ShareDialog;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 发单提交成功界面
 * 
 */
public class SendOrderSucessActivity extends SimpleActivity implements
		View.OnClickListener {
	/** 发件人 **/
	public final static String ROLE_SENDER = "1";
	/** 收件人 **/
	public final static String ROLE_RECIVIER = "2";
	/** 配送员 **/
	public final static String ROLE_DELIVER = "3";

	/**
	 * Codes sent to ShareTask as the join type; setCurrentShareTypeName assigns only the QQ,
	 * QZONE, WEIXIN and WEIXIN_CIRCLE values.
	 */
	public final static int SHARE_TYPE_WEIXIN_CIRCLE = 1;
	public final static int SHARE_TYPE_WEIXIN = 2;
	public final static int SHARE_TYPE_SINA_WEIBO = 3;
	public final static int SHARE_TYPE_TENCENT_WEIBO = 4;
	public final static int SHARE_TYPE_SMS = 5;
	public final static int SHARE_TYPE_QZONE = 6;
	public final static int SHARE_TYPE_QQ = 7;

	/**
	 * Values for currentShareType; the Intent extra replaces the SHARE_TYPE_BUY field default and
	 * falls back to 0 when it is absent.
	 */
	public final static int SHARE_TYPE_ORDER = 1;
	public final static int SHARE_TYPE_BUY = 2;
	public final static int SHARE_TYPE_DOSCOUNT = 3;

	public final static int BOOK_ORDER = RrkdConfig.MODE_ORDER;
	public final static int BOOK_BUY = RrkdConfig.MODE_BUY;
	public final static int BOOK_MANG = RrkdConfig.MODE_MANG;
	/**
	 * Order types that loadView matches to choose between the fast-order text and the purchase
	 * text.
	 */
	public final static int ORDER_TYPE_DELIVER = 1;
	public final static int ORDER_TYPE_GOODS = 2;

	public final static String EXTRA_ROLE_TYPE = "usertype";

	/**
	 * Keys under which the launching Intent passes order data; initData reads the id, order type,
	 * share type, book type and role.
	 */
	public final static String EXTRA_ID = "extral_id";
	public final static String EXTRA_URL = "extra_url";
	public final static String EXTRA_TITLE = "extra_title";
	public final static String EXTRA_CONTENT = "extra_content";
	public final static String EXTRA_ORDER_TYPE = "extra_order_type";
	public final static String EXTRA_SHARE_TYPE = "extra_share_type";
	public final static String EXTRA_BOOK_TYPE = "extral_book_type";

	private int currentOrderType;
	private int currentShareType = SHARE_TYPE_BUY;
	/**
	 * Platform code set by setCurrentShareTypeName after a completed share; it stays 0 when the
	 * name matches none of the four cases.
	 */
	private int currentShareNameType;
	private int currentBookType;
	private String currentRole;

	/**
	 * mUrl is null until initData builds the share link; mContent holds whatever loadView last
	 * picked for the order type.
	 */
	private String mOrderId;
	private String mUrl;
	private String mTitle;
	private String mContent;

	// 分享内容
	/** 分享内容 **/
	private String sharecontent;
	/** 分享内容为空时使用的内容 **/
	private String sharetalkcontent;
	/** 一键下单-展示内容 **/
	private String fastsharecontent;
	/** 代购-展示内容 **/
	private String dgsharecontent;

	private TextView tvContent;
	private ShareDialog shareDialog;

	@Override
	protected void initData() {
		// ShareSDK has to be initialised before the ShareDialog can share through it.
		ShareSDK.initSDK(this);
		mOrderId = getIntent().getStringExtra(EXTRA_ID);
		currentOrderType = getIntent().getIntExtra(EXTRA_ORDER_TYPE, 0);
		currentShareType = getIntent().getIntExtra(EXTRA_SHARE_TYPE, 0);
		// -1 marks a missing book type and is checked below.
		currentBookType = getIntent().getIntExtra(EXTRA_BOOK_TYPE, -1);
		currentRole = getIntent().getStringExtra(EXTRA_ROLE_TYPE);
		// mUrl is still null at this point, so the link is built: reqName=share, the signed-in
		// user's mobile, the order id and the order type as decimal text. For example, order type
		// 2 gives order_type=2.
		if (mUrl == null) {
			Uri.Builder stringUriBuilder = Uri.parse(HttpRequestClient.URL_COUPON_LIST).buildUpon();
			stringUriBuilder.appendQueryParameter("reqName", "share");
			stringUriBuilder.appendQueryParameter("username", RrkdApplication
					.getInstance().getAccountManager().getUser()
					.getMobile());
			stringUriBuilder.appendQueryParameter("order_id", mOrderId);
			stringUriBuilder.appendQueryParameter("order_type", currentOrderType + "");
			mUrl = stringUriBuilder.toString();
		}

		// Without a book type, the user sees an invalid-operation toast and the activity is
		// finished.
		if (currentBookType == -1) {
			ToastUtil.showToast(this, "非法购买操作");
			finishActivity();
		}

		// Only for purchase orders, a broadcast with action action_filter_address_reset is sent to
		// any registered receivers.
		if (currentBookType == BOOK_BUY) {
			Intent intent = new Intent();
			intent.setAction("action_filter_address_reset");
			sendBroadcast(intent);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_sendorder_sucess);
		initActionBar();
		tvContent = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.tv_continue_send).setOnClickListener(this);
		findViewById(R.id.tv_look_order_state).setOnClickListener(this);
	}

	@Override
	protected void initLoad() {
		SettingConfig settings = RrkdApplication.getInstance()
				.getRrkdSettingConfigManager().getSettingConfig();
		// Cached settings are used only when all four share texts are non-empty; a single missing
		// text triggers a fresh request.
		if (settings == null
				|| TextUtils.isEmpty(settings.getSharecontent())
				|| TextUtils.isEmpty(settings.getSharetalkcontent())
				|| TextUtils.isEmpty(settings.getFastsharecontent())
				|| TextUtils.isEmpty(settings.getDgsharecontent())) {
			Address address = RrkdApplication.getInstance().getSelectedAddress();
			// With no selected address, the request is sent with coordinates 0, 0.
			SettingConfigRequest task = address == null ? new SettingConfigRequest(0, 0)
					: new SettingConfigRequest(address.getLatitude(), address.getLongitude());
			task.setCallback(new ResponseCallback<SettingConfig>() {
				@Override
				public void onSuccess(SettingConfig data) {
					// Any exception while copying the fields or setting the text is printed and
					// swallowed, so the content view is left as it was.
					try {
						sharecontent = data.getSharecontent();
						sharetalkcontent = data.getSharetalkcontent();
						fastsharecontent = data.getFastsharecontent();
						dgsharecontent = data.getDgsharecontent();
						loadView();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
				}
			});
			task.send(SendOrderSucessActivity.this);
		} else {
			 sharecontent = settings.getSharecontent();
			 sharetalkcontent = settings.getSharetalkcontent();
			 fastsharecontent = settings.getFastsharecontent();
			 dgsharecontent = settings.getDgsharecontent();
			loadView();
		}

	}

	private void loadView() {
		// Order type 1 shows fastsharecontent and type 2 shows dgsharecontent. Any other type
		// leaves mContent unchanged, which is null on first load, so the view shows empty text.
		switch (currentOrderType) {
		case ORDER_TYPE_DELIVER:// 一键下单
			mContent = fastsharecontent;
			break;
		case ORDER_TYPE_GOODS:// 代购
			mContent = dgsharecontent;
			break;
		default:
			break;
		}
		tvContent.setText(mContent);
	}

	@Override
	protected boolean initActionBar() {
		return super.initActionBar("发单成功");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			// The share text prefers sharecontent and falls back to sharetalkcontent; if both are
			// empty, the dialog gets null content.
			String content = null;
			if (!TextUtils.isEmpty(sharecontent)) {
				content = sharecontent;
			} else if (!TextUtils.isEmpty(sharetalkcontent)) {
				content = sharetalkcontent;
			}
			shareDialog = new ShareDialog(SendOrderSucessActivity.this, mTitle,
					content, mUrl, new PlatformActionListener() {

						@Override
						public void onError(Platform platform, int action,
								Throwable throwable) {
							// A null error message is treated as the target app not being
							// installed; otherwise the message is appended to the failure toast.
							if (throwable.getMessage() == null) {
								ToastUtil.showToast(SendOrderSucessActivity.this,
										"未安装该应用");
							} else {
								ToastUtil.showToast(SendOrderSucessActivity.this,
										"分享失败" + throwable.getMessage());
							}
						}

						@Override
						public void onComplete(Platform plat, int action,
								HashMap<String, Object> res) {
							// The platform code must be set before shared() reads
							// currentShareNameType, so this order matters.
							setCurrentShareTypeName(plat.getName());
							shared(currentShareNameType, currentShareType,
									currentOrderType, mOrderId);
							// The dialog is closed here if it is still showing, because the
							// ShareTask result arrives later.
							if (shareDialog != null && shareDialog.isShowing()) {
								shareDialog.dismiss();
							}
							ToastUtil.showToast(SendOrderSucessActivity.this, "分享成功");
						}

						@Override
						public void onCancel(Platform platform, int action) {
							ToastUtil.showToast(SendOrderSucessActivity.this, "取消分享");
						}
					});
			shareDialog.show();
			break;

		case R.id.tv_look_order_state:
			displayMySendList(mOrderId);
			break;

		// Continue sending just closes this screen and returns to whatever launched it.
		case R.id.tv_continue_send:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Matches exact platform names; an unknown name leaves the previous value in place.
	 */
	private void setCurrentShareTypeName(String typeName) {
		if ("QQ".equals(typeName)) {
			currentShareNameType = SHARE_TYPE_QQ;
		} else if ("QZone".equals(typeName)) {
			currentShareNameType = SHARE_TYPE_QZONE;
		} else if ("Wechat".equals(typeName)) {
			currentShareNameType = SHARE_TYPE_WEIXIN;
		} else if ("WechatMoments".equals(typeName)) {
			currentShareNameType = SHARE_TYPE_WEIXIN_CIRCLE;
		}
	}

	/**
	 * Opens OrderDetailActivity for this order, passing the book type as the title type and user
	 * type "1", the same text as ROLE_SENDER, then closes this screen.
	 */
	private void displayMySendList(String id) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("extra_order_id", id);
		intent.putExtra("extra_title_type", currentBookType);
		intent.putExtra("extra_usertype", "1");
		startActivity(intent);
		finishActivity();
	}

	/**
	 * 发送分享
	 * 
	 * @param shareType
	 */
	private void shared(int joinType, int shareType, int orderType, String id) {
		// Posts the completed share to the server; success finishes the activity and failure shows
		// the server message.
		ShareTask task = new ShareTask(joinType, shareType, orderType, id);
		task.setCallback(new RrkdHttpResponseHandler<String>() {

			@Override
			public void onSuccess(String data) {
				SendOrderSucessActivity.this.finishActivity();
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				displayMsg(msg);
			}
		});
		task.sendPost(this);
	}
}
