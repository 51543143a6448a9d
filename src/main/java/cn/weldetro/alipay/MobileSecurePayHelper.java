package cn.weldetro.alipay;

import android.content.Context;

/**
 * Checks for the Alipay secure-pay component before paying; the stand-in payer needs none.
 */
public class MobileSecurePayHelper {

    public MobileSecurePayHelper(Context context) {
    }

    /**
     * Always true, whatever is installed; the context passed in is not kept.
     */
    public boolean detectMobile_sp() {
        return true;
    }
}
