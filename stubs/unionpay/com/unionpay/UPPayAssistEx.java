// Stand-in for the UnionPay SDK: starts the stand-in pay screen, which hands back "pay_result" in
// onActivityResult; it answers "cancel" (unpaid) unless a test sets another answer. The phone has no SE pay.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;
    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_SE_TYPE = "seType";

    private static String payResult = "cancel";

    /** Test-only: the pay_result the pay screen hands back ("success", "fail" or "cancel"). */
    public static void setPayResult(String result) {
        payResult = result;
    }

    public static String getPayResult() {
        return payResult;
    }

    public static int startPayByJAR(Context context, Class<?> payActivity, String spId, String sysProvider,
                                    String tn, String mode) {
        return launch(context, payActivity, tn, mode, null);
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return launch(context, PayActivity.class, tn, mode, null);
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String tn, String mode,
                                 String seType) {
        return launch(context, PayActivity.class, tn, mode, seType);
    }

    /**
     * This stub always answers onError and never onResult, while the real SDK queries the phone's
     * SE pay.
     */
    public static int getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        callback.onError("", "", "01", "SE pay is not available on this phone");
        return 0;
    }

    /**
     * This stub always returns false, while the real SDK checks whether the UnionPay app is
     * installed.
     */
    public static boolean checkInstalled(Context context) {
        return false;
    }

    private static int launch(Context context, Class<?> payActivity, String tn, String mode, String seType) {
        Intent intent = new Intent(context, payActivity);
        intent.putExtra(EXTRA_TN, tn);
        intent.putExtra(EXTRA_MODE, mode);
        if (seType != null) {
            intent.putExtra(EXTRA_SE_TYPE, seType);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return 0;
    }
}
