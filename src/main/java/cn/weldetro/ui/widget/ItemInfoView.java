/*
 * Builds a labelled input row: a left label, a middle EditText, an optional right icon with a
 * separator and an optional clickable action icon. init inflates the layout into this view, binds
 * the holder, reads the ItemInfoView attributes into fields and then applies them once in
 * updateViews. Each text change in the middle field is sent out through editSubject. A click on
 * the action icon is forwarded to the listener that is set at that moment. Touch interception is
 * turned off, so the child views handle every touch.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weldetro.R;

import util.log.DebugLogger;

import io.reactivex.subjects.PublishSubject;

public class ItemInfoView extends FrameLayout {
    private ViewHolder viewHolder;

    /**
     * Sends out the full text after each edit, including text set through setMiddleText. As a
     * PublishSubject it gives subscribers only the values sent after they subscribe.
     */
    private PublishSubject<String> editSubject = PublishSubject.create();

    public String getMiddleHintString() {
        return middleHint;
    }

    /**
     * Updates the hint straight away and also keeps it, so getMiddleHintString returns the new
     * value.
     */
    public void setMiddleHintString(String middleHintString) {
        if (viewHolder != null) {
            viewHolder.etMiddle.setHint(middleHintString);
        }
        this.middleHint = middleHintString;
    }

    static class ViewHolder {
        @BindView(R.id.tv_left)
        TextView tvLeft;
        @BindView(R.id.et_middle)
        EditText etMiddle;
        @BindView(R.id.iv_right)
        ImageView ivRight;
        @BindView(R.id.v_1)
        View v1;
        @BindView(R.id.iv_right_action)
        ImageView ivRightAction;

        ViewHolder(View itemView) {
            ButterKnife.bind(this,itemView);
        }
    }
    // xml attrs
    private boolean editable;
    /**
     * 0 means no icon; updateViews then hides both ivRight and v1.
     */
    private int rightIconRes;
    private int rightActionIconRes;
    private String leftLabel;
    private String middleHint;
    /**
     * 0 leaves the EditText's own line setting unchanged.
     */
    private int lines;
    private int inputType;

    public ItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    // 中间输入框 信息记录器
    public PublishSubject<String> getEditSubject() {
        return editSubject;
    }

    public void setRightActionClickListener(OnRightActionClickListener rightActionClickListener) {
        this.rightActionListener = rightActionClickListener;
    }

    private OnRightActionClickListener rightActionListener;

    public ItemInfoView(Context context) {
        this(context, null);
    }

    public ItemInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Because this is the root and the view is attached to it, the layout's views become
        // children of this FrameLayout, and the returned view is this.
        View view = LayoutInflater.from(context).inflate(R.layout.iteminfoview, this);
        viewHolder = new ViewHolder(view);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemInfoView);
        editable = ta.getBoolean(R.styleable.ItemInfoView_iivEditable, true);
        rightIconRes = ta.getResourceId(R.styleable.ItemInfoView_iivRightIcon, 0);
        rightActionIconRes = ta.getResourceId(R.styleable.ItemInfoView_iivRightActionIcon, 0);
        leftLabel = ta.getString(R.styleable.ItemInfoView_iivLeftLabel);
        middleHint = ta.getString(R.styleable.ItemInfoView_iivMiddleHint);
        lines = ta.getInteger(R.styleable.ItemInfoView_iivLines, 0);
        inputType = ta.getInt(R.styleable.ItemInfoView_iivInputType, InputType.TYPE_CLASS_TEXT);
        // The watcher is attached before updateViews, so any text change made from then on reaches
        // editSubject.
        viewHolder.etMiddle.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged and onTextChanged only write the text to the debug log.
                String msg = s.toString();
                DebugLogger.log(msg);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String msg = s.toString();
                DebugLogger.log(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {
                ItemInfoView.this.editSubject.onNext(s.toString());
            }
        });
        // Recycled after all values have been copied into fields, so updateViews does not read the
        // TypedArray.
        ta.recycle();
        updateViews();
    }

    private void updateViews() {
        // Without a view holder, none of the attributes are applied: no icons, input type, hint
        // or editable state.
        if (viewHolder == null) {
            return;
        }
        if (0 == rightIconRes) {
            // INVISIBLE hides the icon and separator but keeps their space in the row.
            viewHolder.ivRight.setVisibility(INVISIBLE);
            viewHolder.v1.setVisibility(INVISIBLE);
        } else {
            viewHolder.ivRight.setVisibility(VISIBLE);
            viewHolder.v1.setVisibility(VISIBLE);
            viewHolder.ivRight.setImageResource(rightIconRes);

        }
        viewHolder.tvLeft.setText(leftLabel);
        viewHolder.etMiddle.setInputType(inputType);
        // After the input type, which sets one line for a single-line type.
        if (lines > 0) {
            viewHolder.etMiddle.setLines(lines);
        }
        if (!editable) {
            // Focus is cleared first and focusing is then disabled, so the field cannot be focused
            // again. Its text can still be set with setMiddleText.
            viewHolder.etMiddle.clearFocus();
            viewHolder.etMiddle.setFocusable(false);
        }
        viewHolder.etMiddle.setHint(middleHint);
        // The click listener is attached only when an action icon is given. It reads
        // rightActionListener at click time, so setRightActionClickListener may be called after
        // inflation.
        if (0 == rightActionIconRes) {
            viewHolder.ivRightAction.setVisibility(INVISIBLE);

        } else {
            viewHolder.ivRightAction.setVisibility(VISIBLE);
            viewHolder.ivRightAction.setImageResource(rightActionIconRes);
            viewHolder.ivRightAction.setEnabled(true);
            viewHolder.ivRightAction.setFocusable(true);
            viewHolder.ivRightAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightActionListener != null) {
                        rightActionListener.onRightActionClick();
                    }
                }
            });
        }

    }

    public void setMiddleText(String text) {
        if (viewHolder != null) {
            viewHolder.etMiddle.setText(text);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always returns false, so touches pass down to the EditText and icons.
        return false;
    }

    public EditText getMiddleEditText() {
        // Returns null only when no view holder exists.
        return viewHolder == null ? null : viewHolder.etMiddle;
    }

    public interface OnRightActionClickListener {
        void onRightActionClick();
    }
}
