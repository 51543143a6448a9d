/*
 * Models the pay screen's view of a help order: a payment time limit, a reference price, the
 * chosen courier and the order itself. The outer class and both nested beans implement
 * Serializable, so the whole reply can go through Java serialization; adding a field whose type is
 * not serializable would make that fail.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;
import java.io.Serializable;

/**
 * The help order chosen courier and the order, as the pay screen shows them (choiceCourier / agentHelpPayPageData).
 */
public class BMSelectCourierResponse extends BaseBean implements Serializable {
    /**
     * An int, so it reads 0 when the reply leaves it out.
     */
    private int payLimitTime;
    /**
     * Kept as text, unlike the order's numeric prices below.
     */
    private String referencePrice;
    private CourierInfoBean courierInfo;
    private OrderInfoBean orderInfo;

    /**
     * Has to stay Serializable because the outer class holds it as a field and is serialized with
     * it.
     */
    public static class CourierInfoBean implements Serializable {
        private String headImgUrl;
        private String name;
        /**
         * An int code here, while OrderInfoBean and the courier detail page keep sex as a String,
         * so code comparing them must convert.
         */
        private int sex;
        private String age;
        private String integrity;
        private String distance;
        /**
         * Evaluate, integrity and distance all arrive as text and are shown as the server sends
         * them.
         */
        private String evaluate;

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getIntegrity() {
            return integrity;
        }

        public void setIntegrity(String integrity) {
            this.integrity = integrity;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }
    }

    /**
     * Also Serializable for the same reason as CourierInfoBean.
     */
    public static class OrderInfoBean implements Serializable {
        private String orderId;
        private String content;
        private String appointTime;
        private String address;
        private String sex;
        private String age;
        private String helpType;
        private String contactPhone;
        /**
         * The recording's location and length, both kept as text.
         */
        private String voiceUrl;
        private String voiceTime;
        private String city;
        /**
         * The money fields are doubles, so values such as 0.1 are not exact and any sums over them
         * can carry rounding error.
         */
        private double price;
        private double orginPrice;
        /**
         * Reads 0 when the reply has no coupon count.
         */
        private int couponCount;
        private double preferMoney;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAppointTime() {
            return appointTime;
        }

        public void setAppointTime(String appointTime) {
            this.appointTime = appointTime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getHelpType() {
            return helpType;
        }

        public void setHelpType(String helpType) {
            this.helpType = helpType;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public String getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(String voiceTime) {
            this.voiceTime = voiceTime;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getOrginPrice() {
            return orginPrice;
        }

        public void setOrginPrice(double orginPrice) {
            this.orginPrice = orginPrice;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(int couponCount) {
            this.couponCount = couponCount;
        }

        public double getPreferMoney() {
            return preferMoney;
        }

        public void setPreferMoney(double preferMoney) {
            this.preferMoney = preferMoney;
        }
    }

    public int getPayLimitTime() {
        return payLimitTime;
    }

    public void setPayLimitTime(int payLimitTime) {
        this.payLimitTime = payLimitTime;
    }

    public String getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(String referencePrice) {
        this.referencePrice = referencePrice;
    }

    public CourierInfoBean getCourierInfo() {
        return courierInfo;
    }

    public void setCourierInfo(CourierInfoBean courierInfo) {
        this.courierInfo = courierInfo;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Returns the success field this class inherits, with no check of its own.
     */
    public boolean isSuccess() {
        return success;
    }
}
