/*
 * Two-button confirmation dialog with an optional title, a message and a top icon, built on
 * BaseDialog's constructor-time setup. initViews looks up the views and hides both buttons, so a
 * button appears only after a left or right text setter gives it non-empty text or a nonzero
 * resource. A click dismisses the dialog first and then forwards to OkCancelListener by button id.
 * Builder collects strings and resource ids and applies them in build, where a nonzero resource id
 * overrides the matching string.
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;

public class CustomDialog extends BaseDialog implements android.view.View.OnClickListener {

    /**
     * May stay null; clicks then only dismiss the dialog.
     */
    private OkCancelListener listener;
    /**
     * Passed unchanged as the first argument of each listener callback.
     */
    private int operation;
    private TextView titleView;
    private TextView contentTextView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * The view fields are assigned inside super(context) through initViews. An initializer on
     * those fields would run afterwards and reset them to null.
     */
    public CustomDialog(Context context) {
        super(context);
    }

    public void setListener(OkCancelListener onOkCancelClickListener) {
        listener = onOkCancelClickListener;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Overrides Dialog.setTitle to write into the layout's own title view, which is always made
     * visible here, unlike with setTitleText.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setContentText(String content) {
        contentTextView.setText(content);
    }

    public void setContentTextRes(int resId) {
        contentTextView.setText(resId);
    }

    /**
     * Hides the title and draws the icon above the message text, 32 pixels from it. A later title
     * setter makes the title visible again.
     */
    public void setTopIcon(int resId) {
        titleView.setVisibility(View.GONE);
        contentTextView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        contentTextView.setCompoundDrawablePadding(32);
    }

    public void setLeftText(String leftText) {
        leftButton.setText(leftText);
        leftButton.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
    }

    public void setRightText(String rightText) {
        rightButton.setText(rightText);
        rightButton.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
    }

    public void setLeftTextRes(int resId) {
        leftButton.setText(resId);
        leftButton.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }

    public void setRightTextRes(int resId) {
        rightButton.setText(resId);
        rightButton.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_dialog;
    }

    @Override
    public void initViews() {
        // Outside touches do not close the dialog, but the back key still can because cancelable
        // keeps its default.
        setCanceledOnTouchOutside(false);
        titleView = (TextView) findViewById(R.id.dialogTitle);
        contentTextView = (TextView) findViewById(R.id.dialogText);
        leftButton = (TextView) findViewById(R.id.dialogLeftBtn);
        rightButton = (TextView) findViewById(R.id.dialogRightBtn);
        // Both buttons start hidden, and only the text setters make them visible.
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the switch means the dialog closes even when no listener is set.
        dismiss();
        switch (view.getId()) {
            case R.id.dialogLeftBtn:
                if (listener != null)
                    listener.onLeft(operation, null, null);
                break;
            case R.id.dialogRightBtn:
                if (listener != null)
                    listener.onRight(operation, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * No-op listener for callers that want to override only one of the two callbacks.
     */
    public static class EmptyOkCancelListener implements OkCancelListener {
        @Override
        public void onRight(int operation, Object data, Object reserve) {
        }

        @Override
        public void onLeft(int operation, Object data, Object reserve) {
        }
    }

    /**
     * onLeft and onRight match the left and right buttons. This dialog always passes null for data
     * and reserve.
     */
    public interface OkCancelListener {
        void onRight(int operation, Object data, Object reserve);

        void onLeft(int operation, Object data, Object reserve);
    }

    public static class Builder {
        private String title;
        private int titleRes;

        private String content;
        private int contentRes;
        private int iconRes;

        private String leftText;
        private String rightText;

        private int leftTextRes;
        private int rightTextRes;
        private Context context;

        private OkCancelListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(OkCancelListener onOkCancelClickListener) {
            listener = onOkCancelClickListener;
            return this;
        }

        public Builder setTitle2(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleRes(int resId) {
            this.titleRes = resId;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContentRes(int resId) {
            this.contentRes = resId;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setLeftTextRes(int resId) {
            this.leftTextRes = resId;
            return this;
        }

        public Builder setRightTextRes(int resId) {
            this.rightTextRes = resId;
            return this;
        }

        /**
         * Example: setTitle2("Tip") together with a nonzero setTitleRes first shows "Tip", then
         * replaces it with the resource text. A null leftText hides the left button unless
         * leftTextRes is nonzero, which shows it again with that text. The listener is only read
         * at click time, so its place in this sequence does not matter.
         */
        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setTitleText(title);
            if (titleRes != 0) dialog.setTitle(titleRes);
            dialog.setContentText(content);
            if (contentRes != 0) dialog.setContentTextRes(contentRes);
            if (iconRes != 0) dialog.setTopIcon(iconRes);
            dialog.setListener(listener);
            dialog.setLeftText(leftText);
            dialog.setRightText(rightText);
            if (leftTextRes != 0) dialog.setLeftTextRes(leftTextRes);
            if (rightTextRes != 0) dialog.setRightTextRes(rightTextRes);
            return dialog;
        }
    }
}
