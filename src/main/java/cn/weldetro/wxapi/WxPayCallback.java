package cn.weldetro.wxapi;

/**
 * WeChat pay outcome, as the older screens receive it; each method gets the pay's identification.
 */
public interface WxPayCallback {

    void onPaySuccess(String identification);

    /**
     * A failed pay and a cancelled pay are reported separately.
     */
    void onPayFailed(String identification);

    void onPayCancelled(String identification);
}
