/*
 * Shows a centred popup with a banner image and a close button, and makes the image lead to the
 * banner's target. Views are set up in the constructor; setBanner then stores the banner and
 * starts loading its image, with the progress bar shown until the load ends. Tapping the image
 * opens the banner's skip address as a web page tagged with the event id from setEventId, or else
 * a valid native target URI through an ACTION_VIEW intent.
 */
package cn.weldetro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.utils.image.TextChangeObservable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class NotifyDialog extends Dialog implements android.view.View.OnClickListener{
	private ImageView imageView,closeButton;
	private ProgressBar progressBar;
	private SettingConfig.Banner banner;
	private Context context;
	private String eventId;
	public NotifyDialog(Context context) {
		this(context,R.style.CommonDialog);
	}
	public NotifyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initState();
		initViews();
	}
	public void setEventId(String eventId){
		this.eventId=eventId;
	}

	
	
	
	private void initState(){

	}
	/**
	 * 初始化界面
	 */
	private void initViews(){
		setContentView(R.layout.dialog_notify);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The back key closes the popup; touches outside it do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		imageView = (ImageView) findViewById(R.id.iv_notify_img);
		closeButton = (ImageView) findViewById(R.id.iv_notify_delete);
		progressBar = (ProgressBar) findViewById(R.id.pb_notify_progress);
		closeButton.setOnClickListener(this);
		imageView.setOnClickListener(this);
	}
	public void setBanner(SettingConfig.Banner data){
		banner = data;
		loadBannerImage();
	}
	private void loadBannerImage() {
		// Without a banner or with an empty image URL nothing is loaded and the image stays as it
		// was.
		if(banner != null && !TextUtils.isEmpty(banner.getImgurl())){
			imageView.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(banner.getImgurl(), imageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.GONE);
				}				
				// Image and close button are revealed only after a successful load; the cast below
				// requires the dialog to have been built with an Activity context.
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
					((Activity) context).runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							imageView.setVisibility(View.VISIBLE);
							closeButton.setVisibility(View.VISIBLE);
						}
					});
				}				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progressBar.setVisibility(View.GONE);
				}
			});
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_notify_img:
				// The banner must be set before the image can be tapped, as it is read here
				// without a null check; the web page address takes precedence over the native
				// target.
				if(!TextUtils.isEmpty(banner.getSkip())){
					Navigator.openWebPage(context, R.string.app_name, banner.getSkip(),eventId);
				}else if(!TextUtils.isEmpty(banner.getNativeTarget())){
					if (TextChangeObservable.isValidUrl(getContext(), banner.getNativeTarget())) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getNativeTarget()));  
						getContext().startActivity(intent);
					}else{
						ToastUtil.show(getContext(), "url格式不正确");
					}
				}
				break;
			case R.id.iv_notify_delete:
				dismiss();
				break;
		}
	}
}
