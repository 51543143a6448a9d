/*
 * Shows the result of a withdrawal: the bank name with the card's last four digits, and the
 * amount, read from a BankInfo passed as the "data" extra. onCreate builds both strings first,
 * then sets the layout, binds the views, styles the texts and attaches the close listener. Without
 * that extra no layout is set at all. The back image and the done button both just finish the
 * activity.
 */
package cn.weldetro.ui.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.BankInfo;
import cn.weldetro.ui.base.SimpleActivity;

public class WithdrawalSuccessActivity extends SimpleActivity{
	TextView amountText, bankText;
	Button doneButton;

	ResultClickListener clickListener = new ResultClickListener(this);
	
	/**
	 * Replaced in onCreate from the extra before showResult reads it; the text ends with a line
	 * break and the currency sign so the amount follows it.
	 */
	String bankInfoText = "农业银行尾号1234\n￥";
	String cashAmount = "199.99";


	protected void bindViews(){
		amountText = (TextView) findViewById(R.id.getmoney_success_amount);	
		bankText = (TextView) findViewById(R.id.getmoney_success_bankinfo);
		doneButton = (Button) findViewById(R.id.getmoney_success_complete);
		
		findViewById(R.id.leftimage).setOnClickListener(clickListener);
	}

	protected void showResult(){
		String title = getResources().getString(R.string.getmoney_success_title);
		SpannableString ss = new SpannableString(title);
		// Assumes the title resource is at least 8 characters; its first 8 are drawn black at 1.2
		// times size.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.black)), 0, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new RelativeSizeSpan((float)120/100), 0, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		amountText.setText(ss);
		
		String content = bankInfoText+cashAmount;
		SpannableString ss2 = new SpannableString(content);
		// Starts one character before the amount so the currency sign is orange too, e.g.
		// "...\n￥199.99" colours from "￥" to the end.
		ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ui_orange)), content.length()-cashAmount.length()-1, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		bankText.setText(ss2);
	}
	
	protected void bindListeners(){
		doneButton.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Intent intent = getIntent();
		BankInfo bankInfo = (BankInfo) intent.getSerializableExtra("data");
		if (bankInfo!=null) {
			String cardno = bankInfo.getCardno();
			// Keeps the last four digits of a longer number, e.g. "6222020212345678" gives "5678";
			// a null number or one of four characters or fewer is used as it is.
			cardno = cardno!=null&&cardno.length()>4?cardno.substring(cardno.length()-4, cardno.length()):cardno;
			bankInfoText = bankInfo.getBankName()+"尾号"+cardno+"\n￥";
			cashAmount = bankInfo.getCashAmount();
			
			// The layout is set only when the extra is present, after the texts are ready, because
			// showResult reads them.
			setContentView(R.layout.activity_getmoney_success);
			setTitle(R.string.actionbar_text_getmoney);
			
			bindViews();			
			showResult();
			bindListeners();
		}		
	}	

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** The back image and the done button both close the result page. */
	private static class ResultClickListener implements View.OnClickListener {
		private final WithdrawalSuccessActivity activity;

		ResultClickListener(WithdrawalSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
