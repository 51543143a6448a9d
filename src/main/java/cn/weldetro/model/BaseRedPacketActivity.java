/*
 * Carries whether a red packet can be shared, the reason when it cannot, the share card content
 * and the best coupon, with plain getters and setters over public fields. Both nested configs are
 * Serializable with fixed serialVersionUIDs, so their serialized form stays readable while the
 * fields match.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.io.Serializable;

public class BaseRedPacketActivity extends BaseBean {
    // 是否有优惠券
    public boolean isOpenShareRedBag;
    // 不分享优惠券的原因
    public String noShareRedBagReason;
    // 红包分享信息
    public ShareRedPacketConfig shareRedBagConfig;
    // 最优优惠券
    public CouponConfig optimalCouponConfig;

    public boolean isOpenShareRedBag() {
        return isOpenShareRedBag;
    }

    public String getNoShareRedBagReason() {
        return noShareRedBagReason;
    }

    public CouponConfig getOptimalCouponConfig() {
        return optimalCouponConfig;
    }

    public ShareRedPacketConfig getShareRedBagConfig() {
        return shareRedBagConfig;
    }

    /**
     * The setter name drops the is prefix; it writes the isOpenShareRedBag field.
     */
    public void setOpenShareRedBag(boolean openShareRedBag) {
        isOpenShareRedBag = openShareRedBag;
    }

    public void setNoShareRedBagReason(String noShareRedBagReason) {
        this.noShareRedBagReason = noShareRedBagReason;
    }

    public void setOptimalCouponConfig(CouponConfig optimalCouponConfig) {
        this.optimalCouponConfig = optimalCouponConfig;
    }

    public void setShareRedBagConfig(ShareRedPacketConfig shareRedBagConfig) {
        this.shareRedBagConfig = shareRedBagConfig;
    }

    //可分享红包赋值
    public static class ShareRedPacketConfig implements Serializable {
        private static final long serialVersionUID = 1392903831372621384L;
        public String title;
        public String content;
        public String icon;
        public String target_url;
    }

    //红包赋值
    public static class CouponConfig implements Serializable {
        /**
         * Known pay_type values; pay_type is a plain int, so other values are not rejected here.
         */
        public static final int PAY_LIMITLESS = 0;
        public static final int PAY_ONLY_YIKATONG = 10;

        private static final long serialVersionUID = 7235678755859446192L;
        public String coupon_number;
        public String coupon_money;
        public int pay_type;


        public String getCoupon_number() {
            return coupon_number;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public int getPay_type() {
            return pay_type;
        }
    }

}
