/*
 * Builds Dialog objects for the app's loading spinner, confirm-or-cancel prompts, single-button
 * notices and several special-purpose layouts. Every builder returns the dialog unshown, so the
 * caller must call show(). Most overloads turn resource ids into text and fill in defaults before
 * passing everything to one full builder per family: the eight-argument createSimpleOkCacelDialog
 * and the six-argument createSimpleOkDialog. Apart from the loading dialog, each builder inflates
 * a layout into a Dialog with style rrkddlg_custom and turns off cancel on outside touch. Each of
 * its buttons dismisses the dialog and then calls the caller's listener.
 */
package cn.weldetro.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.dialog.LoadingDialog;

public class DialogUtil {

	/**
	 * 创建loading对话框
	 * @param context
	 * @param str
	 * @return
	 */
	public static Dialog createProgressDlg(Context context, String str) {
		Dialog progressDlg = new LoadingDialog(context, str);
		// Only outside touches are blocked here. No key listener is set, so this code does not
		// intercept the back key.
		progressDlg.setCanceledOnTouchOutside(false);
		return progressDlg;
	}

	/**
	 * 创建loading对话框
	 * @param context
	 * @param strResId
	 * @return
	 */
	public static Dialog createProgressDlg(Context context, int strResId) {
		// Context.getString resolves the id, so an unknown id throws Resources.NotFoundException
		// before any dialog is created.
		return createProgressDlg(context, context.getString(strResId));
	}


    /**
     * 两个按钮带有标题的系统对话框
     *  
     * @param context
     * @param okBtn
     * @param okListener
     * @param cancelBtn
     * @param cancelListener
     * @param message
     *            内容
     * @param title
     * @return
     */
	public static Dialog createSimpleOkCacelDialog(Context context, 
		final int okBtn, 
		final View.OnClickListener okListener, 
		final int cancelBtn, 
		final View.OnClickListener cancelListener, 
		int message, 
		int title) {
		// Turns the message id into text and passes icon 0, so the dialog shows the title bar and
		// no icon.
		return createSimpleOkCacelDialog(context, 
			okBtn, 
			okListener, 
			cancelBtn, 
			cancelListener, 
			context.getResources().getString(message), 
			0, 
			title);
	}

    /**
     * 两个按钮带有标题的系统对话框
     *  
     * @param context
     * @param okBtn
     * @param okListener
     * @param cancelBtn
     * @param cancelListener
     * @param message
     *            内容
     * @param title
     * @return
     */
	public static Dialog createSimpleOkCacelDialog(Context context, 
		final int okBtn, 
		final View.OnClickListener okListener, 
		final int cancelBtn, 
		final View.OnClickListener cancelListener, 
		String message, 
		int title) {
		// Text-message variant that also passes icon 0, so the title and divider stay visible.
		return createSimpleOkCacelDialog(context, 
			okBtn, 
			okListener, 
			cancelBtn, 
			cancelListener, 
			message, 
			0, 
			title);
	}

    /**
     * 两个按钮带有标题的系统对话框
     *  
     * @param context
     * @param okBtn
     * @param okListener
     * @param cancelBtn
     * @param cancelListener
     * @param message
     *            内容
     * @param title
     * @return
     */
	public static Dialog createSimpleOkCacelDialog(Context context, 
		final int okBtn, 
		final View.OnClickListener okListener, 
		final int cancelBtn, 
		final View.OnClickListener cancelListener,
		int message, 
		int icon, 
		int title) {
		// Turns the message id into text and passes the icon through; a positive icon hides the
		// title.
		return createSimpleOkCacelDialog(context, 
			okBtn, 
			okListener, 
			cancelBtn, 
			cancelListener, 
			context.getResources().getString(message), 
			icon, 
			title);
	}

    /**
     * 两个按钮带有标题的系统对话框
     *  
     * @param context
     * @param okBtn
     * @param okListener
     * @param cancelBtn
     * @param cancelListener
     * @param message
     *            内容
     * @param title
     * @return
     */
	public static Dialog createSimpleOkCacelDialog(Context context, 
		final int okBtn, 
		final View.OnClickListener okListener, 
		final int cancelBtn,
		final View.OnClickListener cancelListener,
		String message, 
		int icon, 
		int title) {
		// Full two-button builder. The other createSimpleOkCacelDialog overloads end here.
		final Dialog dlg = new Dialog(context, R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_dialog);
		dlg.setCanceledOnTouchOutside(false);

		TextView dialogTitle = (TextView) dlg.findViewById(R.id.dialogTitle);
		// A title of 0 or any negative value falls back to R.string.rrkd_tip. The int overload of
		// setText treats the value as a string resource id, not as a number to display.
		dialogTitle.setText(title <= 0 ? R.string.rrkd_tip : title);

		View dialogDivider = dlg.findViewById(R.id.dialogDivider);

		TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
		tv.setText(message);

		// A positive icon takes the place of the title: title and divider are hidden, and the
		// drawable is drawn above the message with 32 px padding, since setCompoundDrawablePadding
		// takes pixels. Otherwise both are explicitly made visible again.
		if (icon > 0){
			dialogTitle.setVisibility(View.GONE);
			dialogDivider.setVisibility(View.GONE);
			// 图标显示在文字上方
			tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
			tv.setCompoundDrawablePadding(32);
		} else {
			dialogTitle.setVisibility(View.VISIBLE);
			dialogDivider.setVisibility(View.VISIBLE);
		}

		// The left view belongs to cancelBtn and cancelListener, and the right view to okBtn and
		// okListener.
		TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
		TextView dialogRightBtn = (TextView) dlg.findViewById(R.id.dialogRightBtn);

		// A button id of exactly 0 hides that button, which gives a one-button dialog. For
		// example, cancelBtn 0 with okBtn R.string.ok leaves only the right button.
		if (cancelBtn == 0){
			// 隐藏左边按钮
			dialogLeftBtn.setVisibility(View.GONE);
		} else {
			dialogLeftBtn.setText(cancelBtn);
			dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Because of the isShowing check, a second tap after dismissal does nothing,
					// so the listener runs at most once per showing. The dialog is dismissed
					// before the listener runs, so the listener can safely open another dialog.
					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
						if (cancelListener != null)
							cancelListener.onClick(v);
					}
				}
			});
		}

		// dialogRightBtn
		if (okBtn == 0){
			dialogRightBtn.setVisibility(View.GONE);
		} else {
			dialogRightBtn.setText(okBtn);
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

        // Returned unshown. PhoneUtils.takeCall, for example, calls show() on the result.
        return dlg;
	}

    /**
     * 只有一个按钮，带标题的系统对话框
     *  
     * @param context
     * @param okBtn
     * @param okListener
     * @param message
     *            内容
     * @param title
     * @return
     */
    public static Dialog createSimpleOkDialog(Context context, final int okBtn, final View.OnClickListener okListener, int message, int title) {
		// Turns the message id into text and passes icon 0, keeping the given title.
		return createSimpleOkDialog(context, okBtn, okListener, context.getResources().getString(message), 0, title);
    }

    /**
     * 只有一个按钮，带标题的系统对话框
     *
     * @param context
     * @param okBtn
     * @param okListener
     * @param message
     *            内容
     * @param title
     * @return
     */
    public static Dialog createSimpleOkDialog(Context context, final int okBtn, final View.OnClickListener okListener, int message, int icon, int title) {
		// Turns the message id into text and keeps both icon and title.
		return createSimpleOkDialog(context, okBtn, okListener, context.getResources().getString(message), icon, title);
    }

    /**
     * 只有一个按钮，带标题的系统对话框
     * 
     * @param context
     * @param leftBtn
     * @param okListener
     * @param message
     *            内容
     * @return
     */
    public static Dialog createSimpleOkDialog(Context context, final int leftBtn, final View.OnClickListener okListener, String message) {
        // Passes R.string.rrkd_tip as the title explicitly, with no icon.
        return createSimpleOkDialog(context, leftBtn, okListener, message, 0, R.string.rrkd_tip);
    }

    /**
     * 只有一个按钮，带标题的系统对话框
     *  
     * @param context
     * @param leftBtn
     * @param okListener
     * @param message
     *            内容
     * @param title
     * @return
     */
    public static Dialog createSimpleOkDialog(Context context, final int leftBtn, final View.OnClickListener okListener, String message, int title) {
		// Text message with a caller-chosen title and no icon.
		return createSimpleOkDialog(context, leftBtn, okListener, message, 0, title);
	}

    /**
     * 只有一个按钮，带标题的系统对话框
     *
     * @param context
     * @param leftBtn
     * @param okListener
     * @param message
     *            内容
     * @param title
     * @return
     */
    public static Dialog createSimpleOkDialog(Context context, final int leftBtn, final View.OnClickListener okListener, String message, int icon, int title) {
        // A null message returns null instead of a dialog, so callers of the String overloads must
        // check for null before calling show().
        if (message == null)
            return null;
		else {
			final Dialog dlg = new Dialog(context, R.style.rrkddlg_custom);
			// Same title, icon and divider rules as the two-button builder, but the
			// custom_dialog_single layout has only dialogLeftBtn, which acts as the confirm
			// button.
			dlg.setContentView(R.layout.custom_dialog_single);
			dlg.setCanceledOnTouchOutside(false);

			TextView dialogTitle = (TextView) dlg.findViewById(R.id.dialogTitle);
			dialogTitle.setText(title <= 0 ? R.string.rrkd_tip : title);

			View dialogDivider = dlg.findViewById(R.id.dialogDivider);

			TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
			tv.setText(message);

			if (icon > 0){
				dialogTitle.setVisibility(View.GONE);
				dialogDivider.setVisibility(View.GONE);
				// 图标显示在文字上方
				tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
				tv.setCompoundDrawablePadding(32);
			} else {
				dialogTitle.setVisibility(View.VISIBLE);
				dialogDivider.setVisibility(View.VISIBLE);
			}

			TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
			// The leftBtn value is passed to setText(int), so it must be a string resource id. No
			// zero check hides this button.
			dialogLeftBtn.setText(leftBtn);

			dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();

						if (okListener != null)
							okListener.onClick(v);
					}
				}
			});

			// Returning true for KEYCODE_BACK consumes both the down and the up events, so the
			// back key cannot cancel the dialog and the button is the only way to close it. The
			// check reads event.getKeyCode() rather than the keyCode argument.
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){
						return true;
					} else {
						return false; //默认返回 false
					}
				}
			});
        	return dlg;
        }
    }

    /**
     * 特约快递员的派活按钮
     *  
     * @param context
     * @param leftBtn
     * @param okListener
     * @param message
     *            内容
     * @return
     */
    public static Dialog createSpecialExpreserDialog(Context context, final int leftBtn, final View.OnClickListener okListener, String message) {
        // Single-button dialog on the custom_dialog_preference layout, with no title, icon or null
        // check on the message. As in createSimpleOkDialog, back is blocked below.
        final Dialog dlg = new Dialog(context, R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog_preference);
        dlg.setCanceledOnTouchOutside(false);

        TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(message);
        
        TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
        dialogLeftBtn.setText(leftBtn);

        dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();

                    if (okListener != null)
                        okListener.onClick(v);
                }
            }
        });

        // Consumes the back key so that only the button closes this dialog.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){
					return true;
				} else {
					return false; //默认返回 false
				}
			}
		});

        return dlg;
    }
    /**
     * 特约快递员的拒绝派活按钮
     *
     * @param context
     * @param leftBtn
     * @param okListener
     * @param message
     * 内容
     * @return
     */
    public static Dialog createSpecialExpreserRefuseDialog(Context context, final int leftBtn, final View.OnClickListener okListener, String message) {
        // Same as createSpecialExpreserDialog but with the custom_dialog_preference_refuse layout
        // and no key listener. Back therefore follows the Dialog default and cancels without
        // calling okListener.
        final Dialog dlg = new Dialog(context, R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog_preference_refuse);
        dlg.setCanceledOnTouchOutside(false);

        TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(message);

        TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
        dialogLeftBtn.setText(leftBtn);

        dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();

                    if (okListener != null)
                        okListener.onClick(v);
                }
            }
        });
        return dlg;
    }

    /**
     * 带图标的两个按钮对话框
     *
     * @param context
     * @param icon
     * @param leftBtn
     * @param okListener
     * @param rightBtn
     * @param cancelListener
     * @param message
     * 内容
     * @return
     */
    public static Dialog createSimpleIconContentDialog(Context context, int icon, final int leftBtn, final View.OnClickListener okListener, int rightBtn, final View.OnClickListener cancelListener, String message) {
        // Two-button dialog with an optional image above the message, built on layout
        // custom_dialog_refuse_assign_order.
        final Dialog dlg = new Dialog(context, R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog_refuse_assign_order);
        dlg.setCanceledOnTouchOutside(false);

		ImageView imageView = (ImageView) dlg.findViewById(R.id.iv_icon);
		// An icon of 0 or less hides the ImageView entirely instead of leaving an empty slot.
		if (icon > 0) {
			imageView.setImageResource(icon);
		} else {
			imageView.setVisibility(View.GONE);
		}

        TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(message);

        // The names cross over here: rightBtn's text and cancelListener go on the view with id
        // dialogLeftBtn, while leftBtn's text and okListener go on dialogRightBtn.
        TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
		// A rightBtn of 0 or less hides the cancel-side view. The confirm-side view has no such
		// check and is always shown.
		if (rightBtn > 0) {
			dialogLeftBtn.setText(rightBtn);
			dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This handler dismisses without the isShowing guard, so it runs whenever the
					// view receives a click.
					dlg.dismiss();
					if (cancelListener != null) {
						cancelListener.onClick(v);
					}
				}
			});
		} else {
			dialogLeftBtn.setVisibility(View.GONE);
		}

        TextView dialogRightBtn = (TextView) dlg.findViewById(R.id.dialogRightBtn);
        dialogRightBtn.setText(leftBtn);
        dialogRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        return dlg;
    }
}
