/*
 * Holds the app-wide configuration the server returns: version and download data, share texts,
 * banner image, recharge amounts, order-form defaults, goods, transport, agent and profession
 * lists, and pay methods. Most fields sit behind plain getters and setters, but orderRemarkLists
 * and paytypes are public fields. Most nested types are non-static inner classes, so each instance
 * is tied to an enclosing SettingConfig, which buildBanner supplies for Banner; TransportType and
 * PayTypeBean are static and stand alone. Serializing one of the Serializable inner types also
 * writes the SettingConfig it belongs to.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;
import cn.weldetro.retrofit.bean.ITagBean;

import java.io.Serializable;
import java.util.List;

/**
 * app配置pojo封装类，
 */
public class SettingConfig extends BaseBean implements Serializable {

    /**
     * Has a getter but no setter, so code outside this class fills it by assigning the public
     * field directly.
     */
    public List<String> orderRemarkLists;
    /**
     * Starts at 4000 rather than 0, so a config that never sets it still returns 4000 from
     * getRolltime.
     */
    private int rolltime = 4000;
    /**
     * A separate field from userpf: this boolean is read through isuserpf(), the long value
     * through getUserpf().
     */
    private boolean isuserpf;

    /**
     * dgactivity and showjpdg stay false, and dgactivityimg stays null, until their setters run.
     */
    private boolean dgactivity;
    private String dgactivityimg;
    private boolean showjpdg;
    /**
     * Version fields are strings, so comparing them as text puts "10" before "9"; they need
     * parsing before any numeric comparison.
     */
    private String androidversion;
    private String iosversion;
    private String androidverremark;
    private String androidversioncode;
    private String downloadpath;
    private String androidpatch;
    /**
     * An int flag rather than a boolean; it reads 0 until setIsforcedupdate is called.
     */
    private int isforcedupdate;

    private int iscourierpunish; // 产品配置的“是否快递员接单之前，必须先向商户支付，否则限制接单！”,0，1

    private long userpf; //用户pf值

    /**
     * Inner-class instance, so it can only be created from a SettingConfig; null until set.
     */
    private DgnightConfig dgnightconfig;

    /**
     * Plain int that reads 0 until setSigntype is called.
     */
    private int signtype;

    private FastaddmoneyConfig fastaddmoneyconfig;

    /**
     * getGoodstype here returns this whole list, while GoodsType.getGoodstype returns the label of
     * one entry.
     */
    private List<GoodsType> goodstype; //物品分类数据
    private List<TransportType> transporttype; //运输方式
    private List<AgentType> agenttype;
    private List<ProfessionConfig> professionconfig;  //配置快递公司等数据

    private String banner; //广告图片
    private String fastsharecontent;
    private String dgsharecontent;
    private String sharecontent;//wap分享
    private String sharetalkcontent;
    private String invitetext;
    /**
     * Held as a String, so checks must compare it with "1" or "0" as text rather than as numbers.
     */
    private String issendpunish; //发单是 1 否拒绝 0 展示函退款说明
    private Fastdefault fastdefault; //下单页面给默认值

    /**
     * Starts at -1, which no non-negative version equals, so an unset range version can be told
     * apart from version 0.
     */
    private int rangeversion = -1; //快递范畴版本
    /**
     * Recharge amounts and maxAddMoney are strings; as text "100" sorts before "50", so parse them
     * before comparing or adding.
     */
    private List<String> addMoneyConfig;   //充值的金额
    private String maxAddMoney;  //最大价格

    private String priceDetailUrl;    //运费明细url
    /**
     * Public, with no getter or setter; since PaymentTypeBean.equals matches on paytype, contains
     * or remove on this list finds an entry by its code alone.
     */
    public List<PaymentTypeBean> paytypes;

    public List<String> getAddMoneyConfig() {
        return addMoneyConfig;
    }

    public void setAddMoneyConfig(List<String> addMoneyConfig) {
        this.addMoneyConfig = addMoneyConfig;
    }

    public void setMaxAddMoney(String maxAddMoney) {
        this.maxAddMoney = maxAddMoney;
    }

    public String getMaxAddMoney() {
        return maxAddMoney;
    }

    public boolean isuserpf() {
        return isuserpf;
    }

    public void setIsuserpf(boolean isuserpf) {
        this.isuserpf = isuserpf;
    }

    public long getUserpf() {
        return userpf;
    }

    public void setUserpf(long userpf) {
        this.userpf = userpf;
    }

    public String getAndroidversion() {
        return androidversion;
    }

    public void setAndroidversion(String androidversion) {
        this.androidversion = androidversion;
    }

    public String getIosversion() {
        return iosversion;
    }

    public void setIosversion(String iosversion) {
        this.iosversion = iosversion;
    }

    public List<GoodsType> getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(List<GoodsType> goodstype) {
        this.goodstype = goodstype;
    }

    public List<TransportType> getTransporttype() {
        return transporttype;
    }

    public void setTransporttype(List<TransportType> transporttype) {
        this.transporttype = transporttype;
    }

    public List<ProfessionConfig> getProfessionconfig() {
        return professionconfig;
    }

    public void setProfessionconfig(List<ProfessionConfig> professionconfig) {
        this.professionconfig = professionconfig;
    }

    public List<AgentType> getAgenttype() {
        return agenttype;
    }

    public void setAgenttype(List<AgentType> agenttype) {
        this.agenttype = agenttype;
    }


    public String getAndroidverremark() {
        return androidverremark;
    }

    public void setAndroidverremark(String androidverremark) {
        this.androidverremark = androidverremark;
    }

    public String getAndroidversioncode() {
        return androidversioncode;
    }

    public void setAndroidversioncode(String androidversioncode) {
        this.androidversioncode = androidversioncode;
    }

    public String getDownloadpath() {
        return downloadpath;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public String getAndroidpatch() {
        return androidpatch;
    }

    public void setAndroidpatch(String androidpatch) {
        this.androidpatch = androidpatch;
    }

    public int getIsforcedupdate() {
        return isforcedupdate;
    }

    public void setIsforcedupdate(int isforcedupdate) {
        this.isforcedupdate = isforcedupdate;
    }

    public int getRangeversion() {
        return rangeversion;
    }

    public void setRangeversion(int rangeversion) {
        this.rangeversion = rangeversion;
    }

    public int getIscourierpunish() {
        return iscourierpunish;
    }

    public void setIscourierpunish(int iscourierpunish) {
        this.iscourierpunish = iscourierpunish;
    }

    public int getRolltime() {
        return rolltime;
    }

    public void setRolltime(int rolltime) {
        this.rolltime = rolltime;
    }

    public DgnightConfig getDgnightconfig() {
        return dgnightconfig;
    }

    public void setDgnightconfig(DgnightConfig dgnightconfig) {
        this.dgnightconfig = dgnightconfig;
    }

    public int getSigntype() {
        return signtype;
    }

    public void setSigntype(int signtype) {
        this.signtype = signtype;
    }



    public FastaddmoneyConfig getFastaddmoneyconfig() {
        return fastaddmoneyconfig;
    }

    public void setFastaddmoneyconfig(FastaddmoneyConfig fastaddmoneyconfig) {
        this.fastaddmoneyconfig = fastaddmoneyconfig;
    }

    public boolean isDgactivity() {
        return dgactivity;
    }

    public void setDgactivity(boolean dgactivity) {
        this.dgactivity = dgactivity;
    }

    public String getDgactivityimg() {
        return dgactivityimg;
    }

    public void setDgactivityimg(String dgactivityimg) {
        this.dgactivityimg = dgactivityimg;
    }

    public boolean isShowjpdg() {
        return showjpdg;
    }

    public void setShowjpdg(boolean showjpdg) {
        this.showjpdg = showjpdg;
    }

    public String getFastsharecontent() {
        return fastsharecontent;
    }

    public void setFastsharecontent(String fastsharecontent) {
        this.fastsharecontent = fastsharecontent;
    }

    public String getDgsharecontent() {
        return dgsharecontent;
    }

    public void setDgsharecontent(String dgsharecontent) {
        this.dgsharecontent = dgsharecontent;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }

    public String getSharetalkcontent() {
        return sharetalkcontent;
    }

    public void setSharetalkcontent(String sharetalkcontent) {
        this.sharetalkcontent = sharetalkcontent;
    }

    public String getInvitetext() {
        return invitetext;
    }

    public void setInvitetext(String invitetext) {
        this.invitetext = invitetext;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * Banner is an inner class and needs an enclosing instance; this binds a new one to this
     * config with every field null or 0, sparing callers the config.new Banner() form.
     */
    public Banner buildBanner(){
        return new Banner();
    }

    public String getIssendpunish() {
        return issendpunish;
    }

    public void setIssendpunish(String issendpunish) {
        this.issendpunish = issendpunish;
    }

    public Fastdefault getFastdefault() {
        return fastdefault;
    }

    public void setFastdefault(Fastdefault fastdefault) {
        this.fastdefault = fastdefault;
    }

    public String getPriceDetailUrl() {
        return priceDetailUrl;
    }

    public void setPriceDetailUrl(String priceDetailUrl) {
        this.priceDetailUrl = priceDetailUrl;
    }

    public List<String> getOrderRemarkLists() {
        return orderRemarkLists;
    }

    /**
     * Inner class holding the default cost and weight and their maxima as ints; nothing here
     * checks that cost stays within maxCost or weight within maxWeight.
     */
    public class Fastdefault{
        private int cost;
        private int maxCost;
        private int weight;
        private int maxWeight;

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getMaxCost() {
            return maxCost;
        }

        public void setMaxCost(int maxCost) {
            this.maxCost = maxCost;
        }

        public int getMaxWeight() {
            return maxWeight;
        }

        public void setMaxWeight(int maxWeight) {
            this.maxWeight = maxWeight;
        }
    }

    /**
     * 抢单界面充值的金额
     * 最小值 最大值 选中值
     */
    public class FastaddmoneyConfig {
        /**
         * min, max and start are not checked against one another, so a start outside min to max
         * passes through unchanged.
         */
        private int min;
        private int max;
        private int start;

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }


    }

    /**
     * Same min, max and start trio as FastaddmoneyConfig plus an isnight flag, but a distinct
     * inner type, so neither can be passed where the other is expected.
     */
    public class DgnightConfig {
        private boolean isnight;
        private int min;
        private int max;
        private int start;

        public boolean isnight() {
            return isnight;
        }

        public void setIsnight(boolean isnight) {
            this.isnight = isnight;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    /**
     * Serves as a tag through ITagBean: getTagString shows the goodstype label, and isPressed and
     * setPressed read and write isSelected, which has no other accessor. As a Serializable inner
     * class, serializing one also writes its enclosing SettingConfig.
     */
    public class GoodsType implements ITagBean, Serializable {
        private String goodstypeid;
        private String goodstype;
        /**
         * Both floating fields are strings and must be parsed before any arithmetic.
         */
        private String floatingproportion;
        private String floatingprice;
        private boolean isSelected;

        public String getGoodstypeid() {
            return goodstypeid;
        }

        public void setGoodstypeid(String goodstypeid) {
            this.goodstypeid = goodstypeid;
        }

        public String getGoodstype() {
            return goodstype;
        }

        public void setGoodstype(String goodstype) {
            this.goodstype = goodstype;
        }

        public String getFloatingproportion() {
            return floatingproportion;
        }

        public void setFloatingproportion(String floatingproportion) {
            this.floatingproportion = floatingproportion;
        }

        public String getFloatingprice() {
            return floatingprice;
        }

        public void setFloatingprice(String floatingprice) {
            this.floatingprice = floatingprice;
        }

        @Override
        public String getTagString() {
            // Returns the label, which is null until setGoodstype runs.
            return this.goodstype;
        }

        @Override
        public boolean isPressed() {
            return this.isSelected;
        }

        @Override
        public void setPressed(boolean isPressed) {
            this.isSelected = isPressed;
        }
    }


    /**
     * Static, so it can be created without a SettingConfig, unlike the inner types beside it.
     */
    public static class TransportType implements Serializable {
        private String transporttypeid;
        private String transport;
        private boolean isfloat;

        public String getTransporttypeid() {
            return transporttypeid;
        }

        public void setTransporttypeid(String transporttypeid) {
            this.transporttypeid = transporttypeid;
        }

        public String getTransport() {
            return transport;
        }

        public void setTransport(String transport) {
            this.transport = transport;
        }

        /**
         * The accessors are named isFloat and setFloat while the field is isfloat; code that
         * reaches the field by name must use isfloat.
         */
        public boolean isFloat() {
            return isfloat;
        }

        public void setFloat(boolean aFloat) {
            isfloat = aFloat;
        }
    }

    /**
     * Inner Serializable name and image pair; each instance keeps a reference to its
     * SettingConfig.
     */
    public class AgentType implements Serializable {
        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * Inner Serializable id and name pair; both are strings, so ids must be compared with equals,
     * not ==.
     */
    public class ProfessionConfig implements Serializable {

        private String professionid;
        private String professionname;

        public String getProfessionid() {
            return professionid;
        }

        public void setProfessionid(String professionid) {
            this.professionid = professionid;
        }

        public String getProfessionname() {
            return professionname;
        }

        public void setProfessionname(String professionname) {
            this.professionname = professionname;
        }
    }


    /**
     * Interface constants are implicitly public static final; the eight codes 1 to 8 are all
     * distinct, with BOUTIQUE_AGENGT_PAGE (4) listed after AGENT_BUY_PAGE (5).
     */
    public interface BannerType {
        int FULL_SCREEN = 1; //大众普通全屏广告
        int MAIN_PAGE = 2; //主页banner位
        int SEND_ORDER_PAGE = 3; //发单banner有位
        int AGENT_BUY_PAGE = 5; //快递代买banner位
        int BOUTIQUE_AGENGT_PAGE = 4; //精品代买banner位
        int MAIN_ADV = 6; //主页广告banner位
        int BANNER_GET = 7;
        int BANNER_HELP = 8;

    }

    /**
     * Inner Serializable class, so instances need an enclosing SettingConfig; buildBanner is the
     * in-class way to make one.
     */
    public class Banner implements Serializable {
        private int show_time;
        private int show_type; //显示方式
        private int position;
        private String buttonname;
        private String title;
        private String imgurl;
        private String information_url;
        /**
         * A String, so any time arithmetic needs parsing first; show_time, by contrast, is an int.
         */
        private String start_time;
        private String skip;
        private String adid;
        private String type;
        private String nativeTarget;
        private String appskip;
        /**
         * Held as text, so ordering banners by sort puts "10" before "9" unless the values are
         * parsed to numbers first.
         */
        private String sort;

        public String getNativeTarget() {
            return nativeTarget;
        }

        public void setNativeTarget(String nativeTarget) {
            this.nativeTarget = nativeTarget;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getInformation_url() {
            return information_url;
        }

        public void setInformation_url(String information_url) {
            this.information_url = information_url;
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

        public String getButtonname() {
            return buttonname;
        }

        public void setButtonname(String buttonname) {
            this.buttonname = buttonname;
        }

        public int getShow_time() {
            return show_time;
        }

        public void setShow_time(int show_time) {
            this.show_time = show_time;
        }

        public int getShow_type() {
            return show_type;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getAppskip() {
            return appskip;
        }

        public void setAppskip(String appskip) {
            this.appskip = appskip;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }

    /** A pay method of the config: the same bean as PaymentTypeBean. */
    public static class PayTypeBean extends PaymentTypeBean {
    }
}
