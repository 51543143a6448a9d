/*
 * Starts a payment on one of two channels by posting the given order JSON to the server through
 * RrkdHttpTools. Each request uses a response handler that shows the progress dialog while it
 * runs, toasts failures, and on a 200 reply passes the server's payment data to a client SDK. The
 * Alipay path decodes content and sign, then builds the final order string in performPay before
 * calling MobileSecurePayer with the caller's Handler. The UnionPay path hands the returned tn to
 * UPPayAssistEx.
 */
package cn.weldetro.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdConfig;
import cn.weldetro.alipay.MobileSecurePayHelper;
import cn.weldetro.alipay.MobileSecurePayer;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.utils.RrkdHttpTools;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BbPayTools {
	private static final String TAG = "BbPayTools";

	// =====begin======================支付宝支付===================================//
	public static void PaypalPay(final Activity context, final Handler handler, RrkdHttpClient bbHttpClient, JSONObject json, final Dialog dlgGetsingProgress) {

		final MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
		// If detectMobile_sp returns false, the method returns before any request, and this code
		// shows no dialog or message.
		boolean bRet = mspHelper.detectMobile_sp();
		if (!bRet) {
			return;
		}

		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				// dlgGetsingProgress must be non-null, since it is used here unchecked; it is
				// shown only while the activity is not finishing and the dialog is not already up.
				if (false == context.isFinishing() && false == dlgGetsingProgress.isShowing())
					dlgGetsingProgress.show();
				super.onStart();
			}


			@Override
			public void onFinish() {
				if (dlgGetsingProgress != null && dlgGetsingProgress.isShowing()) {
					dlgGetsingProgress.dismiss();
				}

				super.onFinish();
			}


			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}


			@Override
			public void onSuccess200(int statusCode, String responseString) {


				try {
					JSONObject json = new JSONObject(responseString);
					// A missing or non-boolean success flag counts as false and leads to the
					// failure toast.
					boolean success = json.optBoolean("success", false);
					if (success) {
						// Both fields are URL-decoded here; performPay then re-encodes only the
						// sign.
						String alicontent = URLDecoder.decode(json.getString("content"));
						String alisign = URLDecoder.decode(json.getString("sign"));
						performPay(context, handler, alicontent, alisign);
					} else {
						// Calls this handler's own onFailure, so a refused trade shows the
						// pay_error_string text as a toast; the 0 status is never read.
						onFailure(0, context.getResources().getString(R.string.pay_error_string));
					}
				} catch (Exception e) {
					// Unparsable JSON or a missing content or sign field ends here with only a
					// stack trace and no message to the user.
					e.printStackTrace();
				}
			}


			@Override
			public void onFailure(int statusCode, String responseString) {
				dispMsg(context, statusCode, responseString);
			}

		};

		try {
			RrkdHttpTools.I1_requestTrade(context, bbHttpClient, json, responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	// =============end===========================支付宝支付===============================//

	// =======================begin==================公共方法区========================================//
	protected static void dispMsg(Context context, int statusCode, String responseString) {
		Toast.makeText(context, responseString, Toast.LENGTH_SHORT).show();
	}


	private static void performPay(final Activity context, final Handler handler, String conent, String sign) {
		// An empty sign stops the payment silently, with no toast and no Handler message.
		if (TextUtils.isEmpty(sign)) {
			return;
		}
		// 完整的符合支付宝参数规范的订单信息
		String strsign = sign;// 仅需对sign 做URL编码
		try {
			strsign = URLEncoder.encode(strsign, "UTF-8");
			// Example: content a="1" with sign x+y becomes a="1"&sign="x%2By"&sign_type="RSA".
			final String info = conent + "&sign=\"" + strsign + "\"&sign_type=\"RSA\"";

			MobileSecurePayer msp = new MobileSecurePayer();
			// The payment result is delivered to the caller through the Handler passed in, not
			// through a return value.
			msp.pay(info, handler, 1, context);
		} catch (Exception e) {
			Log.v(TAG, "remote_call_failed");
		}

	}
	// ==========end==========================公共方法区=======================================//

	// ======begin===============================银联支付===================================//
	public static void UnionPay(final Activity context, final Handler mHandler, RrkdHttpClient bbHttpClient, JSONObject json, final Dialog dlgGetsingProgress) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				if (false == context.isFinishing() && false == dlgGetsingProgress.isShowing())
					dlgGetsingProgress.show();
				super.onStart();
			}


			@Override
			public void onFinish() {
				if (dlgGetsingProgress != null && dlgGetsingProgress.isShowing()) {
					dlgGetsingProgress.dismiss();
				}

				super.onFinish();
			}


			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}


			@Override
			public void onSuccess200(int statusCode, String responseString) {


				try {
					JSONObject json = new JSONObject(responseString);
					// tn from the reply is the only server value passed to the UnionPay SDK; the
					// other arguments are fixed in code or taken from RrkdConfig.
					UPPayAssistEx.startPayByJAR(context, PayActivity.class, "0009", "00000001", json.optString("tn"), RrkdConfig.PAY_MODULE);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onFailure(int statusCode, String responseString) {
				dispMsg(context, statusCode, responseString);
			}

		};
		try {
			// Exceptions thrown while sending the request are only printed, so the caller gets no
			// failure callback for them.
			RrkdHttpTools.I2_requestUnionpaypurchase(context, bbHttpClient, json, responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	// ===========end===========================银联支付===================================//
}
