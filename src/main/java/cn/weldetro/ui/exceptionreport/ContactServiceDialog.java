/*
 * Bottom-anchored, full-width dialog with two ways to reach customer service: dialing a fixed
 * number or opening a web chat page in UploadImageWebViewActivity. The constructor reads the
 * current account's name and username and keeps the order number passed in. The web chat address
 * is built from these three values, and both actions dismiss the dialog.
 */
package cn.weldetro.ui.exceptionreport;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.MyAccount;
import cn.weldetro.ui.web.UploadImageWebViewActivity;

public class ContactServiceDialog extends Dialog implements View.OnClickListener{
	
	private TextView phoneButton;    //客服电话
	private TextView webChatButton;   //在线客服
	
	private String accountName;
	private String accountUsername;
	
	private String orderInfo;
	
	
	public ContactServiceDialog(Context context,String orderNumber) {
		super(context, R.style.myDialogTheme);
		// Must come before the first setContentView, since window features cannot be requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.dialog_contact_service_first);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.myDialogAnim);  //添加动画
		
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		
		this.loadAccount(orderNumber);
		this.initViews();
	}


	private void initViews(){
		
		// Replaces the layout set in the constructor, so the views looked up below come from this
		// layout.
		setContentView(R.layout.dlg_contact_service);
		
		this.phoneButton = (TextView)this.findViewById(R.id.call_customer_btn);    //客服电话
		this.webChatButton = (TextView)this.findViewById(R.id.web_customer_btn);    //在线客服
		this.phoneButton.setOnClickListener(this);
		this.webChatButton.setOnClickListener(this);
	}
	
	private void loadAccount(String orderNumber){
		// Assumes an account is logged in; a null account would throw on getName.
		MyAccount myAccount = RrkdApplication.getInstance().getAccountManager().getAccount();
		
		String username = myAccount.getName();
		String udid = myAccount.getUsername();

		this.accountName = username;
		this.accountUsername = udid;
		
		this.orderInfo = orderNumber;
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.call_customer_btn:
			// ACTION_DIAL opens the dialer with the number filled in and needs no CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"4000000000"));
        	this.getContext().startActivity(intent);
			dismiss();
			break;
			
		case R.id.web_customer_btn:
			Intent intent2 = new Intent(this.getContext(), UploadImageWebViewActivity.class);
			// The title is passed as a string resource id, an int, not as text.
			intent2.putExtra("extral_title", R.string.contact_server);
			// The customer id is the account username, and the customer name field carries the
			// account name followed by the order number.
			String weburl = "https://www5.53kf.com/webCompany.php?arg=YOUR_53KF_ARG&style=1" + "&u_cust_id="+this.accountUsername+"&u_cust_name=姓名："+this.accountName+";订单:"+this.orderInfo;
			
			intent2.putExtra("extral_web_url", weburl);
			this.getContext().startActivity(intent2);
			dismiss();
			
			
			break;
			
		}
	}
}
