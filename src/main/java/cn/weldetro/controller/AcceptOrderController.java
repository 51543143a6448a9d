/*
 * Confirms and starts a UnionPay payment for an order that is still waiting for payment.
 * goOnAccpet checks the transaction number, formats the goods cost into a yes/no dialog, and only
 * the "yes" button leads to payUnionMoney, which hands the number to the UnionPay SDK. Cancelling
 * closes the dialog and nothing else happens.
 */
package cn.weldetro.controller;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.RrkdConfig;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.utils.DialogUtil;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 待接单 (正在付款)
 * 
 */
public class AcceptOrderController{
    private Dialog mProgressDialog;
    private Activity mActivity;
    
    public AcceptOrderController(Activity activity) {
        mActivity = activity;
        mProgressDialog = DialogUtil.createProgressDlg(activity, "");
    }
    
    /**
     * Precondition: tn must be non-empty. A null or empty tn only shows a toast, and no dialog or
     * payment follows.
     */
    public void goOnAccpet(String goodscost, final String tn) {
        if (TextUtils.isEmpty(tn)) {
            ToastUtil.showToast(mActivity, "错误的订单号tn");
        } else {
            // 弹出继续提交银联支付提示框
            String content = String.format(mActivity.getResources().getString(R.string.mmp80_2), goodscost);
            
            View.OnClickListener okListener = new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Runs only when the user confirms. tn is captured as a final local, so the
                    // listener pays the number that was checked when the dialog was built.
                    payUnionMoney(tn);
                }
            };
            
            View.OnClickListener cancelListener = new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // nothing happenned.
                }
            };
            DialogUtil.createSimpleOkCacelDialog(mActivity, //
                    R.string.yes, //
                    okListener, //
                    R.string.no, //
                    cancelListener, //
                    content, R.string.mmp43).show();
            
        }
    }
    
    private void payUnionMoney(String tn) {

        // Checked again because this method does not rely on its caller. An empty number shows a
        // toast instead of opening the SDK.
        if (!TextUtils.isEmpty(tn)) {
            // Starts the SDK's payment activity from mActivity, passing null for the two middle
            // arguments and the configured RrkdConfig.PAY_MODULE as the last.
            UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null, tn,
                    RrkdConfig.PAY_MODULE);
        } else {
            ToastUtil.showToast(mActivity, "订单号为空");
        }
    }
    
}
