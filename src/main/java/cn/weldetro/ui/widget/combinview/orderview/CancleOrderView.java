/*
 * Builds a vertical single-choice list of text rows from a list of strings, with a thin divider
 * after each row. setData rebuilds every child. Tapping a row selects it and clears all other
 * children, and getSelectedStr reads the text back. Rows and dividers alternate, so row n sits at
 * child index n*2, and setSelectedByPosition depends on that layout.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;

import java.util.List;

/**
 * 取消订单列表项目
 */
public class CancleOrderView extends LinearLayout {

	private Context context;
	private List<String> items;

	public CancleOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		initLayout();
		initEvents();
	}

	public CancleOrderView(Context context) {
		this(context, null);
	}

	public CancleOrderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initLayout() {
		setOrientation(VERTICAL);
	}

	private void initEvents() {
	}

	public void setData(List<String> list) {
		items = list;

		refreshViews();
	}

	private void refreshViews() {
		// Clears the old rows so that a second setData replaces the list instead of appending to
		// it; a null list leaves the view empty.
		removeAllViews();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				TextView childView = createItemView(items.get(i));
				// createItemView never returns null, so every string yields a row plus a divider,
				// including a divider after the last row.
				if (childView != null) {
					addView(childView);

					View dividerView = createDividerLine();
					addView(dividerView);
				}
			}
		}
	}

	private View createDividerLine() {
		View line = new View(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(context, 1));
		// The 12dp left indent matches the row's left margin, so the divider lines up with the row
		// text.
		params.leftMargin = DensityUtils.dpToPx(context, 12);
		line.setLayoutParams(params);
		line.setBackgroundColor(getResources().getColor(
				R.color.common_list_down_line));

		return line;
	}

	private TextView createItemView(String text) {
		TextView mChildView = new TextView(context);
		mChildView.setTextSize(14);
		mChildView.setTextColor(getResources().getColor(R.color.color_666666));
		mChildView.setText(text);
		mChildView.setGravity(Gravity.CENTER_VERTICAL);
		// The left drawable is a selector, so its look follows the selected state that
		// setSelectedByView sets on the row.
		mChildView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.selector_order_cancel_item, 0, 0, 0);
		mChildView.setCompoundDrawablePadding(DensityUtils
				.dpToPx(context, 12));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(context, 48));
		params.leftMargin = DensityUtils.dpToPx(context, 12);
		params.rightMargin = DensityUtils.dpToPx(context, 12);
		mChildView.setLayoutParams(params);
		mChildView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectedByView(v);
			}
		});

		return mChildView;
	}

	/**
	 * Walks every child, dividers included, so after a tap only the tapped row stays selected.
	 */
	private void setSelectedByView(View v) {
		v.setSelected(true);
		for (int i = 0; i < this.getChildCount(); i++) {
			if (v == this.getChildAt(i)) {
				this.getChildAt(i).setSelected(true);

			} else {
				this.getChildAt(i).setSelected(false);
			}
		}
	}

	/**
	 * 获取选择的数据
	 */
	public String getSelectedStr() {
		// Returns the text of the first selected row, or null when nothing is selected or no data
		// was set.
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i).isSelected()) {
				View childview = this.getChildAt(i);
				if (childview instanceof TextView) {
					TextView mTextView = (TextView) childview;
					return mTextView.getText().toString();
				}
			}
		}
		return null;
	}

	/**
	 * 通过index选择下标
	 */
	public void setSelectedByPosition(int position) {
		// Row p is at child index 2p because each row is followed by its divider; for example,
		// position 1 maps to index 2. An index outside the child range makes getChildAt return
		// null, so nothing changes.
		View v = this.getChildAt(position * 2);
		if (v != null) {
			setSelectedByView(v);
		}
	}
}
