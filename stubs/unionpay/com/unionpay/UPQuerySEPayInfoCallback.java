// Stand-in for the UnionPay SDK: the answer to a query for the phone's SE pay (Samsung/Huawei Pay).
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {

    void onResult(String seName, String seType, int cardNum, Bundle reserved);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
