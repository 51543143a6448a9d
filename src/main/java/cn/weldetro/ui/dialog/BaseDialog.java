/*
 * Template dialog whose constructor does all setup: it inflates the layout from getLayoutId,
 * installs it as the content view, calls initViews, then applies the window animation and layout
 * hooks. Subclass hooks therefore run inside the superclass constructor, before any subclass field
 * initializers.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.weldetro.R;

public abstract class BaseDialog extends Dialog {

	private View contentView;

	public BaseDialog(Context context) {
		this(context, R.style.rrkddlg_custom);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		initDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initDialog() {
		contentView = createContentView();
		setContentView(contentView);
		initViews();
		applyWindowParams();
	}

	/**
	 * An animation resource of 0 keeps the theme's window animation. onConfigWindow edits the
	 * window's attributes in place, and the edited object is then handed to
	 * onWindowAttributesChanged.
	 */
	private void applyWindowParams() {
		Window window = getWindow();
		int windowanimations = getAnimationRes();
		if (windowanimations != 0) {
			window.setWindowAnimations(windowanimations);
		}
		WindowManager.LayoutParams params = window.getAttributes();
		onConfigWindow(params);
		onWindowAttributesChanged(params);
	}

	public View createContentView() {
		return View.inflate(getContext(), getLayoutId(), null);
	}

	public abstract int getLayoutId();

	public abstract void initViews();

	public int getAnimationRes() {
		return 0;
	}

	public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
	}

	/**
	 * Unchecked cast: the caller's target type decides T, so a mismatched type fails with
	 * ClassCastException at the assignment.
	 */
	public <T extends View> T findView(int id) {
		return (T) contentView.findViewById(id);
	}

}
