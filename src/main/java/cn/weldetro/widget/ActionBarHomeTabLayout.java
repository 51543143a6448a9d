/*
 * Inflates the home tab title bar into itself and holds its title, a left text button that
 * displays a city, a right text button, and a right message area. That area is a container, an
 * icon button and a count tip. Setters show and fill these views, and the message area is made
 * visible through showTip, showRightContainer or setRightButtonMessage. leftButtonTag is a plain
 * string kept for callers and is not shown in any view.
 */
package cn.weldetro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;

/**
 * 首页tab 的标题布局
 */
public class ActionBarHomeTabLayout extends RelativeLayout {

    private TextView titleView;
    private TextView leftTextButton;
    private TextView rightTextButton;
    private RelativeLayout rightContainer;
    private ImageView rightMessageButton;
    private TextView tipTextView;
    private String leftButtonTag;

    public ActionBarHomeTabLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ActionBarHomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ActionBarHomeTabLayout(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with this as the root attaches the layout as children of this view, so the
        // lookups below search them.
        View view = inflater.inflate(R.layout.actionbar_home_tab, this);

        titleView = (TextView) view.findViewById(R.id.top_bar_title);
        leftTextButton = (TextView) view.findViewById(R.id.top_bar_btn_left_map);
        rightTextButton = (TextView) view.findViewById(R.id.top_bar_btn_right_circle);

        rightContainer = (RelativeLayout) view.findViewById(R.id.rl_top_bar_right_msg);
        rightMessageButton = (ImageView) view.findViewById(R.id.top_bar_btn_right_msg);
        tipTextView = (TextView) view.findViewById(R.id.top_bar_tip_msg_num);
    }

    public void showRightTextButton() {
        rightTextButton.setVisibility(View.VISIBLE);
    }

    public void setRightTextButtonWithListener(int rightTitleRes, View.OnClickListener listener) {
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setText(rightTitleRes);
        rightTextButton.setOnClickListener(listener);
    }

    /**
     * Shows the container if it was found, then shows the count only for non-empty text. A null or
     * empty numText leaves the tip's text and visibility as they were.
     */
    public void showTip(String numText) {
        if (rightContainer != null) {
            rightContainer.setVisibility(View.VISIBLE);
        }
        if (tipTextView != null && !TextUtils.isEmpty(numText)) {
            tipTextView.setText(numText);
            tipTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The left button gets the click listener here; setLeftButtonCity only changes its text.
     */
    public void setTitleAndLeftListener(String titleText, View.OnClickListener listener) {
        titleView.setText(titleText);
        titleView.setVisibility(View.VISIBLE);
        leftTextButton.setOnClickListener(listener);
        leftTextButton.setVisibility(View.VISIBLE);
    }

    public void hideRightTextButton() {
        rightTextButton.setVisibility(View.GONE);
    }

    public void showRightContainer() {
        rightContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the container that showTip and setRightButtonMessage make visible. hideTip, by
     * contrast, hides only the count.
     */
    public void hideRightContainer() {
        rightContainer.setVisibility(View.GONE);
    }

    /**
     * Hides only the count; the container keeps its visibility.
     */
    public void hideTip() {
        if (tipTextView != null) {
            tipTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取左侧按钮的tag
     */
    public String getLeftButtonTag() {
        // Never returns null: a null or empty tag yields the empty string.
        return !TextUtils.isEmpty(leftButtonTag) ? leftButtonTag : "";
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    /**
     * 更新显示左上角城市
     *
     * @param city 城市名
     */
    public void setLeftButtonCity(String city) {
        // Shows the button and replaces its text but leaves any click listener unchanged.
        leftTextButton.setVisibility(View.VISIBLE);

        leftTextButton.setText(city);
    }

    public void setLeftButtonTag(String url) {
        leftButtonTag = url;
    }

    /**
     * 设置右侧消息按钮
     *
     * @param listener 响应事件
     */
    public void setRightButtonMessage(View.OnClickListener listener) {
        // Shows the container but not the count tip, which showTip controls.
        rightContainer.setVisibility(View.VISIBLE);
        rightMessageButton.setOnClickListener(listener);
    }

    public void setTitle(int res) {
        titleView.setText(res);
        titleView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

}
