/*
 * Plain data holder for a banner response: a numeric type plus a list of entries, each carrying
 * image, link and label strings alongside an int fallback image value. Every field is read and
 * written only through getters and setters with no checks, so nulls pass through unchanged.
 */
package cn.weldetro.retrofit.bean.resbean;

import java.util.List;

public class ResbannerBean {

    private int type;
    /**
     * Stays null until setData is called; getData returns the very list reference that was set, so
     * changes made through it show up here.
     */
    private List<DataEntity> data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be built without an outer ResbannerBean; the no-arg
     * constructor leaves every string null and defaultimg at zero.
     */
    public static class DataEntity {
        public DataEntity() {
        }

        /**
         * Builds an entry carrying only the fallback image value, with every string field left
         * null.
         */
        public DataEntity(int defaultimg) {
            this.defaultimg = defaultimg;
        }

        private String imgurl;     //广告图片网络地址
        private String skip;       //webview跳转地址
        private String adid;
        private String appskip;    //跳转APP内部
        private String buttonname;
        private String title;      //标题
        private String sort;       //功能名称
        private String shopUrl;    //商家界面网络地址
        private String nativeTarget; //跳转到本地模块
        /**
         * The only non-string field; it is zero unless passed to the constructor or to
         * setDefaultimg.
         */
        private int defaultimg;

        public String getNativeTarget() {
            return nativeTarget;
        }

        public void setNativeTarget(String nativeTarget) {
            this.nativeTarget = nativeTarget;
        }

        public int getDefaultimg() {
            return defaultimg;
        }

        public void setDefaultimg(int defaultimg) {
            this.defaultimg = defaultimg;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getSkip() {
            return skip;
        }

        public void setSkip(String skip) {
            this.skip = skip;
        }

        public String getAdid() {
            return adid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public String getAppskip() {
            return appskip;
        }

        public void setAppskip(String appskip) {
            this.appskip = appskip;
        }

        public String getButtonname() {
            return buttonname;
        }

        public void setButtonname(String buttonname) {
            this.buttonname = buttonname;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getShopUrl() {
            return shopUrl;
        }

        public void setShopUrl(String shopUrl) {
            this.shopUrl = shopUrl;
        }
    }
}
