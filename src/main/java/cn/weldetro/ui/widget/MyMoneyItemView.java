/*
 * A list row that inflates the mymoney_item layout into itself and fills it from a MoneyInfoEntry.
 * It shows the description, a signed two-decimal amount colored by its sign, the date, and an
 * optional month header. Each branch of setData sets the visibility of every view it toggles, so a
 * reused row shows the right layout for its new entry.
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
import cn.weldetro.model.MoneyInfoEntry;

import java.text.DecimalFormat;

public class MyMoneyItemView extends RelativeLayout {


	public TextView typeText, moneyText, dateText, monthText;

	// 占位置View
	public View firstRow, secondRow;

	private DecimalFormat moneyFormat;

	private Context context;

	public MyMoneyItemView(Context context) {
		this(context, null);
	}

	public MyMoneyItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyMoneyItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initFormat();
		initViews();
	}

	private void initFormat() {
		// The pattern gives at least one integer digit, exactly two decimals and no grouping; for
		// example 5 becomes "5.00" and 1234.5 becomes "1234.50".
		moneyFormat = new DecimalFormat("######0.00");
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.mymoney_item, this);
		typeText = (TextView) findViewById(R.id.mm_type);
		moneyText = (TextView) findViewById(R.id.mm_money);
		dateText = (TextView) findViewById(R.id.mm_date);
		monthText = (TextView) findViewById(R.id.tv_month);
		firstRow = findViewById(R.id.lin_1);
		secondRow = findViewById(R.id.lin_2);
	}

	public void setData(MoneyInfoEntry mInfo) {
		typeText.setText(mInfo.description);
		final String money = mInfo.amount;
		// A missing or unparseable amount is shown as "+0.00".
		float mon = 0;
		if (!TextUtils.isEmpty(money)) {
			try {
				mon = Float.parseFloat(money);
			} catch (NumberFormatException e) {
				mon = 0;
			}
		}
		// Zero counts as non-negative, so it gets a "+" and the red color.
		if (mon >= 0) {
			moneyText.setTextColor(context.getResources().getColor(R.color.default_item_red_word_color));
			moneyText.setText("" + "+" + moneyFormat.format(mon));
		} else {
			moneyText.setTextColor(context.getResources().getColor(R.color.color_333333));
			moneyText.setText("" + moneyFormat.format(mon));
		}
		dateText.setText(mInfo.date);
		// When the entry is flagged, the month header and the first spacer row are shown;
		// otherwise both are hidden and the second spacer row is shown.
		if (mInfo.display) {
			monthText.setVisibility(View.VISIBLE);
			monthText.setText(mInfo.months); //月份只显示第一条
			firstRow.setVisibility(View.VISIBLE);
			secondRow.setVisibility(View.GONE);
		} else {
			monthText.setVisibility(View.GONE);
			firstRow.setVisibility(View.GONE);
			secondRow.setVisibility(View.VISIBLE);
		}
	}
}
