/*
 * Runs WeChat Pay for goods and routes the outcome back to a handler supplied by the caller.
 * payForGoods fetches a pay package from the server through fetchPayPackage, tags it with the
 * goods id and passes it through startPayment to sendPayRequest. sendPayRequest stores the
 * handler, the identification and the API object in static fields, then sends a PayReq to the
 * WeChat client. When WeChat reopens this activity, handleLaunchIntent or onNewIntent feeds the
 * intent to the stored API object, which calls onResp. onResp maps the error code to one handler
 * method, clears the pending state and finishes, so sendPayRequest must run first or the activity
 * simply closes.
 */
package cn.weldetro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.data.task.OnlinePayDetailRequest;
import cn.weldetro.model.OnlinePayDetailResponse;
import cn.weldetro.model.PayPackage;
import cn.weldetro.ui.base.SimpleActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调类
 */
public class WXPayEntryActivity extends SimpleActivity implements IWXAPIEventHandler {

    /**
     * Static state shared between the static request methods and whichever activity instance
     * receives the result; only one payment can be pending at a time.
     */
    private static PayResultHandler resultHandler;
    private static String pendingIdentification;
    private static IWXAPI wxApi;


    @Override
    protected View createContentView() {
        // No layout; the activity only relays the result and finishes.
        return null;
    }

    @Override
    protected void handleLaunchIntent() {
        // Without an API object created by sendPayRequest in this process, nothing can decode the
        // intent, so the activity closes at once.
        if(wxApi!=null) {
            wxApi.handleIntent(getIntent(), this);
        }else{
            this.finish();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new result rather than the
        // launching one.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        } else {
            this.finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        //do nothing
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types, or ones arriving after a reset, reach no handler but still
        // close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resultHandler != null) {
            int resultCode = resp.errCode;
            Log.d("微信支付结果===========>", resultCode + " " + resp.transaction);
            // Codes other than cancel, general error and success call no handler method, yet the
            // pending state is still cleared below.
            switch (resultCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL : // 用户取消
                    //支付取消
                    resultHandler.onPayCancel(pendingIdentification);
                    break;
                case BaseResp.ErrCode.ERR_COMM : // 一般错误
                    //支付错误
                    resultHandler.onPayError(pendingIdentification);
                    break;
                case BaseResp.ErrCode.ERR_OK : // 成功
                    //支付成功
                    resultHandler.onPaySuccess(pendingIdentification);
                    break;
            }
            // Clearing here means a repeated or late response cannot notify the same handler
            // twice.
            resetPendingPayment();
        }
        finish();
    }

    /**
     * 重置支付结果处理
     */
    public static void resetPendingPayment() {
        resultHandler = null;
        // The identification becomes empty rather than null.
        pendingIdentification = "";
    }

    /**
     * 发送微信支付请求
     * @param prePayOrder 预支付订单
     */
    public static void sendPayRequest(final Activity activity,final PayResultHandler resultHandler,final PayPackage prePayOrder) {
        // Overwrites any handler still pending from an earlier request.
        WXPayEntryActivity.resultHandler = resultHandler;
        pendingIdentification = prePayOrder.identification;
        //注册该应用ID至微信
        wxApi = WXAPIFactory.createWXAPI(activity, prePayOrder.appid);
        wxApi.registerApp(prePayOrder.appid);
        //判断是否支持支付功能
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
        if (wxApi.isWXAppInstalled() && isPaySupported) {
            PayReq req = new PayReq();
            req.appId = prePayOrder.appid;
            req.partnerId = prePayOrder.partnerid;
            req.prepayId = prePayOrder.prepayid;
            req.nonceStr = prePayOrder.noncestr;
            // The package's timestamp is sent in its decimal string form.
            req.timeStamp = String.valueOf(prePayOrder.timestamp);
            req.packageValue = prePayOrder.packageStr;
            req.sign = prePayOrder.sign;
            wxApi.sendReq(req);
        } else {
            // In this branch no request is sent and no handler method fires; the handler and
            // identification stay stored until the next send or reset.
            if (!wxApi.isWXAppInstalled()) {
                ToastUtil.showToast(activity, "你还未安装微信，请先安装微信客户端！");
            } else if (!isPaySupported) {
                ToastUtil.showToast(activity, "您的微信版本过低，不支持支付，请升级微信客户端版本...");
            }
        }
    }

    /**
     * 获取支付包
     */
    public static void fetchPayPackage(final Activity activity,final String goodsId, final PayPackageListener listener) {
        OnlinePayDetailRequest task = new OnlinePayDetailRequest(goodsId);
        task.setCallback(new ResponseCallback<OnlinePayDetailResponse>() {
            @Override
            public void onStart() {
                // The loading UI appears only for a SimpleActivity that is still alive; other
                // activities get no indicator.
                if(!activity.isFinishing() && activity instanceof SimpleActivity) {
                    ((SimpleActivity) activity).showLoading();
                }
            }

            @Override
            public void onFinish() {
                if(!activity.isFinishing() && activity instanceof SimpleActivity) {
                    ((SimpleActivity) activity).hideLoading();
                }
            }

            @Override
            public void onSuccess(OnlinePayDetailResponse response) {
                // A successful reply without a pay package ends silently, with no listener call
                // and no toast.
                if (response.paypackage != null) {
                    listener.onPayPackageReady(goodsId, response.paypackage);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // The server's error text is shown as it arrives.
                ToastUtil.showToast(activity, error);
            }
        });
        task.send(activity);
    }

    public static void payForGoods(final Activity activity,final PayResultHandler resultHandler,String goodsid){
        PayPackageListener listener = new PayPackageListener() {
            @Override
            public void onPayPackageReady(String goodsId, PayPackage prePayOrder) {
                // The goods id becomes the identification that every handler callback later
                // receives.
                prePayOrder.identification = goodsId;
                WXPayEntryActivity.startPayment(activity,  resultHandler, prePayOrder);
            }
        };
        WXPayEntryActivity.fetchPayPackage(activity, goodsid, listener);
    }
    /**
     * 发送支付请求
     * @param prePayOrder 预支付订单
     */
    public static void startPayment(final Activity activity, final PayResultHandler resultHandler,
                                    final PayPackage prePayOrder) {
        // Guards direct callers; the fetch path only reaches here with a non-null package.
        if (prePayOrder == null) {
            Toast.makeText(activity, "生成预支付订单失败！", Toast.LENGTH_LONG).show();
            return;
        }
        WXPayEntryActivity.sendPayRequest(activity, resultHandler, prePayOrder);
    }

    /**
     * 发送支付请求，结果交给旧版回调
     */
    public static void pay(Activity activity, final WxPayCallback callback, PayRequest request) {
        // Adapts the older callback: cancel maps to onPayCancelled, error to onPayFailed and
        // success to onPaySuccess.
        sendPayRequest(activity, new PayResultHandler() {
            @Override
            public void onPayCancel(String identification) {
                callback.onPayCancelled(identification);
            }

            @Override
            public void onPayError(String identification) {
                callback.onPayFailed(identification);
            }

            @Override
            public void onPaySuccess(String identification) {
                callback.onPaySuccess(identification);
            }
        }, request);
    }

    /**
     * 重置支付结果处理（旧版名称）
     */
    public static void clearPayState() {
        resetPendingPayment();
    }

    /**
     * 支付结果处理接口
     */
    public interface PayResultHandler {
        /**
         * 支付取消
         */
        public void onPayCancel(String identification);

        /**
         * 支付错误
         */
        public void onPayError(String identification);

        /**
         * 支付成功
         */
        public void onPaySuccess(String identification);
    }

    /**
     * 查询到支付包回调接口
     */
    public interface PayPackageListener {
        /**
         * 支付包已准备完毕
         */
        public void onPayPackageReady(String goodsid, PayPackage prePayOrder);
    }
}
