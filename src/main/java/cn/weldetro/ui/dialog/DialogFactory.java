package cn.weldetro.ui.dialog;

import android.content.Context;

/**
 * Static helpers that build preset confirm-or-cancel and message dialogs from resource ids or
 * strings.
 */
public class DialogFactory {

    public static CustomDialog buildActionDialog(Context context, int rightText, CustomDialog.OkCancelListener cancelListener,
            int leftText, int contentText, int titleText) {
        return new CustomDialog.Builder(context)
                .setRightTextRes(rightText).setListener(cancelListener)
                .setLeftTextRes(leftText).setContentRes(contentText)
                .setTitleRes(titleText).build();
    }

    public static MessageDialog buildMessageDialog(Context context, String title, String content, String buttonStr) {
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setContentText(content);
        messageDialog.setTitleText(title);
        messageDialog.setOkText(buttonStr);
        return messageDialog;
    }

}
