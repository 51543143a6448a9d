/*
 * Route strip for an order with a movable middle marker. setDistances turns three distance strings
 * into two-decimal kilometre labels and chooses which labels show, based on the order status and
 * whether a middle stop name is present. onLayout places the middle icon and action text at a
 * clamped horizontal offset. All four constructors inflate the same layout into this view and
 * cache its children, and setShowMapClick attaches a click listener to the map icon.
 */
package cn.weldetro.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.utils.Tools;

import java.text.DecimalFormat;

public class StepDistanceView extends RelativeLayout {
	/**
	 * This integer multiplies the view width in onLayout; with the default 0 the offset comes only
	 * from the clamps.
	 */
	private int positionRatio; // 中间点位置占比 默认0
	private TextView startDistanceView; //取货到中间点的距离
	private TextView endDistanceView; // 送货中间点到终点的距离
	private TextView middleDistanceView;
	private TextView actionTextView;
	private ImageView actionIconView;
	private ImageView mapIconView;

	public StepDistanceView(Context context) {
		super(context);
		initViews(context);
	}

	public StepDistanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public StepDistanceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public StepDistanceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	private void initViews(Context context) {
		// Passing this as the root attaches the inflated children directly to this layout and
		// returns it, so the lookups below search this view.
		View layoutView = LayoutInflater.from(context).inflate(R.layout.view_step_distance, this);

		startDistanceView = (TextView) layoutView.findViewById(R.id.sendorder_orderdetail_top_fragment_stepdistanceview_tx3);
		endDistanceView = (TextView) layoutView.findViewById(R.id.sendorder_orderdetail_top_fragment_stepdistanceview_tx4);
		middleDistanceView = (TextView) layoutView.findViewById(R.id.sendorder_orderdetail_top_fragment_stepdistanceview_tx2);
		actionTextView = (TextView) layoutView.findViewById(R.id.sendorder_orderdetail_top_fragment_stepdistanceview_tx5);
		actionIconView = (ImageView) layoutView.findViewById(R.id.sendorder_orderdetail_top_fragment_stepdistanceview_img);

		mapIconView = (ImageView) layoutView.findViewById(R.id.sendorder_orderdetail_top_fragment_stepdistanceview_imv);
	}

	/**
	 *
	 * @param startToMiddleDistance 取货点和中间点之间的距离
	 * @param startToEndDistance 取货点和送货点间距
	 * @param middleToEndDistance 中间点和送货点之间的距离
	 * @param status 当前订单状态
	 * @param goodsName 中间点名称
	 */
	public void setDistances(String startToMiddleDistance, String startToEndDistance, String middleToEndDistance,
							 int status, String goodsName) {
		// The pattern keeps at least one integer digit and exactly two decimals: 0 becomes "0.00"
		// and 3.456 becomes "3.46".
		DecimalFormat df = new DecimalFormat("######0.00");
		// Uppercasing first lets "km" and "Km" match "KM". For example, "3.5km" becomes "3.5KM",
		// then "3.5", which Tools.parseDouble reads. A null or empty string gives 0 without
		// parsing.
		double startAndMiddle =  TextUtils.isEmpty(startToMiddleDistance) ? 0 : Tools.parseDouble(startToMiddleDistance.toUpperCase().replace("千米", "").replace("KM", ""));
		double middleandend = TextUtils.isEmpty(middleToEndDistance)? 0 : Tools.parseDouble(middleToEndDistance.toUpperCase().replace("千米", "").replace("KM", ""));
		double startAndEnd = TextUtils.isEmpty(startToEndDistance)? 0 : Tools.parseDouble( startToEndDistance.toUpperCase().replace("千米", "").replace("KM", ""));
		String row1 = df.format(startAndMiddle) + "km";
		String row2 = df.format(middleandend) + "km";
		String row3 = df.format(startAndEnd) + "km";
		// Status 1 sets only the two leg distances; the action label and middle label are left as
		// they were.
		if (status == 1) {
			startDistanceView.setText(row1);
			endDistanceView.setText(row2);
		} else {
			// Every other status also sets the action label.
			actionTextView.setText("买");
			startDistanceView.setText(row1);
			endDistanceView.setText(row2);
			// With no middle stop name, the leg labels, action text and icon are hidden, and the
			// middle label shows the direct start-to-end total instead.
			if(TextUtils.isEmpty(goodsName)){
				actionIconView.setVisibility(INVISIBLE);
				actionTextView.setVisibility(INVISIBLE);
				startDistanceView.setVisibility(INVISIBLE);
				endDistanceView.setVisibility(INVISIBLE);
				middleDistanceView.setText(row3);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = getWidth();
		int realPosition = width * positionRatio;// 当前逻辑占位
		int leftMargin = DensityUtils.dipToPx(getContext(), 90.0f); // 应距左侧有边距

		MarginLayoutParams middleImgMp = (MarginLayoutParams) actionIconView.getLayoutParams();
		MarginLayoutParams middleTxMp = (MarginLayoutParams) actionTextView.getLayoutParams();

		// The marker is kept at least 90dp from each edge. Example: width 1080px at density 3
		// gives leftMargin 270px and an allowed range of 270 to 810. The upper clamp runs second,
		// so on a view narrower than twice the margin it wins. Width 400 gives 270, then 130, and
		// a width under 270 gives a negative offset.
		if (realPosition < leftMargin) {
			realPosition = leftMargin;
		}

		if (realPosition > width - leftMargin) {
			realPosition = width - leftMargin;
		}

		// These margins are changed after super.onLayout has placed the children, so a later
		// layout pass applies them.
		middleImgMp.leftMargin = realPosition;
		middleTxMp.leftMargin = realPosition;

	}

	public void setShowMapClick(OnClickListener listener) {
		mapIconView.setOnClickListener(listener);
	}
}
