/*
 * Bottom-sheet chooser that shares one item to Weibo, WeChat, WeChat Moments or QQ through
 * ShareUtils. The title, text, link and image URL are held in fields that the setters fill and are
 * read only when a platform is tapped, so they may be set any time before the click. Platform taps
 * leave the dialog open, and only the cancel item dismisses it.
 */
package cn.weldetro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import cn.weldetro.R;
import cn.weldetro.utils.ShareUtils;
import cn.sharesdk.framework.PlatformActionListener;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * The Activity passed to ShareUtils; the constructor accepts only an Activity.
	 */
	private Activity activity;
	private String title;
	private String content;
	private String url;
	private String imageUrl;
	private PlatformActionListener actionListener;

	public ShareDialog(Activity context) {
		super(context, R.style.rrkddlg_custom);
		activity = context;
		init();
		initViews();
		
	}
	private void init(){
	}

	private void initViews() {
		// The window feature is requested before the content view, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share);
		
		findViewById(R.id.tv_share_weibo).setOnClickListener(this);
		findViewById(R.id.tv_share_weixin).setOnClickListener(this);
		findViewById(R.id.tv_share_weixin_circle).setOnClickListener(this);
		findViewById(R.id.tv_share_qq).setOnClickListener(this);
		findViewById(R.id.tv_share_cancel).setOnClickListener(this);

		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_share_weibo:
			// The branches differ only in the platform name string. actionListener is passed
			// exactly as set and may still be null.
			ShareUtils.shareTextWithImage(activity, "Sina", false, title, content, url, imageUrl,actionListener);
			break;
		case R.id.tv_share_weixin:
			ShareUtils.shareTextWithImage(activity, "Wechat", false, title, content, url, imageUrl,actionListener);
			break;
		case R.id.tv_share_weixin_circle:
			ShareUtils.shareTextWithImage(activity, "WechatMoments", false, title, content, url, imageUrl,actionListener);
			break;
		case R.id.tv_share_qq:
			ShareUtils.shareTextWithImage(activity, "QQ", false, title, content, url, imageUrl,actionListener);
			break;
		case R.id.tv_share_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public void setShareTitle(String title){
		this.title = title;
	}
	
	public void setShareContent(String content){
		this.content = content;
	}
	
	public void setShareUrl(String url){
		this.url = url;
	}
	
	public void setShareImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}
	public void setActionListener(PlatformActionListener actionListener) {
		this.actionListener = actionListener;
	}
}
