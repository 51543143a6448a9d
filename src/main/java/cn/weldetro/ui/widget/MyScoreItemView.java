/*
 * A list row that inflates the score_detail_item layout into itself and fills it from a UserScore.
 * It shows the signed score colored by its sign, the remark, the time, an optional order number
 * and an optional day header. Each branch of setData sets the visibility of every view it toggles,
 * so a reused row shows the right layout for its new item.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.UserScore;
import cn.weldetro.utils.StringUtils;

public class MyScoreItemView extends RelativeLayout {

	public TextView dayText, contentText, timeText, detailText, scoreText;

	// 占位置View
	public View firstRow, secondRow;

	private Context context;

	public MyScoreItemView(Context context) {
		this(context, null);
	}

	public MyScoreItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScoreItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initState();
		initViews();
	}

	private void initState() {

	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.score_detail_item, this);
		dayText = (TextView) findViewById(R.id.tv_day);
		contentText = (TextView) findViewById(R.id.tv_content);
		timeText = (TextView) findViewById(R.id.tv_time);
		detailText = (TextView) findViewById(R.id.tv_detail);
		scoreText = (TextView) findViewById(R.id.tv_score);
		firstRow = findViewById(R.id.lin_1);
		secondRow = findViewById(R.id.lin_2);
	}

	public void setData(UserScore score) {
		final int mon = score.score;
		// A score of zero or more shows "+" and red; a negative score keeps its minus sign and
		// shows green. The remark stays black in both cases.
		if (mon >= 0) {
			contentText.setTextColor(context.getResources().getColor(R.color.default_item_black_color));
			scoreText.setTextColor(context.getResources().getColor(R.color.default_item_red_word_color));
			scoreText.setText("+" + mon);
		} else {
			contentText.setTextColor(context.getResources().getColor(R.color.default_item_black_color));
			scoreText.setTextColor(context.getResources().getColor(R.color.default_item_green_word_color));
			scoreText.setText("" + mon);
		}
		contentText.setText(score.remark);
		// Two trailing spaces separate the time from the order-number text.
		timeText.setText(StringUtils.getNoEmptyText(score.time) + "  ");
		// The "订单号" label is left out entirely when there is no order number.
		detailText.setText(TextUtils.isEmpty(score.ordernum) ? "" : "订单号" + score.ordernum);
		// When the item is flagged, the day header and the first spacer row are shown; otherwise
		// both are hidden and the second spacer row is shown.
		if (score.isDisplay()) {
			dayText.setVisibility(View.VISIBLE);
			dayText.setText(StringUtils.getNoEmptyText(score.day));
			firstRow.setVisibility(View.VISIBLE);
			secondRow.setVisibility(View.GONE);
		} else {
			dayText.setVisibility(View.GONE);
			firstRow.setVisibility(View.GONE);
			secondRow.setVisibility(View.VISIBLE);
		}
	}
}
