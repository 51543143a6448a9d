/*
 * Server response for a help request that lists the quotes couriers have made for it. It carries
 * the order status, the seconds left for quoting, a quote count, the user's avatar, the order id
 * and one QuotePriceListsBean per courier quote. All fields are private behind plain get and set
 * pairs, and the class holds no logic of its own.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

public class HelpRequestCourierListResponse extends BaseBean {

    /**
     * Named codes 1 and 2; nothing in this class compares against them.
     */
    public final static int WAIT_ORDER = 1;
    public final static int WAIT_SELECT = 2;

    private int agentHelpStatus; // 订单状态：1-已计费，2-待配送员接单，3-等待配送员提交服务，4-等待用户确认，5-订单完成,6-已取消
    private int limitTime; // 本次计算报价的核心参数剩余时间（单位：秒）
    /**
     * Stored as received; nothing here keeps it equal to the size of quotePriceLists.
     */
    private int quotePriceCount;
    private String userheadImgUrl;
    private String orderId;
    /**
     * Null unless set, and the getter hands back the stored list itself.
     */
    private List<QuotePriceListsBean> quotePriceLists;

    public String getUserheadImgUrl() {
        return userheadImgUrl;
    }

    public void setUserheadImgUrl(String userheadImgUrl) {
        this.userheadImgUrl = userheadImgUrl;
    }

    public int getQuotePriceCount() {
        return quotePriceCount;
    }

    public void setQuotePriceCount(int quotePriceCount) {
        this.quotePriceCount = quotePriceCount;
    }

    public int getAgentHelpStatus() {
        return agentHelpStatus;
    }

    public void setAgentHelpStatus(int agentHelpStatus) {
        this.agentHelpStatus = agentHelpStatus;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Callers should allow for null, since no empty list is supplied by default.
     */
    public List<QuotePriceListsBean> getQuotePriceLists() {
        return quotePriceLists;
    }

    public void setQuotePriceLists(List<QuotePriceListsBean> quotePriceLists) {
        this.quotePriceLists = quotePriceLists;
    }

    /**
     * One courier's quote, including quote and courier ids, price, avatar, name, age and sex. It
     * also holds position as longitude and latitude, distance, an integer integrity score and
     * evaluation text.
     */
    public static class QuotePriceListsBean {
        private String quoteId;
        private String courierId;
        private String price;
        private String headImgUrl;
        private String name;
        private String age;
        private String sex;
        /**
         * Coordinates and distance are strings, so any numeric use needs parsing first.
         */
        private String courierLng;
        private String courierLat;
        private String distance;
        /**
         * userIntegrity is the only numeric field in the quote; every other field is text.
         */
        private int userIntegrity;
        private String evaluate;

        public String getQuoteId() {
            return quoteId;
        }

        public void setQuoteId(String quoteId) {
            this.quoteId = quoteId;
        }

        public String getCourierId() {
            return courierId;
        }

        public void setCourierId(String courierId) {
            this.courierId = courierId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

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

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getCourierLng() {
            return courierLng;
        }

        public void setCourierLng(String courierLng) {
            this.courierLng = courierLng;
        }

        public String getCourierLat() {
            return courierLat;
        }

        public void setCourierLat(String courierLat) {
            this.courierLat = courierLat;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public int getUserIntegrity() {
            return userIntegrity;
        }

        public void setUserIntegrity(int userIntegrity) {
            this.userIntegrity = userIntegrity;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }
    }
}
