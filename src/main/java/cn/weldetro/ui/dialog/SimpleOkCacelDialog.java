/*
 * Wraps a custom_dialog layout of title, divider, content text and up to two text buttons, and
 * reports which button was tapped along with an int operation code fixed at construction. The
 * setters change the bound views directly, so they work only once the views are bound. The nested
 * Builder collects values and replays them through those setters in build, right after
 * construction. Both buttons start hidden and appear only when given text, and either tap
 * dismisses the dialog before the listener is told.
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;

/**
 * Two-button dialog whose clicks are reported with the operation code given at construction; views
 * come from custom_dialog and are bound in initViews.
 */
public class SimpleOkCacelDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Passed unchanged to both listener callbacks. It stays 0 when the one-argument constructor is
     * used, which is the constructor Builder uses.
     */
    private int mOperation;

    /**
     * May be null, in which case a button tap only dismisses the dialog.
     */
    private OnOkCancelClickListener mOnOkCancelClickListener;

    private TextView dialogTitle;

    private View dialogDivider;
    private TextView dialogContent;
    private TextView dialogLeftBtn;
    private TextView dialogRightBtn;

    public SimpleOkCacelDialog(Context context) {
        super(context);
    }

    public SimpleOkCacelDialog(Context context, int operation) {
        super(context);
        mOperation = operation;
    }

    public void setOnOkCancelClickListener(OnOkCancelClickListener onOkCancelClickListener) {
        mOnOkCancelClickListener = onOkCancelClickListener;
    }

    /**
     * 标题, 为空时隐藏标题及分隔线
     *
     * @param title
     */
    public void setTitle(String title) {
        dialogTitle.setText(title);
        dialogTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // An empty or null title makes the divider INVISIBLE rather than GONE, so it still takes
        // up its space.
        dialogDivider.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Forces the title visible but leaves the divider as it was. In build, setTitle(null) has
     * already run, so a title given only as a resource appears while the divider stays INVISIBLE.
     */
    @Override
    public void setTitle(int resId) {
        dialogTitle.setText(resId);
        dialogTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 内容
     *
     * @param content
     */
    public void setContent(String content) {
        dialogContent.setText(content);
    }

    /**
     * 内容
     *
     * @param resId
     */
    public void setContent(int resId) {
        dialogContent.setText(resId);
    }

    /**
     * 内容上方图标, 同时隐藏标题及分隔线
     *
     * @param resId
     */
    public void setContentIcon(int resId) {
        dialogTitle.setVisibility(View.GONE);
        dialogDivider.setVisibility(View.GONE);

        // The second slot is the top one, so the icon sits above the text at its intrinsic size,
        // with 32 pixels between icon and text.
        dialogContent.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        dialogContent.setCompoundDrawablePadding(32);

    }

    /**
     * Undoes setContentIcon by clearing every compound drawable and the padding, then shows the
     * title and divider whatever their state was before the icon was set.
     */
    public void removeContentIcon() {
        dialogTitle.setVisibility(View.VISIBLE);
        dialogDivider.setVisibility(View.VISIBLE);

        dialogContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        dialogContent.setCompoundDrawablePadding(0);
    }

    /**
     * 左边按钮的文字, 为空时隐藏按钮
     *
     * @param leftText
     */
    public void setLeftBtn(String leftText) {
        dialogLeftBtn.setText(leftText);
        dialogLeftBtn.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
    }

    /**
     * 右边按钮的文字, 为空时隐藏按钮
     *
     * @param rightText
     */
    public void setRightBtn(String rightText) {
        dialogRightBtn.setText(rightText);
        dialogRightBtn.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
    }

    /**
     * 左边按钮的文字
     *
     * @param resId
     */
    public void setLeftBtn(int resId) {
        dialogLeftBtn.setText(resId);
        dialogLeftBtn.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 右边按钮的文字
     *
     * @param resId
     */
    public void setRightBtn(int resId) {
        dialogRightBtn.setText(resId);
        dialogRightBtn.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_dialog;
    }

    @Override
    public void initViews() {
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        dialogTitle = (TextView) findViewById(R.id.dialogTitle);
        dialogDivider = findViewById(R.id.dialogDivider);
        dialogContent = (TextView) findViewById(R.id.dialogText);
        // The title and divider start visible and the buttons start GONE, so a dialog given no
        // button text shows no buttons at all.
        dialogTitle.setVisibility(View.VISIBLE);
        dialogDivider.setVisibility(View.VISIBLE);

        dialogLeftBtn = (TextView) findViewById(R.id.dialogLeftBtn);
        dialogRightBtn = (TextView) findViewById(R.id.dialogRightBtn);
        dialogLeftBtn.setVisibility(View.GONE);
        dialogRightBtn.setVisibility(View.GONE);

        // Both buttons share this one listener, and onClick tells them apart by view id.
        dialogLeftBtn.setOnClickListener(this);
        dialogRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dismisses before any callback runs, for either button and for any other view routed
        // here.
        dismiss();

        switch (v.getId()) {
            case R.id.dialogLeftBtn:
                if (mOnOkCancelClickListener != null) {
                    // The data and reserve arguments are always null from this dialog.
                    mOnOkCancelClickListener.onLeftClickListener(mOperation, null, null);
                }

                break;
            case R.id.dialogRightBtn:
                if (mOnOkCancelClickListener != null) {
                    mOnOkCancelClickListener.onRightClickListener(mOperation, null, null);
                }
                break;

            default:
                break;
        }

    }

    public static interface OnOkCancelClickListener {
        void onLeftClickListener(int operation, Object data, Object reserve);

        void onRightClickListener(int operation, Object data, Object reserve);
    }

    /**
     * Implements both callbacks as no-ops, so a caller can subclass it and override only the
     * button it cares about.
     */
    public static class AbstractOkCancelClickListener implements OnOkCancelClickListener {

        @Override
        public void onLeftClickListener(int operation, Object data, Object reserve) {

        }

        @Override
        public void onRightClickListener(int operation, Object data, Object reserve) {

        }
    }

    /**
     * builder 模式
     */
    public static class Builder {
        /**
         * A zero resource id or a null string means the value was not set. When both forms are
         * set, the non-zero id wins because build applies it after the string.
         */
        private String mTitle;
        private int mTitleResId;
        private OnOkCancelClickListener mOnOkCancelClickListener;
        private int mContentResId;
        private String mContent;
        private String mLeftText;
        private String mRightText;
        private int mRightResId;
        private int mLeftResId;
        private Context mContext;
        private int mContentLeftImgResId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOnOkCancelClickListener(OnOkCancelClickListener onOkCancelClickListener) {
            this.mOnOkCancelClickListener = onOkCancelClickListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setTitle(int resId) {
            this.mTitleResId = resId;
            return this;
        }

        public Builder setContent(String content) {
            this.mContent = content;
            return this;
        }

        public Builder setContent(int resId) {
            this.mContentResId = resId;
            return this;
        }

        public Builder setContentIcon(int resId) {
            this.mContentLeftImgResId = resId;
            return this;
        }

        public Builder setLeftBtn(String leftText) {
            this.mLeftText = leftText;
            return this;
        }

        public Builder setRightBtn(String rightText) {
            this.mRightText = rightText;
            return this;
        }

        public Builder setLeftBtn(int resId) {
            this.mLeftResId = resId;
            return this;
        }

        public Builder setRightBtn(int resId) {
            this.mRightResId = resId;
            return this;
        }

        /**
         * Example: setTitle("A") plus setTitle(R.string.x) ends up showing the resource text.
         * setLeftBtn("Ok") alone shows only the left button, and it reports operation 0.
         */
        public SimpleOkCacelDialog build() {
            SimpleOkCacelDialog dialog = new SimpleOkCacelDialog(this.mContext);
            // Called even when mTitle is null. That hides the title and makes the divider
            // INVISIBLE before any resource title is applied.
            dialog.setTitle(mTitle);
            if (mTitleResId != 0) {
                dialog.setTitle(mTitleResId);
            }
            dialog.setContent(mContent);
            if (mContentResId != 0) {
                dialog.setContent(mContentResId);
            }

            // Runs after the title setters, so an icon hides any title set above and the divider
            // too.
            if (mContentLeftImgResId != 0) {
                dialog.setContentIcon(mContentLeftImgResId);
            }

            dialog.setOnOkCancelClickListener(mOnOkCancelClickListener);

            // The string setters run unconditionally and hide a button whose text is null, then a
            // non-zero resource id shows it again with that text.
            dialog.setLeftBtn(mLeftText);
            dialog.setRightBtn(mRightText);
            if (mLeftResId != 0) {
                dialog.setLeftBtn(mLeftResId);
            }

            if (mRightResId != 0) {
                dialog.setRightBtn(mRightResId);
            }

            return dialog;
        }

        /**
         * Builds the dialog and shows it.
         */
        public SimpleOkCacelDialog show() {
            SimpleOkCacelDialog dialog = build();
            dialog.show();
            return dialog;
        }

    }

}
