/*
 * Describes one payment method shown to the user: a numeric paytype code, display name, benefit
 * and remark text, a default flag, and public isSelected and isDisabled flags for UI state.
 * Identity rests on paytype alone, so equals and hashCode match beans by code, and the copy
 * constructor gives a separate bean that is equal to its source. compareTo moves PAY_BY_BALANCE,
 * then PAY_BY_CMB, then PAY_PENDING_WX to the front of a sort.
 */
package cn.weldetro.model;

import java.util.Objects;

/**
 * 支付方式
 **/
public class PaymentTypeBean implements Cloneable,Comparable< PaymentTypeBean > {

    public static final int PAY_BY_BALANCE = 1; //余额支付
    public static final int PAY_BY_ALIPAY  = 9;
    public static final int PAY_BY_CMB  = 10;
    public static final int PAY_PENDING_WX = 5;
    public static final int PAY_BY_YINLIAN  = 12;
    public static final int PAY_APPLE = 13;
    public static final int PAY_ANDROID_PAY = 15;

    private String remark;
    private String paybenefit;
    private String payname;
    private int paytype;
    private boolean isdefault;

    public boolean isSelected;
    public boolean isDisabled;

    public PaymentTypeBean() {
    }



    public PaymentTypeBean(PaymentTypeBean paymentTypeBean) {
        paytype = paymentTypeBean.getPaytype();
        paybenefit = paymentTypeBean.getPaybenefit();
        payname = paymentTypeBean.getPayname();
        remark = paymentTypeBean.getRemark();
        isdefault = paymentTypeBean.isdefault();
        isSelected = paymentTypeBean.isSelected;
        isDisabled = paymentTypeBean.isDisabled;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPaybenefit() {
        return paybenefit;
    }

    public void setPaybenefit(String paybenefit) {
        this.paybenefit = paybenefit;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public boolean isdefault() {
        return isdefault;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same runtime class, so a SettingConfig.PayTypeBean never equals a
        // PaymentTypeBean with the same code; name, remark, benefit and all flags are ignored.
        boolean result = obj == this || ((obj != null && this.getClass() == obj.getClass() && paytype == ((PaymentTypeBean) obj).paytype));
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(paytype);
    }

    @Override
    public int compareTo(PaymentTypeBean o) {
        int currentType = getPaytype();
        int compareType = o.getPaytype();
        // Yields only -1 or 1. Example: PAY_PENDING_WX (5) against PAY_BY_ALIPAY (9) meets the
        // third clause and gives -1, while against PAY_BY_CMB (10) no clause holds and it gives 1.
        return currentType == PAY_BY_BALANCE
                || (currentType == PAY_BY_CMB && compareType != PAY_BY_BALANCE)
                || (currentType == PAY_PENDING_WX && compareType != PAY_BY_BALANCE && compareType != PAY_BY_CMB) ? -1 : 1;
    }

}
