/*
 * Shows a bottom-anchored, full-width dialog with two ways to reach customer service: a direct
 * phone call, or a web chat page opened in UploadImageWebViewActivity. The constructor configures
 * the window, then init captures the signed-in user's name and username plus the given goods id,
 * then initView inflates the layout and wires both options to onClick, which starts the matching
 * activity and dismisses the dialog.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.User;
import cn.weldetro.ui.web.UploadImageWebViewActivity;

public class ContactServiceDialog extends Dialog implements View.OnClickListener {

	private TextView mIphone;
	private TextView mOnline;
	
	private String name;
	private String id;
	private String goodsid;

	public ContactServiceDialog(Context context,String goodid) {
		super(context, R.style.CommonDialog);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// init must run before any click, because onClick builds the chat address from the fields
		// it fills. It expects the account manager to return a user.
		init(goodid);
		initView();
	}
	
	private void init(String goodid){
		User myAccount = RrkdApplication.getInstance().getAccountManager().getUser();
		name = myAccount.getName();
		id = myAccount.getUsername();
		goodsid = goodid;
	}

	private void initView() {
		setContentView(R.layout.dialog_contact_service);
		mIphone = (TextView) findViewById(R.id.contact_service_iphone);
		mOnline = (TextView) findViewById(R.id.contact_service_online);
		mIphone.setOnClickListener(this);
		mOnline.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_service_iphone:
			// ACTION_CALL places the call directly instead of opening the dialer, so Android
			// requires the call-phone permission for this to start.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			getContext().startActivity(intent);
			this.dismiss();
			break;
		//联系客服
		case R.id.contact_service_online:
			Intent couponIntent = new Intent(getContext(),UploadImageWebViewActivity.class);
			couponIntent.putExtra("extral_title", R.string.service_line);
			// The chat address carries the username, the display name and the goods id captured in
			// init, all appended to the query string.
			couponIntent.putExtra("extral_web_url", "https://www5.53kf.com/webCompany.php?arg=YOUR_53KF_ID&style=1&u_cust_id="+id+"&u_cust_name=姓名："+name+";订单:"+goodsid);
			getContext().startActivity(couponIntent);
			this.dismiss();
		default:
			break;
		}
	}
}
