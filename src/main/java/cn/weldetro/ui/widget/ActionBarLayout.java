package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.widget.ActionBarCommonLayout;

/**
 * The title bar of the screens: the common action bar with a back action on the title, the extra
 * right image button, the message dot, the left tips and the bottom line.
 */
public class ActionBarLayout extends ActionBarCommonLayout {

    private ImageView extraRightImageButton;
    private View messageTips;
    private TextView leftTipsText;
    private View actionbarLine;

    public ActionBarLayout(Context context) {
        super(context);
        initExtraViews(context);
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initExtraViews(context);
    }

    /** The views the common layout lacks are built in code, hidden until used. */
    private void initExtraViews(Context context) {
        extraRightImageButton = new ImageView(context);
        extraRightImageButton.setVisibility(View.GONE);
        extraRightImageButton.setPadding(dp(8), 0, dp(8), 0);
        LayoutParams extraParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48));
        if (getRightImageButton().getId() != View.NO_ID) {
            extraParams.addRule(RelativeLayout.LEFT_OF, getRightImageButton().getId());
        }
        addView(extraRightImageButton, extraParams);

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        messageTips = new View(context);
        messageTips.setBackgroundDrawable(dot);
        messageTips.setVisibility(View.GONE);
        LayoutParams tipsParams = new LayoutParams(dp(8), dp(8));
        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipsParams.setMargins(0, dp(8), dp(8), 0);
        addView(messageTips, tipsParams);

        leftTipsText = new TextView(context);
        leftTipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        leftTipsText.setVisibility(View.GONE);
        LayoutParams leftTipsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTipsParams.addRule(RelativeLayout.ALIGN_BOTTOM, getTitleTextView().getId());
        leftTipsParams.setMargins(dp(8), 0, 0, dp(2));
        addView(leftTipsText, leftTipsParams);

        actionbarLine = new View(context);
        actionbarLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Aligned to the 48dp title, not the parent's bottom: the bar wraps its content.
        lineParams.addRule(RelativeLayout.ALIGN_BOTTOM, getTitleTextView().getId());
        addView(actionbarLine, lineParams);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Title, and the back button that runs the given action. */
    public void setTitle(String title, View.OnClickListener backListener) {
        setTitleTextAndLeftAction(title, backListener);
    }

    /** Title with an icon on its left, the given padding apart. */
    public void setTitle(int iconRes, int padding, String title) {
        setTitle(title);
        getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        getTitleTextView().setCompoundDrawablePadding(padding);
    }

    public void setTitleSize(float size) {
        getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleColor(int color) {
        getTitleTextView().setTextColor(color);
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        getTitleTextView().setOnClickListener(listener);
    }

    public void setRightTextButton(CharSequence text, View.OnClickListener listener) {
        getRightTextButotn().setVisibility(View.VISIBLE);
        getRightTextButotn().setText(text);
        getRightTextButotn().setOnClickListener(listener);
    }

    public void setRightTextButton(int textRes, View.OnClickListener listener) {
        setRightTextButton(getResources().getText(textRes), listener);
    }

    public void setRightTextButtonTextColor(int color) {
        getRightTextButotn().setTextColor(color);
    }

    public void setRightImageButton(int imageRes, View.OnClickListener listener) {
        getRightImageButton().setVisibility(View.VISIBLE);
        getRightImageButton().setImageResource(imageRes);
        getRightImageButton().setOnClickListener(listener);
    }

    private void setExtraRightImageButton(int imageRes, View.OnClickListener listener) {
        extraRightImageButton.setVisibility(View.VISIBLE);
        extraRightImageButton.setImageResource(imageRes);
        extraRightImageButton.setOnClickListener(listener);
    }

    public void setRightAndExtraRightImageButton(int imageRes, View.OnClickListener listener, int extraImageRes, View.OnClickListener extraListener) {
        setRightImageButton(imageRes, listener);
        setExtraRightImageButton(extraImageRes, extraListener);
    }

    public void setRightTextAndExtraRightImageButton(int textRes, View.OnClickListener listener, int extraImageRes, View.OnClickListener extraListener) {
        getRightImageButton().setVisibility(View.GONE);
        setRightTextButton(textRes, listener);
        setExtraRightImageButton(extraImageRes, extraListener);
    }

    public void setLeftTextButtonText(String text) {
        getLeftTextButotn().setText(text);
    }

    /** The left text button with an icon on its right, as the city picker shows it. */
    public void setLeftTextButtonCompoundRight(int iconRes, String text, View.OnClickListener listener) {
        showLeftTextButton();
        getLeftImageButton().setVisibility(View.GONE);
        getLeftTextButotn().setText(text);
        getLeftTextButotn().setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        getLeftTextButotn().setOnClickListener(listener);
    }

    public void setLeftTipsText(String text) {
        leftTipsText.setText(text);
        leftTipsText.setVisibility(View.VISIBLE);
    }

    public void hideLeftTips() {
        leftTipsText.setVisibility(View.GONE);
    }

    public void showMessageTips() {
        messageTips.setVisibility(View.VISIBLE);
    }

    public void hideMessageTips() {
        messageTips.setVisibility(View.GONE);
    }

    /** Replaces the bar's own views with the given view, the bar as high as it. */
    public void setCustomView(View view) {
        removeAllViews();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getActionbarLine() {
        return actionbarLine;
    }

    /** The main screen's bar: no back button and no bottom line. */
    public void initMainStyle() {
        getLeftImageButton().setVisibility(View.GONE);
        actionbarLine.setVisibility(View.GONE);
    }

    /** The light-on-dark bar of the image pages: white texts, no bottom line. */
    public void applyStyle() {
        getTitleTextView().setTextColor(Color.WHITE);
        getRightTextButotn().setTextColor(Color.WHITE);
        actionbarLine.setVisibility(View.GONE);
    }
}
