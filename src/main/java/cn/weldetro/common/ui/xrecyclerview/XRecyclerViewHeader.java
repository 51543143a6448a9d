/*
 * Pull-to-refresh header. init inflates the header layout into a container added at zero height,
 * bottom-aligns it, records headerHeight and prepares two 180 ms arrow rotations. Callers set the
 * visible part with setVisiableHeight and move between normal (0), ready (1) and refreshing (2)
 * through setState. setState swaps the arrow for the progress bar, animates the arrow and changes
 * the hint text. getFactHeight returns the recorded height, while getVisiableHeight returns the
 * container's current laid-out height.
 */
package cn.weldetro.common.ui.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.weldetro.common.ui.R;

/**
 *  Header 顶部
 * 
 */
public class XRecyclerViewHeader extends LinearLayout {

	/**
	 * 箭头动画旋转的顶部布局
	 */
	private LinearLayout headerContainer;
	// 箭头显示
	private ImageView arrowView;
	// 进度条
	private ProgressBar progressBar;
	// 下拉刷新提示文字
	private TextView hintView;

	// 动画
	private Animation rotateUp;
	/**
	 * rotateUp turns the arrow from 0 to -180 degrees and rotateDown turns it back; both keep
	 * their end pose through setFillAfter.
	 */
	private Animation rotateDown;
	// 动画旋转时长
	private final int rotateDuration = 180;
	// 状态
	private int state = 0;
	
	/**
	 * 实际顶部高度
	 */
	public int headerHeight;

	public XRecyclerViewHeader(Context context) {
		super(context);
		init(context);
	}

	public XRecyclerViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化顶部
	 */
	private void init(Context context) {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The zero height keeps the header collapsed until setVisiableHeight enlarges it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);

		// 箭头图片的布局容器
		this.headerContainer = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.xrecyclerview_header, this, false);

		addView(this.headerContainer, lp);
		// Bottom gravity pins the container to this layout's bottom edge.
		setGravity(Gravity.BOTTOM);
		// 测量高度
		measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 实际顶部的高度
		headerHeight = getMeasuredHeight();

		arrowView = (ImageView) findViewById(R.id.xrecyclerview_header_arrow);
		hintView = (TextView) findViewById(R.id.xrecyclerview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xrecyclerview_header_progressbar);

		// 创建正向旋转动画
		rotateUp = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUp.setDuration(rotateDuration);
		rotateUp.setFillAfter(true);
		// 创建反向旋转动画
		rotateDown = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDown.setDuration(rotateDuration);
		rotateDown.setFillAfter(true);
	}

	/**
	 * 不同状态触发的ui变化
	 * @param state xrecyclerview_header_hint_normal=0, xrecyclerview_header_hint_ready=1, xrecyclerview_header_hint_refreshing=2
	 */
	public void setState(int state) {
		// Repeating the current state returns at once, so no animation restarts.
		if (state == this.state)
			return;

		if (state == 2) {
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		// Transitions: 0 to 1 plays rotateUp, 1 to 0 plays rotateDown, and 2 to 0 clears the
		// rotation so the arrow shows unrotated; entering 2 hides the arrow.
		switch (state) {
		case 0:// 普通状态
			if (this.state == 1) {
				arrowView.startAnimation(rotateDown);
			}
			if (this.state == 2) {
				arrowView.clearAnimation();
			}
			hintView.setText(R.string.xrecyclerview_header_hint_normal);
			break;
		case 1:// 释放刷新...
			if (this.state != 1) {
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUp);
				hintView.setText(R.string.xrecyclerview_header_hint_ready);
			}
			break;
		case 2:// 正在刷新...
			hintView.setText(R.string.xrecyclerview_header_hint_refreshing);//正在刷新
			break;
		}

		this.state = state;
	}

	/**
	 * 顶部的状态
	 *
	 * @return
	 */
	public int getState() {
		return this.state;
	}

	/**
	 * 设置顶部的高度
	 * @param height
	 */
	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0, which collapses the header.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) this.headerContainer
				.getLayoutParams();
		lp.height = height;
		this.headerContainer.setLayoutParams(lp);
	}

	/**
	 * 顶部可见高度
	 *
	 * @return
	 */
	public int getVisiableHeight() {
		// Reflects the last layout pass, so right after setVisiableHeight it can still return the
		// old height.
		return headerContainer.getHeight();
	}

	/**
	 * 顶部实际高度
	 *
	 * @return
	 */
	public int getFactHeight() {
		return headerHeight;
	}

}
