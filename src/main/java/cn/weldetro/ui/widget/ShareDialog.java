/*
 * Bottom sheet of four share icons whose values are fixed when it is constructed. Every
 * constructor chains to the one-argument form, which builds the layout and click wiring before the
 * share fields are assigned. Those fields are read only when an icon is clicked.
 */
package cn.weldetro.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.weldetro.R;
import cn.weldetro.utils.ShareUtils;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Bottom sheet offering four share targets; each click forwards the same title, content, link,
 * image link and listener to ShareUtils.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	private String shareTitle; // 分享标题
	private String shareContent; // 分享内容
	private String shareUrl; // 分享网页链接
	private PlatformActionListener shareListener; // 分享侦听
	private String shareImageUrl; // 分享图片网络链接

	/**
	 * At this point every share field is still null; the longer constructors fill them in after
	 * this call returns.
	 */
	public ShareDialog(Activity activity) {
		super(activity, R.style.dialog_bottom_sheet);
		this.activity = activity;
		init();
		initView();
	}

	/**
	 * With this constructor shareImageUrl stays null, and that null is passed on to ShareUtils on
	 * every click.
	 */
	public ShareDialog(Activity activity, String shareTitle, String shareContent, String shareUrl, PlatformActionListener shareListener) {
		this(activity);
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareUrl = shareUrl;
		this.shareListener = shareListener;
	}
	public ShareDialog(Activity activity, String shareTitle, String shareContent, String shareUrl, String shareImageUrl, PlatformActionListener shareListener) {
		this(activity);
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareUrl = shareUrl;
		this.shareListener = shareListener;
		this.shareImageUrl = shareImageUrl;
	}

	private void init() {

	}

	private void initView() {
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_share_sheet);

		findViewById(R.id.idsharedialog_tencent_wechat).setOnClickListener(this);
		findViewById(R.id.idsharedialog_tencent_wechat_moment).setOnClickListener(this);
		findViewById(R.id.idsharedialog_tencent_qq).setOnClickListener(this);
		findViewById(R.id.idsharedialog_tencent_qzone).setOnClickListener(this);

		getWindow().setWindowAnimations(R.style.window_anim_bottom_sheet);
		// Bottom gravity plus a MATCH_PARENT width and WRAP_CONTENT height pin the sheet to the
		// bottom edge at full width, with its height following the content.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A touch outside cancels the sheet without sharing anything.
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View view) {
		// Ids not listed fall through with no action, and no branch dismisses the sheet.
		switch (view.getId()) {
			case R.id.idsharedialog_tencent_wechat:
				// The platform name strings are passed to ShareUtils as is, so their spelling
				// must match what ShareUtils expects.
				ShareUtils.shareTextWithImage(activity, "Wechat", false, shareTitle, shareContent, shareUrl, shareImageUrl, shareListener);
				break;
			case R.id.idsharedialog_tencent_wechat_moment:
				ShareUtils.shareTextWithImage(activity, "WechatMoments", false, shareTitle, shareContent, shareUrl, shareImageUrl, shareListener);
				break;
			case R.id.idsharedialog_tencent_qq:
				ShareUtils.shareTextWithImage(activity, "QQ", false, shareTitle, shareContent, shareUrl, shareImageUrl, shareListener);
				break;
			case R.id.idsharedialog_tencent_qzone:
				ShareUtils.shareTextWithImage(activity, "QZone", false, shareTitle, shareContent, shareUrl, shareImageUrl, shareListener);
				break;
		}
	}

}
