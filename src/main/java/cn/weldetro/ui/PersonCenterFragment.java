/*
 * Shows the personal center screen and switches it between a logged-out layout and a logged-in
 * layout, using the User cached by the application's account manager. When the page becomes
 * visible or resumes and a user is logged in, httpAccountIndex fetches a fresh User, saves it and
 * redraws the logged-in views. The shared account field, the "flag" and "address_new" preferences
 * and two cached dialogs carry state between the redraw code and the click handler. onClick routes
 * each tap by view id, and most paths send logged-out users to LoginNoteActivity instead.
 */
package cn.weldetro.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.modules.preference.PreferenceHelper;
import cn.weldetro.common.util.SharedPreferenceUtil;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.task.GetApplyCourierB2Task;
import cn.weldetro.http.task.UserC9Task;
import cn.weldetro.http.task.UserQRcodeC30Task;
import cn.weldetro.model.CourierInfoEntry;
import cn.weldetro.model.User;
import cn.weldetro.ui.address.AddressActivity;
import cn.weldetro.ui.base.SimpleMainFragment;
import cn.weldetro.ui.dialog.CodingDialog;
import cn.weldetro.ui.dialog.WorkCardDialog;
import cn.weldetro.ui.message.MessageBoxNewActivity;
import cn.weldetro.ui.more.FeedbackActivity;
import cn.weldetro.ui.myprofile.MyProfileActivity;
import cn.weldetro.ui.myprofile.MySendListActivity;
import cn.weldetro.ui.myprofile.PersonPrivilegeActivity;
import cn.weldetro.ui.myprofile.PrivilegeActivity;
import cn.weldetro.ui.setting.SettingActivity;
import cn.weldetro.ui.user.FindPwdActivity;
import cn.weldetro.ui.user.LoginNoteActivity;
import cn.weldetro.ui.userprofile.MyMoneyActivity;
import cn.weldetro.ui.userprofile.MyScoreActivity;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.utils.DialogUtil;
import cn.weldetro.utils.ImageConfigs;
import cn.weldetro.utils.Tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URI;

/**
 * Registers itself as the click listener on each tappable view in initViews, so one switch in
 * onClick handles them all.
 */
public class PersonCenterFragment extends SimpleMainFragment implements
		View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult when the message box is opened from iv_msg.
	 */
	private static final int REQUEST_CODE_CASELIST = 0xA2;
	private RelativeLayout rl_apply;
	private LinearLayout rl_discount_coupon;
	private TextView tv_discount_coupon_num;
	private TextView tv_count;
	private LinearLayout rl_mypoint;
	private RelativeLayout rl_mysend;

	private LinearLayout layout_my, layout_order;
	/**
	 * Snapshot of the current user, set only by updateLoggedUI; the coupon and name_id click paths
	 * read their URL and password status from it.
	 */
	private User account;
	/**
	 * System preference store obtained in init; its "flag" key turns "true" once the privilege
	 * page has been opened from fram_layout_css.
	 */
	private SharedPreferenceUtil sharedPreferenceUtil;
	/**
	 * Image options for the avatar, built in init with ImageConfigs.defaultOptions.
	 */
	private DisplayImageOptions options;
	private TextView mQuestionView;
	private View mQuestionViewGroup;
	private ImageView iv_card;
	private ImageView iv_code;
	private ImageView photo_img;
	private ImageView iv_sincerity;
	private ImageView iv_msg;
	private ImageView iv_youxian;
	private TextView mContactServiceView;
	private LinearLayout per_prelie;
	private TextView promat_titelts;
	private TextView tv_joinday;
	private TextView iv_has_order;
	/**
	 * Plain image options used for the sincerity image.
	 */
	private DisplayImageOptions option_code;
	private RelativeLayout fram_layout_css;
	private RelativeLayout myprivilege_itemt;
	private ImageView promat_icon_hot;
	private ImageView promat_icon_arrow;
	private RelativeLayout rl_activity;
	private ImageView address_new;

	private ImageView image_id;
	private TextView name_id;
	private ImageView insurance_img;
	private RelativeLayout layout_id;

	@Override
	protected int onObtainLayoutResId() {
		return R.layout.fragment_personcenter;
	}

	@Override
	protected void initViews() {
		// Binds every view the refresh methods use and registers this fragment on the tappable
		// ones; notifyUIByLoginState does nothing until rl_activity has been bound here.
		rl_apply = (RelativeLayout) findViewById(R.id.rl_apply);
		rl_apply.setOnClickListener(this);
		mQuestionViewGroup = findViewById(R.id.rl_question);

		mContactServiceView = (TextView) findViewById(R.id.tv_personcenter_contact_server);
		mContactServiceView.setOnClickListener(this);

		layout_my = (LinearLayout) findViewById(R.id.layout_my);
		// ----------资金
		rl_mymoney = (LinearLayout) findViewById(R.id.rl_mymoney);
		rl_mymoney.setOnClickListener(this);
		tv_money = (TextView) findViewById(R.id.tv_money);
		rl_discount_coupon = (LinearLayout) findViewById(R.id.rl_discount_coupon);
		rl_discount_coupon.setOnClickListener(this);
		tv_discount_coupon_num = (TextView) findViewById(R.id.tv_discount_coupon_num);
		rl_mypoint = (LinearLayout) findViewById(R.id.rl_mypoint);
		rl_mypoint.setOnClickListener(this);
		tv_count = (TextView) findViewById(R.id.tv_count);

		layout_order = (LinearLayout) findViewById(R.id.layout_order);
		rl_mysend = (RelativeLayout) findViewById(R.id.rl_mysend);
		rl_mysend.setOnClickListener(this);
		iv_has_order = (TextView) findViewById(R.id.iv_has_order);

		mQuestionView = (TextView) findViewById(R.id.tv_question);
		mQuestionView.setOnClickListener(this);
		per_prelie = (LinearLayout) findViewById(R.id.per_prelie);
		fram_layout_css = (RelativeLayout) findViewById(R.id.fram_layout_css);
		fram_layout_css.setOnClickListener(this);
		promat_icon_hot = (ImageView) findViewById(R.id.promat_icon_hot);
		promat_icon_arrow = (ImageView) findViewById(R.id.promat_icon_arrow);
		myprivilege_itemt = (RelativeLayout) findViewById(R.id.myprivilege_itemt);
		myprivilege_itemt.setOnClickListener(this);

		layout_id = (RelativeLayout) findViewById(R.id.layout_id);
		// ----------------------我的资料-----------------
		rl_activity = (RelativeLayout) findViewById(R.id.rl_activity);
		rl_activity.setOnClickListener(this);
		iv_youxian = (ImageView) findViewById(R.id.iv_youxian);
		iv_card = (ImageView) findViewById(R.id.iv_card);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		photo_img = (ImageView) findViewById(R.id.photo_img);
		insurance_img = (ImageView) findViewById(R.id.insurance_img);
		iv_sincerity = (ImageView) findViewById(R.id.iv_sincerity);
		iv_msg = (ImageView) findViewById(R.id.iv_msg);
		iv_msg.setOnClickListener(this);
		image_id = (ImageView) findViewById(R.id.image_id);
		name_id = (TextView) findViewById(R.id.name_id);
		promat_titelts = (TextView) findViewById(R.id.promat_titelts);
		tv_joinday = (TextView) findViewById(R.id.tv_joinday);

		findViewById(R.id.rl_address).setOnClickListener(this);

		address_new = (ImageView) findViewById(R.id.address_new);
		// The "address_new" preference defaults to true, so the new-address badge shows until the
		// logged-in user first opens the address screen; the cast assumes a Boolean was stored
		// under that key.
		boolean isNew = (Boolean) PreferenceHelper.get("address_new",
				true);
		// Only ever shows the badge here; the rl_address click hides it and stores false, so the
		// next initViews leaves it alone.
		if(isNew)
		address_new.setVisibility(View.VISIBLE);

		findViewById(R.id.per_addusg).setOnClickListener(this);

		findViewById(R.id.fra_id).setOnClickListener(this);

		// 二维码
		findViewById(R.id.iv_code).setOnClickListener(this);
		// 上岗证
		findViewById(R.id.iv_card).setOnClickListener(this);

		// 设置监听
		findViewById(R.id.layout_id).setOnClickListener(this);

	}

	/* 没登录 */
	private void updateUnloggedUI() {

		// Resets the balance, coupon and points figures to zero and hides the per-user widgets, so
		// no values from an earlier login stay on screen after logout.
		name_id.setText("点击登录");
		image_id.setImageResource(R.drawable.ic_wo_2);
		iv_youxian.setVisibility(View.GONE);
		// 设置金额归0
		tv_money.setText("0");
		tv_discount_coupon_num.setText("0张");
		tv_count.setText("0");
		// 移除信息
		iv_msg.setVisibility(View.GONE);
		// 移除服保
		insurance_img.setVisibility(View.GONE);
		// 移除加入天数
		tv_joinday.setVisibility(View.GONE);
		iv_sincerity.setVisibility(View.GONE);
		// 移除二维码
		iv_code.setVisibility(View.GONE);
		iv_card.setVisibility(View.GONE);

		// 申请快递人模块 未登录状态下展示
		rl_apply.setVisibility(View.VISIBLE);
		// The order-count badge and the privilege row depend on account data, so both are hidden
		// while logged out.
		iv_has_order.setVisibility(View.GONE);
		per_prelie.setVisibility(View.GONE);

		mQuestionViewGroup.setVisibility(View.VISIBLE);
	}

	/**
	 * When the page turns visible it first redraws from the cached user, then, if logged in, asks
	 * the server for fresh data, which redraws again in the success callback.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if (isVisibleToUser) {
			notifyUIByLoginState();
			// 刷新用户数据
			if (RrkdApplication.getInstance().isLoggedIn()) {
				httpAccountIndex();
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Must run before any logged-in redraw, because updateLoggedUI reads sharedPreferenceUtil and
	 * the image options created here.
	 */
	@Override
	protected void init() {
		RrkdApplication.getInstance().revicerBroadcastMyaccout();

		sharedPreferenceUtil = RrkdApplication.getInstance()
				.getRrkdSettingConfigManager().getSysSharePreferenceUtil();

		options = ImageConfigs.defaultOptions();
		option_code = ImageConfigs.plainOptions();

	}

	/**
	 * Loads nothing up front; data arrives through onResume and setUserVisibleHint.
	 */
	@Override
	protected void load() {

	}

	/**
	 * Repeats the visibility refresh, but only fetches when getUserVisibleHint is true, so a page
	 * that is resumed while hidden shows cached values without sending a request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		notifyUIByLoginState();
		// 刷新用户数据
		if (RrkdApplication.getInstance().isLoggedIn() && getUserVisibleHint()) {
			httpAccountIndex();
		}

		updateRightButton();
	}

	/**
	 * 通知UI数据更新
	 */
	public void notifyUIByLoginState() {

		// Reads the user from the account manager before the null guard below, so that user object
		// is dereferenced even when the views are not bound yet.
		boolean showpro = RrkdApplication.getInstance().getAccountManager()
				.getUser().isShowpro();

		// A null rl_activity means initViews has not run, and the whole redraw is skipped.
		if (rl_activity != null) {

			if (showpro) {
				rl_activity.setVisibility(View.VISIBLE); // 显示活动区域
			} else {
				rl_activity.setVisibility(View.GONE); // 隐藏活动区域
			}

			// Picks one of the two layouts from the application's login state; each method sets
			// visibility for its own set of widgets.
			if (RrkdApplication.getInstance().isLoggedIn())
				updateLoggedUI();
			else
				updateUnloggedUI();

			updateRightButton();
		}
	}

	private void updateRightButton() {
		// Shows the highlighted message icon only when countMsg reports more than zero and a user
		// is logged in; for example, 3 unread while logged out still gives the plain icon.
		if (iv_msg != null) {
			iv_msg.setImageResource(countMsg() > 0
					&& RrkdApplication.getInstance().isLoggedIn() ? R.drawable.ic_xiaoxi_4
					: R.drawable.ic_xiaoxi_bai);
		}
	}

	/* 登录 */
	private void updateLoggedUI() {
		// Reads the cached user again; if it is null, none of the views change and their previous
		// state stays.
		account = RrkdApplication.getInstance().getAccountManager()
				.getUser();
		if (account != null) {

			iv_msg.setVisibility(View.VISIBLE);
			iv_sincerity.setVisibility(View.VISIBLE);
			iv_card.setVisibility(View.VISIBLE);
			rl_apply.setVisibility(View.VISIBLE);
			rl_apply.setVisibility(View.VISIBLE);
			layout_my.setVisibility(View.VISIBLE);
			layout_order.setVisibility(View.VISIBLE);
			mQuestionViewGroup.setVisibility(View.VISIBLE);

			// A password status of "0" hides the sincerity image that was made visible just above.
			if ("0".equals(account.getPwdstatus())) {
				iv_sincerity.setVisibility(View.GONE);
			}
			// Runs after the block above, so for statuses 0 to 6 it hides iv_card again and shows
			// the QR code; other values match no case and keep the visibility set above.
			showUserState(account.getUserstatus());

			// 在这里显示余额
			if (!TextUtils.isEmpty(account.getBalance())) {
				// The balance string is shown as received; an empty or null balance shows "0".
				tv_money.setText(account.getBalance());
			} else {
				tv_money.setText("0");
			}
			// Appends the unit to the coupon count, so 3 coupons shows as "3张".
			tv_discount_coupon_num.setText("" + account.getCouponnumber() + "张");
			if (!TextUtils.isEmpty(account.getIntegration()))
				tv_count.setText("" + account.getIntegration());
			else
				tv_count.setText("0");
			// 显示头像
			String headimgurl = account.getHeadimgurl();
			// The avatar is loaded by Universal Image Loader with the default options; without a
			// URL the placeholder drawable is set and photo_img is shown.
			if (!TextUtils.isEmpty(headimgurl)) {

				ImageLoader.getInstance().displayImage(headimgurl, image_id,
						options);

			} else {
				photo_img.setVisibility(View.VISIBLE);
				image_id.setImageResource(R.drawable.ic_wo_2);
			}
			String sincerityimg = account.getSincerityimg();
			if (!TextUtils.isEmpty(sincerityimg)) {
				ImageLoader.getInstance().displayImage(sincerityimg,
						iv_sincerity, option_code);
			}
			// 显示用户名称
			String name = account.getNick();
			// Falls back to the mobile number when the nickname is empty or null.
			if (TextUtils.isEmpty(name)) {
				name = account.getMobile();
			}
			name_id.setText(name);

			// Reads the six order counters from the account manager's user rather than from the
			// account field; in this method both refer to the same user fetched at the top.
			int senderallnum = RrkdApplication.getInstance()
					.getAccountManager().getUser().getSenderallnum();
			int dgwaitwarrant = RrkdApplication.getInstance()
					.getAccountManager().getUser().getDgwaitwarrant();
			int dgrelease = RrkdApplication.getInstance().getAccountManager()
					.getUser().getDgrelease();
			int dghorder = RrkdApplication.getInstance().getAccountManager()
					.getUser().getDghorder();
			int dgdein = RrkdApplication.getInstance().getAccountManager()
					.getUser().getDgdein();
			int dgwait = RrkdApplication.getInstance().getAccountManager()
					.getUser().getDgwait();

			// 订单数角标，超过99显示99+
			if ((senderallnum + dgwaitwarrant + dgrelease + dghorder + dgwait + dgdein) > 0) {
				// Sums the same six counters as the check above, in a different order; for example
				// 60 sent plus 50 waiting gives 110, which shows "99+", while 42 shows "42".
				int nums = senderallnum + dgrelease + dghorder + dgdein + dgwait
						+ dgwaitwarrant;
				if (nums > 99) {
					iv_has_order.setText("99+");
				} else {
					iv_has_order.setText("" + nums);
				}
				iv_has_order.setVisibility(View.VISIBLE);
			} else {
				iv_has_order.setVisibility(View.GONE);
			}

			String ishavediscount = RrkdApplication.getInstance()
					.getAccountManager().getUser().getIshavediscount();
			// Both flags are compared as the string "true", so null or any other text counts as
			// false; the privilege item only shows when the outer row is visible and privileged is
			// "true".
			if ("true".equals(ishavediscount)) {
				per_prelie.setVisibility(View.VISIBLE);

				String privileged = RrkdApplication.getInstance()
						.getAccountManager().getUser().getPrivileged();

				if ("true".equals(privileged)) {
					myprivilege_itemt.setVisibility(View.VISIBLE);
				} else {
					myprivilege_itemt.setVisibility(View.GONE);
				}

			} else {
				per_prelie.setVisibility(View.GONE);
			}

			// Until the privilege page has been opened, the hot icon shows; afterwards the arrow
			// shows. INVISIBLE keeps each icon's space in the layout.
			if (sharedPreferenceUtil.getString("flag", "false")
					.equals("true")) {
				promat_icon_hot.setVisibility(View.INVISIBLE);
				promat_icon_arrow.setVisibility(View.VISIBLE);
			} else {
				promat_icon_hot.setVisibility(View.VISIBLE);
				promat_icon_arrow.setVisibility(View.INVISIBLE);
			}

		}

	}

	/**
	 * Statuses 0 to 6 all set the same title and visibility; any other value leaves the views
	 * untouched.
	 */
	private void showUserState(int userstatus) {
		switch (userstatus) {
			case 0:
				promat_titelts.setText("申请自由快递人");
				// 二维码
				iv_code.setVisibility(View.VISIBLE);
				// 增加行
				rl_apply.setVisibility(View.VISIBLE);
				// 加入天数
				tv_joinday.setVisibility(View.GONE);
				// 移除工作证
				iv_card.setVisibility(View.GONE);
				// 移除服保
				insurance_img.setVisibility(View.GONE);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				promat_titelts.setText("申请自由快递人");
				// 二维码
				iv_code.setVisibility(View.VISIBLE);
				// 增加行
				rl_apply.setVisibility(View.VISIBLE);
				// 加入天数
				tv_joinday.setVisibility(View.GONE);
				// 移除工作证
				iv_card.setVisibility(View.GONE);
				// 移除服保
				insurance_img.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; each branch either opens a screen, shows a dialog or starts a
		// request.
		switch (v.getId()) {

			// A logged-in user whose password status is "0" goes to FindPwdActivity with the phone
			// number and status as extras; everyone else goes to the login screen.
			case R.id.name_id:
				// *******************************点击登录 再次登录
				if (RrkdApplication.getInstance().isLoggedIn()
						&& account != null
						&& "0".equals(account.getPwdstatus())) {// 如果已登陆并且密保安全为0 代表没有设置
					Intent intent = new Intent(getActivity(),
							FindPwdActivity.class);
					intent.putExtra("phoneNum", account.getMobile());
					intent.putExtra("pwdstatus", account.getPwdstatus());
					startActivity(intent);
				} else {
					Intent in = new Intent(getActivity(),
							LoginNoteActivity.class);
					startActivity(in);
				}
				break;
			case R.id.fra_id:
				// ********************************头像点击监听
				if (!RrkdApplication.getInstance().isLoggedIn()) {
					Intent intent = new Intent(getActivity(),
							LoginNoteActivity.class);
					startActivity(intent);
				} else {
					// 头像点击 个人资料
					Intent inentv = new Intent(getActivity(),
							MyProfileActivity.class);
					startActivity(inentv);
				}
				break; // ********************************消息界面
			// Opens the message box without a login check, using the request code above.
			case R.id.iv_msg:
				Intent intent = new Intent(getActivity(),
						MessageBoxNewActivity.class);
				startActivityForResult(intent, REQUEST_CODE_CASELIST);
				break; // ********************************二维码
			// Fetches the QR code URL from the server before showing its dialog.
			case R.id.iv_code:
				httpUserQRcode();
				break; // ********************************工作证
			case R.id.iv_card:
				showCard();
				break; // ********************************金额
			case R.id.rl_mymoney:
				if (!RrkdApplication.getInstance().isLoggedIn()) {
					Intent intent1 = new Intent(getActivity(),
							LoginNoteActivity.class);
					startActivity(intent1);
				} else {
					Intent intent1 = new Intent(getActivity(),
							MyMoneyActivity.class);
					startActivity(intent1);
				}
				break;
			// Logged-in users need a coupon URL that is non-empty and accepted by URI.create,
			// which throws IllegalArgumentException on bad syntax; the break inside the catch
			// leaves the switch, so no web view opens.
			case R.id.rl_discount_coupon:// 优惠券
				if (!RrkdApplication.getInstance().isLoggedIn()) {
					Intent intent1 = new Intent(getActivity(),
							LoginNoteActivity.class);
					startActivity(intent1);
				} else {
					if (TextUtils.isEmpty(account.getCouponurl())) {
						showToast("未获取到合法的优惠券地址！");
						break;
					}
					try {
						URI.create(account.getCouponurl());
					} catch (IllegalArgumentException e) {
						showToast("未获取到合法的优惠券地址！");
						break;
					}
					Intent couponIntent = new Intent(getActivity(),
							WebViewActivity.class);
					// The title is passed as a string resource id, not as text, under the extra
					// keys used by every WebViewActivity launch in this class.
					couponIntent.putExtra("extral_title",
							R.string.my_discount_coupon_titlt);
					couponIntent.putExtra("extral_web_url",
							account.getCouponurl());
					startActivity(couponIntent);
				}
				break;
			case R.id.rl_mypoint:// 积分
				if (!RrkdApplication.getInstance().isLoggedIn()) {
					Intent intent1 = new Intent(getActivity(),
							LoginNoteActivity.class);
					startActivity(intent1);
				} else {
					Intent intent1 = new Intent(getActivity(),
							MyScoreActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.rl_mysend:
				if (!RrkdApplication.getInstance().isLoggedIn()) {
					Intent intent1 = new Intent(getActivity(),
							LoginNoteActivity.class);
					startActivity(intent1);
				} else {
					Intent intent1 = new Intent(getActivity(),
							MySendListActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.rl_address:
				if (!RrkdApplication.getInstance().isLoggedIn()) {
					Intent intent1 = new Intent(getActivity(),
							LoginNoteActivity.class);
					startActivity(intent1);
				} else {
					// Storing false keeps the new-address badge hidden on later visits, not just
					// for this view instance.
					PreferenceHelper.put("address_new",false);
					address_new.setVisibility(View.GONE);
					toActivity(AddressActivity.class);
				}
				break;
			// Opens without a login check and records "flag" as "true", which the next logged-in
			// redraw uses to swap the hot icon for the arrow.
			case R.id.fram_layout_css:
				Intent intent1_ = new Intent(getActivity(),
						PersonPrivilegeActivity.class);
				startActivity(intent1_);
				sharedPreferenceUtil.putString("flag", "true");
				break;
			case R.id.myprivilege_itemt:
				Intent in = new Intent(getActivity(), PrivilegeActivity.class);
				startActivity(in);
				break;
			case R.id.rl_activity:
				if (!RrkdApplication.getInstance().isLoggedIn()) { // 没有登录，提醒用户登录
					Intent in1 = new Intent(getActivity(),
							LoginNoteActivity.class);
					startActivity(in1);
				} else {// 表示登录了
					User user = RrkdApplication.getInstance()
							.getAccountManager().getUser();
					// The activity page needs both showpro and a non-empty activity URL; the extra
					// history flag is only set on this web view launch.
					if(user.isShowpro() && !TextUtils.isEmpty(user.getAcurl())) {
						Intent intentv = new Intent(getActivity(), WebViewActivity.class);
						intentv.putExtra("extral_title", R.string.active_title);
						intentv.putExtra("extral_web_url", user.getAcurl());
						intentv.putExtra("extral_record_history", true);
						startActivity(intentv);
					} else {
						showToast("未获取到活动地址！");
					}
				}
				break;
			case R.id.rl_apply:
				// If the courier package is installed, the confirm button launches it; otherwise
				// the confirm button opens the download page in a browser.
				if (Tools.isAvilible(getActivity(), "cn.weldetro.courier")) {
					DialogUtil.createSimpleOkCacelDialog(getActivity(),
							R.string.ensure, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = getActivity()
											.getPackageManager()
											.getLaunchIntentForPackage(
													"cn.weldetro.courier");
									// NEW_TASK, CLEAR_TOP and RESET_TASK_IF_NEEDED make the other
									// app open much as it would from the launcher, reusing its
									// task if one exists.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									startActivity(intent);
								}
							}, R.string.cancel, new View.OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							}, "启动自由快递人App进行申请", 0).show();
				} else {

					DialogUtil.createSimpleOkCacelDialog(getActivity(),
							R.string.ensure, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Uri uri = Uri
											.parse("http://download.app.example/download_c.html");
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);
								}
							}, R.string.cancel, new View.OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							},
							"需安装自由快递人App进行申请，立即前往官网进行下载", 0)
							.show();
				}
				break;
			case R.id.tv_question:
				Intent intentv = new Intent(getActivity(), WebViewActivity.class);
				intentv.putExtra("extral_title", R.string.more_help);
				// Opens the help page at the URL_G1 constant from HttpRequestClient.
				intentv.putExtra("extral_web_url", HttpRequestClient.URL_G1);
				startActivity(intentv);
				break;
			case R.id.per_addusg:
				Intent intentt = new Intent(getActivity(),
						FeedbackActivity.class);
				startActivity(intentt);
				break;
			case R.id.tv_personcenter_contact_server:
				// Hands the service phone string to the system dialer through Tools.
				Tools.callSystemDialAction(getActivity(),
						getString(R.string.service_phone));
				break;
			case R.id.layout_id:// 设置
				Intent intent1v = new Intent(getActivity(),
						SettingActivity.class);
				startActivity(intent1v);
				break;
		}

	}

	/**
	 * Both dialogs are created on first use and then reused, so their content is updated before
	 * each show.
	 */
	private WorkCardDialog mWorkCardDialog;
	private CodingDialog mCodingDialog;

	private void showCard() {
		// Skips the request while the work card dialog is already showing, so repeated taps do not
		// stack requests or dialogs.
		if (mWorkCardDialog == null || !mWorkCardDialog.isShowing()) {
			httpGetApplyCourier();
		}

	}

	private void httpGetApplyCourier() {
		GetApplyCourierB2Task task = new GetApplyCourierB2Task();
		task.setCallback(new RrkdHttpResponseHandler<CourierInfoEntry>() {

			// The dialog is created once and reused, and only its fields are updated here. This
			// callback then shows it.
			@Override
			public void onSuccess(CourierInfoEntry courierInfoEntry) {
				if (mWorkCardDialog == null)
					mWorkCardDialog = new WorkCardDialog(getActivity());

				mWorkCardDialog.setCompany(courierInfoEntry.companyname);
				mWorkCardDialog
						.setCreditMoney(courierInfoEntry.creditmoney);
				mWorkCardDialog.show();
			}

			@Override
			public void onFailure(int statusCode, String error) {
				showToast(error);
			}

		});
		task.sendPost(this);
	}

	/* 二维码 */
	private void httpUserQRcode() {
		// Shows a progress dialog from onStart to onFinish; a null URL in the success callback
		// shows nothing.
		UserQRcodeC30Task task = new UserQRcodeC30Task();
		task.setCallback(new RrkdHttpResponseHandler<String>() {

			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(String url) {
				if (url != null)
					showCodeDialog(url);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				showToast(error);
			}

		});
		task.sendPost(this);
	}

	private void showCodeDialog(String url) {
		// Creates the QR dialog once; later calls only change its URL before showing it.
		if (mCodingDialog == null) {
			mCodingDialog = new CodingDialog(getActivity());
		}
		mCodingDialog.setCodeUrl(url);
		mCodingDialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Any change in user state triggers a full redraw; the state value itself is not read.
	 */
	@Override
	public void onChangeUserState(int state) {
		notifyUIByLoginState();
	}

	/**
	 * Declared here but bound in initViews like the other views.
	 */
	private LinearLayout rl_mymoney;
	private TextView tv_money;

	private void httpAccountIndex() {

		// Requests the current user's data from the server; on failure nothing happens, and the
		// cached values stay on screen.
		UserC9Task task = new UserC9Task();
		task.setCallback(new RrkdHttpResponseHandler<User>() {

			@Override
			public void onSuccess(User user) {

				// Copies the username and token from the stored user onto the fetched one before
				// saving, so saving the new user keeps those two values.
				user.setUsername(RrkdApplication.getInstance()
						.getAccountManager().getUser().getUsername());
				user.setToken(RrkdApplication.getInstance()
						.getAccountManager().getUser().getToken());
				RrkdApplication.getInstance().getAccountManager()
						.saveUser(user);

				// Redraws from the user just saved, since updateLoggedUI reads the account manager
				// again.
				updateLoggedUI();
			}

			@Override
			public void onFailure(int statusCode, String error) {
			}

		});
		task.sendPost(this);
	}

}
