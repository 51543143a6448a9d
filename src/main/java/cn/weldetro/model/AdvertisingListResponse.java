/*
 * Holds an advertising list reply: resultMap.advertisings gives each ad's id, title and separate
 * links for the ad, iOS, Android and shop.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

public class AdvertisingListResponse extends BaseBean{

    public ResultMapBean resultMap;

    public static class ResultMapBean {
        public List<AdvertisingsBean> advertisings;
    }

    public static class AdvertisingsBean {
        public String adid;
        public String title;
        public String advertisingUrl;
        public String iosUrl;
        public String androidUrl;
        public String shopUrl;
        public String id;
    }
}
