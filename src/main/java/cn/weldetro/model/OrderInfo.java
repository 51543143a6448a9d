/*
 * Carries one nearby order for display as private fields with getters only. There is no setter or
 * constructor, so values arrive only through code that writes fields directly, such as a
 * reflection-based JSON parser; fields it does not fill stay null, 0 or false. Prices, times and
 * counts are kept as text, so callers parse them before doing arithmetic.
 */
package cn.weldetro.model;

import java.util.List;

/**
 * A nearby express order as its detail screen shows it.
 */
public class OrderInfo {
    private String addedPrice;
    private String appointmentTime;
    private String discount;
    private String discountDesc;
    private String fare;
    private String fromProvince;
    private String fromCity;
    private String fromDistrict;
    private String fromAddress;
    private String toProvince;
    private String toCity;
    private String toDistrict;
    private String toAddress;
    private String goodsName;
    private String orderType;
    private String phone;
    private String pickTime;
    private String price;
    private String priceLabel;
    /**
     * Held as text, unlike the int waitSeconds; the two are not kept in step anywhere here.
     */
    private String remainingSeconds;
    private String remark;
    private String sender;
    private String serviceFee;
    private String state;
    private String timeLimit;
    private String title;
    private String voiceLength;
    private String voiceUrl;
    private String weight;
    private List<String> images;
    private int waitSeconds;
    /**
     * A boxed Boolean, so it stays null when the reply omits it, unlike the primitive received and
     * urgent, which default to false.
     */
    private Boolean chargePay;
    private boolean received;
    private boolean urgent;

    public String getAddedPrice() {
        return addedPrice;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public String getFare() {
        return fare;
    }

    public String getFromProvince() {
        return fromProvince;
    }

    public String getFromCity() {
        return fromCity;
    }

    public String getFromDistrict() {
        return fromDistrict;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getToProvince() {
        return toProvince;
    }

    public String getToCity() {
        return toCity;
    }

    public String getToDistrict() {
        return toDistrict;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPhone() {
        return phone;
    }

    public String getPickTime() {
        return pickTime;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getRemainingSeconds() {
        return remainingSeconds;
    }

    public String getRemark() {
        return remark;
    }

    public String getSender() {
        return sender;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public String getState() {
        return state;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public String getTitle() {
        return title;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it change this order. It
     * is null when unset.
     */
    public List<String> getImages() {
        return images;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    /**
     * May return null. Using the result directly in a condition unboxes it and throws
     * NullPointerException in that case.
     */
    public Boolean isChargePay() {
        return chargePay;
    }

    public boolean isReceived() {
        return received;
    }

    public boolean isUrgent() {
        return urgent;
    }
}
