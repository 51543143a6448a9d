/*
 * Models a help courier's detail reply: basic profile data, authentication images, lists of life
 * photos and skill and impression tags, and a price. Unlike the pay-screen reply these beans do
 * not implement Serializable, so they cannot be passed through Java serialization as they stand.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;
import java.util.List;

/**
 * A help courier's detail page (courierDetail reply).
 */
public class CouierDetaiResponse extends BaseBean {
    private BasicInfoBean basicInfo;
    private AuthInfoBean authInfo;
    /**
     * Each of these lists is null when the reply omits it, so callers must check before iterating.
     */
    private List<String> lifePhotos;
    private List<String> skillTags;
    private List<String> impressionTags;
    /**
     * A String here, while the pay screen's order price is a double.
     */
    private String price;

    public static class BasicInfoBean {
        private String headImgUrl;
        private String name;
        /**
         * A String here, unlike the int sex code of the pay screen's courier bean.
         */
        private String sex;
        private String age;
        private String integrity;
        private String distance;
        private String evaluate;
        /**
         * Held as text like every other field of this bean.
         */
        private String idCard;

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

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }
    }

    /**
     * Holds two authentication values, badge and card, as plain strings.
     */
    public static class AuthInfoBean {
        private String badge;
        private String card;

        public String getBadge() {
            return badge;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }
    }

    public BasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public AuthInfoBean getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthInfoBean authInfo) {
        this.authInfo = authInfo;
    }

    public List<String> getLifePhotos() {
        return lifePhotos;
    }

    public void setLifePhotos(List<String> lifePhotos) {
        this.lifePhotos = lifePhotos;
    }

    public List<String> getSkillTags() {
        return skillTags;
    }

    public void setSkillTags(List<String> skillTags) {
        this.skillTags = skillTags;
    }

    public List<String> getImpressionTags() {
        return impressionTags;
    }

    public void setImpressionTags(List<String> impressionTags) {
        this.impressionTags = impressionTags;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
