/*
 * Inflates a shared title bar layout into itself in every constructor and keeps references to its
 * title, its left and right text and image buttons, and a progress bar. Callers show, fill and
 * wire these views through the setters, each of which also makes the view it fills visible.
 * Getters expose the views for changes the setters don't offer. The views are looked up once in
 * initViews, so every method assumes the layout contains each id it looks up.
 */
package cn.weldetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;

/**
 * 通用布局的actionBar
 */
public class ActionBarCommonLayout extends RelativeLayout {

    private TextView titleTextView;
    private Button leftTextButton;
    private ImageView leftImageButton;
    private Button rightTextButton;
    private ImageView rightImageButton;
    private ProgressBar progressBar;

    public ActionBarCommonLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ActionBarCommonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ActionBarCommonLayout(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with this as the root attaches the layout's views as children of this
        // RelativeLayout and returns this, so the lookups below search those new children.
        View view = inflater.inflate(R.layout.actionbar_common, this);

        titleTextView = (TextView) view.findViewById(R.id.top_bar_title);
        leftTextButton = (Button) view.findViewById(R.id.top_bar_left_button);
        leftImageButton = (ImageView) view
                .findViewById(R.id.top_bar_left_img_button);
        rightTextButton = (Button) view.findViewById(R.id.top_bar_right_button);
        rightImageButton = (ImageView) view
                .findViewById(R.id.top_bar_right_img_button);
        progressBar = (ProgressBar) view
                .findViewById(R.id.top_bar_progress_bar);
    }

    public void hideLeftTextButton() {
        leftTextButton.setVisibility(View.GONE);
    }

    /**
     * 设置标题栏与左键
     * @param titleRes 标题
     * @param listener 左键响应事件
     */
    public void setTitleAndLeftAction(int titleRes, View.OnClickListener listener) {
        // Shows the title and the left image button and gives the listener to that button. The
        // left text button is left untouched.
        titleTextView.setText(titleRes);
        titleTextView.setVisibility(View.VISIBLE);
        leftImageButton.setOnClickListener(listener);
        leftImageButton.setVisibility(View.VISIBLE);
    }

    /**
     * Places the icon right of the text at its intrinsic size, with 3 px between them. The zeros
     * mean no drawable on the other three sides.
     */
    public void setRightTextButtonWithIcon(int rightDrawableRes, String text, OnClickListener listener) {
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setText(text);
        rightTextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawableRes, 0);
        rightTextButton.setCompoundDrawablePadding(3);
        rightTextButton.setOnClickListener(listener);
    }

    public void setTitleTextAndLeftAction(String titleText, View.OnClickListener listener) {
        titleTextView.setText(titleText);
        titleTextView.setVisibility(View.VISIBLE);
        leftImageButton.setOnClickListener(listener);
        leftImageButton.setVisibility(View.VISIBLE);
    }

    public void showLeftTextButton() {
        leftTextButton.setVisibility(View.VISIBLE);
    }

    /**
     * 设置带有响应事件的标题栏右侧按钮
     */
    public void setRightTextButtonWithListener(String rightTitle, View.OnClickListener listener) {
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setText(rightTitle);
        rightTextButton.setOnClickListener(listener);
    }

    /**
     * Unlike setLeftBtClickListener, this also makes the button visible and replaces its image.
     */
    public void setLeftImageButton(int imageRes, View.OnClickListener listener) {
        leftImageButton.setVisibility(View.VISIBLE);
        leftImageButton.setImageResource(imageRes);
        leftImageButton.setOnClickListener(listener);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the bar from layout, so neighbouring views can take its space.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public ImageView getLeftImageButton() {
        return leftImageButton;
    }

    public Button getLeftTextButotn() {
        return leftTextButton;
    }

    public ImageView getRightImageButton() {
        return rightImageButton;
    }

    public Button getRightTextButotn() {
        return rightTextButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Replaces only the left image button's listener and leaves its visibility as it was.
     */
    public void setLeftBtClickListener(View.OnClickListener listener) {
        leftImageButton.setOnClickListener(listener);
    }

    /**
     * Shows and relabels the right text button but keeps any listener set earlier.
     */
    public void setRightTextButton(String rightTitle) {
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setText(rightTitle);
    }

    /**
     * Both overloads make the title visible as well as setting its text, matching the other title
     * setters.
     */
    public void setTitle(int res) {
        titleTextView.setText(res);
        titleTextView.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
        titleTextView.setVisibility(View.VISIBLE);
    }

}
