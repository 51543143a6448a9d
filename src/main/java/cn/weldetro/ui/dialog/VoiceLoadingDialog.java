/*
 * Centred loading dialog that shows a frame animation and one line of text, and ignores outside
 * touches. show starts the animation taken from the image's background, and dismiss stops it.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;

/**
 * 加载对话框
 */
public class VoiceLoadingDialog extends Dialog {

	private ImageView imageView;
	private TextView textView;

	private AnimationDrawable animation;

	public VoiceLoadingDialog(Context context) {
		super(context, R.style.rrkddlg_custom2);

		init();
		initViews();
	}
	
	private void init(){
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voicedilog);
		imageView = (ImageView) findViewById(R.id.dialog_img);
		textView = (TextView) findViewById(R.id.dialog_text);
		
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(false);
	}
	/**
	 * The background must be an AnimationDrawable. It is cached on the first show, so
	 * setBackgroundRes changes the animation only if it is called before then.
	 */
	private void startAnimation() {
		if (animation == null) {
			animation = (AnimationDrawable) imageView.getBackground();
		}
		animation.start();
	}

	private void stopAnimation() {
		if (animation != null) {
			animation.stop();
		}
	}

	@Override
	public void show() {
		super.show();
		
		startAnimation();
	}

	@Override
	public void dismiss() {
		// The animation is stopped before super.dismiss, so it does not keep running after the
		// dialog is gone.
		stopAnimation();
		
		super.dismiss();
	}
	
	public void setBackgroundRes(int res){
		imageView.setBackgroundResource(res);
	}
	
	public void setText(String text){
		textView.setText(text);
	}
}
