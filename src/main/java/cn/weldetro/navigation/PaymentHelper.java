/*
 * Starts payments through several channels: a card-bank web page, WeChat, UnionPay and Alipay. It
 * then turns their results into callbacks. The bank path passes a Messenger to its web screen; a
 * message arriving there shows a loading dialog, waits two seconds and asks the server for the
 * order's pay status. The WeChat methods only forward to WXPayEntryActivity. The Alipay path
 * builds a signed order string and parses the returned result text into success or error
 * callbacks.
 */
package cn.weldetro.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.Toast;

import cn.weldetro.AppConfig;
import cn.weldetro.alipay.AlipayPayTask;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.data.task.PayStatusRequest;
import cn.weldetro.model.GetPayStatusResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.ui.dialog.LoadingDialog;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.ui.webview.CmbPayWebViewActivity;
import cn.weldetro.wxapi.WXPayEntryActivity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class PaymentHelper{

    public static void startCmbPay(final Activity activity, String url,
                                   final String orderid, final int ordertype,
                                   final PayStatusCallback callBack) {
        // An empty url reports failure with empty code and message and opens nothing.
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onPayFailed("", "");
            }
        }else{

            final LoadingDialog dialog =LoadingDialog.createLoadingDialog(activity,"");

            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, normally the main thread; the callbacks below then also run
            // there.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Message 2000 is the one this handler posts to itself below, so a status
                    // query always follows a prior non-2000 message by two seconds.
                    if (msg.what == 2000) {
                        // 查询支付状态
                        PayStatusRequest task = new PayStatusRequest(orderid,
                                ordertype);
                        task.setCallback(new ResponseCallback<GetPayStatusResponse>() {

                            @Override
                            public void onSuccess(
                                    GetPayStatusResponse getPayStatusResponse) {
                                // A null callback or null response is ignored. Status 0 reports
                                // failure with code "0", status 1 reports success with the
                                // original order id and type, and any other status reports "-1"
                                // with the server's message.
                                if (callBack != null && getPayStatusResponse != null) {
                                    switch (getPayStatusResponse.pay_status) {
                                        case 0:
                                            callBack.onPayFailed("0", "");
                                            break;
                                        case 1:
                                            callBack.onPayResult(orderid, ordertype);
                                            break;
                                        default:
                                            callBack.onPayFailed("-1",
                                                    getPayStatusResponse.msg);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error) {
                                if(callBack != null){
                                    callBack.onPayFailed(String.valueOf(statusCode), error);
                                }
                            }

                            @Override
                            public void onFinish() {
                                // onFinish dismisses the dialog shown while waiting, after either
                                // outcome of the query.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        task.send(activity);
                    } else {
                        // Any message other than 2000 lands here. It shows the dialog only while
                        // the activity is still alive, then schedules one status query after 2000
                        // ms; two such messages would schedule two queries.
                        if (null != dialog && !activity.isFinishing())
                            dialog.show();
                        sendMessageDelayed(obtainMessage(2000), 2000);
                    }
                }
            };
            // Wrapping the handler in a Messenger, which is Parcelable, lets it travel as an
            // intent extra so the web screen can send messages back to this handler.
            Messenger messenger = new Messenger(handler);

            Intent intent = new Intent(activity, CmbPayWebViewActivity.class);
            intent.putExtra("extral_web_url", url);
            intent.putExtra("messenger", messenger);

            activity.startActivity(intent);
        }
    }
    /**
     * 发起微信支付
     */
    public static void startWeChatPay(final Activity activity,     final String orderId,
                                      final WXPayEntryActivity.PayPackageListener listener) {
        // Only asks WXPayEntryActivity to fetch a pay package for the order; the listener receives
        // it, and the caller then passes it to the PayPackage overload.
        WXPayEntryActivity.fetchPayPackage(activity,orderId,listener);
    }

    public static void startWeChatPay(Activity activity, WXPayEntryActivity.PayResultHandler mPayHandler, PayPackage payPackage) {
        WXPayEntryActivity.sendPayRequest(activity,mPayHandler,payPackage);
    }
    public static void startWeChatPay(Activity activity,WXPayEntryActivity.PayResultHandler mPayHandler,String goodsid) {
        WXPayEntryActivity.payForGoods(activity,mPayHandler,goodsid);

    }
    /**
     * 调用银联快捷
     */
    public static void startUnionPay(final Activity activity, final String tn, PaymentTypeDialog.PaymentType pt) {
            // The ANDROID type first queries the device's SE pay info and starts SE pay with the
            // card type it reports, while an error only shows a toast. Any other type starts the
            // standard payment with the configured sp id and provider.
            if (PaymentTypeDialog.PaymentType.ANDROID== pt) {
                UPPayAssistEx.getSEPayInfo(activity,
                        new UPQuerySEPayInfoCallback() {
                            @Override
                            public void onResult(String seName,
                                                 String seType, int cardNum, Bundle reserved) {
                                UPPayAssistEx.startSEPay(activity, null, null, tn, "00", seType);
                            }

                            @Override
                            public void onError(String seName,
                                                String seType, String errorCode, String errorDesc) {
                                Toast.makeText(activity, "" + seName + "", Toast.LENGTH_SHORT).show();
                            }
                        });
            }else {
                UPPayAssistEx.startPay(activity, AppConfig.spId, AppConfig.sysProvider, tn, "00");
            }
    }
    /**
     * 调用支付宝
     *
     * @param activity
     * @param mHandler
     * @param conent
     * @param sign
     */
    public static void startAlipay(final Activity activity, final Handler mHandler,
            String conent, String sign) {
        // An empty or null signature stops here with a toast, before any encoding.
        if (TextUtils.isEmpty(sign)) {
            ToastUtil.show(activity, "订单签名为空");
            return;
        }
        try {
            // 对签名做URL编码
            String encodsign = URLEncoder.encode(sign, "UTF-8");
            // 完整的符合支付宝参数规范的订单信息
            final String payInfo = conent + "&sign=" + "\"" + encodsign
                    + "\"&" + "sign_type=\"RSA\"";

            AlipayPayTask alipayPayTask = new AlipayPayTask();
            alipayPayTask.pay(activity, mHandler, payInfo, 1);
        } catch (Exception e) {
            // An encoding failure or an exception from the pay task is only logged, and the
            // handler never receives a message.
            Logger.error("PaymentHelper", "remote_call_failed");
        }
    }

    public static void startAlipay(final Activity activity, final AlipayCallback callBack,
            String conent, String sign) {
        try {
           // The content is decoded first; if decoding throws, the values not yet reassigned stay
           // as passed and the call still proceeds.
           conent= URLDecoder.decode(conent, "utf-8");
           sign = URLDecoder.decode(sign,"utf-8");
        } catch (Exception e) {
        }
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    String ret = (String) msg.obj;
                    switch (msg.what) {
                        case 1: {
                            try{
                            // The result is parsed as text. For example,
                            // "resultStatus={9000};memo=..." gives the start index of
                            // "resultStatus=" plus the 14 characters of "resultStatus={", which
                            // lands on the code, and the end index at "};memo=", yielding "9000".
                            // Only "9000" calls onSuccess; any other code goes to onError2 with
                            // that code. A string missing either marker makes substring throw,
                            // which reports onError2 with empty code and message.
                            String key="resultStatus={";
                            int imemoStart = ret.indexOf("resultStatus=");
                            imemoStart += key.length();
                            int imemoEnd = ret.indexOf("};memo=");
                             key = ret.substring(imemoStart, imemoEnd);
                            if(key.equals("9000")){
                                callBack.onSuccess();
                            }else if(key.equals("6001")){
                                callBack.onError2(key,"");
                            }else if(key.equals("4006")){
                                callBack.onError2(key,"");
                            }else {
                                callBack.onError2(key,"");
                            }
                            } catch (Exception e){
                                e.printStackTrace();
                                callBack.onError2("","");
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        PaymentHelper.startAlipay(activity,mHandler,conent,sign);
    }

    /**
     * Receives the Alipay outcome parsed in startAlipay: onSuccess for result code 9000, otherwise
     * onError2 with the code, or an empty code when the result text could not be parsed.
     */
    public interface AlipayCallback{
        void onSuccess();
        void onError2(String code,String msg );
    }

    /**
     * Receives the bank-page outcome: onPayResult when the server reports status 1, onPayFailed
     * with a code and message otherwise.
     */
    public interface PayStatusCallback{
        void onPayResult(String orderId,int ordertype);
        void onPayFailed(String code,String message);
    }
}
