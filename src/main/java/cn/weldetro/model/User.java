/*
 * Holds the account as private fields with getters and setters. Several alias getters return the
 * same fields as the plain ones: getUserName, getUserType and four bank-card flags. clone(User)
 * copies every non-static field from another instance by reflection, so an object that others
 * already hold is updated in place instead of being replaced. Counters are ints, while most flags
 * and amounts are strings that callers must parse.
 */
package cn.weldetro.model;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * The logged-in user as the login, register and account index replies carry it (fastjson, by these
 * field names); the account manager caches it as JSON and copies new replies into it with clone(User).
 */
public class User implements Serializable {
    /**
     * Fixed at 1, so serialized users stay readable after fields are added, as long as existing
     * field types stay compatible. Being static, it is skipped by clone.
     */
    private static final long serialVersionUID = 1L;
    private String username;
    private String token;
    private String name;
    private String nick;
    private String mobile;
    private String headimgurl;
    private String headbigimgurl;
    /**
     * Money values such as balance and capital stay text as they arrived; nothing here converts or
     * validates them.
     */
    private String balance;
    private String capital;
    private String integration;
    private String sincerity;
    private String sincerityimg;
    private String couponurl;
    private String couponnumber;
    private String certificationStatus;
    private String pwdstatus;
    private String invoice_url;
    private String acurl;
    private String evaluationscale;
    private String couriernum;
    private String emergency_contact;
    private String emergency_phone;
    private String companyname;
    private String travelmode;
    private String age;
    private String uid;
    private String ishavediscount;
    private String privileged;
    private String invitecode;
    private boolean showpro;
    /**
     * clone copies this reference, so after a copy both users share one list, and editing it
     * through either one changes both.
     */
    private List<ImageEntity> myalbum;
    private int userstatus;
    private int courier_date;
    private int dgwaitwarrant;
    private int dgrelease;
    private int dghorder;
    private int dgdein;
    private int dgwait;
    private int senderallnum;
    private int old;
    private String usertype;
    private String courierStatus;
    private int signtype;
    private String iscourierpunish;
    private String issendpunish;
    private String warnGoodsid;
    /**
     * A primitive, so it defaults to false when a reply omits it. It is read by getter isBankbound
     * and four alias getters.
     */
    private boolean bankbound;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getHeadbigimgurl() {
        return headbigimgurl;
    }

    public void setHeadbigimgurl(String headbigimgurl) {
        this.headbigimgurl = headbigimgurl;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getIntegration() {
        return integration;
    }

    public void setIntegration(String integration) {
        this.integration = integration;
    }

    public String getSincerity() {
        return sincerity;
    }

    public void setSincerity(String sincerity) {
        this.sincerity = sincerity;
    }

    public String getSincerityimg() {
        return sincerityimg;
    }

    public void setSincerityimg(String sincerityimg) {
        this.sincerityimg = sincerityimg;
    }

    public String getCouponurl() {
        return couponurl;
    }

    public void setCouponurl(String couponurl) {
        this.couponurl = couponurl;
    }

    public String getCouponnumber() {
        return couponnumber;
    }

    public void setCouponnumber(String couponnumber) {
        this.couponnumber = couponnumber;
    }

    public String getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(String certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public String getPwdstatus() {
        return pwdstatus;
    }

    public void setPwdstatus(String pwdstatus) {
        this.pwdstatus = pwdstatus;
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

    public String getEvaluationscale() {
        return evaluationscale;
    }

    public void setEvaluationscale(String evaluationscale) {
        this.evaluationscale = evaluationscale;
    }

    public String getCouriernum() {
        return couriernum;
    }

    public void setCouriernum(String couriernum) {
        this.couriernum = couriernum;
    }

    public String getEmergency_contact() {
        return emergency_contact;
    }

    public void setEmergency_contact(String emergency_contact) {
        this.emergency_contact = emergency_contact;
    }

    public String getEmergency_phone() {
        return emergency_phone;
    }

    public void setEmergency_phone(String emergency_phone) {
        this.emergency_phone = emergency_phone;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getTravelmode() {
        return travelmode;
    }

    public void setTravelmode(String travelmode) {
        this.travelmode = travelmode;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIshavediscount() {
        return ishavediscount;
    }

    public void setIshavediscount(String ishavediscount) {
        this.ishavediscount = ishavediscount;
    }

    public String getPrivileged() {
        return privileged;
    }

    public void setPrivileged(String privileged) {
        this.privileged = privileged;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public boolean isShowpro() {
        return showpro;
    }

    public void setShowpro(boolean showpro) {
        this.showpro = showpro;
    }

    public List<ImageEntity> getMyalbum() {
        return myalbum;
    }

    public void setMyalbum(List<ImageEntity> myalbum) {
        this.myalbum = myalbum;
    }

    public int getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(int userstatus) {
        this.userstatus = userstatus;
    }

    public int getCourier_date() {
        return courier_date;
    }

    public void setCourier_date(int courier_date) {
        this.courier_date = courier_date;
    }

    public int getDgwaitwarrant() {
        return dgwaitwarrant;
    }

    public void setDgwaitwarrant(int dgwaitwarrant) {
        this.dgwaitwarrant = dgwaitwarrant;
    }

    public int getDgrelease() {
        return dgrelease;
    }

    public void setDgrelease(int dgrelease) {
        this.dgrelease = dgrelease;
    }

    public int getDghorder() {
        return dghorder;
    }

    public void setDghorder(int dghorder) {
        this.dghorder = dghorder;
    }

    public int getDgdein() {
        return dgdein;
    }

    public void setDgdein(int dgdein) {
        this.dgdein = dgdein;
    }

    public int getDgwait() {
        return dgwait;
    }

    public void setDgwait(int dgwait) {
        this.dgwait = dgwait;
    }

    public int getSenderallnum() {
        return senderallnum;
    }

    public void setSenderallnum(int senderallnum) {
        this.senderallnum = senderallnum;
    }

    public int getOld() {
        return old;
    }

    public void setOld(int old) {
        this.old = old;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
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

    /** Same as getUsername. */
    public String getUserName() {
        return username;
    }

    /**
     * Returns usertype, the same value as getUsertype.
     */
    public String getUserType() {
        return usertype;
    }

    /** Whether a bank card is bound; the courier screens ask it under four names. */
    public boolean isBankBound() {
        return bankbound;
    }

    /**
     * Like the three neighbouring getters, this reads the single bankbound field, so one
     * setBankbound call changes every answer at once.
     */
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
     * Copies every field of other into this user, so that holders of this object see the new data.
     */
    public void clone(User other) {
        // A null source leaves this user as it was rather than clearing it.
        if (other == null) {
            return;
        }
        // getDeclaredFields lists only fields declared in User, so fields added by a subclass are
        // not copied. Their order does not matter because each field is written independently.
        for (Field f : User.class.getDeclaredFields()) {
            // serialVersionUID is static and final. Field.set on it would throw
            // IllegalAccessException and abort the copy, so static fields are passed over.
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            // No setAccessible call is needed because the caller is User itself, which may reach
            // its own private fields through reflection.
            try {
                // Copies values as they stand, nulls included. A reply without a token sets this
                // user's token to null, and strings and lists are shared by reference rather than
                // duplicated.
                f.set(this, f.get(other));
            } catch (IllegalAccessException e) {
                // Fields already copied before the failure keep their new values, so the user can
                // be left partly updated.
                throw new IllegalStateException(e);
            }
        }
    }
}
