package cn.weldetro.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The logged-in user as the login, register and account replies carry it (parsed with fastjson).
 * The account fields and their names are MyAccount's; User adds the ones only these replies hold.
 */
public class User extends MyAccount {
    private static final long serialVersionUID = 1L;

    /** "1": real-name certified, "0": under review, empty: not yet applied. */
    private String certificationStatus;
    private String invoice_url;
    private String acurl;
    private boolean showpro;
    /** 1: an existing user (code login), 0: a newly registered one. */
    private int old;
    private String usertype;
    private String courierStatus;
    private int signtype;
    private String iscourierpunish;
    private String issendpunish;
    private String warnGoodsid;
    /** Whether a bank card is bound (read under four names by the courier screens). */
    private boolean bankbound;

    public String getCouponurl() {
        return couponurl;
    }

    public void setCouponurl(String couponurl) {
        this.couponurl = couponurl;
    }

    /** The number of coupons; the server names it couponnumber, MyAccount keeps it in mCouponsCount. */
    public String getCouponnumber() {
        return mCouponsCount;
    }

    public void setCouponnumber(String couponnumber) {
        this.mCouponsCount = couponnumber;
    }

    public String getPwdstatus() {
        return pwdstatus;
    }

    public void setPwdstatus(String pwdstatus) {
        this.pwdstatus = pwdstatus;
    }

    public String getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(String certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public String getInvoice_url() {
        return invoice_url;
    }

    public void setInvoice_url(String invoice_url) {
        this.invoice_url = invoice_url;
    }

    public String getAcurl() {
        return acurl;
    }

    public void setAcurl(String acurl) {
        this.acurl = acurl;
    }

    public boolean isShowpro() {
        return showpro;
    }

    public void setShowpro(boolean showpro) {
        this.showpro = showpro;
    }

    /** Same as getUsername. */
    public String getUserName() {
        return getUsername();
    }

    public int getOld() {
        return old;
    }

    public void setOld(int old) {
        this.old = old;
    }

    public String getUserType() {
        return usertype;
    }

    public void setUserType(String usertype) {
        this.usertype = usertype;
    }

    public String getCourierStatus() {
        return courierStatus;
    }

    public void setCourierStatus(String courierStatus) {
        this.courierStatus = courierStatus;
    }

    public int getSigntype() {
        return signtype;
    }

    public void setSigntype(int signtype) {
        this.signtype = signtype;
    }

    public String getIscourierpunish() {
        return iscourierpunish;
    }

    public void setIscourierpunish(String iscourierpunish) {
        this.iscourierpunish = iscourierpunish;
    }

    public String getIssendpunish() {
        return issendpunish;
    }

    public void setIssendpunish(String issendpunish) {
        this.issendpunish = issendpunish;
    }

    public String getWarnGoodsid() {
        return warnGoodsid;
    }

    public void setWarnGoodsid(String warnGoodsid) {
        this.warnGoodsid = warnGoodsid;
    }

    public boolean isBankbound() {
        return bankbound;
    }

    public void setBankbound(boolean bankbound) {
        this.bankbound = bankbound;
    }

    public boolean isBankBound() {
        return bankbound;
    }

    public boolean isBankCardBound() {
        return bankbound;
    }

    public boolean isCardBound() {
        return bankbound;
    }

    public boolean isBankAuthorized() {
        return bankbound;
    }

    /**
     * Copies every field of other (its MyAccount fields included) into this user, so that holders
     * of this object see the new data.
     */
    public void clone(User other) {
        if (other == null) {
            return;
        }
        for (Class<?> c = User.class; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(this, f.get(other));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
