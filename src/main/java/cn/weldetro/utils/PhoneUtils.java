/*
 * Asks for confirmation before opening the dialer with a number, and strips dashes and spaces from
 * phone strings.
 */
package cn.weldetro.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.weldetro.R;

public class PhoneUtils {
	public static void takeCall(final Activity activity, final String number) {
		DialogUtil.createSimpleOkCacelDialog(activity, R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. It needs no call
				// permission, and the user still has to press call.
				Intent intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
				activity.startActivity(intentTel);
			}
		}, R.string.cancel, new View.OnClickListener() {
			// Cancel does nothing more than the dismiss DialogUtil performs before calling this
			// listener.
			@Override
			public void onClick(View v) {
			}
		}, R.string.myorder_contact, R.string.rrkd_tip).show();
	}

	// 去掉号码中的横线和空格
	public static String formartTelNum(String telnum) {
		// A null telnum throws NullPointerException. For example, "010-1234 5678" becomes
		// "01012345678".
		telnum = telnum.replaceAll("-", "").replaceAll(" ", "");
		return telnum;
	}


}
