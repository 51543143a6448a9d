package cn.weldetro.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay SDK's payer: Alipay is never reached. The caller's handler gets message
 * {@code what} with the result string "resultStatus={...};memo={...};result={...}"; the status is 6001
 * (cancelled, unpaid) unless a test sets another.
 */
public class MobileSecurePayer {

    /**
     * Static, so a status set by a test holds for every payer until it is set again.
     */
    private static String resultStatus = "6001";

    /** Test-only: the resultStatus the next payments answer ("9000" paid, "6001" cancelled, ...). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public boolean pay(Activity activity, Handler handler, String orderInfo, int what) {
        // The memo is empty, and orderInfo is echoed back, only for "9000".
        String memo = "9000".equals(resultStatus) ? "" : "用户中途取消";
        String result = "resultStatus={" + resultStatus + "};memo={" + memo + "};result={"
                + ("9000".equals(resultStatus) ? orderInfo : "") + "}";
        // Queued on the handler, so pay() returns true before the handler sees the result.
        handler.obtainMessage(what, result).sendToTarget();
        return true;
    }

    public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
        // Same as the other pay(), with the arguments in another order.
        return pay(activity, handler, orderInfo, what);
    }
}
