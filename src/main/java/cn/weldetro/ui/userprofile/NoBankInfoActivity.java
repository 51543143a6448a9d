/*
 * Lets the user withdraw their balance to a bank card. onCreate shows the balance, wires the
 * inputs and asks the server for saved cards and selectable banks; that answer fills the
 * saved-card label, the bank picker and which card views are visible. The next button checks the
 * input, then opens either a notice that leads to the cash-password screen (when pwdSetFlag is
 * "0") or a confirm dialog with a password field. Confirming fills the shared params object from
 * the current card choice and sends the withdrawal. On success the new balance is stored on the
 * account and the result page opens with the card and amount.
 */
package cn.weldetro.ui.userprofile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.BankInfo;
import cn.weldetro.model.Commonlybank;
import cn.weldetro.model.MyAccount;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.BankInfoAllShopDialog;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.ui.widget.PasswordEditText;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.utils.SystemListenerManage;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoBankInfoActivity extends SimpleActivity{	
	ClearableEditText amountInput;
	Button withdrawButton;
	TextView balanceText;
	Dialog noticeDialog, amountConfirmDialog;
	BankInfoAllShopDialog shopDialog;
	
	//提现所需参数
	// 开户行，持卡人，卡号，提现金额，提现密码
	RadioGroup accountTypeGroup;
	RadioButton savedCardRadio, thirdRadio, manualCardRadio;
	View savedCardLayout, manualCardLayout, bankListLayout;
	TextView selectedBankText;
	TextView bankCodeView;
	ClearableEditText payeeInput, cardNoInput;
	View addCardLayout;
	TextView noBankHint;
	
	private MyAccount account;
	
	/**
	 * Set by LoadBankListCallback when the server's "data" array has at least one entry;
	 * updateCardViews reads it to choose between the account-type radios and the add-card hint.
	 */
	boolean hasBankCards = false;
	/**
	 * 1 for the saved card, 2 for the second radio, 3 for the third, as set by
	 * AccountTypeChangeListener; updateCardViews hides the manual entry only for 1.
	 */
	int cardType = 1;
	
	ActionClickListener clickListener = new ActionClickListener(this); 
	ImageView bankLogo;
	
	/**
	 * Parsed from the account's capital string in showBalance; stays 0.0 if that string is empty
	 * or not a number.
	 */
	double capital = 0.0;
	
	/**
	 * Static, so every instance shares it: "0" sends the next button to the notice dialog, while
	 * "1" goes straight to the password confirm. onCreate and onActivityResult set it to "1".
	 */
	public static String pwdSetFlag = "0";
	/**
	 * Passed to startActivityForResult by NoticeConfirmListener and matched in onActivityResult.
	 */
	int requestCode = 50001;
	
	/**
	 * One object kept for the life of the screen: submitWithdraw writes into it on each attempt,
	 * overwriting earlier keys, and WithdrawCallback later reads "cardno" back from it.
	 */
	JSONObject params = new JSONObject();
	/**
	 * The saved cards from the last bank-list answer; only its first entry is ever shown.
	 */
	JSONArray bankArray;
	/**
	 * Bank code to bank name, as received; the picker list and ShopSelectListener both index it
	 * through names().
	 */
	JSONObject bankObject; 
	
	/**
	 * Shows the card in the saved-card row and keeps the Commonlybank as the label's tag, which
	 * submitWithdraw reads back when the saved-card radio is checked; null is ignored.
	 */
	protected void showSelectedBank(Commonlybank bank){
		if (bank!=null) {
			selectedBankText.setTag(bank);
			// Keeps only the last four digits, e.g. card "6222020212345678" gives "5678"; a number
			// of four or fewer characters is shown whole.
			String cardno = "";
			int len = bank.getCardno().length();
			if (len<=4) 
				cardno = bank.getCardno();
			else 
				cardno = bank.getCardno().substring(len-4, len);
			
			// After setting the text, the bank code is compared case-insensitively against a fixed
			// list, each entry choosing its own logo drawable. A code not in the list leaves the
			// logo unchanged.
			selectedBankText.setText(bank.getBankname()+"\n尾号"+cardno+"储蓄卡");
			
			// 按银行代码显示银行图标
			if (bank.getBankcode().equalsIgnoreCase("102100099996")) {
				bankLogo.setImageResource(R.drawable.icon_industryandcommerce);
			} else if(bank.getBankcode().equalsIgnoreCase("103100000026")){
				bankLogo.setImageResource(R.drawable.icon_agriculturalbank);
				
			} else if(bank.getBankcode().equalsIgnoreCase("104100000004")){
				bankLogo.setImageResource(R.drawable.icon_chinabank);
				
			} else if(bank.getBankcode().equalsIgnoreCase("105100000017")){
				bankLogo.setImageResource(R.drawable.icon_constructionbank);
				
			} else if(bank.getBankcode().equalsIgnoreCase("301290000007")){
				bankLogo.setImageResource(R.drawable.icon_jiaotongbank);
				
			} else if(bank.getBankcode().equalsIgnoreCase("303100000006")){
				bankLogo.setImageResource(R.drawable.icon_pufa);
				
			} else if(bank.getBankcode().equalsIgnoreCase("304100040000")){
				bankLogo.setImageResource(R.drawable.bank_logo_304100040000);

			}else if(bank.getBankcode().equalsIgnoreCase("305100000013")){
				bankLogo.setImageResource(R.drawable.icon_mingshengbank);

			}else if(bank.getBankcode().equalsIgnoreCase("306581000003")){
				bankLogo.setImageResource(R.drawable.icon_guangfabank);

			}else if(bank.getBankcode().equalsIgnoreCase("307584007998")){
				bankLogo.setImageResource(R.drawable.icon_pinganbank);

			}else if(bank.getBankcode().equalsIgnoreCase("308584000013")){
				bankLogo.setImageResource(R.drawable.icon_zhaohang);

			}else if(bank.getBankcode().equalsIgnoreCase("309391000011")){
				bankLogo.setImageResource(R.drawable.icon_xingyebank);

			}else if(bank.getBankcode().equalsIgnoreCase("313584099990")){
				bankLogo.setImageResource(R.drawable.icon_mintaibank);

			}else if(bank.getBankcode().equalsIgnoreCase("318110000014")){
				bankLogo.setImageResource(R.drawable.icon_chongqingbank);

			}else if(bank.getBankcode().equalsIgnoreCase("403100000004")){
				bankLogo.setImageResource(R.drawable.icon_postalbank);

			}else if(bank.getBankcode().equalsIgnoreCase("315456000105")){
				bankLogo.setImageResource(R.drawable.icon_ruralbank);

			}
		}
	}

	/**
	 * Builds the withdrawal request and sends it even if filling params threw, in which case any
	 * keys already put stay in the shared params object.
	 */
	protected void submitWithdraw(String pwd){
		WithdrawCallback callback = new WithdrawCallback(this);		
		
		try {
			// The password is sent transformed by MD5Util.MD5Encode and then upper-cased with the
			// China locale, never as typed.
			params.put("pwd", cn.weldetro.common.util.MD5Util.MD5Encode(pwd).toUpperCase(Locale.CHINA));
			params.put("amount", amountInput.getText().toString());
			// When the account type group is visible, the payee depends on the checked radio. If
			// none of savedCardRadio, thirdRadio or manualCardRadio is checked, no payee keys are added.
			if (accountTypeGroup.getVisibility()==View.VISIBLE) {
				if (savedCardRadio.isChecked()) {
					Commonlybank bank = (Commonlybank) selectedBankText.getTag();
					params.put("acctname", bank.getAcctname());
					params.put("cardno", bank.getCardno());
					params.put("bankcode", bank.getBankcode());
				}     
				else if (manualCardRadio.isChecked() || thirdRadio.isChecked()) {
					params.put("acctname", payeeInput.getText().toString());
					params.put("cardno", cardNoInput.getText().toString().replaceAll(" ", ""));
					params.put("bankcode", bankCodeView.getTag().toString());
				}
			} else if (accountTypeGroup.getVisibility()==View.GONE){
				params.put("acctname", payeeInput.getText().toString());
				params.put("cardno", cardNoInput.getText().toString().replaceAll(" ", ""));
				params.put("bankcode", bankCodeView.getTag().toString());
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		// 请求接口
		RequestUtils.withdraw(this, httpClient, params, callback);
	}
	
	/**
	 * The picker shows the bank names in the order of bankObject.names(), so the position it
	 * reports maps back to a code in ShopSelectListener.
	 */
	private BankInfoAllShopDialog createShopDialog(String[] pos) {
		return new BankInfoAllShopDialog(this, R.style.myMenuStyles, new ShopSelectListener(this), pos);
	}
	
	/**
	 * Looks up every view this screen uses and hides the account-type radios until the bank-list
	 * answer decides; it must run before bindListeners and showBalance, which use these fields.
	 */
	protected void bindViews(){
		amountInput = (ClearableEditText) findViewById(R.id.getmoney2_input);
		payeeInput = (ClearableEditText) findViewById(R.id.getmoney2_cashname);
		cardNoInput = (ClearableEditText) findViewById(R.id.getmoney2_cardno);
		noBankHint = (TextView) findViewById(R.id.getmoney2_addcard);
		bankCodeView = (TextView) findViewById(R.id.getmoney2_cashbank);
		withdrawButton = (Button) findViewById(R.id.getmoney2_next);		
		balanceText = (TextView) findViewById(R.id.getmoney2_cash);	
		
		findViewById(R.id.leftimage).setOnClickListener(clickListener);

		accountTypeGroup = (RadioGroup) findViewById(R.id.getmoney2_accounttypegroup);
		savedCardRadio = (RadioButton) findViewById(R.id.getmoney2_accounttype1);
		thirdRadio = (RadioButton) findViewById(R.id.getmoney2_accounttype2);
		manualCardRadio = (RadioButton) findViewById(R.id.getmoney2_accounttype3);
		selectedRadio = savedCardRadio;
		savedCardLayout = findViewById(R.id.getmoney2_savedcard);
		manualCardLayout = findViewById(R.id.getmoney2_manualcard);
		bankListLayout = findViewById(R.id.getmoney2_selectedbanklist);
		addCardLayout = findViewById(R.id.getmoney2_addcardlayout);
		accountTypeGroup.setVisibility(View.GONE);
		
		selectedBankText = (TextView) findViewById(R.id.getmoney2_selectedbankcardno);
		bankLogo = (ImageView) findViewById(R.id.getmoney2_selectedbanklogo);
	}
	
	/**
	 * One InputWatcher serves both the amount and card-number inputs, telling them apart by which
	 * Editable changed.
	 */
	protected void bindListeners(){
		withdrawButton.setOnClickListener(clickListener);
		bankCodeView.setOnClickListener(clickListener);
		InputWatcher inputWatcher = new InputWatcher(this);
		amountInput.setListener(inputWatcher);	
		cardNoInput.setListener(inputWatcher);
		
		AccountTypeChangeListener listener = new AccountTypeChangeListener(this);
		savedCardRadio.setOnCheckedChangeListener(listener);
		thirdRadio.setOnCheckedChangeListener(listener);
		manualCardRadio.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Reads the current account from the application's account manager and keeps it in the account
	 * field, which WithdrawCallback later updates.
	 */
	protected void showBalance(){	
		// balance texts
		account = RrkdApplication.getInstance().getAccountManager().getMyAccount(); 
		
		String balance = account.getBalance();
		String capitalStr = account.getCapital();	
		
		if (!TextUtils.isEmpty(capitalStr)) {
			try {
				capital = Double.valueOf(capitalStr);
			} catch (Exception e) {}			
		}
		// Both the balance and capital strings are formatted into one resource string for the
		// label.
		String value = getResources().getString(R.string.getmoney2_balance, balance, capitalStr);
		
		SpannableString ss = new SpannableString(value);
		// The balance is assumed to start at index 4 of the formatted text; with balance "12.50"
		// the black span covers indexes 4 to 10, one character past the balance.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.black)), 4, 4+balance.length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// The capital is assumed to end the text, so its last capitalStr.length() characters turn
		// orange, e.g. capital "3.00" colours the final four.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ui_orange)), value.length()-capitalStr.length(), value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		balanceText.setText(ss);
	}
	
	/**
	 * 显示金额确认框
	 */
	protected void showAmountConfirm() {
		// The password dialog is created on first use by showPasswordDialog and reused afterwards;
		// either way amountConfirmDialog is set before the message lookup below.
		if (amountConfirmDialog!=null) {
			amountConfirmDialog.show();
		} else {
			showPasswordDialog();
		}
		
		String value = amountInput.getText().toString();
		// 设置确认对话框的内容
		TextView textView = (TextView) amountConfirmDialog.findViewById(R.id.message);
		String info = getResources().getString(R.string.getmoney2_confirmmessage, value);
		
		SpannableString span = new SpannableString(info);
		// Colours the text from index 2 to one character before the end, where the formatted
		// amount is expected to sit.
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ui_orange)), 2, info.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(span);
		// Clears any password left from a previous attempt, since the dialog is reused.
		payPwdInput.setText(null);
	}

	/**
	 * @return 验证输入信息的格式
	 */		
	protected boolean validateInput() {
		// Checks in order: bank picked (the picker's tag), payee, card number, then amount. The
		// first failure shows its toast and returns false. An amount of "." or one that parses to
		// 0, or that fails to parse (which leaves v at 0), is rejected as wrong.
		if (TextUtils.isEmpty((String)bankCodeView.getTag())) {
			showToast("请选择开户行！");
			return false;
		}
		else if (TextUtils.isEmpty(payeeInput.getText().toString())) {
			showToast(payeeInput.getHint().toString());
			return false;
		}
		else if (TextUtils.isEmpty(cardNoInput.getText().toString())) {
			showToast(cardNoInput.getHint().toString());
			return false;
		}
		else if (".".equalsIgnoreCase(amountInput.getText().toString().trim())) {
			showToast("请输入正确提现金额！");
			return false;
		}
		else if (TextUtils.isEmpty(amountInput.getText().toString())) {
			showToast("请输入提现金额！");
			return false;
		}
		else {
			String value = amountInput.getText().toString().trim();
			double v = 0.0f;
			try {
				v = Double.parseDouble(value);
			} catch (Exception e) {}
			
			if (v==0.0f) {
				showToast("请输入正确提现金额！");
				return false;
			}
		}
		
		return true;
	}	
	
	/**
	 * 创建并显示提现密码输入框
	 */
	PasswordEditText payPwdInput;
	/**
	 * Creates a new confirm dialog whose right button withdraws with the typed password and whose
	 * left cancels, then focuses the password field and shows it.
	 */
	protected void showPasswordDialog() {
		amountConfirmDialog = createConfirmDialog(R.string.actionbar_text_confirm, new PasswordConfirmListener(this),
        		R.string.actionbar_text_cancel, new PasswordCancelListener(this), R.string.getmoney2_confirmmessage, R.string.withdrawalspassword);
        payPwdInput = (PasswordEditText) amountConfirmDialog.findViewById(R.id.getmoney_dialog_pwd);
        payPwdInput.requestFocus();
        amountConfirmDialog.show();
	}
	
	/**
	 * Builds a new notice dialog each time it is called. OK leads to the cash-password screen and
	 * cancel only hides the keyboard; the extra back arrow in the layout is made visible and
	 * closes the notice.
	 */
	protected void showNoticeDialog(){
		noticeDialog = createConfirmDialog(R.string.dialog_btn_withdraw_notice_ok, new NoticeConfirmListener(this), 
			R.string.actionbar_text_cancel, new NoticeCancelListener(this), R.string.message_getmoney2_notice1, R.string.actionbar_text_notice);
		View leftBack = noticeDialog.findViewById(R.id.leftback);
		leftBack.setOnClickListener(new NoticeClickListener(this));
		leftBack.setVisibility(View.VISIBLE);
		noticeDialog.show();
	}
	
	/**
	 * 创建带有两个按钮的对话框
	 * @param rightTextId - 对话框右下角的文本，如果是0，则表示隐藏这个按钮
	 * @param rightListener - 对话框右下角文本的点击监听器
	 * @param leftTextId - 对话框左下角的文本，如果是0，则表示隐藏这个按钮
	 * @param leftListener - 对话框左下角文本的点击监听器
	 * @param messageId - 对话框中央的提示信息
	 * @param titleId - 对话框最上面的标题，如果是0，则使用默认标题
	 * @return 已经创建的Dialog对象
	 */
	protected Dialog createConfirmDialog(int rightTextId, View.OnClickListener rightListener, int leftTextId, View.OnClickListener leftListener, int messageId, int titleId){
		// Uses the shared getmoney_dialog layout, which is why callers find the password field or
		// back arrow in it. Touching outside does not close the dialog. Each shown button first
		// dismisses the dialog and then calls the given listener, so listeners run with the dialog
		// already closed.
		Dialog dialog = new Dialog(this, R.style.Shop_Dialog_Style);
        dialog.setContentView(R.layout.getmoney_dialog); 
        dialog.setCanceledOnTouchOutside(false);
        
        TextView leftButton, rightButton, message, title;
        
        if (titleId==0) 
			titleId = R.string.text_dialog_more_notice_title;
        
        title = (TextView) dialog.findViewById(R.id.title);        
        title.setText(titleId);
        
        message = (TextView) dialog.findViewById(R.id.message);
        message.setText(messageId);           
        
        leftButton = ((TextView) dialog.findViewById(R.id.leftbutton));
        rightButton = ((TextView) dialog.findViewById(R.id.rightbutton));
        
        leftButton.setTextSize(16);
        rightButton.setTextSize(16);
        
        if (leftTextId==0) {
        	leftButton.setVisibility(View.GONE);
        } else {
        	leftButton.setText(leftTextId);
        	leftButton.setOnClickListener(new DialogLeftClickListener(this, dialog, leftListener));
        }     
        
        if (rightTextId==0) {
        	rightButton.setVisibility(View.GONE);
        } else {
        	rightButton.setText(rightTextId);
        	rightButton.setOnClickListener(new DialogRightClickListener(this, dialog, rightListener));
        }
        
        return dialog;
	}
	
	/**
	 * With saved cards the account-type radios replace the add-card hint, and the manual-entry
	 * layout follows cardType. Without them only the hint and add-card layout show.
	 */
	protected void updateCardViews(){
		if(hasBankCards) {
    		noBankHint.setVisibility(View.GONE);
    		addCardLayout.setVisibility(View.GONE);
    		accountTypeGroup.setVisibility(View.VISIBLE);
    		if (cardType==1) {
				manualCardLayout.setVisibility(View.GONE);							
			} else if(cardType>=2) {
				manualCardLayout.setVisibility(View.VISIBLE);
			}
        } 
        else {    
        	accountTypeGroup.setVisibility(View.GONE);
        	noBankHint.setVisibility(View.VISIBLE);
            addCardLayout.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Requests the card and bank list with an empty body; the answer is handled by
	 * LoadBankListCallback.
	 */
	protected void loadBankList() {
		LoadBankListCallback callback = new LoadBankListCallback(this);
        JSONObject params = new JSONObject();
        RequestUtils.getBankCardList(this, httpClient, params, callback);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Compares against the requestCode field (50001), so only the cash-password screen's OK
		// result marks the password as set.
		if (resultCode == RESULT_OK && requestCode == reqCode) {
			pwdSetFlag = "1";
		}
	}

	/**
	 * Marks the password as set up front when the account reports it, then binds views, shows the
	 * balance, adds listeners and starts the bank-list request, in that order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_bank_info);
		setTitle(R.string.actionbar_text_getmoney);
		MyAccount myAccount = RrkdApplication.getInstance().getAccountManager().getMyAccount();
		if (myAccount != null && "1".equalsIgnoreCase(myAccount.getIswithdrawpwd())) {
			pwdSetFlag = "1";
		}
		bindViews();
		showBalance();
		bindListeners();
		loadBankList();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Tracks the last checked account-type radio; starts as savedCardRadio from bindViews.
	 */
	RadioButton selectedRadio;

	/** A click handler of this screen. */
	private abstract static class ScreenClickListener implements View.OnClickListener {
		protected final NoBankInfoActivity activity;

		ScreenClickListener(NoBankInfoActivity activity) {
			this.activity = activity;
		}
	}

	/** The back image, the next button (check the input, then set a cash password first or confirm with it) and the bank picker. */
	private static class ActionClickListener extends ScreenClickListener {
		ActionClickListener(NoBankInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftimage:
				activity.finish();
				break;
			// The picker exists only after a bank-list answer with a "banks" object; until then
			// tapping the bank field does nothing.
			case R.id.getmoney2_cashbank:
				if (activity.shopDialog != null) {
					activity.shopDialog.show();
				}
				break;
			case R.id.getmoney2_next:
				// A saved card needs only a positive amount, because payee, card and bank come
				// from the Commonlybank; other choices go through the full validateInput.
				boolean savedCard = activity.accountTypeGroup.getVisibility() == View.VISIBLE && activity.savedCardRadio.isChecked();
				if (savedCard && activity.getDouble(activity.amountInput.getText().toString().trim()) <= 0) {
					activity.showToast("请输入正确提现金额！");
				} else if (savedCard || activity.validateInput()) {
					// Without a cash password the user is first sent to set one; otherwise the
					// amount confirm dialog asks for it.
					if ("0".equals(pwdSetFlag)) {
						activity.showNoticeDialog();
						// the notice asks for no password
						activity.noticeDialog.findViewById(R.id.getmoney_dialog_pwd).setVisibility(View.GONE);
					} else {
						activity.showAmountConfirm();
					}
				}
				break;
			}
		}
	}

	/** No cash password yet: the notice's OK opens the screen that sets one; its result sets pwdSetFlag. */
	private static class NoticeConfirmListener extends ScreenClickListener {
		NoticeConfirmListener(NoBankInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Opens the cash-password screen with a type extra; it returns RESULT_OK on success,
			// which onActivityResult turns into pwdSetFlag "1".
			Intent intent = new Intent(activity, cn.weldetro.SettingsCashPwdActivity.class);
			intent.putExtra("type", cn.weldetro.SettingsCashPwdActivity.Type.settingCashpwd);
			activity.startActivityForResult(intent, activity.requestCode);
		}
	}

	/** The notice's back arrow closes it. */
	private static class NoticeClickListener extends ScreenClickListener {
		NoticeClickListener(NoBankInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.noticeDialog.dismiss();
		}
	}

	/** Leaving the password dialog (already dismissed) leaves its keyboard too. */
	private static class PasswordCancelListener extends ScreenClickListener {
		PasswordCancelListener(NoBankInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.hideSoftInput();
		}
	}

	/** The notice's cancel: as the password dialog's. */
	private static class NoticeCancelListener extends PasswordCancelListener {
		NoticeCancelListener(NoBankInfoActivity activity) {
			super(activity);
		}
	}

	/** Withdraws with the cash password typed in the confirm dialog. */
	private static class PasswordConfirmListener extends ScreenClickListener {
		PasswordConfirmListener(NoBankInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.hideSoftInput();
			// The dialog was already dismissed by DialogRightClickListener before this runs.
			activity.submitWithdraw(activity.payPwdInput.getText().toString());
		}
	}

	/** A button of createConfirmDialog: closes the dialog, then runs the screen's listener. */
	private static class DialogLeftClickListener implements View.OnClickListener {
		private final Dialog dialog;
		private final View.OnClickListener listener;

		DialogLeftClickListener(NoBankInfoActivity activity, Dialog dialog, View.OnClickListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if (listener != null) {
				listener.onClick(v);
			}
		}
	}

	/**
	 * Behaves exactly like the left-button wrapper; the separate class only labels the right
	 * button.
	 */
	private static class DialogRightClickListener extends DialogLeftClickListener {
		DialogRightClickListener(NoBankInfoActivity activity, Dialog dialog, View.OnClickListener listener) {
			super(activity, dialog, listener);
		}
	}

	/** The bank picked in the picker: its name shown, its code kept as the tag that validateInput and submitWithdraw read. */
	private static class ShopSelectListener implements BankInfoAllShopDialog.OnAddressListener {
		private final NoBankInfoActivity activity;

		ShopSelectListener(NoBankInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onOkListener(int position) {
			// Maps the picker position back to a bank code by index in names(), which relies on
			// names() listing keys in the same order as when the picker's list was built.
			String code = activity.bankObject.names().optString(position);
			activity.bankCodeView.setText(activity.bankObject.optString(code));
			activity.bankCodeView.setTag(code);
		}

		@Override
		public void onCancelListener() {
		}

		@Override
		public void onScrollingListener(String province, String city, String country) {
		}
	}

	/** Keeps the amount to two decimals and shows the card number in groups of four (submitWithdraw strips the spaces). */
	private static class InputWatcher extends SystemListenerManage.SimpleTextWatcher {
		private final NoBankInfoActivity activity;

		InputWatcher(NoBankInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// For the card number all spaces are removed, then a space follows each four digits
			// that precede another digit: "6222020212345678" becomes "6222 0202 1234 5678". For
			// the amount, anything after two decimals is cut: "12.345" becomes "12.34".
			String shown = s == activity.cardNoInput.getText() ? text.replaceAll(" ", "").replaceAll("(\\d{4})(?=\\d)", "$1 ")
					: text.replaceAll("(\\.\\d{2}).+", "$1");
			// Replacing the text fires afterTextChanged again; this check ends that second pass,
			// since the text is then already in shape.
			if (!shown.equals(text)) {
				s.replace(0, s.length(), shown);
			}
		}
	}

	/** The account chosen: 1 the saved card, 2 and 3 show the manual entry. */
	private static class AccountTypeChangeListener implements CompoundButton.OnCheckedChangeListener {
		private final NoBankInfoActivity activity;

		AccountTypeChangeListener(NoBankInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				activity.selectedRadio = (RadioButton) buttonView;
				// Any radio other than the first two counts as 3; both 2 and 3 show manual entry
				// in updateCardViews.
				activity.cardType = buttonView == activity.savedCardRadio ? 1 : buttonView == activity.thirdRadio ? 2 : 3;
				activity.updateCardViews();
			}
		}
	}

	/** An answer of this screen's requests; a failure shows the server's message. */
	private abstract static class ScreenCallback extends RrkdHttpStringResponse {
		protected final NoBankInfoActivity activity;

		ScreenCallback(NoBankInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The saved cards ("data") and the banks one can withdraw to ("banks", code to name). */
	private static class LoadBankListCallback extends ScreenCallback {
		LoadBankListCallback(NoBankInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				activity.bankArray = json.optJSONArray("data");
				activity.bankObject = json.optJSONObject("banks");
				// An absent or empty "data" array means no saved cards, which shows the add-card
				// hint.
				activity.hasBankCards = activity.bankArray != null && activity.bankArray.length() > 0;
				if (activity.hasBankCards) {
					// Only the first saved card is parsed, with fastjson, and shown.
					activity.showSelectedBank(com.alibaba.fastjson.JSON.parseObject(activity.bankArray.getString(0), Commonlybank.class));
				}
				// If "banks" is missing this throws; the exception is printed and both the picker
				// and updateCardViews are skipped.
				JSONArray codes = activity.bankObject.names();
				String[] names = new String[codes.length()];
				for (int i = 0; i < names.length; i++) {
					names[i] = activity.bankObject.getString(codes.getString(i));
				}
				activity.shopDialog = activity.createShopDialog(names);
				activity.updateCardViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The withdrawal applied: the older account keeps the new balance, and the result page shows the card and amount. */
	private static class WithdrawCallback extends ScreenCallback {
		WithdrawCallback(NoBankInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				activity.account.setBalance(json.optString("balance"));
				BankInfo bankInfo = new BankInfo();
				bankInfo.setBankName(json.optString("bankname"));
				// The card number comes from what was sent, already without spaces; bank name and
				// amount come from the server's answer.
				bankInfo.setCardno(activity.params.optString("cardno"));
				bankInfo.setCashAmount(json.optString("amount"));
				activity.startActivity(new Intent(activity, WithdrawalSuccessActivity.class).putExtra("data", bankInfo));
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
