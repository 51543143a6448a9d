/*
 * Shows a prepared text that the user can send to WeChat Moments or a WeChat chat through
 * ShareSDK, and reports each completed share to the server. initData reads the intent extras,
 * picks a text template and the source codes for the report, and registers an observer on the SMS
 * provider. initView finds the views and calls refreshIcons, which calls refreshShareContent; that
 * step reads inviteMode and preferences set in initData, so initData must have run before
 * initView. On the first SMS change, the observer reads the newest message and looks for a
 * 7-character code; if it finds one, it offers a dialog that closes the activity.
 */
package cn.weldetro.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.util.SharedPreferenceUtil;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.ShareRequest;
import cn.weldetro.model.ShareResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.ShareUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SharedActivity extends SimpleActivity implements View.OnClickListener {
	private ImageView friendButton, weixinButton;
	/**
	 * Counts SMS observer callbacks; only the first one scans messages, and later changes are
	 * ignored for the life of the activity.
	 */
	private int smsChangeCount;
	/**
	 * Set from the "Invite" extra; it switches the title, the button icons and the editable invite
	 * text.
	 */
	private boolean inviteMode;
	private String shareContent;
	private String inviteCode;
	/**
	 * Sent with each share report; share_type 0 or an unknown value keeps "2" and "", while types
	 * 1 to 3 set "1" and "1", "2" or "3".
	 */
	private String sourceType = "2";
	private String sourceId = "";
	private String orderId  = "";
	private String privilege="";
	private String privilegeText="";
	private ContentObserver smsObserver;
	private EditText shareEditText;
	private TextView noticeText;
	private LinearLayout inviteLayout;
	private TextView inviteNoticeText;
	private SharedPreferenceUtil preferences;

	/**
	 * Each callback posts its work through runOnUiThread, so the toasts and the report request
	 * start on the UI thread.
	 */
	PlatformActionListener shareListener = new PlatformActionListener() {

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			SharedActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Maps the platform name to a report code: WechatMoments 1, Wechat 2, Sina 3,
					// and QQ and QZone both 4; any other name shows the success toast but sends no
					// report.
					int type = 0;
					ToastUtil.show(SharedActivity.this, "分享成功");
					String name = platform.getName();
					if ("QQ".equals(name)) {
						type = 4;
						reportShare(type);
					} else if ("QZone".equals(name)) {
						type = 4;
						reportShare(type);
					} else if ("Wechat".equals(name)) {
						type = 2;
						reportShare(type);
					} else if ("WechatMoments".equals(name)) {
						type = 1;
						reportShare(type);
					} else if ("Sina".equals(name)) {
						type = 3;
						reportShare(type);
					}
				}
			});
		}

		@Override
		public void onError(Platform platform, int action, final Throwable t) {
			SharedActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A null error message is treated as the target app not being installed; any
					// other message is appended to the failure toast.
					if (t.getMessage() == null) {
						ToastUtil.show(SharedActivity.this, "未安装该应用");
						return;
					}
					ToastUtil.show(SharedActivity.this, "分享失败" + t.getMessage());
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int action) {
			SharedActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.show(SharedActivity.this, "取消分享");
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slides up on entry; finish pairs this with slide_down on exit.
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}

	@Override
	protected void initData() {
		smsObserver = new SmsObserver(new Handler(), SharedActivity.this);// 向内容管理注册短信变化处理器
		SharedActivity.this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsObserver);
		int shareType = 0;
		String shareName = "";
		String content = "";
		// Default template, kept for share_type 0 or unknown values.
		int id = R.string.more_share_content_nomal;
		shareType = this.getIntent().getIntExtra("share_type", 0);
		shareName = this.getIntent().getStringExtra("share_name");
		orderId = this.getIntent().getStringExtra("orderid");
		inviteMode = this.getIntent().getBooleanExtra("Invite", false);
		privilege = this.getIntent().getStringExtra("Privilege");
		privilegeText = this.getIntent().getStringExtra("privilegetext");

		preferences = SharedPreferenceUtil.getInstance(this);
		switch (shareType) {
		case 0:
			break;
		case 1:
			id = R.string.more_share_content_order;
			sourceType = "1";
			sourceId = "1";
			break;
		case 2:
			id = R.string.more_share_content_buy;
			sourceType = "1";
			sourceId = "2";
			break;
		case 3:
			id = R.string.more_share_content_discount;
			sourceType = "1";
			sourceId = "3";
			break;
		default:
			break;
		}

		// The template must have no more format specifiers than the arguments passed in its
		// branch, or String.format throws. If privilege is set but privilegeText is null, the last
		// branch applies and only shareName is passed.
		content = getString(id);
		if(privilege!=null&& privilegeText!=null){
			shareContent = String.format(Locale.CANADA,content,privilegeText,shareName,""+privilege);
		}else if(privilegeText!=null){
			shareContent = String.format(Locale.CANADA,content,privilegeText,shareName);
		}else{
			shareContent = String.format(Locale.CANADA,content,shareName);
		}
		

	}

	/**
	 * Returns the first run of exactly YZMLENGTH letters or digits that has no letter or digit on
	 * either side, or null. With length 7, "code AB12345 ok" yields "AB12345", but "ABC123456"
	 * yields nothing because the 9-character run has no bounded 7-character slice.
	 */
	public static String findVerificationCode(String str, int YZMLENGTH) {
		Pattern p = Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{"
				+ YZMLENGTH + "})(?![a-zA-Z0-9])");
		Matcher m = p.matcher(str);
		while (m.find()) {
			return m.group(0);
		}
		return null;
	}

	@Override
	protected View createTitleView() {
		if (inviteMode)
			return createTitle("邀请自由快递人");
		else
			return createTitle("分享");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// smsObserver is still null if initData never ran.
		if (smsObserver != null)// 注销短信变化监听
			SharedActivity.this.getContentResolver().unregisterContentObserver(
					smsObserver);
	}

	/**
	 * In invite mode, builds an editable message around the user's invite code. Otherwise, fills
	 * the notice line with image glyphs and shows the fixed template text, which cannot be edited.
	 */
	private void refreshShareContent() {
		if (inviteMode) {
			shareEditText.setEnabled(true);
			// 拼接字符串
			inviteCode = RrkdApplication.getInstance().getAccountManager()
					.getMyAccount().getInvitecode();
			// A null or empty code becomes "", so the message then shows an empty pair of quotes.
			if (TextUtils.isEmpty(inviteCode))
				inviteCode = "";
			inviteLayout.setVisibility(View.VISIBLE);
			noticeText.setVisibility(View.GONE);
			inviteNoticeText.setText(inviteCode);
			SpannableStringBuilder builder = new SpannableStringBuilder(
					"亲爱的朋友,下载蓝鲸跑腿APP,加入自由快递人,就可以顺路赚外快哦~再告诉你个小秘密:申请时,在邀请人一栏输入邀请码");
			SpannableStringBuilder builder_one = new SpannableStringBuilder(
					"'" + inviteCode + "'");
			SpannableStringBuilder builder_two = new SpannableStringBuilder(
					"会提高审核的通过率哦!点此下载m.courier.example");
			ForegroundColorSpan redSpan1 = new ForegroundColorSpan(
					Color.argb(255, 255, 102, 0));
			ForegroundColorSpan black1 = new ForegroundColorSpan(Color.BLACK);
			ForegroundColorSpan black2 = new ForegroundColorSpan(Color.BLACK);

			// The body and the tail are black, and the quoted invite code is orange (255, 102, 0).
			builder.setSpan(black1, 0, builder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder_one.setSpan(redSpan1, 0, builder_one.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder_two.setSpan(black2, 0, builder_two.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			shareEditText.setText("");
			shareEditText.append(builder);
			shareEditText.append(builder_one);
			shareEditText.append(builder_two);
			// Plain concatenation; the colour spans live only in the edit box.
			shareContent = builder.toString() + builder_one.toString()
					+ builder_two.toString();
			// A non-empty text stored under "Save_InviteInfo" overrides the composed message and
			// replaces the styled text with plain text.
			String Save_InviteInfo = preferences.getString(
					"Save_InviteInfo", "");
			if (Save_InviteInfo != null && !Save_InviteInfo.equals("")) {
				shareContent = Save_InviteInfo;
				shareEditText.setText(shareContent);
			}
		} else {
			inviteLayout.setVisibility(View.GONE);
			// Disabled, so the template text is shared exactly as built in initData.
			shareEditText.setEnabled(false);

			SpannableString mSpannableString_share = new SpannableString("分享");
			Bitmap mBitmap_share = BitmapFactory.decodeResource(getResources(),
					R.drawable.tv_share);
			ImageSpan mImageSpan_share = new ImageSpan(this, mBitmap_share,
					ImageSpan.ALIGN_BASELINE);
			// The image span covers both characters of "分享", so the drawable is drawn in place of
			// the word; the same holds for "真爱" below.
			mSpannableString_share.setSpan(mImageSpan_share, 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableString mSpannableString_love = new SpannableString("真爱");
			Bitmap mBitmap_love = BitmapFactory.decodeResource(getResources(),
					R.drawable.tv_love);
			ImageSpan mImageSpan_love = new ImageSpan(this, mBitmap_love,
					ImageSpan.ALIGN_BASELINE);
			mSpannableString_love.setSpan(mImageSpan_love, 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Appends to whatever noticeText already holds, so each call adds the sentence again.
			noticeText.append("蓝鲸跑腿为您光速配送，您为蓝鲸跑腿无私");
			noticeText.append(mSpannableString_share);
			noticeText.append("。你造吗？这才是");
			noticeText.append(mSpannableString_love);
			noticeText.append("的节奏！");
			shareEditText.setText(shareContent);
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_share);
		noticeText = (TextView) this.findViewById(R.id.tv_notice);
		friendButton = (ImageView) this.findViewById(R.id.ib_friend);
		inviteNoticeText = (TextView) this.findViewById(R.id.tv_notice_invite);
		shareEditText = (EditText) this.findViewById(R.id.tv_share_content);
		weixinButton = (ImageView) this.findViewById(R.id.ib_weixin);
		inviteLayout = (LinearLayout) this.findViewById(R.id.linerout_invite);

		friendButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);

		refreshIcons();
	}

	protected void refreshIcons() {
		if (inviteMode) {
			friendButton.setImageResource(R.drawable.invite_friends);
			weixinButton.setImageResource(R.drawable.invite_weixin);
		} else {
			friendButton.setImageResource(R.drawable.btn_share_friend);
			weixinButton.setImageResource(R.drawable.btn_share_weixin);
		}
		refreshShareContent();
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so the exit slides down.
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_friend:
			// Shares the edit box's current text rather than shareContent, so edits made in invite
			// mode are what gets sent; the title is fixed.
			ShareUtils.shareText(SharedActivity.this,
					"WechatMoments", false, "蓝鲸跑腿",
					shareEditText.getText().toString(), null, shareListener);
			break;
		case R.id.ib_weixin:
			ShareUtils.shareText(SharedActivity.this,
					"Wechat", false, "蓝鲸跑腿",
					shareEditText.getText().toString(), null, shareListener);
			break;
		}
	}

	private void reportShare(int type) {
		// A success response is ignored; a failure shows the server's content through showError.
		ShareRequest task = new ShareRequest(type, sourceType, sourceId,orderId);
		task.setHandler(new ResponseCallback<ShareResponse>() {
			@Override
			public void onSuccess(ShareResponse result) {
			}

			@Override
			public void onFailure(int state, String content) {
				SharedActivity.this.showError(content);
			}

		});
		task.send(this);
	}

	private void showFinishDialog() {
		// The right button (ok_new) closes the activity; the left button only dismisses the
		// dialog.
		buildDialog(R.string.ok_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.string.center_update_cancel_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, "", R.string.center_update_notice).show();
	}

	/**
	 * A zero right or left id hides that button. Otherwise a tap dismisses the dialog first and
	 * then calls the given listener. Touches outside the dialog do not cancel it.
	 */
	protected Dialog buildDialog(int right, View.OnClickListener okListener,
			int left, View.OnClickListener cancelListener, String content, int title) {
		final Dialog dlg = new Dialog(SharedActivity.this,
				R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_dialog_invate);
		dlg.setCanceledOnTouchOutside(false);

		TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
		TextView dialogRightBtn = (TextView) dlg.findViewById(R.id.dialogRightBtn);
		dialogLeftBtn.setTextSize(16);
		dialogRightBtn.setTextSize(16);
		if (left == 0) {
			dialogLeftBtn.setVisibility(View.GONE);
		} else {
			dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs only while the dialog is still showing, so a second tap
					// after dismissal does nothing.
					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
						if (cancelListener != null)
							cancelListener.onClick(v);
					}
				}
			});
		}
		if (right == 0) {
			dialogRightBtn.setVisibility(View.GONE);
		} else {
			dialogRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
						if (okListener != null)
							okListener.onClick(v);
					}
				}
			});
		}
		return dlg;
	}

	/**
	 * Holds one SMS row as strings; only the body is read back.
	 */
	public class SmsInfo {
		private String name;
		private String phoneNumber;
		private String date;
		private String type;
		private String body;

		public String getBody() {
			return body;
		}

		public void setBody(String smsbody) {
			this.body = smsbody;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	public class SmsReader {

		private Uri uri;
		private Activity context;
		List<SmsInfo> smsList = new ArrayList<SmsInfo>();

		public SmsReader(Activity context, Uri uri) {
			this.context = context;
			this.uri = uri;
		}

		/**
		 * Rows come newest first ("date desc") and are appended to the smsList field, so repeated
		 * calls on one reader accumulate; the observer creates a fresh reader each time.
		 */
		public List<SmsInfo> querySms() {

			final String[] SMS_PROJECTION_BEFORE_ICS_MR1 = { "_id", "address",
					"person", "body", "date", "type" };

			Cursor cusor = SharedActivity.this.getContentResolver().query(uri,
					SMS_PROJECTION_BEFORE_ICS_MR1, null, null, "date desc");
			int nameColumn = 0;
			int phoneNumberColumn = 0;
			int smsbodyColumn = 0;
			int dateColumn = 0;
			int typeColumn = 0;
			if (cusor != null && !cusor.isClosed()) {
				nameColumn = cusor.getColumnIndex("person");
				phoneNumberColumn = cusor.getColumnIndex("address");
				smsbodyColumn = cusor.getColumnIndex("body");
				dateColumn = cusor.getColumnIndex("date");
				typeColumn = cusor.getColumnIndex("type");
			}
			if (cusor != null && !cusor.isClosed()) {
				while (cusor.moveToNext()) {
					SmsInfo smsinfo = new SmsInfo();
					smsinfo.setName(cusor.getString(nameColumn));
					smsinfo.setDate(cusor.getString(dateColumn));
					smsinfo.setPhoneNumber(cusor.getString(phoneNumberColumn));
					smsinfo.setBody(cusor.getString(smsbodyColumn));
					smsinfo.setType(cusor.getString(typeColumn));
					smsList.add(smsinfo);
				}
				// The cursor is closed after a full pass; a null cursor yields an empty list.
				cusor.close();
			}
			return smsList;
		}
	}

	public class SmsObserver extends ContentObserver {
		private Activity activity;
		private List<SmsInfo> smsList;

		public SmsObserver(Handler handler, Activity activiy) {
			super(handler);
			this.activity = activiy;
		}

		@Override
		public void onChange(boolean selfChange) {
			try {
				smsChangeCount++;
				// Only the first change event triggers the scan, so later messages cannot reopen
				// the dialog.
				if (smsChangeCount == 1) {
					Uri uri = Uri.parse("content://sms/");
					SmsReader smscontent = new SmsReader(SharedActivity.this,
							uri);
					smsList = smscontent.querySms();
					String content = SharedActivity.findVerificationCode(
							smsList.get(0).getBody(), 7);
					if (!TextUtils.isEmpty(content))
						SharedActivity.this.showFinishDialog();
				}
			} catch (Exception e) {
			}
			// The base call runs even when the scan failed or was skipped.
			super.onChange(selfChange);
		}
	}
}
