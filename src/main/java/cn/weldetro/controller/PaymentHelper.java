/*
 * Entry points for four payment channels: a bank web payment, WeChat Pay, UnionPay and Alipay.
 * cmbPay opens a web view and passes it a Messenger. Messages sent back through it lead, after a
 * two-second wait, to a server pay-status query whose result goes to CmbPayCallBack. The Alipay
 * overload that takes a callback decodes its inputs and builds a Handler that parses the result
 * string. It then calls the Handler overload, which appends the encoded signature and starts
 * MobileSecurePayer. The WeChat methods only delegate to WXPayEntryActivity.
 */
package cn.weldetro.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import cn.weldetro.RrkdConfig;
import cn.weldetro.alipay.MobileSecurePayer;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.http.task.D69GetPayStatusTask;
import cn.weldetro.model.GetPayStatusResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.ui.dialog.LoadingDialog;
import cn.weldetro.ui.webview.CmbPayWebViewActivity;
import cn.weldetro.wxapi.WXPayEntryActivity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class PaymentHelper {

    /**
     * Success returns the orderid and ordertype given to cmbPay. The fail code is "" for an empty
     * URL, "0" for unpaid, "-1" for any other status, or the HTTP status code as text.
     */
    public interface CmbPayCallBack {
        void onCmbPaySuccess(String orderid, int ordertype);

        void onCmbPayFail(String code, String message);
    }

    /**
     * 调用web 招行支付
     * 
     * @param activity
     * @param merchantUrl
     * @param callBack 1:已支付 0:未支付 -1:未知
     * @param orderid
     * @param ordertype
     */
    public static void cmbPay(final Activity activity, String merchantUrl, final String orderid,
            final int ordertype, final CmbPayCallBack callBack) {
        // With no merchant URL nothing is opened; the failure is reported at once with an empty
        // code.
        if (TextUtils.isEmpty(merchantUrl)) {
            if (callBack != null) {
                callBack.onCmbPayFail("", "支付失败");
            }
        } else {
            // The no-argument Handler constructor binds to the calling thread's Looper. cmbPay
            // must therefore run on a thread that has one, such as the UI thread, and every
            // callback below runs there.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Two-step flow: a message with any other what shows a loading dialog and
                    // re-posts what 2000 two seconds later. That second message performs the
                    // status query.
                    switch (msg.what) {
                        case 2000: {
                            // The dialog travels in msg.obj from the default branch, so onFinish
                            // can close the same dialog that branch showed.
                            final LoadingDialog dialog = (LoadingDialog) msg.obj;
                            D69GetPayStatusTask task = new D69GetPayStatusTask(orderid, ordertype);
                            task.setCallback(new RrkdHttpResponseHandler<GetPayStatusResponse>() {
                                @Override
                                public void onSuccess(GetPayStatusResponse getPayStatusResponse) {
                                    if (callBack != null && getPayStatusResponse != null) {
                                        // Mapping: pay_status 1 reports success, 0 reports fail
                                        // "0", and any other value reports fail "-1" with the
                                        // server's msg. A null response calls nothing.
                                        switch (getPayStatusResponse.pay_status) {
                                            case 0:
                                                callBack.onCmbPayFail("0", "支付失败");
                                                break;
                                            case 1:
                                                callBack.onCmbPaySuccess(orderid, ordertype);
                                                break;
                                            default:
                                                callBack.onCmbPayFail("-1", getPayStatusResponse.msg);
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String error) {
                                    if (callBack != null) {
                                        // Transport or HTTP errors arrive here, and the numeric
                                        // status becomes the string code.
                                        callBack.onCmbPayFail(String.valueOf(statusCode), error);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // Closes the loading dialog once the query ends, whichever
                                    // branch ran.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            task.sendPost(activity);
                            break;
                        }
                        default: {
                            LoadingDialog dialog = LoadingDialog.createLoadingDialog(activity, "");
                            dialog.show();
                            // The what value 2000 and the 2000 ms delay are separate numbers; the
                            // message carries the dialog as its obj.
                            this.sendMessageDelayed(this.obtainMessage(2000, dialog), 2000);
                            break;
                        }
                    }

                }
            };

            // The Messenger wraps the handler so that CmbPayWebViewActivity can send messages back
            // into this method's flow. Being Parcelable, it can travel as an intent extra.
            Messenger messenger = new Messenger(handler);
            Intent intent = new Intent(activity, CmbPayWebViewActivity.class);
            intent.putExtra("extral_web_url", merchantUrl);
            // Key "messenger": the web view activity must read this exact key to reach the
            // handler.
            intent.putExtra("messenger", messenger);
            activity.startActivity(intent);
        }
    }

    /**
     * 微信支付
     * 
     * @param activity
     * @param orderId
     * @param mGetPayPackageListener
     */
    public static void wxpay(Activity activity, String orderId,
            WXPayEntryActivity.PayPackageListener mGetPayPackageListener) {
        // Only fetches the pay package for orderId. The result goes to the listener, which can
        // then call the PayPackage overload.
        WXPayEntryActivity.fetchPayPackage(activity,
                orderId,
                mGetPayPackageListener);
    }

    /**
     * 微信支付
     * 
     * @param activity
     * @param mPayHandler
     * @param pg
     */
    public static void wxpay(Activity activity, WXPayEntryActivity.PayResultHandler mPayHandler, PayPackage pg) {
        // Sends an already fetched PayPackage; the outcome goes to mPayHandler.
        WXPayEntryActivity.sendPayRequest(activity,
                mPayHandler, pg);
    }

    /**
     * 微信支付
     * 
     * @param activity
     * @param mPayHandler
     * @param orderid
     */
    public static void wxpay(Activity activity, WXPayEntryActivity.PayResultHandler mPayHandler, String orderid) {
        // Single-call variant that starts from the order id; the result goes to mPayHandler.
        WXPayEntryActivity.payForGoods(activity,
                mPayHandler, orderid);
    }

    /**
     * 银联支付
     * 
     * @param activity
     * @param tn
     */
    public static void unionpay(Activity activity, String tn) {
        // Same check-then-start logic as AcceptOrderController.payUnionMoney, but without a
        // confirmation dialog.
        if (!TextUtils.isEmpty(tn)) {
            UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,
                    RrkdConfig.PAY_MODULE);
        } else {
            ToastUtil.showToast(activity, "订单号为空");
        }
    }

    /**
     * 支付宝支付，需调用者实现回调方法
     *  
     * @param activity
     * @param handler
     * @param conent
     * @param sign
     */
    public static void alipay(final Activity activity, Handler handler,
            String conent, String sign) {
        String encodsign = "";
        String orderInfos = "";
        // A missing signature stops here with a toast. The handler never receives a message, so a
        // waiting caller gets no result.
        if (TextUtils.isEmpty(sign)) {
            ToastUtil.showToast(activity, "订单签名为空");
            return;
        }

        try {
            // The signature is URL-encoded and appended in quotes. For example, content a="1" with
            // sign x+y becomes a="1"&sign="x%2By"&sign_type="RSA".
            encodsign = URLEncoder.encode(sign, "UTF-8");
            orderInfos = conent + "&sign=\"" + encodsign + "\"&sign_type=\"RSA\"";
            // The result is delivered to handler. The handler built by the callback overload only
            // acts on messages whose what is 1.
            MobileSecurePayer msp = new MobileSecurePayer();
            // 开始在线支付
            msp.pay(activity, handler, orderInfos, 1);
        } catch (Exception ex) {
            // 服务器远程调用失败
            Logger.d("PaymentHelper", "remote_call_failed");
        }
    }

    /**
     * Callback for the Alipay overload below; on failure it receives the parsed status code, or ""
     * if the result could not be parsed.
     */
    public interface AliPayCallBack {
        /**
         * 支付成功
         */
        void onAlipaySuccess();

        /**
         * 支付错误
         * @param resultStatus
         * @param message
         */
        void onAlipayFail(String resultStatus, String message);
    };

    /**
     * 支付宝支付
     * 
     * @param activity
     * @param callBack
     * @param conent
     * @param sign
     */
    public static void alipay(final Activity activity, final AliPayCallBack callBack,
            String conent, String sign) {
        // Inputs are URL-decoded first because the Handler overload encodes the signature again.
        // If decoding throws, the values are used as received.
        try {
            conent = URLDecoder.decode(conent, "utf-8");
            sign = URLDecoder.decode(sign, "utf-8");
        } catch (Exception e1) {
        }
        // Bound to the calling thread's Looper, so this overload must be called from a thread that
        // has one.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // If obj is not a String, the cast throws. The outer catch then swallows it
                    // and the callback is never called.
                    String ret = (String) msg.obj;
                    switch (msg.what) {
                        case 1: {
                            try {

                                // Parsing: the start index of "resultStatus=" plus the length of
                                // "resultStatus={" (14) skips past the brace. For
                                // "resultStatus={9000};memo={}" this gives start 14 and end 18, so
                                // the status is "9000".
                                String tradeStatus = "resultStatus={";
                                String imemoStart = "resultStatus=";
                                int imemoStartValue = ret.indexOf(imemoStart);
                                imemoStartValue += tradeStatus.length();
                                int imemoEnd = ret.indexOf("};memo=");
                                // If "};memo=" is missing, the end index is -1 and substring
                                // throws. The inner catch then reports failure with an empty code.
                                tradeStatus = ret.substring(imemoStartValue, imemoEnd);
                                // "9000" is the only status treated as success. "6001" gets the
                                // cancel message, and "4006" and any other status get the generic
                                // failure message.
                                if (tradeStatus.equals("9000")) {
                                    callBack.onAlipaySuccess();
                                    return;
                                }
                                if (tradeStatus.equals("6001")) {
                                    callBack.onAlipayFail(tradeStatus, "取消支付!");
                                    return;
                                }
                                if (tradeStatus.equals("4006")) {
                                    callBack.onAlipayFail(tradeStatus, "支付失败。");
                                    return;
                                }
                                callBack.onAlipayFail(tradeStatus, "支付失败。");
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse errors are reported with an empty status code rather than
                                // being dropped.
                                callBack.onAlipayFail("", "支付失败。");
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Delegates to the Handler overload, which signs and starts the payment.
        PaymentHelper.alipay(activity, handler, conent, sign);
    }
}
