/*
 * Static helpers that build the app's common dialogs with their texts and listeners already set;
 * showing them is left to the caller.
 */
package cn.weldetro.ui.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;

import cn.weldetro.R;

import java.util.Calendar;

public class DialogFactory {

    /**
     * Every int argument is a string resource id. Note the order: right text and listener come
     * before left, content and title.
     */
    public static CustomDialog buildActionDialog(Context context, int rightText, CustomDialog.OkCancelListener cancelListener,
            int leftText, int contentText, int titleText) {
        return new CustomDialog.Builder(context)
                .setRightTextRes(rightText).setListener(cancelListener)
                .setLeftTextRes(leftText).setContentRes(contentText)
                .setTitleRes(titleText).build();
    }

    /** A two-button dialog; the listener's left/right callbacks answer the left/right texts (0 hides a button). */
    public static SimpleOkCacelDialog createSimpleOkCacelDialog(Context context, int leftText, SimpleOkCacelDialog.OnOkCancelClickListener listener,
            int rightText, int contentText, int titleText) {
        SimpleOkCacelDialog dialog = new SimpleOkCacelDialog(context);
        dialog.setTitle(titleText);
        dialog.setContent(contentText);
        dialog.setLeftBtn(leftText);
        dialog.setRightBtn(rightText);
        dialog.setOnOkCancelClickListener(listener);
        return dialog;
    }

    /**
     * resources is used only to look up the loading message string.
     */
    public static LoadingDialog createLoadingDialog(Context context, Resources resources) {
        return LoadingDialog.createLoadingDialog(context, resources.getString(R.string.loading));
    }

    /** A date picker on today's date. */
    public static DatePickerDialog createDateDialog(Context context, DatePickerDialog.OnDateSetListener listener) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        return new DatePickerDialog(context, listener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    /** A 24-hour time picker on the time now. */
    public static TimePickerDialog createTimeDialog(Context context, TimePickerDialog.OnTimeSetListener listener) {
        Calendar now = Calendar.getInstance();
        return new TimePickerDialog(context, listener, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
    }

    /**
     * Takes plain strings rather than resource ids.
     */
    public static MessageDialog buildMessageDialog(Context context, String title, String content, String buttonStr) {
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setContentText(content);
        messageDialog.setTitleText(title);
        messageDialog.setOkText(buttonStr);
        return messageDialog;
    }

}
