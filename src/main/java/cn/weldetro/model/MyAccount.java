/*
 * Holds one user's account, profile, order-count, earnings and insurance data, mostly as string
 * fields, and converts it to and from JSON. parserJson fills a fresh instance from a JSONObject
 * key by key, using a fallback for each missing key. All of its steps sit in one try block that
 * only logs, so it returns whatever it managed to fill before a failure. toJsonString writes the
 * fields back as hand-built JSON text that parserJson can read again, and it runs three free-text
 * fields through escapeJson. The rest are plain accessors and a toString that dumps the fields,
 * password and token included.
 */
package cn.weldetro.model;

import cn.weldetro.common.modules.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户信息
 */
public class MyAccount implements Serializable {
    /**
     * Kept fixed so that instances serialized earlier still deserialize. Changing it makes Java
     * reject those older streams with an InvalidClassException.
     */
    private static final long   serialVersionUID = 95995815484585750L;
    /**
     * These match the values noted for pwdstatus below. When the pwdstatus key is absent,
     * parserJson falls back to "1", the settled value.
     */
    public static final String  PASSWORD_STATUS_PENDING_SET = "0"; //支付密码:待设置；
    public static final String  PASSWORD_STATUS_SETTLED = "1"; //支付密码:已设置；

    /**
     * Counts and money amounts are all stored as strings, so callers parse them themselves. After
     * parserJson, any of them can be whatever text the server sent, including the empty string.
     */
    private String              getmoney         = "0";                     // 预提现金额
    private String              capital          = "0";                     // 可提现金额
    /** 1是已经回答过所有问题，0是还没有 */
    private String              isanswer         = "";
    /** 用户名 */
    private String              username         = "";
    /** 用户密码 */
    private String              password         = "";
    /**
     * parserJson never sets this field. Only the setter changes it, and toJsonString writes it
     * out, so a parse after a serialize does not restore it and it comes back as "".
     */
    private String              invitedExpresserNum = "";               // 邀请快递员数量
    private String              token            = "";
    /** 用户头像 */
    private String              headimgurl       = "";
    /** 用户大头像 */
    private String              headbigimgurl    = "";
    /** 用户姓名。 */
    private String              name             = "";
    /** 用户状态。 */
    private String              userstatus       = "0";
    /** 是否有特权 */
    private String              privileged       = "";
    /** 是否有特权折扣 */
    private String              ishavediscount   = "";
    /** 性别 */
    private String              gender           = "";
    /** 手机号码。 */
    private String              mobile           = "";
    /** 快递员动态分数。 */
    private String              couriergscore    = "0";
    /** 快递员动态等级图。 */
    private String              couriergimg      = "0";
    /** 快递员动态等级名 */
    private String              couriergname     = "0";
    /** 快递员信誉度 */
    private String              sincerity        = "";
    /** 快递员信誉度 图片 */
    private String              sincerityimg     = "";
    /** 寄件人动态分数。 */
    private String              sendergscore     = "0";
    /** 寄件人动态等级图。 */
    private String              sendergimg       = "";
    /** 寄件人动态等级名 。 */
    private String              sendergname      = "";
    /**
     * The "0" initializer holds only on instances that were never parsed. parserJson reads balance
     * with plain optString and no fallback, and org.json returns "" for a missing key. So a
     * response without balance leaves "" here, not "0".
     */
    private String              balance          = "0";
    /** 积分。 */
    private String              integration      = "0";
    /**
     * As with balance, parserJson reads islocate with no fallback, so an absent key turns this "1"
     * into "".
     */
    private String              islocate         = "1";
    /** 已见面待揽件数 */
    private String              sendermeetnum    = "0";
    /**
     * This and the next two sender counts are read with a "0" fallback, so they stay "0" when the
     * server omits them.
     */
    private String              senderwaitgetnum = "0";
    private String              senderdelivernum = "0";
    private String              senderwaitsignnum = "0";
    /**
     * -1 means no value was ever received. parserJson calls setIs_online only when the key exists,
     * so an absent key keeps -1, while a present but non-numeric value becomes 0 through optInt.
     * toJsonString does not write this field, so a round trip through it brings back -1.
     */
    private int                 is_online        = -1;
    /** 待同意担保数目 */
    private String              dgwaitwarrant    = "0";
    /** 我发布的包裹总数 */
    private String              senderallnum     = "0";
    /**
     * Both signer counts are read with a "0" fallback. toJsonString writes each of them back as a
     * quoted string.
     */
    private String              signerdelivernum  = "0";
    private String              signerwaitsignnum = "0";
    /** 我抢的签收单总数 */
    private String              signerallnum      = "0";
    /**
     * parserJson does not read this key. It is only written by toJsonString and changed through
     * its setter.
     */
    private String              courierfingetrnum    = "0";             // 快递员完成的总揽件单数
    private String              courierwaitgetnum = "0";
    private String              courierdelivernum = "0";
    private String              courierwaitsignnum = "0";
    /**
     * Read with a "0" fallback and written back quoted.
     */
    private String              mycsnum          = "0";
    private String              isinbusinesscircle = "";
    private String              invitecode       = "";
    /**
     * Read with no fallback, so a missing key leaves "" here.
     */
    private String              rcode            = "";
    /**
     * Read with a "0" fallback, so it stays "0" when absent.
     */
    private String              abnum            = "0";
    private String              courierallnum    = "0";                 // 快递员领取的总包裹数
    private String              allnum           = "0";                 // 抢的所有单
    /**
     * The dg counters from here to dgcwait are read with no fallback. Unlike dgwaitwarrant and
     * mydgnum, they become "" rather than "0" when the server omits them.
     */
    private String              dgrelease        = "0";                 // 待发布
    private String              dghorder         = "0";                 // 待接单
    private String              dgdein           = "0";
    private String              dgwait           = "0";
    private String              dgchorder        = "0";
    private String              dgcdein          = "0";
    private String              dgcwait          = "0";
    private String              mygoodsnum       = "0";
    private String              mydgnum          = "0";                 // 普通担保
    /**
     * parserJson never sets this field, so it keeps "1" unless setCreditstatus is called.
     * toJsonString still writes it.
     */
    private String              creditstatus     = "1";                 // 认证状态
    /**
     * parserJson reads this with optBoolean and a fallback of true. toJsonString writes it as the
     * quoted text "true" or "false", and org.json's optBoolean also accepts those strings, so the
     * value survives a round trip.
     */
    private boolean             iswithdrawal     = true;              // 是否可以提现
    private String              uid              = "";
    /**
     * Starts as null. None of parserJson, toJsonString or toString touches it; only its getter and
     * setter do.
     */
    private String              userid;
    private String              regdate          = "";
    private String              courierrank      = "";
    /**
     * The "0.00%" initializer is lost on parsing whenever the key is missing, because sendrank is
     * read with no fallback and becomes "".
     */
    private String              sendrank         = "0.00%";            // 好评率
    private String              evaluationscale  = "";
    private String              couriernum       = "";                 // 保荐人数量，快递员
    private String              idcard           = "";
    private String              nick             = "";
    /**
     * Holds the album as JSON array text. parserJson builds myalbumList from the same key, but
     * setMyalbum only stores the text and leaves myalbumList unchanged. toJsonString writes this
     * text unquoted and uses "[]" when it is empty.
     */
    private String              myalbum          = "";
    /**
     * parserJson rebuilds this list from the myalbum key and never reads a myalbumList key.
     * toJsonString writes the list's toString text inside quotes.
     */
    private List<ImageEntity>   myalbumList      = new ArrayList<ImageEntity>();
    private String              ishideage        = "";
    private String              age              = "";
    private String              companyname      = "";
    private String              goodstype        = "";
    private String              timely           = "";
    private String              checktime        = "0";
    /**
     * Defaults to 0. toJsonString writes it as a quoted number, such as "2", and optInt turns that
     * string back into 2 when the text is parsed.
     */
    private int                 travelmode       ;
    /**
     * This field and the following string fields up to emergency_phone start as null. On an
     * unparsed instance toJsonString writes them as the text null. parserJson gives each one a ""
     * fallback.
     */
    private String              canreceiveregion ;
    private String              today_money      ;                    // 今日收益
    private String              today_ordersnum  ;
    private String              all_money        ;                    // 总收益
    private String              all_ordersnum    ;
    private String              courier_date     ;                    // 时间
    private String              emergency_contact ;
    private String              emergency_phone  ;
    /**
     * parserJson falls back to "0" here instead of "".
     */
    private String              nextsincerity    ;                    // 信誉值
    /**
     * Read with a "0" fallback and written by toJsonString under the same key.
     */
    private String              iswithdrawpwd    ="0";                // 判断当前快递点设置密码
    /**
     * parserJson fills this from the key couponnumber, with a "0" fallback. toJsonString writes it
     * under the key mCouponsCount.
     */
    public String               mCouponsCount ;                       // 优惠券数量
    public String               couponurl;                            // 优惠券链接
    public String               todayincomeurl;                       // 今日收益链接
    /**
     * Holds raw JSON object text, not a plain value. toJsonString appends it without quotes, so it
     * has to stay valid JSON for the output to parse. parserJson stores "{}" when the key is
     * missing.
     */
    public String               insuranceInfo;                        // 保险业务
    /**
     * This field and the insurance fields up to insuranceDetailsUrl are filled only when
     * insuranceInfo arrives as a JSON object. Otherwise they keep 0 or null. toJsonString does not
     * write them directly; they come back on a reparse because insuranceInfo is written out as an
     * object.
     */
    public int                  needInsurance;                        // 1:用户需要显示购保浮层
    public int                  todayIsInsuranceed;                   // 1:用户今天已经买过保险,0:用户今天没有买过保险
    public int                  balanceIsEnough;                      // 1:可用余额足够支付,0:用户可用余额不足
    public String               premiumMoney;                         // 要花的保险费
    public String               insuranceUrl;                         // 去投保的链接
    public String               insuranceDetailsUrl;                  // 保险详情的链接
    /**
     * parserJson falls back to "1" here, so a missing key reads as "already set".
     */
    public String               pwdstatus;                            // 修改密码的状态;"0":表示需要設置密碼。"1":表示已設置
    public String               preferenceurl;                        // 立即领取规则链接
    /**
     * Both preference flags are read with optInt and a fallback of 0. toJsonString writes them as
     * quoted numbers, which optInt parses back.
     */
    public int                  is_preference = 0;
    public int                  is_invite_preference = 0;

    /**
     * Creates a new instance and copies values from json through the setters, or directly for the
     * public fields. Each optString fallback decides what a missing key leaves behind. A runtime
     * exception at any step stops the copying, and the caller still gets the partly filled object.
     */
    public static MyAccount parserJson(JSONObject json) {
        MyAccount obj = new MyAccount();
        try {
            // The fallback is "0", not the field's "" initializer, so a parsed instance holds "0"
            // when the server omits isanswer.
            obj.setIsanswer(json.optString("isanswer", "0")); // 是否回答了全部问题
            obj.setUsername(json.optString("username"));
            obj.setToken(json.optString("token"));
            obj.setHeadimgurl(json.optString("headimgurl"));
            obj.setHeadbigimgurl(json.optString("headbigimgurl"));
            obj.setName(json.optString("name"));
            // The has check keeps the -1 sentinel for an absent key, because optInt alone would
            // return 0.
            if (json.has("is_online")) {
                obj.setIs_online(json.optInt("is_online"));
            }
            // If iswithdrawal is missing or cannot be read as a boolean, the fallback of true
            // applies.
            obj.setIswithdrawal(json.optBoolean("iswithdrawal", true));
            obj.setUserstatus(json.optString("userstatus", "0"));
            obj.setPrivileged(json.optString("privileged"));
            obj.setIshavediscount(json.optString("ishavediscount"));
            obj.setGender(json.optString("gender"));
            obj.setMobile(json.optString("mobile"));
            obj.setCouriergscore(json.optString("couriergscore"));
            obj.setCouriergimg(json.optString("couriergimg"));
            // Falls back to "0", while sincerityimg below falls back to "".
            obj.setSincerity(json.optString("sincerity", "0"));
            obj.setSincerityimg(json.optString("sincerityimg"));
            obj.setCouriergname(json.optString("couriergname"));
            obj.setSendergscore(json.optString("sendergscore"));
            obj.setSendergimg(json.optString("sendergimg"));
            obj.setSendergname(json.optString("sendergname"));
            obj.setBalance(json.optString("balance"));
            obj.setIntegration(json.optString("integration"));
            // No fallback here, so the field's "1" initializer becomes "" when the key is missing.
            obj.setIslocate(json.optString("islocate"));
            obj.setSendermeetnum(json.optString("sendermeetnum", "0"));
            obj.setSenderwaitgetnum(json.optString("senderwaitgetnum", "0"));
            obj.setSenderdelivernum(json.optString("senderdelivernum", "0"));
            obj.setSenderwaitsignnum(json.optString("senderwaitsignnum", "0"));
            obj.setDgwaitwarrant(json.optString("dgwaitwarrant", "0"));
            obj.setSenderallnum(json.optString("senderallnum", "0"));
            obj.setSignerdelivernum(json.optString("signerdelivernum", "0"));
            obj.setSignerwaitsignnum(json.optString("signerwaitsignnum", "0"));
            obj.setSignerallnum(json.optString("signerallnum", "0"));
            obj.setCourierwaitgetnum(json.optString("courierwaitgetnum", "0"));
            obj.setCourierdelivernum(json.optString("courierdelivernum", "0"));
            obj.setCourierwaitsignnum(json.optString("courierwaitsignnum", "0"));
            obj.setAbnum(json.optString("abnum", "0"));
            obj.setCourierallnum(json.optString("courierallnum", "0"));
            obj.setAllnum(json.optString("allnum", "0"));
            // These dg reads have no fallback, so each becomes "" on a missing key.
            obj.setDgrelease(json.optString("dgrelease"));
            obj.setDghorder(json.optString("dghorder"));
            obj.setDgdein(json.optString("dgdein"));
            obj.setDgwait(json.optString("dgwait"));
            obj.setDgchorder(json.optString("dgchorder"));
            obj.setDgcdein(json.optString("dgcdein"));
            obj.setDgcwait(json.optString("dgcwait"));
            obj.setMygoodsnum(json.optString("mygoodsnum", "0"));
            obj.setMycsnum(json.optString("mycsnum", "0"));
            obj.setRcode(json.optString("rcode"));
            obj.setIsinbusinesscircle(json.optString("isinbusinesscircle", ""));
            obj.setMydgnum(json.optString("mydgnum", "0"));
            obj.setUid(json.optString("uid"));
            obj.setRegdate(json.optString("regdate"));
            obj.setCourierrank(json.optString("courierrank"));
            obj.setSendrank(json.optString("sendrank"));
            obj.setEvaluationscale(json.optString("evaluationscale"));
            // Falls back to "0", overriding the field's "" initializer.
            obj.setCouriernum(json.optString("couriernum", "0"));
            obj.setIdcard(json.optString("idcard"));
            obj.setNick(json.optString("nick"));
            // When the key holds a real JSON array, optString returns its JSON text. For example,
            // [{"imgid":"1","imgurl":"u"}] is kept here as that text, and the loop below turns it
            // into one ImageEntity with id "1" and url "u".
            obj.setMyalbum(json.optString("myalbum"));

            // myalbum must hold JSON array text. If the key is missing, the "[]" fallback gives an
            // empty list. Keep this step late, or guard it, if more fields are added.
            JSONArray jsonarr = new JSONArray(json.optString("myalbum", "[]"));
            List<ImageEntity> list = new ArrayList<ImageEntity>();
            for (int i = 0; i < jsonarr.length(); i++) {
                // getJSONObject throws if an element is not an object, as with ["a"]. Control then
                // jumps to the catch, so setMyalbumList is skipped and the list stays empty. Every
                // field set after this loop keeps its initializer value.
                JSONObject jsobj = jsonarr.getJSONObject(i);
                // A missing imgid or imgurl in an element gives "".
                ImageEntity item = new ImageEntity(jsobj.optString("imgid"), jsobj.optString("imgurl"),
                        null);
                list.add(item);
            }
            // Assigns the new list only after every element has been built, so a failure partway
            // through never leaves a half-filled album list on the object.
            obj.setMyalbumList(list);
            obj.setIshideage(json.optString("ishideage"));
            obj.setAge(json.optString("age"));
            obj.setCompanyname(json.optString("companyname"));
            obj.setGoodstype(json.optString("goodstype"));
            obj.setTimely(json.optString("timely"));
            obj.setChecktime(json.optString("checktime"));
            obj.setInvitecode(json.optString("invitecode",""));
            obj.setGetmoney(json.optString("getmoney","0"));
            obj.setCapital(json.optString("capital","0"));
            // optInt also accepts a numeric string such as "2", which is the form toJsonString
            // writes.
            obj.setTravelmode(json.optInt("travelmode",0));
            obj.setCanreceiveregion(json.optString("canreceiveregion", ""));
            obj.setToday_money(json.optString("today_money",""));
            obj.setToday_ordersnum(json.optString("today_ordersnum",""));
            obj.setAll_money(json.optString("all_money",""));
            obj.setAll_ordersnum(json.optString("all_ordersnum",""));
            obj.setCourier_date(json.optString("courier_date",""));
            obj.setEmergency_contact(json.optString("emergency_contact",""));
            obj.setEmergency_phone(json.optString("emergency_phone",""));
            obj.setNextsincerity(json.optString("nextsincerity", "0"));
            obj.setIswithdrawpwd(json.optString("iswithdrawpwd","0"));
            // The source key couponnumber differs from this field's name.
            obj.mCouponsCount = json.optString("couponnumber", "0");
            obj.couponurl = json.optString("couponurl", "");
            obj.todayincomeurl = json.optString("todayincomeurl", "");
            // The fallback of "1" matches PASSWORD_STATUS_SETTLED.
            obj.pwdstatus = json.optString("pwdstatus", "1"); //0: 為需要設置, 1：不需要設置
            // When the value is a JSON object, optString returns its JSON text, and that text is
            // what toJsonString later emits unquoted.
            obj.insuranceInfo = json.optString("insuranceInfo", "{}");

            /*
             * 购保有关业务
             */
            JSONObject insurance = json.optJSONObject("insuranceInfo");
            if(insurance != null){
                obj.needInsurance = insurance.optInt("needInsurance");
                obj.todayIsInsuranceed = insurance.optInt("todayIsInsuranceed");
                obj.balanceIsEnough = insurance.optInt("balanceIsEnough");
                obj.premiumMoney = insurance.optString("premiumMoney");
                obj.insuranceUrl = insurance.optString("insuranceUrl");
                obj.insuranceDetailsUrl = insurance.optString("insuranceDetailsUrl");
            }

            // With no fallback given, a missing preferenceurl becomes "".
            obj.preferenceurl = json.optString("preferenceurl");
            obj.is_preference = json.optInt("is_preference", 0);
            obj.is_invite_preference = json.optInt("is_invite_preference", 0);

        } catch (Exception e) {
            // The exception is only logged, so callers cannot tell a partly filled result from a
            // complete one.
            Logger.logException(e);
        }

        return obj;
    }

    /**
     * Builds JSON by string concatenation in the key set parserJson reads back, plus a few extra
     * keys. Values are appended as they are, except user name, nick and company name, which are
     * escaped. A null field becomes the bare text null inside quotes.
     */
    public static String toJsonString(MyAccount obj) {
        // Builds the object as raw text instead of through JSONObject. Each value goes between
        // quotes without escaping, except where escapeJson is applied. The tab and space
        // separators are only whitespace, so JSON parsers ignore them.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // Ints and booleans are also written inside quotes. For example, travelmode 2 becomes
        // "travelmode":"2", and parserJson's optInt turns it back into 2.
        builder.append("\"travelmode\":\"").append(obj.getTravelmode())
                .append("\",").append("\t\"canreceiveregion\":\"").append(obj.getCanreceiveregion())
                .append("\",").append("\t\"today_money\":\"").append(obj.getToday_money())
                .append("\",").append("\t\"today_ordersnum\":\"").append(obj.getToday_ordersnum())
                .append("\",").append("\t\"all_money\":\"").append(obj.getAll_money())
                .append("\",").append("\t\"all_ordersnum\":\"").append(obj.getAll_ordersnum())
                .append("\",").append("\t\"courier_date\":\"").append(obj.getCourier_date())
                .append("\",").append("\t\"emergency_contact\":\"").append(obj.getEmergency_contact())
                .append("\",").append("\t\"emergency_phone\":\"").append(obj.getEmergency_phone())
                .append("\",").append("\t\"nextsincerity\":\"").append(obj.getNextsincerity())
                .append("\",")
                .append("\"getmoney\":\"").append(obj.getGetmoney())
                .append("\", ")
                .append("\"capital\":\"").append(obj.getCapital())
                .append("\", ")
                .append("\"isanswer\":\"").append(obj.getIsanswer())
                .append("\", ")
                .append("\"username\":\"").append(escapeJson(obj.getUsername()))
                .append("\", ")
                .append("\"invitedExpresserNum\":\"").append(obj.getInvitedExpresserNum())
                .append("\", ")
                .append("\"token\":\"").append(obj.getToken())
                .append("\", ")
                .append("\"headimgurl\":\"").append(obj.getHeadimgurl())
                .append("\", ")
                .append("\"headbigimgurl\":\"").append(obj.getHeadbigimgurl())
                .append("\", ")
                .append("\"name\":\"").append(obj.getName())
                .append("\", ")
                .append("\"userstatus\":\"").append(obj.getUserstatus())
                .append("\", ")
                .append("\"privileged\":\"").append(obj.getPrivileged())
                .append("\", ")
                .append("\"ishavediscount\":\"").append(obj.getIshavediscount())
                .append("\", ")
                .append("\"gender\":\"").append(obj.getGender())
                .append("\", ")
                .append("\"mobile\":\"").append(obj.getMobile())
                .append("\", ")
                .append("\"couriergscore\":\"").append(obj.getCouriergscore())
                .append("\", ")
                .append("\"couriergimg\":\"").append(obj.getCouriergimg())
                .append("\", ")
                .append("\"couriergname\":\"").append(obj.getCouriergname())
                .append("\", ")
                .append("\"sincerity\":\"").append(obj.getSincerity())
                .append("\", ")
                .append("\"sincerityimg\":\"").append(obj.getSincerityimg())
                .append("\", ")
                .append("\"sendergscore\":\"").append(obj.getSendergscore())
                .append("\", ")
                .append("\"sendergimg\":\"").append(obj.getSendergimg())
                .append("\", ")
                .append("\"sendergname\":\"").append(obj.getSendergname())
                .append("\", ")
                .append("\"balance\":\"").append(obj.getBalance())
                .append("\", ")
                .append("\"integration\":\"").append(obj.getIntegration())
                .append("\", ")
                .append("\"islocate\":\"").append(obj.getIslocate())
                .append("\", ")
                .append("\"sendermeetnum\":\"").append(obj.getSendermeetnum())
                .append("\", ")
                .append("\"senderwaitgetnum\":\"").append(obj.getSenderwaitgetnum())
                .append("\", ")
                .append("\"senderdelivernum\":\"").append(obj.getSenderdelivernum())
                .append("\", ")
                .append("\"senderwaitsignnum\":\"").append(obj.getSenderwaitsignnum())
                .append("\", ")
                .append("\"senderallnum\":\"").append(obj.getSenderallnum())
                .append("\", ")
                .append("\"signerdelivernum\":\"").append(obj.getSignerdelivernum())
                .append("\", ")
                .append("\"signerwaitsignnum\":\"").append(obj.getSignerwaitsignnum())
                .append("\", ")
                .append("\"signerallnum\":\"").append(obj.getSignerallnum())
                .append("\", ")
                .append("\"courierfingetrnum\":\"").append(obj.getCourierfingetrnum())
                .append("\", ")
                .append("\"courierwaitgetnum\":\"").append(obj.getCourierwaitgetnum())
                .append("\", ")
                .append("\"courierdelivernum\":\"").append(obj.getCourierdelivernum())
                .append("\", ")
                .append("\"courierwaitsignnum\":\"").append(obj.getCourierwaitsignnum())
                .append("\", ")
                .append("\"mycsnum\":\"").append(obj.getMycsnum())
                .append("\", ")
                .append("\"isinbusinesscircle\":\"").append(obj.getIsinbusinesscircle())
                .append("\", ")
                .append("\"invitecode\":\"").append(obj.getInvitecode())
                .append("\", ")
                .append("\"rcode\":\"").append(obj.getRcode())
                .append("\", ")
                .append("\"abnum\":\"").append(obj.getAbnum())
                .append("\", ")
                .append("\"courierallnum\":\"").append(obj.getCourierallnum())
                .append("\", ")
                .append("\"allnum\":\"").append(obj.getAllnum())
                .append("\", ")
                .append("\"dgrelease\":\"").append(obj.getDgrelease())
                .append("\", ")
                .append("\"dghorder\":\"").append(obj.getDghorder())
                .append("\", ")
                .append("\"dgdein\":\"").append(obj.getDgdein())
                .append("\", ")
                .append("\"dgwait\":\"").append(obj.getDgwait())
                .append("\", ")
                .append("\"dgchorder\":\"").append(obj.getDgchorder())
                .append("\", ")
                .append("\"dgcdein\":\"").append(obj.getDgcdein())
                .append("\", ")
                .append("\"dgcwait\":\"").append(obj.getDgcwait())
                .append("\", ")
                .append("\"mygoodsnum\":\"").append(obj.getMygoodsnum())
                .append("\", ")
                .append("\"mydgnum\":\"").append(obj.getMydgnum())
                .append("\", ")
                .append("\"creditstatus\":\"").append(obj.getCreditstatus())
                .append("\", ")
                .append("\"iswithdrawal\":\"").append(obj.isIswithdrawal())
                .append("\", ")
                .append("\"uid\":\"").append(obj.getUid())
                .append("\", ")
                .append("\"regdate\":\"").append(obj.getRegdate())
                .append("\", ")
                .append("\"courierrank\":\"").append(obj.getCourierrank())
                .append("\", ")
                .append("\"sendrank\":\"").append(obj.getSendrank())
                .append("\", ")
                .append("\"evaluationscale\":\"").append(obj.getEvaluationscale())
                .append("\", ")
                .append("\"couriernum\":\"").append(obj.getCouriernum())
                .append("\", ")
                .append("\"idcard\":\"").append(obj.getIdcard())
                .append("\", ")
                .append("\"nick\":\"").append(escapeJson(obj.getNick()))
                .append("\", ")
                .append("\"myalbum\":").append("".equals(obj.getMyalbum()) ? "[]" : obj.getMyalbum())
                .append(", ")
                .append("\"myalbumList\":\"").append(obj.getMyalbumList())
                .append("\", ")
                .append("\"ishideage\":\"").append(obj.getIshideage())
                .append("\", ")
                .append("\"age\":\"").append(obj.getAge())
                .append("\", ")
                .append("\"companyname\":\"").append(escapeJson(obj.getCompanyname()))
                .append("\", ")
                .append("\"goodstype\":\"").append(obj.getGoodstype())
                .append("\", ")
                .append("\"timely\":\"").append(obj.getTimely())
                .append("\", ")
                .append("\"checktime\":\"").append(obj.getChecktime())
                .append("\", ")
                .append("\"mCouponsCount\":\"").append(obj.mCouponsCount)
                .append("\", ")
                .append("\"couponurl\":\"").append(obj.couponurl)
                .append("\", ")
                .append("\"todayincomeurl\":\"").append(obj.todayincomeurl)
                .append("\", ")
                .append("\"insuranceInfo\":").append(obj.insuranceInfo)
                .append(", ")
                .append("\"pwdstatus\":\"").append(obj.pwdstatus)
                .append("\", ")
                .append("\"is_preference\":\"").append(obj.is_preference)
                .append("\", ")
                .append("\"is_invite_preference\":\"").append(obj.is_invite_preference)
                .append("\", ")
                .append("\"preferenceurl\":\"").append(obj.preferenceurl)
                .append("\"")
                .append("}");
        // The result is meant to be fed back to parserJson through a JSONObject built from this
        // text. That only works while every unescaped value is free of quotes and backslashes, and
        // while myalbum and insuranceInfo hold valid JSON.
        return builder.toString();
    }

    /**
     * Uses JSONObject.quote and strips the quotes it adds, so the result can go between the quotes
     * toJsonString writes itself. For example, Tom "T" gives "Tom \"T\"" from quote, and cutting
     * one character from each end yields Tom \"T\".
     */
    private static String escapeJson(String value) {
        // Returning null means toJsonString appends the text null between its quotes.
        // JSONObject.quote is never reached with null.
        if (value == null) {
            return null;
        }
        String quoted = JSONObject.quote(value);
        // Drops the first and last characters, which are the surrounding double quotes from quote.
        // The escapes inside stay as they are.
        return quoted.substring(1, quoted.length() - 1);
    }

    public String getAbnum() {
        return abnum;
    }

    public String getAge() {
        return age;
    }

    public String getAll_money() {
        return all_money;
    }

    public String getAll_ordersnum() {
        return all_ordersnum;
    }

    public String getAllnum() {
        return allnum;
    }

    public String getBalance() {
        return balance;
    }

    public String getCanreceiveregion() {
        return canreceiveregion;
    }

    public String getCapital() {
        return capital;
    }

    public String getChecktime() {
        return checktime;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCourier_date() {
        return courier_date;
    }

    public String getCourierallnum() {
        return courierallnum;
    }

    public String getCourierdelivernum() {
        return courierdelivernum;
    }

    public String getCourierfingetrnum() {
        return courierfingetrnum;
    }

    public String getCouriergimg() {
        return couriergimg;
    }

    public String getCouriergname() {
        return couriergname;
    }

    public String getCouriergscore() {
        return couriergscore;
    }

    public String getCouriernum() {
        return couriernum;
    }

    public String getCourierrank() {
        return courierrank;
    }

    public String getCourierwaitgetnum() {
        return courierwaitgetnum;
    }

    public String getCourierwaitsignnum() {
        return courierwaitsignnum;
    }

    public String getCreditstatus() {
        return creditstatus;
    }

    public String getDgcdein() {
        return dgcdein;
    }

    public String getDgchorder() {
        return dgchorder;
    }

    public String getDgcwait() {
        return dgcwait;
    }

    public String getDgdein() {
        return dgdein;
    }

    public String getDghorder() {
        return dghorder;
    }

    public String getDgrelease() {
        return dgrelease;
    }

    public String getDgwait() {
        return dgwait;
    }

    public String getDgwaitwarrant() {
        return dgwaitwarrant;
    }

    public String getEmergency_contact() {
        return emergency_contact;
    }

    public String getEmergency_phone() {
        return emergency_phone;
    }

    public String getEvaluationscale() {
        return evaluationscale;
    }

    public String getGender() {
        return gender;
    }

    public String getGetmoney() {
        return getmoney;
    }

    public String getGoodstype() {
        return goodstype;
    }

    public String getHeadbigimgurl() {
        return headbigimgurl;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIntegration() {
        return integration;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public String getInvitedExpresserNum() {
        return invitedExpresserNum;
    }

    /**
     * Returns -1 when parserJson never saw an is_online key, and also after a toJsonString round
     * trip.
     */
    public int getIs_online() {
        return is_online;
    }

    public String getIsanswer() {
        return isanswer;
    }

    public String getIshavediscount() {
        return ishavediscount;
    }

    public String getIshideage() {
        return ishideage;
    }

    public String getIsinbusinesscircle() {
        return isinbusinesscircle;
    }

    public String getIslocate() {
        return islocate;
    }
    
    public String getIswithdrawpwd() {
		return iswithdrawpwd;
	}

    public String getMobile() {
        return mobile;
    }

    public String getMyalbum() {
        return myalbum;
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller also change this
     * account's list.
     */
    public List<ImageEntity> getMyalbumList() {
        return myalbumList;
    }

    public String getMycsnum() {
        return mycsnum;
    }

    public String getMydgnum() {
        return mydgnum;
    }

    public String getMygoodsnum() {
        return mygoodsnum;
    }

    public String getName() {
        return name;
    }

    public String getNextsincerity() {
        return nextsincerity;
    }

    public String getNick() {
        return nick;
    }

    /**
     * parserJson never fills password, so this returns "" unless setPassword was called.
     */
    public String getPassword() {
        return password;
    }

    public String getPrivileged() {
        return privileged;
    }

    public String getRcode() {
        return rcode;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getSenderallnum() {
        return senderallnum;
    }

    public String getSenderdelivernum() {
        return senderdelivernum;
    }

    public String getSendergimg() {
        return sendergimg;
    }

    public String getSendergname() {
        return sendergname;
    }

    public String getSendergscore() {
        return sendergscore;
    }

    public String getSendermeetnum() {
        return sendermeetnum;
    }

    public String getSenderwaitgetnum() {
        return senderwaitgetnum;
    }

    public String getSenderwaitsignnum() {
        return senderwaitsignnum;
    }

    public String getSendrank() {
        return sendrank;
    }

    public String getSignerallnum() {
        return signerallnum;
    }

    public String getSignerdelivernum() {
        return signerdelivernum;
    }

    public String getSignerwaitsignnum() {
        return signerwaitsignnum;
    }

    public String getSincerity() {
        return sincerity;
    }

    public String getSincerityimg() {
        return sincerityimg;
    }

    public String getTimely() {
        return timely;
    }

    public String getToday_money() {
        return today_money;
    }

    public String getToday_ordersnum() {
        return today_ordersnum;
    }

    public String getToken() {
        return token;
    }

    public int getTravelmode() {
        return travelmode;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserstatus() {
        return userstatus;
    }

    /**
     * Returns true when the server omitted the flag, because parserJson falls back to true.
     */
    public boolean isIswithdrawal() {
        return iswithdrawal;
    }

    public void setAbnum(String abnum) {
        this.abnum = abnum;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAll_money(String all_money) {
        this.all_money = all_money;
    }

    public void setAll_ordersnum(String all_ordersnum) {
        this.all_ordersnum = all_ordersnum;
    }

    public void setAllnum(String allnum) {
        this.allnum = allnum;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCanreceiveregion(String canreceiveregion) {
        this.canreceiveregion = canreceiveregion;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public void setChecktime(String checktime) {
        this.checktime = checktime;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setCourier_date(String courier_date) {
        this.courier_date = courier_date;
    }

    public void setCourierallnum(String courierallnum) {
        this.courierallnum = courierallnum;
    }

    public void setCourierdelivernum(String courierdelivernum) {
        this.courierdelivernum = courierdelivernum;
    }

    public void setCourierfingetrnum(String courierfingetrnum) {
        this.courierfingetrnum = courierfingetrnum;
    }

    public void setCouriergimg(String couriergimg) {
        this.couriergimg = couriergimg;
    }

    public void setCouriergname(String couriergname) {
        this.couriergname = couriergname;
    }

    public void setCouriergscore(String couriergscore) {
        this.couriergscore = couriergscore;
    }

    public void setCouriernum(String couriernum) {
        this.couriernum = couriernum;
    }

    public void setCourierrank(String courierrank) {
        this.courierrank = courierrank;
    }

    public void setCourierwaitgetnum(String courierwaitgetnum) {
        this.courierwaitgetnum = courierwaitgetnum;
    }

    public void setCourierwaitsignnum(String courierwaitsignnum) {
        this.courierwaitsignnum = courierwaitsignnum;
    }

    public void setCreditstatus(String creditstatus) {
        this.creditstatus = creditstatus;
    }

    public void setDgcdein(String dgcdein) {
        this.dgcdein = dgcdein;
    }

    public void setDgchorder(String dgchorder) {
        this.dgchorder = dgchorder;
    }

    public void setDgcwait(String dgcwait) {
        this.dgcwait = dgcwait;
    }

    public void setDgdein(String dgdein) {
        this.dgdein = dgdein;
    }

    public void setDghorder(String dghorder) {
        this.dghorder = dghorder;
    }

    public void setDgrelease(String dgrelease) {
        this.dgrelease = dgrelease;
    }

    public void setDgwait(String dgwait) {
        this.dgwait = dgwait;
    }

    public void setDgwaitwarrant(String dgwaitwarrant) {
        this.dgwaitwarrant = dgwaitwarrant;
    }

    public void setEmergency_contact(String emergency_contact) {
        this.emergency_contact = emergency_contact;
    }

    public void setEmergency_phone(String emergency_phone) {
        this.emergency_phone = emergency_phone;
    }

    public void setEvaluationscale(String evaluationscale) {
        this.evaluationscale = evaluationscale;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGetmoney(String getmoney) {
        this.getmoney = getmoney;
    }

    public void setGoodstype(String goodstype) {
        this.goodstype = goodstype;
    }

    public void setHeadbigimgurl(String headbigimgurl) {
        this.headbigimgurl = headbigimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIntegration(String integration) {
        this.integration = integration;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public void setInvitedExpresserNum(String invitedExpresserNum) {
        this.invitedExpresserNum = invitedExpresserNum;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public void setIsanswer(String isanswer) {
        this.isanswer = isanswer;
    }

    public void setIshavediscount(String ishavediscount) {
        this.ishavediscount = ishavediscount;
    }

    public void setIshideage(String ishideage) {
        this.ishideage = ishideage;
    }

    public void setIsinbusinesscircle(String isinbusinesscircle) {
        this.isinbusinesscircle = isinbusinesscircle;
    }

    public void setIslocate(String islocate) {
        this.islocate = islocate;
    }

    public void setIswithdrawal(boolean iswithdrawal) {
        this.iswithdrawal = iswithdrawal;
    }
    
    public void setIswithdrawpwd(String iswithdrawpwd) {
		this.iswithdrawpwd = iswithdrawpwd;
	}

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Stores only the text. myalbumList is not rebuilt, so the two can differ until parserJson
     * runs again.
     */
    public void setMyalbum(String myalbum) {
        this.myalbum = myalbum;
    }

    /**
     * Keeps the caller's list reference. Later changes to that list show up in this account.
     */
    public void setMyalbumList(List<ImageEntity> myalbumList) {
        this.myalbumList = myalbumList;
    }

    public void setMycsnum(String mycsnum) {
        this.mycsnum = mycsnum;
    }

    public void setMydgnum(String mydgnum) {
        this.mydgnum = mydgnum;
    }

    public void setMygoodsnum(String mygoodsnum) {
        this.mygoodsnum = mygoodsnum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextsincerity(String nextsincerity) {
        this.nextsincerity = nextsincerity;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPrivileged(String privileged) {
        this.privileged = privileged;
    }

    public void setRcode(String rcode) {
        this.rcode = rcode;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public void setSenderallnum(String senderallnum) {
        this.senderallnum = senderallnum;
    }

    public void setSenderdelivernum(String senderdelivernum) {
        this.senderdelivernum = senderdelivernum;
    }

    public void setSendergimg(String sendergimg) {
        this.sendergimg = sendergimg;
    }

    public void setSendergname(String sendergname) {
        this.sendergname = sendergname;
    }

    public void setSendergscore(String sendergscore) {
        this.sendergscore = sendergscore;
    }

    public void setSendermeetnum(String sendermeetnum) {
        this.sendermeetnum = sendermeetnum;
    }

    public void setSenderwaitgetnum(String senderwaitgetnum) {
        this.senderwaitgetnum = senderwaitgetnum;
    }

    public void setSenderwaitsignnum(String senderwaitsignnum) {
        this.senderwaitsignnum = senderwaitsignnum;
    }

    public void setSendrank(String sendrank) {
        this.sendrank = sendrank;
    }

    public void setSignerallnum(String signerallnum) {
        this.signerallnum = signerallnum;
    }

    public void setSignerdelivernum(String signerdelivernum) {
        this.signerdelivernum = signerdelivernum;
    }

    public void setSignerwaitsignnum(String signerwaitsignnum) {
        this.signerwaitsignnum = signerwaitsignnum;
    }

    public void setSincerity(String sincerity) {
        this.sincerity = sincerity;
    }

    public void setSincerityimg(String sincerityimg) {
        this.sincerityimg = sincerityimg;
    }

    public void setTimely(String timely) {
        this.timely = timely;
    }

    public void setToday_money(String today_money) {
        this.today_money = today_money;
    }

    public void setToday_ordersnum(String today_ordersnum) {
        this.today_ordersnum = today_ordersnum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTravelmode(int travelmode) {
        this.travelmode = travelmode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns null unless setUserid was called. Neither the JSON methods nor toString use this
     * field.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserstatus(String userstatus) {
        this.userstatus = userstatus;
    }

    /**
     * Lists the fields with their raw values, password and token included. It is not JSON and
     * cannot be read back by parserJson.
     */
    @Override
    public String toString() {
        // Plain concatenation writes null fields as null. The preference ints appear between
        // single quotes, unlike the other ints.
        return "MyAccount{" +
                "getmoney='" + getmoney + '\'' +
                ", capital='" + capital + '\'' +
                ", isanswer='" + isanswer + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", invitedExpresserNum='" + invitedExpresserNum + '\'' +
                ", token='" + token + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", headbigimgurl='" + headbigimgurl + '\'' +
                ", name='" + name + '\'' +
                ", userstatus='" + userstatus + '\'' +
                ", privileged='" + privileged + '\'' +
                ", ishavediscount='" + ishavediscount + '\'' +
                ", gender='" + gender + '\'' +
                ", mobile='" + mobile + '\'' +
                ", couriergscore='" + couriergscore + '\'' +
                ", couriergimg='" + couriergimg + '\'' +
                ", couriergname='" + couriergname + '\'' +
                ", sincerity='" + sincerity + '\'' +
                ", sincerityimg='" + sincerityimg + '\'' +
                ", sendergscore='" + sendergscore + '\'' +
                ", sendergimg='" + sendergimg + '\'' +
                ", sendergname='" + sendergname + '\'' +
                ", balance='" + balance + '\'' +
                ", integration='" + integration + '\'' +
                ", islocate='" + islocate + '\'' +
                ", sendermeetnum='" + sendermeetnum + '\'' +
                ", senderwaitgetnum='" + senderwaitgetnum + '\'' +
                ", senderdelivernum='" + senderdelivernum + '\'' +
                ", senderwaitsignnum='" + senderwaitsignnum + '\'' +
                ", dgwaitwarrant='" + dgwaitwarrant + '\'' +
                ", senderallnum='" + senderallnum + '\'' +
                ", signerdelivernum='" + signerdelivernum + '\'' +
                ", signerwaitsignnum='" + signerwaitsignnum + '\'' +
                ", signerallnum='" + signerallnum + '\'' +
                ", courierfingetrnum='" + courierfingetrnum + '\'' +
                ", courierwaitgetnum='" + courierwaitgetnum + '\'' +
                ", courierdelivernum='" + courierdelivernum + '\'' +
                ", courierwaitsignnum='" + courierwaitsignnum + '\'' +
                ", mycsnum='" + mycsnum + '\'' +
                ", isinbusinesscircle='" + isinbusinesscircle + '\'' +
                ", invitecode='" + invitecode + '\'' +
                ", rcode='" + rcode + '\'' +
                ", abnum='" + abnum + '\'' +
                ", courierallnum='" + courierallnum + '\'' +
                ", allnum='" + allnum + '\'' +
                ", dgrelease='" + dgrelease + '\'' +
                ", dghorder='" + dghorder + '\'' +
                ", dgdein='" + dgdein + '\'' +
                ", dgwait='" + dgwait + '\'' +
                ", dgchorder='" + dgchorder + '\'' +
                ", dgcdein='" + dgcdein + '\'' +
                ", dgcwait='" + dgcwait + '\'' +
                ", mygoodsnum='" + mygoodsnum + '\'' +
                ", mydgnum='" + mydgnum + '\'' +
                ", creditstatus='" + creditstatus + '\'' +
                ", iswithdrawal=" + iswithdrawal +
                ", uid='" + uid + '\'' +
                ", regdate='" + regdate + '\'' +
                ", courierrank='" + courierrank + '\'' +
                ", sendrank='" + sendrank + '\'' +
                ", evaluationscale='" + evaluationscale + '\'' +
                ", couriernum='" + couriernum + '\'' +
                ", idcard='" + idcard + '\'' +
                ", nick='" + nick + '\'' +
                ", myalbum='" + myalbum + '\'' +
                ", myalbumList=" + myalbumList +
                ", ishideage='" + ishideage + '\'' +
                ", age='" + age + '\'' +
                ", companyname='" + companyname + '\'' +
                ", goodstype='" + goodstype + '\'' +
                ", timely='" + timely + '\'' +
                ", checktime='" + checktime + '\'' +
                ", travelmode=" + travelmode +
                ", canreceiveregion='" + canreceiveregion + '\'' +
                ", today_money='" + today_money + '\'' +
                ", today_ordersnum='" + today_ordersnum + '\'' +
                ", all_money='" + all_money + '\'' +
                ", all_ordersnum='" + all_ordersnum + '\'' +
                ", courier_date='" + courier_date + '\'' +
                ", emergency_contact='" + emergency_contact + '\'' +
                ", emergency_phone='" + emergency_phone + '\'' +
                ", nextsincerity='" + nextsincerity + '\'' +
                ", iswithdrawpwd='" + iswithdrawpwd + '\'' +
                ", mCouponsCount='" + mCouponsCount + '\'' +
                ", couponurl='" + couponurl + '\'' +
                ", todayincomeurl='" + todayincomeurl + '\'' +
                ", insuranceInfo=" + insuranceInfo +
                ", needInsurance=" + needInsurance +
                ", todayIsInsuranceed=" + todayIsInsuranceed +
                ", balanceIsEnough=" + balanceIsEnough +
                ", premiumMoney='" + premiumMoney + '\'' +
                ", insuranceUrl='" + insuranceUrl + '\'' +
                ", insuranceDetailsUrl='" + insuranceDetailsUrl + '\'' +
                ", pwdstatus='" + pwdstatus + '\'' +
                ", preferenceurl='" + preferenceurl + '\'' +
                ", is_preference='" + is_preference + '\'' +
                ", is_invite_preference='" + is_invite_preference + '\'' +
                '}';
    }
}
