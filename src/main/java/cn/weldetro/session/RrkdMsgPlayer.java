/*
 * Turns each incoming push message into a user alert. DisplayMsg vibrates and plays a sound, then
 * playImpl routes by message type through shouldBeShowDialog and preDecide to either a
 * system-alert dialog (showPushMessageDlg) or a status-bar notification (notifcationPushMessage).
 * The choice reads the device state at that moment: the top running task, whether the screen is
 * on, and the launcher list cached when the instance is built. The instance keeps one push dialog,
 * one single-login dialog and one NotificationManager across calls, and every notification shares
 * one ID, so only the newest stays visible. Some order notifications are posted only after an HTTP
 * lookup of the order replies.
 */
package cn.weldetro.session;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.SystemConfig;
import cn.weldetro.db.DbOpenHelper;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.model.MyAccount;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.model.PushMessage;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.MainActivity;
import cn.weldetro.ui.courier.ApplyCourierActivity;
import cn.weldetro.ui.courier.CourierInfoActivity;
import cn.weldetro.ui.login.LoginActivity;
import cn.weldetro.ui.message.MyCaseListV2Activity;
import cn.weldetro.ui.message.SystemMsgDetailListActivity;
import cn.weldetro.ui.myorder.MyOrderActivity;
import cn.weldetro.ui.myprofile.MyReceiveFinishActivity;
import cn.weldetro.ui.myprofile.MySendFragmentActivity;
import cn.weldetro.ui.myprofile.PrivilegeActivity;
import cn.weldetro.ui.myshop.MyshopActivity;
import cn.weldetro.ui.nearby.NearByExpressActivity;
import cn.weldetro.ui.nearby.NearByPinDanActivity;
import cn.weldetro.ui.nearby.NearByShoppingDetail;
import cn.weldetro.ui.nearby.NearBypressCanSong;
import cn.weldetro.ui.nearby.NearbyDiscountActivityDetail;
import cn.weldetro.ui.userprofile.MyMoneyActivity;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.utils.RrkdHttpTools;

import com.baidu.location.BDLocation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RrkdMsgPlayer {

	/**
	 * Values compared with PushMessage.getMsgType() in playImpl and the two display methods;
	 * MSG_TYPE_GROUP skips the display decision and always becomes a notification.
	 */
	public static final int MSG_TYPE_SYSTEM = 1;
	public static final int MSG_TYPE_ORDER = 2;
	public static final int MSG_TYPE_MYSHOP = 3;
	public static final int MSG_TYPE_CHAT = 4;
	public static final int MSG_TYPE_NEARBY = 5;
	public static final int MSG_TYPE_CANSONG = 7;
	public static final int MSG_TYPE_GROUP = 99;

	// 系统消息
	public static final int MSG_TYPE_SYSTEM_NOJUMP = 1; // 不跳转
	public static final int MSG_TYPE_SYSTEM_JUMPWEB = 2; // 跳转web页面，url字段带上
	public static final int MSG_TYPE_SYSTEM_JUMP_EXPRESSER_STATE = 5; // 带跳转，体现状态

	public static final int MSG_TYPE_SYSTEM_JUMP_CANSONG = 7; // 跳转 参送
	public static final int MSG_TYPE_SYSTEM_JUMP_NEARY_ORDER = 3; // 跳转 附近
	public static final int MSG_TYPE_SYSTEM_JUMP_NEARY_MYSHOP = 4; // 跳转
	public static final int MSG_TYPE_SYSTEM_JUMP_NEARY_PINDAN = 8; // 跳转 
	public static final int MSG_TYPE_SYSTEM_JUMP_MYACCOUNT = 6;
	/**
	 * Aliases: CANSONGJT is 7 and JT is 8, so a switch cannot list an alias beside its target.
	 * notifcationPushMessage uses MSG_TYPE_SYSTEM_JUMP_JT for the help page, while the dialog code
	 * uses MSG_TYPE_SYSTEM_JUMP_NEARY_PINDAN for the same value 8.
	 */
	public static final int MSG_TYPE_SYSTEM_JUMP_CANSONGJT = MSG_TYPE_SYSTEM_JUMP_CANSONG;
	public static final int MSG_TYPE_SYSTEM_JUMP_JT = MSG_TYPE_SYSTEM_JUMP_NEARY_PINDAN;

	
	/**
	 * Only the notification path handles these two jt values; in the dialog path they reach the
	 * default case, so the confirm button there opens nothing.
	 */
	public static final int MSG_TYPE_SYSTEM_TQ = 9;	//跳转特权页面
	public static final int MSG_TYPE_SYSTEM_SHOP = 10;	//商家活动

	private static final String TAG = "RrkdMsgDisplayManager";
	/**
	 * The one push dialog this instance owns; showPushMessageDlg dismisses it before making a new
	 * one, so at most one is on screen.
	 */
	private Dialog pushDialog; // 推送的对话框

	private final NotificationManager mNotificationManager;
	private Context mContext;

	/**
	 * Every notification this class posts uses this same ID, so a new one replaces the one already
	 * in the status bar instead of stacking.
	 */
	private static final int NOTIFICATION_ID_BASE = 9527;

	public RrkdMsgPlayer(Context context) {
		this.mContext = context;
		// Needs mContext, so the assignment above must come first. The launcher list is read once
		// here, so a launcher installed later is not seen by isHomeActivity until a new instance
		// is built.
		homeResolveInfos = queryHomeActivityPackname();
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Builds, without showing, a dialog from R.layout.custom_dialog. right and left are string
	 * resource IDs for the two buttons, and 0 hides that button; a title of 0 falls back to
	 * R.string.rrkd_tip. The dialog is built on the application context rather than an Activity,
	 * so its window is given the system-alert type before it can be shown. Touching outside does
	 * not close it.
	 */
	protected Dialog createSimpleOkCacelDialog(int right,
			final View.OnClickListener okListener, int left,
			final View.OnClickListener cancelListener, String content, int title) {
		final Dialog dlg = new Dialog(RrkdApplication.getInstance(),
				R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_dialog);
		dlg.setCanceledOnTouchOutside(false);
		final TextView dialogTitle = (TextView) dlg
				.findViewById(R.id.dialogTitle);
		dialogTitle.setText(title == 0 ? R.string.rrkd_tip : title);
		final TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
		tv.setText(content);
		final TextView dialogLeftBtn = (TextView) dlg
				.findViewById(R.id.dialogLeftBtn);
		final TextView dialogRightBtn = (TextView) dlg
				.findViewById(R.id.dialogRightBtn);
		if (left == 0) {
			dialogLeftBtn.setVisibility(View.GONE);
		} else {
			dialogLeftBtn.setText(left);
			dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The isShowing check means the listener runs only for the tap that actually
					// closes the dialog; the dialog is dismissed before the listener runs.
					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
						if (cancelListener != null) {
							cancelListener.onClick(v);
						}
					}
				}
			});
		}
		if (right == 0) {
			dialogRightBtn.setVisibility(View.GONE);
		} else {
			dialogRightBtn.setText(right);
			dialogRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
						if (okListener != null) {
							okListener.onClick(v);
						}
					}
				}
			});
		}
		// 以系统提示窗口类型显示
		dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return dlg;
	}

	/**
	 * Does not show anything itself: it posts the text to handler, so the dialog is created and
	 * shown on the handler's thread rather than on the caller's.
	 */
	public void DisplaySingleLogin(String str) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("msg", str);
		msg.setData(data);
		// Must match the case in handleMessage; any other what value is ignored there.
		msg.what = 10198;
		handler.sendMessage(msg);
	}

	/**
	 * Single-login dialog, created on the first request and then reused; later requests only call
	 * show() again, so it keeps the text it was built with.
	 */
	private Dialog mmpDlg;

	/**
	 * Returns false only when all three hold: the account device state is 1, the message is a
	 * system message, and its jt is MSG_TYPE_SYSTEM_JUMP_NEARY_MYSHOP or
	 * MSG_TYPE_SYSTEM_JUMP_NEARY_ORDER. For example, a system message with jt 3 on an account in
	 * state 1 gives false, and shouldBeShowDialog then keeps its default of notification only.
	 */
	public boolean isShowDlg_type_one(PushMessage pushMessage) {
		RrkdApplication sdn = RrkdApplication.getInstance();
		AccountInfoManager am = sdn.getRrkdUserInfoManager();
		return am.getAccountDeviceStat() != 1
				|| pushMessage.getMsgType() != MSG_TYPE_SYSTEM
				|| (pushMessage.getMsg().getJt() != MSG_TYPE_SYSTEM_JUMP_NEARY_MYSHOP && pushMessage
						.getMsg().getJt() != MSG_TYPE_SYSTEM_JUMP_NEARY_ORDER);
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this RrkdMsgPlayer, and handleMessage runs there. Construction therefore has to
	 * happen on a thread that has a Looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10198: // DisplaySingleLogin 发送的消息
				Bundle b;
				b = msg.getData();
				if (b != null) {
					final String str = b.getString("msg");

					if (mmpDlg == null) {
						mmpDlg = createSimpleOkCacelDialog(R.string.mmp36,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The confirm button clears the stored account, logs out,
										// pops every activity except MainActivity, and only then
										// opens LoginActivity on top.
										RrkdApplication
												.getInstance()
												.getRrkdUserInfoManager()
												.clearAccount();
										RrkdApplication.getInstance()
												.logout();

										RrkdApplication
												.getInstance()
												.getRrkdActivityManager()
												.popAllActivityExceptOne(
														MainActivity.class);

										Intent it = new Intent(
												RrkdApplication.getInstance(),
												LoginActivity.class);
										// FLAG_ACTIVITY_NEW_TASK is required because startActivity
										// is called on the application rather than on an Activity.
										it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										RrkdApplication.getInstance()
												.startActivity(it);
									}
								}, R.string.mmp22, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, str, R.string.mmp35);
						// The cancel button is wired with an empty listener and then hidden, so
						// the dialog offers only the confirm button.
						mmpDlg.findViewById(R.id.dialogLeftBtn).setVisibility(
								View.GONE);
						mmpDlg.getWindow()
								.setType(
										WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						mmpDlg.show();
					} else {
						mmpDlg.show();
					}
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Entry point for a received push. A message with a count of 0 or less is dropped, with no
	 * sound, log or display. Otherwise it vibrates, plays the new-order sound for type 5
	 * (MSG_TYPE_NEARBY) and another sound for every other type, then hands the message to
	 * playImpl. A RuntimeException from display is logged and swallowed, and the success line is
	 * still written afterwards, so the push log shows both lines for that message.
	 */
	public void DisplayMsg(PushMessage pushMessage) {
		if (pushMessage.getCount() > 0) {
			Logger.i(TAG, "DisplayMsg------------------");
			Logger.writePushLog(" [state] --- RrkdMsgPlayer DisplayMsg\t\t\t:: begin displaymsg : "+pushMessage.toString());
			RrkdApplication.getInstance().getRrkdMediaPlay().playVibrate();
			if (pushMessage.getMsgType() == 5) {
				RrkdApplication.getInstance().getRrkdMediaPlay()
						.playNewOrderSound();
			} else {
				RrkdApplication.getInstance().getRrkdMediaPlay()
						.playDidiSound();
			}
			try {
				playImpl(pushMessage);
			} catch (RuntimeException e) {
				Logger.writePushLog(" [state] --- RrkdMsgPlayer DisplayMsg\t\t\t:: display message wrong");
				e.printStackTrace();
			}
			Logger.writePushLog(" [state] --- RrkdMsgPlayer DisplayMsg\t\t\t:: display message success");
		}

	}

	/**
	 * Group messages always become a notification. The five other handled types each get a display
	 * mode from shouldBeShowDialog and act on it in preDecide. Any other type, MSG_TYPE_CANSONG
	 * included, produces nothing beyond the sound already played.
	 */
	private void playImpl(PushMessage pushMessage) {
		int msgType = pushMessage.getMsgType();
		switch (msgType) {
		case MSG_TYPE_GROUP:
			notifcationPushMessage(pushMessage);
			break;
		case MSG_TYPE_ORDER: {
			int should = shouldBeShowDialog(pushMessage);
			preDecide(should, pushMessage);
			break;
		}
		case MSG_TYPE_MYSHOP: {
			int should = shouldBeShowDialog(pushMessage);
			preDecide(should, pushMessage);
			break;
		}
		case MSG_TYPE_CHAT: {
			int should = shouldBeShowDialog(pushMessage);
			preDecide(should, pushMessage);
			break;
		}
		case MSG_TYPE_SYSTEM: {
			int should = shouldBeShowDialog(pushMessage);
			preDecide(should, pushMessage);
			break;
		}
		case MSG_TYPE_NEARBY: {
			int should = shouldBeShowDialog(pushMessage);
			preDecide(should, pushMessage);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Display modes returned by shouldBeShowDialog: dialog only, notification only, or SHOW_ALL,
	 * which preDecide resolves again at display time.
	 */
	private static final int SHOW_DLG = 1;
	private static final int SHOW_NOTIFY = 2;
	private static final int SHOW_ALL = 3;
	private static final int SHOW_NOTHIND = 0;

	/**
	 * Despite its name, SHOW_ALL never shows both. It re-checks the foreground at the moment of
	 * display and picks one: this app in front gives a notification, the launcher in front gives a
	 * dialog, and anything else gives a notification. A value outside the four constants does
	 * nothing.
	 */
	private void preDecide(int should, PushMessage pushMessage) {
		Logger.i(TAG, "=-----------should " + should);
		switch (should) {
		case SHOW_DLG:
			showPushMessageDlg(pushMessage);
			break;

		case SHOW_NOTIFY:
			notifcationPushMessage(pushMessage);
			break;

		case SHOW_ALL:
			if (isRrkdShown()) {
				notifcationPushMessage(pushMessage);
			} else if (isHomeActivity()) {
				showPushMessageDlg(pushMessage);
			} else {
				notifcationPushMessage(pushMessage);
			}
			break;
		case SHOW_NOTHIND:
			break;
		}
	}

	/**
	 * Replaces any showing push dialog with one built for the message type. For order, shop,
	 * system and nearby messages, the confirm button opens a screen chosen from the message, and
	 * cancel only closes. A type without a case, such as MSG_TYPE_CHAT, leaves pushDialog null and
	 * shows nothing.
	 */
	private void showPushMessageDlg(final PushMessage pushMessage) {
		if (pushDialog != null) {
			if (pushDialog.isShowing()) {
				pushDialog.dismiss();
			}
		}
		// Cleared even when the old dialog was not showing, so a dismissed dialog is never shown
		// again.
		pushDialog = null;
		int msgType = pushMessage.getMsgType();
		switch (msgType) {
		// The confirm handler parses the message's expand field as JSON at tap time, not when the
		// dialog is built, so malformed expand text fails only when the user taps; the exception
		// is printed and no screen opens.
		case MSG_TYPE_ORDER:
			pushDialog = createSimpleOkCacelDialog(R.string.mmp21,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent it = new Intent(
										RrkdApplication.getInstance(),
										MyOrderActivity.class);
								 JSONObject json = new JSONObject(
								 pushMessage.getMsg().getExpand());
								 String gid = json.optString("gid", "");
								 int ut = json.optInt("ut", 0);
								 /*
								  * 1:edan 2：发布方，3：接入方  4：接入方普通用户，5：发布方普通用户
								  */
								 
								 String usertype = "0";
								 // ut selects both the screen and the usertype extra: 4 opens
								 // MySendFragmentActivity with "1", and 5 and 2 open
								 // MyOrderActivity with "2" and "3"; any other ut keeps
								 // MyOrderActivity with "0". For example, expand
								 // {"gid":"A7","ut":4} opens MySendFragmentActivity with extral_id
								 // A7 and usertype 1.
								 switch(ut){
								 case 4:
									 it = new Intent(
													RrkdApplication.getInstance(),
													MySendFragmentActivity.class);
									 usertype = "1";
									 break;
								 case 5:it = new Intent(
											RrkdApplication.getInstance(),
											MyOrderActivity.class);
									 usertype = "2";
									 break;
								 case 2:it = new Intent(
											RrkdApplication.getInstance(),
											MyOrderActivity.class);
									 usertype = "3";
									 break;
								 }
								 // Nothing opens when gid is missing or empty, since optString
								 // falls back to "".
								 if (!TextUtils.isEmpty(gid)) {
								 it.putExtra("extral_id", gid);
								 // extral_book_type is "1" here and "2" in the shop branch below,
								 // which tells the same screens apart by origin.
								 it.putExtra("extral_book_type", "1");
								 it.putExtra("usertype", usertype);
								 it.putExtra("extral_open_mode", "push");
								 it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								 RrkdApplication.getInstance().startActivity(
								 it);
								 }
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, R.string.mmp22, new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}, pushMessage.getMsg().getContent(), R.string.mmp23);
			pushDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			pushDialog.show();
			break;
		case MSG_TYPE_MYSHOP:
			pushDialog = createSimpleOkCacelDialog(R.string.mmp21,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
							 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
							 String gid = json.optString("gid", "");
							 if (!TextUtils.isEmpty(gid)) {
								 
								 /*
								  * 1:edan 2：发布方，3：接入方  4：接入方普通用户，5：发布方普通用户
								  */
								 
								 int ut = json.optInt("ut", 0);
								 String usertype = "0";
								 Intent it = null;
								 // ut 4 opens MySendFragmentActivity with usertype "1"; 5 and 2
								 // open MyshopActivity with "2" and "3".
								 switch(ut){
								 case 4:
									 it = new Intent(RrkdApplication.getInstance(), MySendFragmentActivity.class);
									 usertype = "1";
									 break;
								 case 5:
									 it = new Intent(RrkdApplication.getInstance(), MyshopActivity.class);
									 usertype = "2";
									 break;
								 case 2:
									 it = new Intent(RrkdApplication.getInstance(), MyshopActivity.class);
									 usertype = "3";
									 break;
								 default:
									 usertype = "0";
								 }
								 it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								 it.putExtra("extral_book_type", "2");
								 it.putExtra("extral_id", gid);
								 it.putExtra("extral_open_mode", "push");
								 it.putExtra("usertype", usertype);
								 RrkdApplication.getInstance().startActivity(it);
								 }
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, R.string.mmp22, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, pushMessage.getMsg().getContent(), R.string.mmp23);
			pushDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			pushDialog.show();
			break;
		case MSG_TYPE_SYSTEM: {
			// jt is read once, before the dialog is built, and captured by the click handler.
			final int jt = pushMessage.getMsg().getJt();
			pushMessage.getMsg().getDt();
			pushDialog = createSimpleOkCacelDialog(R.string.mmp21,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each jt opens a different screen: a web page from the message URL,
							// the nearby order or nearby shop detail (only when expand has a
							// non-empty gid), courier info, or the account money screen. Any other
							// jt, MSG_TYPE_SYSTEM_NOJUMP included, does nothing on confirm.
							switch (jt) {
							case MSG_TYPE_SYSTEM_JUMPWEB:
								String url = pushMessage.getMsg().getUrl();
								Intent it2 = new Intent(RrkdApplication
										.getInstance(), WebViewActivity.class);
								it2.putExtra("extral_web_url", url);
								it2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								RrkdApplication.getInstance().startActivity(
										it2);
								break;
							case MSG_TYPE_SYSTEM_JUMP_NEARY_ORDER:
								try {
									Intent it = new Intent(
											RrkdApplication.getInstance(),
											NearByExpressActivity.class);
									 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
									String gid = json.optString("gid", "");
									if (!TextUtils.isEmpty(gid)) {
										it.putExtra("extral_id", gid);
										it.putExtra("extral_open_mode", "push");
										it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										RrkdApplication.getInstance()
										.startActivity(it);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case MSG_TYPE_SYSTEM_JUMP_NEARY_MYSHOP:
								try {
									Intent it = new Intent(
											RrkdApplication.getInstance(),
											NearByShoppingDetail.class);
									 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
									String gid = json.optString("gid", "");
									if (!TextUtils.isEmpty(gid)) {
										it.putExtra("extral_id", gid);
										it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										RrkdApplication.getInstance()
										.startActivity(it);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case MSG_TYPE_SYSTEM_JUMP_EXPRESSER_STATE:
								try {
									Intent it = new Intent(
											RrkdApplication.getInstance(),
											CourierInfoActivity.class);
									it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									RrkdApplication.getInstance().startActivity(it);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case MSG_TYPE_SYSTEM_JUMP_MYACCOUNT:

								try {

									Intent it = new Intent(
											RrkdApplication.getInstance(),
											MyMoneyActivity.class);
									it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									RrkdApplication.getInstance().startActivity(it);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;

							default:
								break;
							}
						}
					}, R.string.mmp22, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, pushMessage.getMsg().getContent(), R.string.mmp23);
			pushDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			// For MSG_TYPE_SYSTEM_NOJUMP the confirm button is hidden, matching the switch above,
			// which has no target for that jt; only cancel remains.
			if (jt == MSG_TYPE_SYSTEM_NOJUMP) {
				View v = pushDialog.findViewById(R.id.dialogRightBtn);
				if (v != null) {
					v.setVisibility(View.GONE);
				}
			}
			pushDialog.show();
			break;
		}
		// Same jt dispatch as the system branch, plus MSG_TYPE_SYSTEM_JUMP_NEARY_PINDAN (8) and
		// MSG_TYPE_SYSTEM_JUMP_CANSONG (7), which open their nearby screens with gid and the push
		// open mode.
		case MSG_TYPE_NEARBY:
			final int jt1 = pushMessage.getMsg().getJt();
			pushMessage.getMsg().getDt();
			pushDialog = createSimpleOkCacelDialog(R.string.mmp21,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (jt1) {
							case MSG_TYPE_SYSTEM_JUMPWEB:
								String url = pushMessage.getMsg().getUrl();
								Intent it2 = new Intent(RrkdApplication
										.getInstance(), WebViewActivity.class);
								it2.putExtra("extral_web_url", url);
								it2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								RrkdApplication.getInstance().startActivity(
										it2);
								break;
							case MSG_TYPE_SYSTEM_JUMP_NEARY_ORDER:
								try {
									Intent it = new Intent(
											RrkdApplication.getInstance(),
											NearByExpressActivity.class);
									 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
									String gid = json.optString("gid", "");
									if (!TextUtils.isEmpty(gid)) {
									it.putExtra("extral_id", gid);
									it.putExtra("extral_open_mode", "push");
									it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									RrkdApplication.getInstance()
											.startActivity(it);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							// This case passes only extral_id, without extral_open_mode, unlike
							// the nearby order, pindan and cansong cases.
							case MSG_TYPE_SYSTEM_JUMP_NEARY_MYSHOP:
								try {
									Intent it = new Intent(
											RrkdApplication.getInstance(),
											NearByShoppingDetail.class);
									 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
									String gid = json.optString("gid", "");
									if (!TextUtils.isEmpty(gid)) {
									it.putExtra("extral_id", gid);
									it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									RrkdApplication.getInstance()
											.startActivity(it);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case MSG_TYPE_SYSTEM_JUMP_EXPRESSER_STATE:
								try {
									Intent it = new Intent(
											RrkdApplication.getInstance(),
											CourierInfoActivity.class);
									it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									RrkdApplication.getInstance().startActivity(it);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case MSG_TYPE_SYSTEM_JUMP_MYACCOUNT:
								try {

									Intent it = new Intent(
											RrkdApplication.getInstance(),
											MyMoneyActivity.class);
									it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									RrkdApplication.getInstance().startActivity(it);
								} catch (Exception e) {
									e.printStackTrace();
								}

								break;
							case MSG_TYPE_SYSTEM_JUMP_NEARY_PINDAN:
								try {
									Intent it = new Intent(RrkdApplication
											.getInstance(),
											NearByPinDanActivity.class);
									 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
										String gid = json.optString("gid", "");
										if (!TextUtils.isEmpty(gid)) {
											it.putExtra("extral_id", gid);
											it.putExtra("extral_open_mode", "push");
											it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											RrkdApplication.getInstance()
													.startActivity(it);
										}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case MSG_TYPE_SYSTEM_JUMP_CANSONG:
								try {
									Intent it = new Intent(RrkdApplication
											.getInstance(),
											NearBypressCanSong.class);
									 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
									String gid = json.optString("gid", "");
									if (!TextUtils.isEmpty(gid)) {
										it.putExtra("extral_id", gid);
										it.putExtra("extral_open_mode", "push");
										it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										RrkdApplication.getInstance()
												.startActivity(it);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
						}
					}, R.string.mmp22, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, pushMessage.getMsg().getContent(), R.string.mmp23);
			pushDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			// As in the system branch, NOJUMP leaves only the cancel button.
			if (jt1 == MSG_TYPE_SYSTEM_NOJUMP) {
				View v = pushDialog.findViewById(R.id.dialogRightBtn);
				if (v != null) {
					v.setVisibility(View.GONE);
				}
			}
			pushDialog.show();
			break;
		}
	}

	/**
	 * Requests the account index for the last known location. On a reply it parses the account,
	 * copies the locally stored username and token onto it before saving, then navigates by type:
	 * 1 chooses between the courier application and courier info by userstatus, 2 opens the money
	 * screen, and 3 or any other value only saves.
	 */
	protected void loadMyAccountData(final int type) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {

				try {
					final JSONObject json = new JSONObject(responseString);
					MyAccount account = MyAccount.parserJson(json);
					account.setUsername(RrkdApplication.getInstance()
							.getRrkdUserInfoManager().getUserName());
					account.setToken(RrkdApplication.getInstance()
							.getRrkdUserInfoManager().getToken());
					RrkdApplication.getInstance().getRrkdUserInfoManager()
							.save(account);
					if (type == 1) {
						Log.i("onSuccess200", "onSuccess200");
						// userstatus is numeric text in the account. Below 5 opens
						// ApplyCourierActivity, exactly 5 opens CourierInfoActivity, and above 5
						// opens nothing; for example "3" opens the application screen.
						int userstatus = Integer.valueOf(account
								.getUserstatus());
						if (userstatus < 5) {
							Intent it = new Intent(
									RrkdApplication.getInstance(),
									ApplyCourierActivity.class);
							it.putExtra("extral_open_mode", "push");
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							RrkdApplication.getInstance().startActivity(it);
						} else if (userstatus == 5) {
							Intent it = new Intent(
									RrkdApplication.getInstance(),
									CourierInfoActivity.class);
							it.putExtra("extral_open_mode", "push");
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							RrkdApplication.getInstance().startActivity(it);
						}
					} else if (type == 2) {

						Intent it = new Intent(
								RrkdApplication.getInstance(),
								MyMoneyActivity.class);
						it.putExtra("extral_open_mode", "push");
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						RrkdApplication.getInstance().startActivity(it);

					} else if (type == 3) {
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString) {

			}
		};
		// The body carries lon and lat from the location manager's last fix; each number is joined
		// to "" so it is stored as text.
		JSONObject json = new JSONObject();
		try {
			BDLocation loc = RrkdApplication.getInstance()
					.getLocationManager().getLastLocation();
			json.put("lon", "" + loc.getLongitude());
			json.put("lat", "" + loc.getLatitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Results arrive in the handler above; onFailure is empty, so a failed request saves
		// nothing and opens no screen.
		RrkdHttpTools.C9_requestAccountindex(RrkdApplication.getInstance(),
				rrkdHttpClient, json, responseHandler);
	}

	/**
	 * Launcher activities found at construction, read by isHomeActivity on every check.
	 */
	private List<ResolveInfo> homeResolveInfos = null;
	/**
	 * Used by isRrkdShown and isHomeActivity to read the task currently in front.
	 */
	private ActivityManager activityManager;
	/**
	 * Shared by loadMyAccountData and jumpToOrderDetail for their requests.
	 */
	protected RrkdHttpClient rrkdHttpClient = new RrkdHttpClient();

	/**
	 * Builds a status-bar notification whose tap opens a screen chosen by message type and then by
	 * ut, gtype or jt. Most branches only set tmpDendingIntent and fall through to the shared
	 * builder at the end, which posts nothing when no intent was made. NOJUMP, the help page and
	 * group messages post their own notification and return. Every PendingIntent uses request code
	 * 0 with FLAG_UPDATE_CURRENT, so those aimed at the same activity share one record and the
	 * newest extras win.
	 */
	private void notifcationPushMessage(PushMessage pushMessage) {

		String tmpContent = "";
		MessageEntry msg = null;
		if (mNotificationManager != null) {
			// cancelAll removes every notification this app has posted, not only those from this
			// class, before the new one is built.
			mNotificationManager.cancelAll();
		}
		int type = pushMessage.getMsgType();
		PendingIntent tmpDendingIntent = null;
		Intent it = null;
		switch (type) {
		case MSG_TYPE_ORDER:
			try {
				 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
				String gid = json.optString("gid", "");
				int ut = json.optInt("ut", 0);
				int gtype = json.optInt("gtype", 500);
				
				// ut 2 opens MyReceiveFinishActivity when gtype is 10, and MyOrderActivity
				// otherwise. gtype defaults to 500 when absent, so a missing gtype takes the
				// MyOrderActivity path. ut 5 opens MyOrderActivity with book type "1" and usertype
				// "2". Other ut values leave no intent, so nothing is posted.
				switch (ut) {
				case 2://发布方
					if (gtype == 10) {
						it = new Intent(RrkdApplication.getInstance(),
								MyReceiveFinishActivity.class);
						it.putExtra("extral_id", gid);
						it.putExtra("extral_book_type", SystemConfig.MODE_ORDER);
					} else {
						it = new Intent(RrkdApplication.getInstance(),
								MyOrderActivity.class);
						it.putExtra("extral_id", gid);
					}
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
					
					break;
				// ut 4 posts nothing here: jumpToOrderDetail looks the order up over HTTP and
				// posts from its callback, and the null intent makes the shared code below return
				// early.
				case 4:
					msg = pushMessage.getMsg();
					tmpContent = msg.getContent();
					jumpToOrderDetail(gid, tmpContent);
					tmpDendingIntent = null;
					break;
				case 5:
					it = new Intent(RrkdApplication.getInstance(),
							MyOrderActivity.class);
					it.putExtra("extral_book_type", "1");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("extral_id", gid);
					it.putExtra("usertype", "2");
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}

			break;
		case MSG_TYPE_MYSHOP:
			try {
				JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
				String gid = json.optString("gid", "");
				int ut = json.optInt("ut", 0);
				int gtype = json.optInt("gtype", 500);

				// ut 2 chooses MyReceiveFinishActivity only for gtype 5, and ut 4 chooses
				// MySendFragmentActivity unless gtype is 0 or 6. With the default gtype of 500, ut
				// 2 goes to MyshopActivity and ut 4 to MySendFragmentActivity. ut 5 opens
				// MyshopActivity with book type "2".
				switch (ut) {
				case 2:
					if (gtype == 5) {
						it = new Intent(RrkdApplication.getInstance(),
								MyReceiveFinishActivity.class);
						it.putExtra("extral_id", gid);
						it.putExtra("extral_book_type", SystemConfig.MODE_BUY);
					} else {
						it = new Intent(RrkdApplication.getInstance(),
								MyshopActivity.class);
						it.putExtra("extral_id", gid);
					}
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
					break;
				case 4:
					if (gtype != 0 && gtype != 6) {
						it = new Intent(RrkdApplication.getInstance(),
								MySendFragmentActivity.class);
						it.putExtra("extral_id", gid);
						it.putExtra("extral_book_type", SystemConfig.MODE_BUY);
						it.putExtra("usertype", "1");
					} else {
						it = new Intent(RrkdApplication.getInstance(),
								MyshopActivity.class);
						it.putExtra("extral_id", gid);
					}
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
					break;
				case 5:
					it = new Intent(RrkdApplication.getInstance(),
							MyshopActivity.class);
					it.putExtra("extral_book_type", "2");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("extral_id", gid);
					it.putExtra("usertype", "2");
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}

			break;
		case MSG_TYPE_SYSTEM: {
			final int jt = pushMessage.getMsg().getJt();
			switch (jt) {
			// NOJUMP still gets a tap target, the system message list. It builds and posts here
			// and returns, so the shared code at the end is not reached.
			case MSG_TYPE_SYSTEM_NOJUMP:
				msg = pushMessage.getMsg();
				it = new Intent(RrkdApplication.getInstance(),
						MyCaseListV2Activity.class);
				it.putExtra(MyCaseListV2Activity.EXTRA_MSG_TYPE,
						MyCaseListV2Activity.TYPE_SYSTEM);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				tmpDendingIntent = PendingIntent.getActivity(
						RrkdApplication.getInstance(), 0, it,
						PendingIntent.FLAG_UPDATE_CURRENT);
				tmpContent = msg.getContent();
				NotificationCompat.Builder b = new NotificationCompat.Builder(
						RrkdApplication.getInstance())
						.setContentTitle("您有新的消息")
						.setContentText(tmpContent)
						.setSmallIcon(R.drawable.icon)
						.setContentIntent(tmpDendingIntent).setAutoCancel(true)
						.setLights(SystemConfig.LED_COLOR, 500, 1000);
				Notification noti = b.build();
				mNotificationManager.notify(NOTIFICATION_ID_BASE, noti);
				return;
			case MSG_TYPE_SYSTEM_JUMPWEB:
				it = new Intent(RrkdApplication.getInstance(),
						WebViewActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String url = pushMessage.getMsg().getUrl();
				it.putExtra("extral_web_url", url);
				tmpDendingIntent = PendingIntent.getActivity(
						RrkdApplication.getInstance(), 0, it,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			// In the notification path, jt 3 and 4 open the user's own order and shop screens,
			// while the dialog path opens the nearby detail screens for the same jt. An empty gid
			// still produces an intent here, unlike in the dialog path.
			case MSG_TYPE_SYSTEM_JUMP_NEARY_ORDER:
				try {
					 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
					String gid = json.optString("gid", "");
					it = new Intent(RrkdApplication.getInstance(),
							MyOrderActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("extral_id", gid);
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
				}
				break;
			case MSG_TYPE_SYSTEM_JUMP_NEARY_MYSHOP:
				try {
					 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
					String gid = json.optString("gid", "");
					it = new Intent(RrkdApplication.getInstance(),
							MyshopActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("extral_id", gid);
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
				}
				break;
			case MSG_TYPE_SYSTEM_JUMP_EXPRESSER_STATE:
				try {
					it = new Intent(RrkdApplication.getInstance(),
							CourierInfoActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
				}
				break;
			case MSG_TYPE_SYSTEM_JUMP_MYACCOUNT:
				try {
					it = new Intent(RrkdApplication.getInstance(),
							MyMoneyActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
				}
				break;
			// The help page uses a fixed URL from SystemConfig rather than the message's url
			// field; extral_title carries the string resource ID as an int, not the text.
			case MSG_TYPE_SYSTEM_JUMP_JT://跳转帮助页面
				msg = pushMessage.getMsg();
				it = new Intent(RrkdApplication.getInstance(),
						WebViewActivity.class);
				it.putExtra(MyCaseListV2Activity.EXTRA_MSG_TYPE,
						MyCaseListV2Activity.TYPE_SYSTEM);
				it.putExtra("extral_title", R.string.more_help);
				it.putExtra("extral_web_url", SystemConfig.URL_G1);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				tmpDendingIntent = PendingIntent.getActivity(
						RrkdApplication.getInstance(), 0, it,
						PendingIntent.FLAG_UPDATE_CURRENT);
				tmpContent = msg.getContent();
				NotificationCompat.Builder helpBuilder = new NotificationCompat.Builder(
						RrkdApplication.getInstance())
						.setContentTitle("您有新的消息")
						.setContentText(tmpContent)
						.setSmallIcon(R.drawable.icon)
						.setContentIntent(tmpDendingIntent).setAutoCancel(true)
						.setLights(SystemConfig.LED_COLOR, 500, 1000);
				Notification helpNoti = helpBuilder.build();
				mNotificationManager.notify(NOTIFICATION_ID_BASE, helpNoti);
				return;
			// Opens PrivilegeActivity with no extras; nothing from the message is passed on.
			case MSG_TYPE_SYSTEM_TQ://skip 到权益
				
				try{
					Intent intent_t=new Intent(RrkdApplication.getInstance(),
							PrivilegeActivity.class);
					intent_t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					tmpDendingIntent = PendingIntent.getActivity(RrkdApplication.getInstance(), 0, intent_t, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				catch(Exception e){
				}
				break;
			// Reads gid from expand but passes it under the extra name bid.
			case MSG_TYPE_SYSTEM_SHOP://商家活动跳转
				
				try{
					JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
					String bid = json.optString("gid", "");
					Intent intent_shop = new Intent(RrkdApplication.getInstance(),
							NearbyDiscountActivityDetail.class);
					intent_shop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_shop.putExtra("bid", bid);
					tmpDendingIntent = PendingIntent.getActivity(RrkdApplication.getInstance(), 0, intent_shop, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				catch(Exception e){
				}
				break;
			default:
				break;
			}
			break;
		}
		// Mirrors the dialog's nearby dispatch, except that NOJUMP opens
		// SystemMsgDetailListActivity and every jump case builds its intent even when gid is
		// empty.
		case MSG_TYPE_NEARBY:
			final int jt = pushMessage.getMsg().getJt();
			switch (jt) {
			case MSG_TYPE_SYSTEM_NOJUMP:
				msg = pushMessage.getMsg();
				it = new Intent(RrkdApplication.getInstance(),
						SystemMsgDetailListActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				tmpDendingIntent = PendingIntent.getActivity(
						RrkdApplication.getInstance(), 0, it,
						PendingIntent.FLAG_UPDATE_CURRENT);
				tmpContent = msg.getContent();
				NotificationCompat.Builder c = new NotificationCompat.Builder(
						RrkdApplication.getInstance())
						.setContentTitle("您有新的消息")
						.setContentText(tmpContent)
						.setSmallIcon(R.drawable.icon)
						.setContentIntent(tmpDendingIntent).setAutoCancel(true)
						.setLights(SystemConfig.LED_COLOR, 500, 1000);
				Notification noti = c.build();
				mNotificationManager.notify(NOTIFICATION_ID_BASE, noti);
				return;
			case MSG_TYPE_SYSTEM_JUMPWEB:
				String url = pushMessage.getMsg().getUrl();
				it = new Intent(RrkdApplication.getInstance(),
						WebViewActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("extral_web_url", url);
				tmpDendingIntent = PendingIntent.getActivity(
						RrkdApplication.getInstance(), 0, it,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case MSG_TYPE_SYSTEM_JUMP_NEARY_ORDER:
				try {
					 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
					String gid = json.optString("gid", "");
					it = new Intent(RrkdApplication.getInstance(),
							NearByExpressActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("extral_id", gid);
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
				}
				break;
			case MSG_TYPE_SYSTEM_JUMP_NEARY_MYSHOP:
				try {
					 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
					String gid = json.optString("gid", "");
					it = new Intent(RrkdApplication.getInstance(),
							NearByShoppingDetail.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("extral_id", gid);
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
				}
				break;
			case MSG_TYPE_SYSTEM_JUMP_EXPRESSER_STATE:
				try {
					it = new Intent(RrkdApplication.getInstance(),
							CourierInfoActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
				}
				break;
			case MSG_TYPE_SYSTEM_JUMP_MYACCOUNT:
				try {
					it = new Intent(RrkdApplication.getInstance(),
							MyMoneyActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
				}
				break;
			case MSG_TYPE_SYSTEM_JUMP_NEARY_PINDAN:
				try {
					it = new Intent(RrkdApplication.getInstance(),
							NearByPinDanActivity.class);
					 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
					String gid = json.optString("gid", "");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("extral_id", gid);
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
				}
				break;
			case MSG_TYPE_SYSTEM_JUMP_CANSONG:
				try {
					it = new Intent(RrkdApplication.getInstance(),
							NearBypressCanSong.class);
					 JSONObject json = new JSONObject(pushMessage.getMsg().getExpand());
					String gid = json.optString("gid", "");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("extral_id", gid);
					tmpDendingIntent = PendingIntent.getActivity(
							RrkdApplication.getInstance(), 0, it,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
			break;
		// Opens the message list on its order tab; the content text is filled in by the shared
		// builder below.
		case MSG_TYPE_CANSONG:
			msg = pushMessage.getMsg();
			it = new Intent(RrkdApplication.getInstance(),
					MyCaseListV2Activity.class);
			it.putExtra(MyCaseListV2Activity.EXTRA_MSG_TYPE,
					MyCaseListV2Activity.TYPE_ORDER);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tmpDendingIntent = PendingIntent.getActivity(
					RrkdApplication.getInstance(), 0, it,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		// Group messages show a text built from the unread count instead of the message content,
		// and open MainActivity with jump 0. For example, a count of 3 puts 3 into that text.
		case MSG_TYPE_GROUP:
			it = new Intent(RrkdApplication.getInstance(),
					MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("jump", 0);
			tmpDendingIntent = PendingIntent.getActivity(
					RrkdApplication.getInstance(), 0, it,
					PendingIntent.FLAG_UPDATE_CURRENT);
			final int count = pushMessage.getCount();

			NotificationCompat.Builder t = new NotificationCompat.Builder(
					RrkdApplication.getInstance())
					.setContentTitle("您有新的消息")
					.setContentText("您有" + count + "条未读消息！")
					.setSmallIcon(R.drawable.icon)
					.setContentIntent(tmpDendingIntent).setAutoCancel(true)
					.setLights(SystemConfig.LED_COLOR, 500, 1000);
			Notification noti = t.build();
			mNotificationManager.notify(NOTIFICATION_ID_BASE, noti);
			return;
		}
		// Reached only by branches that prepared an intent or chose none. A null intent means no
		// target was picked (an unmatched ut or jt, or a JSON failure swallowed above) or posting
		// was deferred, so nothing is shown.
		if (pushMessage != null) {
			if (tmpDendingIntent == null) {
				return;
			}
			msg = pushMessage.getMsg();
			tmpContent = msg.getContent();
			NotificationCompat.Builder b = new NotificationCompat.Builder(
					RrkdApplication.getInstance())
					.setContentTitle("您有新的消息").setContentText(tmpContent)
					.setSmallIcon(R.drawable.icon)
					.setContentIntent(tmpDendingIntent).setAutoCancel(true)
					.setLights(SystemConfig.LED_COLOR, 500, 1000);
			Notification noti = b.build();
			mNotificationManager.notify(NOTIFICATION_ID_BASE, noti);
		}
	}

	/**
	 * Looks the order up by gid with usertype "1". When the reply arrives, it posts the
	 * notification with the given text and a tap target chosen from the order status. A failed
	 * request or an unparsable reply posts nothing. The cancelAll in notifcationPushMessage ran
	 * before this request, so it does not remove this notification.
	 */
	private void jumpToOrderDetail(String gid, final String tmpContent) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onStart() {
			};

			@Override
			public void onFinish() {
			};

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					PendingIntent mPendingIntent = null;
					final JSONObject json = new JSONObject(responseString);
					OrderEntryEx ordrDtlEntry = OrderEntryEx.parserFromJSONObject(json);
					int gtype = ordrDtlEntry.getStatus();
					// Statuses 1–4 and 6–11 open MySendFragmentActivity. Status 5 does the same
					// only when ispay is "1", and otherwise opens MyOrderActivity; 12 and 200 open
					// MyOrderActivity. For example, status 5 with ispay "0" uses
					// showOrderDetailsOnly. Any other status leaves the intent null, yet the
					// notification is still posted, without a tap target.
					switch (gtype) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
						mPendingIntent = showOrderDtlWithRefundStatus(
								ordrDtlEntry, gtype);
						break;
					case 5:
						if ("1".equals(ordrDtlEntry.getIspay())){
							mPendingIntent = showOrderDtlWithRefundStatus(
									ordrDtlEntry, gtype);
						} else {
							mPendingIntent = showOrderDetailsOnly(
									ordrDtlEntry, gtype);
						}
						break;
					case 12:
					case 200:
						mPendingIntent = showOrderDetailsOnly(ordrDtlEntry,
									gtype);
						break;
					default:
						break;
					}
					Notification noti = new NotificationCompat.Builder(
							RrkdApplication.getInstance())
							.setContentTitle("您有新的消息")
							.setContentText(tmpContent)
							.setSmallIcon(R.drawable.icon)
							.setContentIntent(mPendingIntent)
							.setAutoCancel(true)
							.setLights(SystemConfig.LED_COLOR, 500, 1000)
							.build();
					mNotificationManager.notify(NOTIFICATION_ID_BASE, noti);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, String responseString) {
			}
		};
		try {
			final JSONObject json = new JSONObject();
			json.put("goodsid", gid);
			json.put("usertype", "1");
			RrkdHttpTools.D10_requestLookOrder(
					RrkdApplication.getInstance(), rrkdHttpClient, json,
					responseHandler);
		} catch (Exception e1) {
		}
	}

	/**
	 * Builds the tap target for the send-side order screen from the looked-up order: its goodsid,
	 * its usertype as text, and the status under state.
	 */
	private PendingIntent showOrderDtlWithRefundStatus(
			OrderEntryEx ordrDtlEntry, int gtype) {
		Intent it;
		PendingIntent tmpDendingIntent;
		it = new Intent(RrkdApplication.getInstance(),
				MySendFragmentActivity.class);
		it.putExtra("extral_id", ordrDtlEntry.getGoodsid());
		it.putExtra("extral_book_type", SystemConfig.MODE_ORDER);
		it.putExtra("usertype", "" + ordrDtlEntry.getUsertype());
		it.putExtra("state", gtype);
		tmpDendingIntent = PendingIntent.getActivity(
				RrkdApplication.getInstance(), 0, it,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return tmpDendingIntent;
	}

	/**
	 * Same as showOrderDtlWithRefundStatus but targets MyOrderActivity and sets no
	 * extral_book_type.
	 */
	private PendingIntent showOrderDetailsOnly(OrderEntryEx ordrDtlEntry, int gtype) {
		Intent it;
		PendingIntent tmpDendingIntent;
		it = new Intent(RrkdApplication.getInstance(),
				MyOrderActivity.class);
		it.putExtra("extral_id", ordrDtlEntry.getGoodsid());
		it.putExtra("usertype", "" + ordrDtlEntry.getUsertype());
		it.putExtra("state", gtype);
		tmpDendingIntent = PendingIntent.getActivity(
				RrkdApplication.getInstance(), 0, it,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return tmpDendingIntent;
	}

	/**
	 * Nearby messages always return SHOW_ALL, leaving the final choice to preDecide. Other
	 * messages default to notification. When isShowDlg_type_one allows it and dt is not 1, the
	 * foreground decides: this app gives notification, the launcher gives a dialog, and a screen
	 * that is off gives SHOW_ALL. With the screen on and another app in front, the default stands.
	 * For example, a system message with dt 0 and the launcher in front returns SHOW_DLG.
	 */
	private int shouldBeShowDialog(PushMessage pushMessage) {

		int ret = SHOW_NOTIFY;
		int dt = pushMessage.getMsg().getDt();

		if (pushMessage.getMsgType() == MSG_TYPE_NEARBY) {
			ret = SHOW_ALL;
			return ret;
		}
		Logger.i(TAG, "dt ------------ =  " + dt);
		if (isShowDlg_type_one(pushMessage)) {
			if (dt == 1) {
				ret = SHOW_NOTIFY;
			} else {
				if (isRrkdShown()) {
					ret = SHOW_NOTIFY;
				} else if (isHomeActivity()) {
					ret = SHOW_DLG;
				} else if (!isScreenOn()) {
					ret = SHOW_ALL;
				}
			}
		}

		return ret;

	}

	/**
	 * PowerManager.isScreenOn reports whether the screen is on, not whether the device is
	 * unlocked.
	 */
	private boolean isScreenOn() {
		PowerManager pw = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		if (pw.isScreenOn()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lists every activity that answers a MAIN intent in the home category, meaning the installed
	 * launchers; MATCH_DEFAULT_ONLY keeps only those that also accept the default category.
	 */
	private List<ResolveInfo> queryHomeActivityPackname() {
		final Intent tmpIntent = new Intent(Intent.ACTION_MAIN);
		tmpIntent.addCategory(Intent.CATEGORY_HOME);
		return mContext.getPackageManager().queryIntentActivities(tmpIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
	}

	/**
	 * Returns true when the top task's package and "cn.weldetro" contain one another in either
	 * direction, so any package that starts with "cn.weldetro" also counts. If getRunningTasks returns
	 * an empty list, the result is false.
	 */
	private boolean isRrkdShown() {
		boolean tmpIsRrkd = false;
		// Asks for at most one task, the one in front; on newer Android versions this call may
		// return only this app's own tasks.
		final List<ActivityManager.RunningTaskInfo> tmpTasks = activityManager
				.getRunningTasks(1);
		if (tmpTasks.size() > 0) {
			final String tmpPackName = tmpTasks.get(0).topActivity
					.getPackageName();
			if (!TextUtils.isEmpty(tmpPackName)) {
				String tmpResPackName = "cn.weldetro";
				if (!TextUtils.isEmpty(tmpResPackName)) {
					if (tmpResPackName.contains(tmpPackName)) {
						tmpIsRrkd = true;
					} else if (tmpPackName.contains(tmpResPackName)) {
						tmpIsRrkd = true;
					} else {
						tmpIsRrkd = false;
					}
				} else {
					tmpIsRrkd = false;
				}
			} else {
				tmpIsRrkd = false;
			}
		}

		return tmpIsRrkd;
	}

	/**
	 * True when the top task's package and any cached launcher package contain one another.
	 * Launchers are checked one by one and the method returns on the first match. No task, an
	 * empty top package, or no launchers give false.
	 */
	private boolean isHomeActivity() {
		boolean tmpIsHome = false;
		final List<ActivityManager.RunningTaskInfo> tmpTasks = activityManager
				.getRunningTasks(1);
		if (tmpTasks.size() > 0) {
			final String tmpPackName = tmpTasks.get(0).topActivity
					.getPackageName();
			if (!TextUtils.isEmpty(tmpPackName)) {
				for (final ResolveInfo r : homeResolveInfos) {
					String tmpResPackName = r.activityInfo.packageName;
					if (!TextUtils.isEmpty(tmpResPackName)) {
						if (tmpResPackName.contains(tmpPackName)) {
							tmpIsHome = true;
						} else if (tmpPackName.contains(tmpResPackName)) {
							tmpIsHome = true;
						} else {
							tmpIsHome = false;
						}
						if (tmpIsHome)
							return tmpIsHome;
					} else {
						tmpIsHome = false;
					}
				}
			} else {
				tmpIsHome = false;
			}
		}
		return tmpIsHome;
	}

	/**
	 * Counts unread messages for the stored user name: every unread system or nearby row, plus one
	 * per distinct gid among unread order and shop rows. For example, two unread system rows and
	 * three unread order rows sharing one gid give 3. Returns 0 when nobody is logged in or
	 * nothing is unread.
	 */
	private long countMsg() {
		if (RrkdApplication.getInstance().isLoggedIn()) {
			final DbOpenHelper mOpenHelper = new DbOpenHelper(mContext);
			final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			int count1 = 0, count2 = 0;
			String mb = RrkdApplication.getInstance().getRrkdUserInfoManager().getUserName();
			final String msgSQL = "select * from rrkd_message where mb = ? and type in ("
					+ MSG_TYPE_SYSTEM + "," + MSG_TYPE_NEARBY
					+ ") and isread = 0 order by receive_time desc";
			// The user name is bound as a query argument rather than joined into the SQL text;
			// only the constant type numbers are joined in.
			final Cursor c = db.rawQuery(msgSQL, new String[] { String.valueOf(mb) });
			if (c != null) {
				if (c.getCount() > 0) {
					if (c.moveToFirst()) {
						count1 = c.getCount();
					}
				}
				c.close();
			}

			// group by gid collapses each order or shop into one row, so getCount counts distinct
			// gids rather than messages.
			final String msgSQL1 = "select *,max(receive_time) from rrkd_message where mb = ?"
					+ " and type in ("
					+ MSG_TYPE_ORDER
					+ ","
					+ MSG_TYPE_MYSHOP
					+ ") and isread = 0 group by gid order by receive_time desc";
			final Cursor c1 = db.rawQuery(msgSQL1, new String[] { String.valueOf(mb) });
			if (c1 != null) {
				if (c1.getCount() > 0) {
					if (c1.moveToFirst()) {
						count2 = c1.getCount();
					}
				}
			}
			c1.close();
			// The database opened at the start of the method is closed here after both cursors, so
			// each call opens and closes its own connection.
			db.close();
			if ((count1 + count2) > 0) {
				return (count1 + count2);
			}

		}
		return 0;
	}
}
