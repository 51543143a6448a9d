/*
 * One row of a vertical message timeline: a dot icon, a bubble holding time and content, and
 * connector lines above and below. setData styles the row from its position in the list. The first
 * row gets the highlighted dot and bubble, white text and no top line. The last row gets the gray
 * style and no bottom line, and middle rows show both lines. The segment joining the first two
 * rows is drawn orange on both sides; all other connector segments are gray.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.MessageEntry;

import java.util.List;

public class VoiceMessageView extends RelativeLayout {
	private Context context;
	ImageView icon;
	RelativeLayout msgLayout;
	TextView timeText;
	TextView contentText;
	View lineTop;
	View lineBottom;

	public VoiceMessageView(Context context) {
		this(context, null);
	}

	public VoiceMessageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initState();
		initViews();
	}

	private void initState() {

	}

	private void initViews() {
		LayoutInflater.from(context).inflate(
				R.layout.casemsgdetaillist_adapter_activity, this);
		icon = (ImageView) findViewById(R.id.iv_icon);
		msgLayout = (RelativeLayout) findViewById(R.id.ll_msg);
		timeText = (TextView) findViewById(R.id.tv_time);
		contentText = (TextView) findViewById(R.id.tv_content);
		lineTop = findViewById(R.id.line_top);
		lineBottom = findViewById(R.id.line_bottom);
	}

	/**
	 * 设置数据
	 */
	public void setData(MessageEntry msg, List<MessageEntry> list, int position) {

		// The first-row check comes first, so in a single-item list, where position 0 is also the
		// last position, the row takes the first-row style with both lines hidden.
		if (position == 0) {
			lineTop.setVisibility(View.GONE);
			if (list.size() == 1) {
				// Both first-row branches set the same dot; they differ only in whether the bottom
				// line is shown.
				icon.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.dian_1));
				lineBottom.setVisibility(View.GONE);
			} else {
				icon.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.dian_1));
				lineBottom.setVisibility(View.VISIBLE);
				lineBottom.setBackgroundColor(context.getResources().getColor(
						R.color.orange_status));
			}
			msgLayout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.bg_message_1));
			timeText.setTextColor(context.getResources().getColor(R.color.white));
			contentText.setTextColor(context.getResources().getColor(R.color.white));
		} else if (position + 1 == list.size()) {
			lineTop.setVisibility(View.VISIBLE);
			// Position 1's top line is orange so that it continues the orange bottom line of row
			// 0.
			if (position == 1) {
				lineTop.setBackgroundColor(context.getResources().getColor(
						R.color.orange_status));
			} else {
				lineTop.setBackgroundColor(context.getResources().getColor(
						R.color.default_item_color_gray));
			}
			icon.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.dian2));
			msgLayout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.bg_message_2));
			timeText.setTextColor(context.getResources().getColor(R.color.color_999999));
			contentText.setTextColor(context.getResources().getColor(R.color.color_999999));
			lineBottom.setVisibility(View.GONE);
		} else {
			lineTop.setVisibility(View.VISIBLE);
			if (position == 1) {
				lineTop.setBackgroundColor(context.getResources().getColor(
						R.color.orange_status));
			} else {
				lineTop.setBackgroundColor(context.getResources().getColor(
						R.color.default_item_color_gray));
			}
			icon.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.dian2));
			msgLayout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.bg_message_2));
			timeText.setTextColor(context.getResources().getColor(R.color.color_999999));
			contentText.setTextColor(context.getResources().getColor(R.color.color_999999));
			lineBottom.setVisibility(View.VISIBLE);
			lineBottom.setBackgroundColor(context.getResources().getColor(
					R.color.default_item_color_gray));
		}
		// The text comes from msg, while position and list only decide the styling; msg is not
		// checked against list.get(position).
		timeText.setText(msg.getInsertDate());
		contentText.setText(msg.getContent());
	}

}
