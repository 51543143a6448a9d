/*
 * Builds the app's confirm, HTML, spannable-text and single-button dialogs on the rrkddlg_custom
 * style. It inflates custom_dialog for two buttons or custom_dialog_single for one, and also wraps
 * a LoadingDialog and a CustomDialog. The int-argument overloads forward to
 * showConfirmDialogWithIcon or showSingleDialogWithIcon with contentIcon 0. Each button built from
 * these layouts dismisses the dialog first and then calls its listener, and only while the dialog
 * is still showing. All methods except showSimpleOkCancelDialog return the dialog without showing
 * it, so the caller must call show().
 */
package cn.weldetro.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.dialog.CustomDialog;
import cn.weldetro.ui.dialog.LoadingDialog;

public class DialogUtils {

	/**
	 * Outside touches are turned off here; any other cancelling behaviour is left to
	 * LoadingDialog.
	 */
	public static Dialog createProgressDialog(Context context, String message) {
		Dialog progressDlg = new LoadingDialog(context, message);
		progressDlg.setCanceledOnTouchOutside(false);
        return progressDlg;
	}

    /**
     * Looks up contentResId as a string and shows no icon. confirm, cancel and title are string
     * resource ids. confirm labels the right button and cancel the left, and setting either to 0
     * hides that button.
     */
    public static Dialog showResourceConfirmDialog(final Context context, int confirm,
                                                   final OnClickListener okListener, int cancel, final OnClickListener cancelListener, int contentResId, int title) {
        return showConfirmDialogWithIcon(context, confirm, okListener, cancel, cancelListener, context.getResources().getString(contentResId), 0, title);
    }

    /**
     * Same as showConfirmDialogWithIcon with contentIcon 0, so the title row stays visible.
     * Example: confirm R.string.ensure, cancel 0 and title 0 give a single right button under the
     * R.string.rrkd_tip title.
     */
    public static Dialog showConfirmDialog(final Context context, int confirm,
                                           final OnClickListener okListener, int cancel, final OnClickListener cancelListener, String content, int title) {
        return showConfirmDialogWithIcon(context, confirm, okListener, cancel, cancelListener, content, 0, title);
    }

    /**
     * Renders content as HTML through Html.fromHtml. The button labels are fixed: the left reads
     * R.string.cancel and only dismisses, and the right reads R.string.ensure, dismisses and then
     * calls okListener, which may be null.
     */
    public static Dialog showHtmlDialog(final Context context,
                                        final OnClickListener okListener, String content, int title) {
        final Dialog dlg = new Dialog(context, R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog);
        dlg.setCanceledOnTouchOutside(false);

        TextView dialogTitle = (TextView) dlg.findViewById(R.id.dialogTitle);
        // A title id of 0 or below falls back to R.string.rrkd_tip, so callers pass 0 to get the
        // default title.
        dialogTitle.setText((title <= 0) ?  R.string.rrkd_tip : title);
        TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(Html.fromHtml(content));
        dialogTitle.setVisibility(View.VISIBLE);

        TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
        TextView dialogRightBtn = (TextView) dlg.findViewById(R.id.dialogRightBtn);

        dialogLeftBtn.setText(R.string.cancel);
        dialogLeftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(dlg.isShowing())
                    dlg.dismiss();
            }
        });
        dialogRightBtn.setText(R.string.ensure);
        dialogRightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The isShowing check runs the listener at most once per showing: a second tap
                // queued after the dismissal finds the dialog hidden and is ignored.
                if(dlg.isShowing()){
                    dlg.dismiss();

                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            }
        });
        return dlg;
    }

    /**
     * Two-button dialog on custom_dialog. confirm and cancel are string resource ids for the right
     * and left buttons, and 0 removes that button with View.GONE rather than leaving it blank.
     * Each visible button dismisses the dialog and then calls its listener if it is non-null.
     */
    public static Dialog showConfirmDialogWithIcon(final Context context, int confirm,
                                                   final OnClickListener okListener, int cancel, final OnClickListener cancelListener, String content, int contentIcon, int title) {
        final Dialog dlg = new Dialog(context, R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog);
        dlg.setCanceledOnTouchOutside(false);

        TextView dialogTitle = (TextView) dlg.findViewById(R.id.dialogTitle);
        dialogTitle.setText((title <= 0) ?  R.string.rrkd_tip : title);
        TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(content);
        // With an icon, the title row is removed and the drawable sits above the message, 32
        // pixels from it. The title text is still set but is not seen.
        if (contentIcon > 0) {
            dialogTitle.setVisibility(View.GONE);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, contentIcon,
                    0, 0);
            tv.setCompoundDrawablePadding(32);
        } else {
            dialogTitle.setVisibility(View.VISIBLE);
        }


        TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
        TextView dialogRightBtn = (TextView) dlg.findViewById(R.id.dialogRightBtn);

        // A left button hidden this way gets no click listener, so cancelListener is never used
        // when cancel is 0.
        if (cancel == 0) {
            dialogLeftBtn.setVisibility(View.GONE);
        } else {
            dialogLeftBtn.setText(cancel);
            dialogLeftBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(dlg != null && dlg.isShowing()){
                        dlg.dismiss();

                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                }
            });
        }

        if (confirm == 0) {
            dialogRightBtn.setVisibility(View.GONE);
        } else {
            dialogRightBtn.setText(confirm);
            dialogRightBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(dlg != null && dlg.isShowing()){
                        dlg.dismiss();

                        if (okListener != null) {
                            okListener.onClick(v);
                        }
                    }
                }
            });
        }

        return dlg;
    }

    /**
     * Forwards with a null hint, so the hint view keeps whatever visibility custom_dialog gives
     * it.
     */
    public static Dialog showSpannableConfirmDialog(Context context, String btnRightStr,
                                                    OnClickListener okListener, String btnLeftStr, OnClickListener cancelListener,
                                                    SpannableStringBuilder contentStr) {
        return showSpannableConfirmDialogWithHint(context, btnRightStr,
                okListener, btnLeftStr, cancelListener, contentStr, null);
    }

    /**
     * Button labels are plain strings here, not resource ids, and no button is hidden: a null or
     * empty label still leaves the button visible and clickable. The title row is always removed,
     * so the spannable content carries the whole message.
     */
    public static Dialog showSpannableConfirmDialogWithHint(final Context context,
                                                            String btnRightStr, final OnClickListener okListener, String btnLeftStr,
                                                            final OnClickListener cancelListener, SpannableStringBuilder contentStr,
                                                            String hint) {
        final Dialog dlg = new Dialog(context, R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog);
        dlg.setCanceledOnTouchOutside(false);
        TextView dialogTitle;
        TextView tv;
        TextView dialogLeftBtn;
        TextView dialogRightBtn;
        dialogTitle = (TextView) dlg.findViewById(R.id.dialogTitle);
        dialogTitle.setVisibility(View.GONE);
        tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(contentStr);
        dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
        dialogRightBtn = (TextView) dlg.findViewById(R.id.dialogRightBtn);
        // hintText is filled and shown only for a non-empty hint; otherwise it is left untouched.
        if (!TextUtils.isEmpty(hint)) {
            TextView hintView = (TextView) dlg.findViewById(R.id.hintText);
            hintView.setText(hint);
            hintView.setVisibility(View.VISIBLE);
        }
        dialogLeftBtn.setText(btnLeftStr);
        dialogLeftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(dlg != null && dlg.isShowing()){
                    dlg.dismiss();

                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            }
        });
        dialogRightBtn.setText(btnRightStr);
        dialogRightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(dlg != null && dlg.isShowing()){
                    dlg.dismiss();

                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            }
        });

        return dlg;
    }

    /**
     * One-button dialog without an icon. confirm is a string resource id and title follows the
     * same 0-or-below fallback.
     */
    public static Dialog showSingleButtonDialogWithTitle(final Context context,
                                                         int confirm, final OnClickListener okListener, String content, int title) {
        return showSingleDialogWithIcon(context, confirm, okListener, content, 0, title);
    }

    /**
     * Passes R.string.rrkd_tip explicitly, the same title the fallback would pick. This returns
     * null when content is null.
     */
    public static Dialog showSingleButtonDialog(final Context context,
                                                int confirm, final OnClickListener okListener, String content) {
        return showSingleDialogWithIcon(context, confirm, okListener, content, 0, R.string.rrkd_tip);
    }

    /**
     * Both listeners are called with a null View, and the operation, data and reserve values are
     * dropped. Neither listener is checked for null, so both must be supplied. Whether
     * CustomDialog closes itself on a tap is left to that class.
     */
    public static CustomDialog showSimpleOkCancelDialog(final Context context, String title,
                                                        String text, String btnLeft, String btnRigh, final OnClickListener leftListener, final OnClickListener rightListener) {

        final CustomDialog simpleOkCacelDialog = new CustomDialog(context);
        simpleOkCacelDialog.setTitleText(title);
        simpleOkCacelDialog.setContentText(text);
        simpleOkCacelDialog.setLeftText(btnLeft);
        simpleOkCacelDialog.setRightText(btnRigh);
        simpleOkCacelDialog.setListener(new CustomDialog.OkCancelListener() {
            @Override
            public void onLeft(int operation, Object data, Object reserve) {
                leftListener.onClick(null);
            }

            @Override
            public void onRight(int operation, Object data, Object reserve) {
                rightListener.onClick(null);
            }
        });
        simpleOkCacelDialog.show();

        return simpleOkCacelDialog;
    }

    /**
     * Returns null without building anything when content is null, so callers of this method and
     * of both showSingleButtonDialog overloads must check the result. Otherwise it builds
     * custom_dialog_single, whose one button uses the dialogLeftBtn id and is labelled by the
     * confirm resource id.
     */
    public static Dialog showSingleDialogWithIcon(final Context context,
                                                  int confirm, final OnClickListener okListener, String content, int contentIcon, int title) {

        final Dialog dlg;
        if (content == null) {
            dlg = null;
        } else {
            dlg = new Dialog(context, R.style.rrkddlg_custom);
            dlg.setContentView(R.layout.custom_dialog_single);
            dlg.setCanceledOnTouchOutside(false);

            TextView dialogTitle = (TextView) dlg.findViewById(R.id.dialogTitle);
            dialogTitle.setText((title <= 0) ?  R.string.rrkd_tip : title);
            TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
            tv.setText(content);
            if (contentIcon > 0) {
                dialogTitle.setVisibility(View.GONE);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, contentIcon,
                        0, 0);
                tv.setCompoundDrawablePadding(32);
            } else {
                dialogTitle.setVisibility(View.VISIBLE);
            }

            TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);

            dialogLeftBtn.setText(confirm);

            final Dialog shownDialog = dlg;
            dialogLeftBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(shownDialog != null && shownDialog.isShowing()){
                        shownDialog.dismiss();

                        if (okListener != null) {
                            okListener.onClick(v);
                        }
                    }
                }
            });

            // swallow the back key so the dialog is only closed by its button
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Matches on key code only, so both the down and the up event of the back key
                    // are consumed. Any other key returns false and gets the default handling.
                    return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        return dlg;
    }
}
