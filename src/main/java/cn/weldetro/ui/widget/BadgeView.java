/*
 * Inflates view_badge into itself and fills its name and picture from the badgeName and
 * badgePicture XML attributes. It shows an optional count through setViewNum.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;

/**
 * 每个数字textView，每个名字，一个图片
 * 
 */
public class BadgeView extends RelativeLayout {
	private TextView nameView, numView;
	private ImageView picView;
	private String nameText;
	private int picResId;

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
		nameText = typedArray.getString(R.styleable.BadgeView_badgeName);
		// Resource id 0 is the value used when badgePicture is not set.
		picResId = typedArray.getResourceId(R.styleable.BadgeView_badgePicture, 0);

		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.view_badge, this);

		nameView = (TextView) findViewById(R.id.tv_badge_name);
		numView = (TextView) findViewById(R.id.tv_badge_num);
		picView = (ImageView) findViewById(R.id.iv_badge_pic);
		nameView.setText(nameText);
		picView.setImageResource(picResId);
	}

	/**
	 * 设置类型对应数量
	 */
	public void setViewNum(int num) {
		// Zero hides the count. Values from 1 to 99 show as they are, and 100 or more shows "99".
		// Negatives take the first text branch, so -3 shows "-3".
		if (num == 0) {
			numView.setVisibility(View.GONE);
		} else {
			numView.setVisibility(View.VISIBLE);
			if (num < 100) {
				numView.setText(num + "");
			} else {
				numView.setText("99");
			}
		}

		// 将改变同步到UI中
		invalidate();
	}
}
