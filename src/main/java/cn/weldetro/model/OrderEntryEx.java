/*
 * Holds one delivery order as a flat, serializable set of mostly string fields, filled from a
 * server JSON object by the static parserFromJSONObject factory. The factory copies each JSON key
 * into the field of the same name through its setter, with fixed fallbacks for absent keys. It
 * then builds goodsList from a JSON array string, choosing which string by the status it has
 * already parsed. convertCoordinateTo can later rewrite the sender and receiver latitude and
 * longitude strings into another coordinate system and record which one in coordinateType.
 * Everything else is a plain getter or setter with no checks, so each value keeps the text the
 * server sent.
 */
package cn.weldetro.model;

import cn.weldetro.map.CoordinateConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderEntryEx implements Serializable {

    /**
     * The pay codes are strings, matching the String type of paytype, paytypenum and paymoneytype,
     * so comparing one with a field needs equals, since == on String compares references.
     */
    public static final String PAY_TYPE_ONLINE = "4";
    /**
     * The three online pay codes are the distinct one-character strings "0", "1" and "2". The
     * parser stores the pay fields as received text, so a value outside this set passes through
     * unchanged.
     */
    public static final String ONLINE_PAY_TYPE_WX_ONLY = "0";
    public static final String ONLINE_PAY_TYPE_BANLANCE_ONLY = "1";
    public static final String ONLINE_PAY_TYPE_WX_AND_BALANCE = "2";
    /**
     * Unlike the pay codes this is an int, so it compares directly with status. The parser reads
     * status with optInt, which gives 0 when the key is missing.
     */
    public static final int STATUS_PENDING_PICK_UP = 4;

    /**
     * A fixed id keeps already serialized entries readable as long as it stays the same.
     * Serializing a whole entry also requires coordinateType and every element in goodsList to be
     * serializable.
     */
    private static final long serialVersionUID = 190798090859635899L;

    /**
     * Returns an entry instead of throwing for any Exception. Keys are read with org.json opt
     * accessors, so a missing key gives that accessor's default (empty string, 0 or false) or the
     * explicit fallback passed in. A null json makes the first call fail, the outer catch absorbs
     * it, and the entry keeps only its field initializers: iscreditfreeze true and an empty
     * goodsList.
     */
    public static OrderEntryEx parserFromJSONObject(JSONObject json) {
        OrderEntryEx entry = new OrderEntryEx();
        try {
            entry.setUsertype(json.optInt("usertype"));
            // Status is set before anything reads it because the image-list step further down
            // chooses its source with getStatus. Moving this call below that step would make the
            // choice always see 0.
            entry.setStatus(json.optInt("status"));
            entry.setSenderid(json.optString("senderid"));
            entry.setCouriermobile(json.optString("couriermobile"));
            entry.setCrulestime(json.optString("crulestime"));
            entry.setGoodsid(json.optString("goodsid"));
            entry.setGoodsnum(json.optString("goodsnum"));
            entry.setSendprovince(json.optString("sendprovince"));
            entry.setSendcity(json.optString("sendcity"));
            entry.setSendcounty(json.optString("sendcounty"));
            entry.setSendaddress(json.optString("sendaddress"));
            entry.setReceiveprovince(json.optString("receiveprovince"));
            entry.setReceivecity(json.optString("receivecity"));
            entry.setReceivecounty(json.optString("receivecounty"));
            entry.setReceiveaddress(json.optString("receiveaddress"));
            entry.setReceivename(json.optString("receivename"));
            entry.setReceivemobile(json.optString("receivemobile"));
            entry.setGoodsname(json.optString("goodsname"));
            entry.setGoodscount(json.optString("goodscount"));
            // Weight is the only double field. optDouble falls back to 0 when the key is absent or
            // its value is not numeric, so getGoodsweight returns 0.0 rather than failing.
            entry.setGoodsweight(json.optDouble("goodsweight", 0));
            entry.setGoodscost(json.optString("goodscost"));
            entry.setGoodsimg(json.optString("goodsimg"));
            entry.setOrderdistance(json.optString("orderdistance"));
            entry.setTime(json.optString("time"));
            entry.setSgoodsimg(json.optString("sgoodsimg"));
            entry.setImgurl(json.optString("imgurl"));
            entry.setLimitmsg(json.optString("limitmsg"));
            entry.setPromptcontent(json.optString("promptcontent"));
            entry.setPaytype(json.optString("paytype"));
            entry.setAllmoney(json.optString("allmoney"));
            entry.setInsertdate(json.optString("insertdate"));
            entry.setSendmobile(json.optString("sendmobile"));
            entry.setSendname(json.optString("sendname"));
            // optBoolean falls back to false here, and also for designated, isgrab and reached, so
            // an order whose key is missing reads as not at night.
            entry.setIsnight(json.optBoolean("isnight", false));
            entry.setServicefee(json.optString("servicefee"));
            entry.setIspresale(json.optString("ispresale"));
            entry.setPregrantfee(json.optString("pregrantfee"));
            entry.setIntegrityscore(json.optString("integrityscore"));
            entry.setPaytypenum(json.optString("paytypenum"));
            entry.setGoodsvolume(json.optString("goodsvolume"));
            entry.setCpdate(json.optString("cpdate", ""));
            entry.setIscp(json.optString("iscp"));
            entry.setPickupdate(json.optString("pickupdate", ""));
            entry.setReachdate(json.optString("reachdate", ""));
            // Money- and count-like keys such as prefermoney, onlinepayrefundfee,
            // transactiondetailsamount, isNeedsCall, freezingamount and deliverydistance fall back
            // to "0" rather than an empty string, so a missing key still reads as a parseable
            // number.
            entry.setPrefermoney(json.optString("prefermoney", "0"));
            entry.setHint(json.optString("hint", ""));
            entry.setFreezetype(json.optString("freezetype"));
            // Countdown falls back to 5 instead of optInt's usual 0 when the key is missing or not
            // numeric.
            entry.setCountdown(json.optInt("countdown", 5));
            entry.setIsgrab(json.optBoolean("isgrab", false));
            entry.setVoiceurl(json.optString("voiceurl"));
            entry.setVoicetime(json.optString("voicetime"));
            entry.setResidualtime(json.optString("residualtime"));
            // Goods type falls back to 1, and the goods-type name below falls back to its fixed
            // literal. A response lacking both keys still yields a consistent type and name.
            entry.setGoodstype(json.optInt("goodstype", 1));
            entry.setGoodscode(json.optString("goodscode"));
            entry.setGoodstypename(json.optString("goodstypename", "普货"));
            entry.setTransportname(json.optString("transportname"));
            entry.setCouriernum(json.optString("couriernum"));
            entry.setEstimatedeliverytime(json.optString("estimatedeliverytime"));
            entry.setIdcard(json.optString("idcard"));
            entry.setReceid(json.optString("receid"));
            entry.setCourierid(json.optString("courierid"));
            entry.setAbnormaltype(json.optInt("abnormaltype"));
            entry.setAbnormalremark(json.optString("abnormalremark"));
            entry.setIsevaluate(json.optString("isevaluate"));
            entry.setWouldevaluate(json.optString("wouldevaluate"));
            entry.setCanceltime(json.optString("canceltime"));
            entry.setTn(json.optString("tn"));
            entry.setCouriername(json.optString("couriername", ""));
            entry.setReceiveheadimg(json.optString("receiveheadimg"));
            entry.setCourierheadimg(json.optString("courierheadimg"));
            entry.setSenderheadimg(json.optString("senderheadimg"));
            entry.setDeliverytime(json.optString("deliverytime"));
            // This fallback of true matches the field initializer. A missing key and an early
            // parse failure therefore both leave iscreditfreeze true.
            entry.setIscreditfreeze(json.optBoolean("iscreditfreeze", true));
            entry.setAddmoney(json.optString("addmoney"));
            entry.setEvaluationscale(json.optString("evaluationscale", ""));
            entry.setCouriergimg(json.optString("couriergimg", ""));
            entry.setSincerity(json.optString("sincerity", ""));
            entry.setSincerityimg(json.optString("sincerityimg", ""));
            entry.setNick(json.optString("nick", ""));
            entry.setName(json.optString("name", ""));
            entry.setCount(json.optString("count", ""));
            entry.setSendlon(json.optString("sendlon", ""));
            entry.setSendlat(json.optString("sendlat", ""));
            entry.setReceivelon(json.optString("receivelon", ""));
            entry.setReceivelat(json.optString("receivelat", ""));
            entry.setDistance(json.optString("distance", "0"));
            entry.setReceiveadditionaladdress(json.optString("receiveadditionaladdress", ""));
            entry.setSendadditionaladdress(json.optString("sendadditionaladdress", ""));
            entry.setFinish_insert_date(json.optString("finish_insert_date", ""));
            entry.setFinish_pieces_date(json.optString("finish_pieces_date", ""));
            entry.setFinish_sign_date(json.optString("finish_sign_date", ""));
            entry.setFinish_insert_info(json.optString("finish_insert_info", ""));
            entry.setFinish_pieces_info(json.optString("finish_pieces_info", ""));
            entry.setFinish_sign_info(json.optString("finish_sign_info", ""));
            entry.setFinish_insertpieces_difftime(json.optString("finish_insertpieces_difftime", ""));
            entry.setFinish_piecessign_difftime(json.optString("finish_piecessign_difftime", ""));
            entry.setSincerity_value(json.optString("sincerity_value", ""));
            entry.setAllmoney_txt(json.optString("allmoney_txt", ""));
            entry.setSincerity_txt(json.optString("sincerity_txt", ""));
            entry.setScoring_value(json.optString("scoring_value", ""));
            entry.setScoring_txt(json.optString("scoring_txt", ""));
            entry.setFinish_pickup_date(json.optString("finish_pickup_date", ""));
            entry.setFinish_pickup_info(json.optString("finish_pickup_info", ""));
            entry.setFinish_piecespickup_difftime(json.optString("finish_piecespickup_difftime", ""));
            entry.setFinish_pickupsign_difftime(json.optString("finish_pickupsign_difftime", ""));
            entry.setCourierlon(json.optString("courierlon", ""));
            entry.setCourierlat(json.optString("courierlat", ""));
            entry.setDesignated(json.optBoolean("designated"));
            entry.setReceivedistance(json.optString("receivedistance", ""));
            entry.setSenddistance(json.optString("senddistance", ""));
            entry.setPaymoneytype(json.optString("paymoneytype", ""));
            entry.setOnlinepayrefundfee(json.optString("onlinepayrefundfee", "0"));
            entry.setTransactiondetailsamount(json.optString("transactiondetailsamount", "0"));
            entry.setOnlinepayinsertdate(json.optString("onlinepayinsertdate", ""));
            entry.setOnlinepayrefunddate(json.optString("onlinepayrefunddate", ""));
            entry.setOnlinepaysuccessdate(json.optString("onlinepaysuccessdate", ""));
            entry.setTransactiondetailsinsertdate(json.optString("transactiondetailsinsertdate", ""));
            entry.setTransactiondetailssuccessdate(json.optString("transactiondetailssuccessdate", ""));
            entry.setIspay(json.optString("ispay", ""));
            entry.setReached(json.optBoolean("reached", false));
            entry.setFinish_reach_date(json.optString("finish_reach_date", ""));
            entry.setFinish_reach_info(json.optString("finish_reach_info", ""));
            entry.setFinish_pickupreach_difftime(json.optString("finish_pickupreach_difftime", ""));
            entry.setIsNeedsCall(json.optString("isNeedsCall", "0"));
            entry.setFreezingamount(json.optString("freezingamount", "0"));
            entry.setDeliverydistance(json.optString("deliverydistance", "0"));
            entry.setOrdersource(json.optString("ordersource", ""));
            entry.setShopname(json.optString("shopname",""));
            entry.setCommenturl(json.optString("commenturl",""));
            entry.setCommentdetails(json.optString("commentdetails",""));
            // Built in a local list and stored only at the end. If the outer try fails before
            // then, goodsList keeps the empty list from its initializer and never becomes null
            // through this method.
            List<ImageEntity> imageList = new ArrayList<>();
            try {
                // Status picks the image source: 7 or above, except 12, reads goodsimg, and every
                // other value reads sgoodsimg. Status 7 or 9 uses goodsimg, while 12, 4 or the
                // default 0 use sgoodsimg.
                String source = entry.getStatus() >= 7 && entry.getStatus() != 12 ? json.optString("goodsimg") : json.optString("sgoodsimg");
                // The chosen string must be JSON array text. A missing key gives the empty string,
                // which new JSONArray rejects, and the inner catch then leaves the list empty
                // without disturbing the fields already set.
                JSONArray array = new JSONArray(source);
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws if an element is not an object. Entries added for
                    // earlier elements stay in the list, because the catch only stops the loop.
                    JSONObject object = array.getJSONObject(i);
                    // Each entry's id is its array index as a string ("0", "1", ...), its URL is
                    // that element's imgurl key, and the third argument is always null.
                    ImageEntity imageEntity = new ImageEntity("" + i, object.optString("imgurl"), null);
                    imageList.add(imageEntity);
                }
            } catch (Exception e) {
            }
            // Reached even when the inner parse failed, so goodsList then holds an empty or
            // partial list rather than the previous value.
            entry.setGoodsList(imageList);

        } catch (Exception e) {
            // Any failure outside the image step stops the remaining setters. Fields after the
            // failing call keep their initial values, and the partly filled entry is still
            // returned.
            e.printStackTrace();
        }
        // Callers always get a non-null entry and cannot tell a full parse from a failed one
        // except by inspecting the fields.
        return entry;
    }

    /**
     * 坐标转换后所用的坐标系，未转换时为 null
     */
    private Address.CoordinateType coordinateType;
    /**
     * 寄件人手机号
     **/
    private String sendmobile;
    /**
     * 寄件人姓名
     **/
    private String sendname;
    /**
     * 物品重量
     **/
    private double goodsweight;
    /**
     * Stored as the raw string from the response, with no numeric check, like most fields below.
     */
    private String goodsnum;
    /**
     * 起点地址 省市区
     **/

    private String sendprovince;
    /**
     * The city and county strings, like the province, are stored separately from sendaddress. None
     * of them is combined or validated in this class.
     */
    private String sendcity;
    private String sendcounty;
    /**
     * 起点具体位置
     **/
    private String sendaddress;
    /**
     * 终点地址 省市区
     **/
    private String receiveprovince;
    /**
     * Receiver city and county are kept apart from receiveaddress, just as on the sender side.
     */
    private String receivecity;
    private String receivecounty;
    /**
     * 距离
     **/
    private String distance;
    /**
     * 终点具体位置
     **/
    private String receiveaddress;
    /**
     * Receiver phone and name are copied from the response as text with no format check.
     */
    private String receivemobile;
    private String receivename;

    /**
     * Cost stays a string. Arithmetic on it needs parsing first, and a missing key gives the empty
     * string, which does not parse as a number.
     */
    private String goodscost;
    /**
     * 物品图像
     **/
    private String goodsimg;
    /**
     * 派送总距离
     **/
    private String orderdistance;
    /**
     * insertdate and time are copied verbatim. Nothing here parses them as dates.
     */
    private String insertdate;
    private String time;
    /**
     * timetext is not read by the parser and stays null until setTimetext is called.
     */
    private String timetext;
    private String goodsname;
    private String goodscount;
    /**
     * Besides being exposed by getStatus, this value decides during parsing which image string
     * fills goodsList.
     */
    private int status;

    /**
     * Like goodsimg, this is expected to be JSON array text of objects with an imgurl key. It is
     * parsed into goodsList only when status is below 7 or exactly 12. Both raw strings are kept
     * either way.
     */
    private String sgoodsimg;
    /**
     * 图片地址
     **/
    private String imgurl;
    /**
     * 总金额
     **/
    private String allmoney;
    /**
     * prefermoney falls back to "0" when absent, while limitmsg and addmoney fall back to the
     * empty string.
     */
    private String limitmsg;
    private String prefermoney;
    private String addmoney;
    /**
     * true为夜晚订单
     **/
    private boolean isnight;
    /**
     * 服务费
     **/
    private String servicefee;
    /**
     * 是否是预售订单
     **/
    private String ispresale;
    /**
     * 预售预付款
     **/
    private String pregrantfee;
    /**
     * 诚信分
     **/
    private String integrityscore;
    /**
     * 付款方式
     */
    private String paytypenum;
    /**
     * 物品体积
     **/
    private String goodsvolume;
    /**
     * 支付方式相关
     */
    private String ispay;//支付状态
    private String paymoneytype;//支付类型
    private String onlinepayrefundfee;//退款金额
    private String transactiondetailsamount;//交易金额
    private String onlinepayinsertdate;//支付申请时间
    private String onlinepayrefunddate;//退款成功时间
    private String onlinepaysuccessdate;//线上支付成功时间
    private String transactiondetailsinsertdate;//余额支付操作时间
    private String transactiondetailssuccessdate;//余额支付成功时间
    /**
     * cpdate and iscp are stored as received, with no link between them enforced here.
     */
    private String cpdate;
    private String iscp;
    /**
     * 揽收完成时间（用于拿到物品了）
     **/
    private String pickupdate;
    /**
     * 到达时间
     **/
    private String reachdate;
    /**
     * Falls back to the empty string when the key is missing.
     */
    private String hint;

    /**
     * 冻结方式
     */
    private String freezetype;
    /**
     * 限制抢单倒计时
     **/
    private int countdown;

    /**
     * Falls back to false when the key is missing.
     */
    private boolean isgrab;

    private boolean reached; //是否已到达
    /**
     * 语音
     **/
    private String voiceurl;
    /**
     * Kept as text and not converted to a number or duration.
     */
    private String voicetime;
    /**
     * 剩余时间
     **/
    private String residualtime;
    /**
     * 物品类型
     **/
    private int goodstype;
    /**
     * Stored independently of goodstype. Nothing keeps the code, the type and the type name
     * consistent.
     */
    private String goodscode;
    /**
     * 货物类型名称
     **/
    private String goodstypename;
    /**
     * transportname and couriernum are copied verbatim from the response.
     */
    private String transportname;
    private String couriernum;
    /**
     * 预计送达时间
     **/
    private String estimatedeliverytime;
    /**
     * 身份证号
     **/
    private String idcard;
    /**
     * 收件方ID
     */
    private String receid;
    /**
     * 接单棒棒ID
     **/
    private String courierid;
    /**
     * 异常类型
     */
    private int abnormaltype;
    /**
     * 异常类型备注
     */
    private String abnormalremark;
    /**
     * 是否已评价
     */
    private String isevaluate;
    /**
     * 是否愿意接受评价
     */
    private String wouldevaluate;
    /**
     * 取消订单的时间
     */
    private String canceltime;
    /**
     * Copied verbatim from the key of the same name.
     */
    private String tn;
    /**
     * Falls back to the empty string when the key is missing.
     */
    private String couriername;
    /**
     * 收件方头像
     **/
    private String receiveheadimg;
    /**
     * 棒棒头像
     **/
    private String courierheadimg;
    /**
     * 寄货方头像
     **/
    private String senderheadimg;
    /**
     * 送达时间
     **/
    private String deliverytime;

    /**
     * Starts true, so an entry built without the parser, or one whose parse stopped early, reports
     * a credit freeze.
     */
    private boolean iscreditfreeze = true;
    /**
     * 评价得分
     **/
    private String evaluationscale;
    /**
     * Falls back to the empty string when the key is missing.
     */
    private String couriergimg;
    /**
     * 诚信水平
     **/
    private String sincerity;
    /**
     * 诚信水平图像
     **/
    private String sincerityimg;
    /**
     * 昵称
     **/
    private String nick;
    /**
     * 姓名
     **/
    private String name;
    /**
     * Stored as text, with the empty string when the key is absent.
     */
    private String count;
    /**
     * 起点经度
     **/
    private String sendlon;
    /**
     * 起点纬度
     **/
    private String sendlat;
    /**
     * 终点经度
     **/
    private String receivelon;
    /**
     * 终点纬度
     **/
    private String receivelat;
    /**
     * 收件补充地址
     **/
    private String receiveadditionaladdress;
    /**
     * Counterpart of the receiver's additional address. Both fall back to the empty string.
     */
    private String sendadditionaladdress;
    /**
     * The finish date, info and difftime strings are all copied verbatim. None of the difftime
     * values is computed from the dates in this class.
     */
    private String finish_insert_date;
    private String finish_pickup_date;
    private String finish_pieces_date;
    private String finish_sign_date;
    private String finish_insert_info;
    private String finish_pickup_info;
    private String finish_pieces_info;
    private String finish_sign_info;
    private String finish_insertpieces_difftime;
    private String finish_piecespickup_difftime;
    private String finish_piecessign_difftime;
    private String finish_pickupsign_difftime;
    private String finish_reach_date;
    private String finish_reach_info;
    private String finish_pickupreach_difftime;

    /**
     * The value and text variants are independent strings from separate keys. Nothing here derives
     * one from the other.
     */
    private String sincerity_value;
    private String sincerity_txt;
    private String scoring_value;
    private String scoring_txt;
    private String allmoney_txt;
    /**棒棒的经纬度**/
    private String courierlon;
    /**
     * The courier coordinates are never touched by convertCoordinateTo. After a conversion they
     * may be in a different coordinate system from the sender and receiver points.
     */
    private String courierlat;

    /**
     * Not part of the response. The parser leaves it false, and only setEdit changes it.
     */
    private boolean isEdit = false; //是否处于编辑状态

    /**
     * Starts as an empty list so getGoodsList does not return null on an entry that was never
     * parsed. setGoodsList can still replace it with null.
     */
    private List<ImageEntity> goodsList = new ArrayList<>();

    /**
     * Falls back to false when the key is missing.
     */
    private boolean designated;//是否是定向单
    /**
     * imageurl and imagename are not filled by the parser and stay null until their setters are
     * called.
     */
    private String imageurl;
    private String imagename;
    /**
     * freezingamount and deliverydistance fall back to "0". receivedistance and senddistance fall
     * back to the empty string.
     */
    private String freezingamount;
    private String deliverydistance;
    private String receivedistance;
    private String senddistance;
    private String isNeedsCall;
    /**
     * Not read by the parser, so it stays null unless setIsreg is called.
     */
    private String isreg;
    /**
     * 订单来源
     */
    private String ordersource;
    /**
     * shopname, commentdetails and commenturl fall back to the empty string when missing.
     */
    private String shopname;
    private String commentdetails;
    private String commenturl;

    /**
     * 将起点和终点坐标转换为指定坐标系，无法转换时保持不变
     *
     * @param coordinateType
     */
    public void convertCoordinateTo(Address.CoordinateType coordinateType) {
        // All four strings are parsed before any conversion, so one unparseable value leaves every
        // coordinate and coordinateType unchanged.
        try {
            // The parser's fallback for a missing coordinate is the empty string, which throws
            // NumberFormatException here. That is caught below and the entry stays as it was.
            double sendLatDouble = Double.parseDouble(sendlat);
            double sendLonDouble = Double.parseDouble(sendlon);
            double receiveLatDouble = Double.parseDouble(receivelat);
            double receiveLonDouble = Double.parseDouble(receivelon);
            // Left null for any target type other than the two handled below, including null. The
            // check that follows then returns early without changes.
            double[] convertedSendLatAndlon = null;
            double[] convertedReceiveLatAndlon = null;
            //起点终点一起转换，注意null
            if (coordinateType == Address.CoordinateType.GCJ_02) {
                // Sender and receiver are converted with the same method so that both points end
                // up in one coordinate system.
                convertedSendLatAndlon = CoordinateConverter.convertFromGcj02(sendLatDouble, sendLonDouble);
                convertedReceiveLatAndlon = CoordinateConverter.convertFromGcj02(receiveLatDouble, receiveLonDouble);
            } else if (coordinateType == Address.CoordinateType.BAIDU_09) {
                convertedSendLatAndlon = CoordinateConverter.convertFromBaidu09(sendLatDouble, sendLonDouble);
                convertedReceiveLatAndlon = CoordinateConverter.convertFromBaidu09(receiveLatDouble, receiveLonDouble);
            }
            // Results must be two-element arrays for both points. If either conversion fails,
            // neither point is written, so the sender and receiver never end up in different
            // systems.
            if (convertedSendLatAndlon == null || convertedSendLatAndlon.length != 2
                    || convertedReceiveLatAndlon == null || convertedReceiveLatAndlon.length != 2) {
                return;
            }
            // Index 0 is taken as latitude and index 1 as longitude, and each is stored back as
            // text by string concatenation. A converted latitude of 29.5 becomes "29.5".
            sendlat = "" + convertedSendLatAndlon[0];
            sendlon = "" + convertedSendLatAndlon[1];
            receivelat = "" + convertedReceiveLatAndlon[0];
            receivelon = "" + convertedReceiveLatAndlon[1];
            // Recorded only after all four fields are written. A second call does not check this
            // value and converts the already converted strings again.
            this.coordinateType = coordinateType;
        } catch (NumberFormatException e) {
            // Only the parse failure is caught here. The stack trace is printed and the method
            // returns with nothing modified.
            e.printStackTrace();
        }
    }

    /**
     * Null until a conversion succeeds or setCoordinateType is called.
     */
    public Address.CoordinateType getCoordinateType() {
        return coordinateType;
    }

    /**
     * Only changes the label. The coordinate strings are left as they are, so the label and the
     * values can disagree after this call.
     */
    public void setCoordinateType(Address.CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }

    /**
     * Returns the empty string when the response lacked the key.
     */
    public String getPaymoneytype() {
        return paymoneytype;
    }

    /**
     * Returns "0" rather than the empty string when the key was absent, and the same holds for the
     * transaction amount below.
     */
    public String getOnlinepayrefundfee() {
        return onlinepayrefundfee;
    }

    public String getTransactiondetailsamount() {
        return transactiondetailsamount;
    }

    public String getOnlinepayinsertdate() {
        return onlinepayinsertdate;
    }

    public String getOnlinepayrefunddate() {
        return onlinepayrefunddate;
    }

    public String getOnlinepaysuccessdate() {
        return onlinepaysuccessdate;
    }

    public String getTransactiondetailsinsertdate() {
        return transactiondetailsinsertdate;
    }

    public String getTransactiondetailssuccessdate() {
        return transactiondetailssuccessdate;
    }

    public String getIspay() {
        return ispay;
    }

    public void setPaymoneytype(String paymoneytype) {
        this.paymoneytype = paymoneytype;
    }

    public void setOnlinepayrefundfee(String onlinepayrefundfee) {
        this.onlinepayrefundfee = onlinepayrefundfee;
    }

    public void setTransactiondetailsamount(String transactiondetailsamount) {
        this.transactiondetailsamount = transactiondetailsamount;
    }

    public void setOnlinepayinsertdate(String onlinepayinsertdate) {
        this.onlinepayinsertdate = onlinepayinsertdate;
    }

    public void setOnlinepayrefunddate(String onlinepayrefunddate) {
        this.onlinepayrefunddate = onlinepayrefunddate;
    }

    public void setOnlinepaysuccessdate(String onlinepaysuccessdate) {
        this.onlinepaysuccessdate = onlinepaysuccessdate;
    }

    public void setTransactiondetailsinsertdate(String transactiondetailsinsertdate) {
        this.transactiondetailsinsertdate = transactiondetailsinsertdate;
    }

    public void setTransactiondetailssuccessdate(String transactiondetailssuccessdate) {
        this.transactiondetailssuccessdate = transactiondetailssuccessdate;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public String getFreezingamount() {
        return freezingamount;
    }

    /**
     * Always null on a freshly parsed entry, because the parser never sets this field.
     */
    public String getImageurl() {
        return imageurl;
    }

    public String getImagename() {
        return imagename;
    }

    public String getScoring_value() {
        return scoring_value;
    }

    public String getScoring_txt() {
        return scoring_txt;
    }

    public String getAllmoney_txt() {
        return allmoney_txt;
    }

    public String getSincerity_value() {
        return sincerity_value;
    }

    public String getSincerity_txt() {
        return sincerity_txt;
    }

    /**
     * Returned exactly as received. Nothing in the class computes it from the sign or pieces
     * dates.
     */
    public String getFinish_piecessign_difftime() {
        return finish_piecessign_difftime;
    }

    public String getFinish_pickupsign_difftime() {
        return finish_pickupsign_difftime;
    }

    public String getFinish_piecespickup_difftime() {
        return finish_piecespickup_difftime;
    }

    public String getFinish_pieces_date() {
        return finish_pieces_date;
    }

    public String getFinish_pieces_info() {
        return finish_pieces_info;
    }

    public String getFinish_insertpieces_difftime() {
        return finish_insertpieces_difftime;
    }

    public String getFinish_insert_date() {
        return finish_insert_date;
    }

    public String getFinish_insert_info() {
        return finish_insert_info;
    }

    /**
     * 签收完成的时间
     *
     * @return
     */
    public String getFinish_sign_date() {
        return finish_sign_date;
    }

    /**
     * 签收完成的时间(详情)
     *
     * @return
     */
    public String getFinish_sign_info() {
        return finish_sign_info;
    }

    /**
     * 取件方揽件的时间(详情)
     *
     * @return
     */
    public String getFinish_pickup_info() {
        return finish_pickup_info;
    }

    /**
     * 取件方揽件的时间
     *
     * @return
     */
    public String getFinish_pickup_date() {
        return finish_pickup_date;
    }

    /**
     * 获取物品图像
     *
     * @return
     */
    public String getGoodsimg() {
        return goodsimg;
    }

    /**
     * 获取寄货方头像
     *
     * @return
     */
    public String getSenderheadimg() {
        return senderheadimg;
    }

    /**
     * 获取物品名称
     *
     * @return
     */
    public String getGoodsname() {
        return goodsname;
    }

    /**
     * 获取物品数量
     *
     * @return
     */
    public String getGoodscount() {
        return goodscount;
    }

    /**
     * 获取派送总距离
     *
     * @return
     */
    public String getOrderdistance() {
        return orderdistance;
    }

    public String getInsertdate() {
        return insertdate;
    }

    public String getTime() {
        return time;
    }

    public String getSgoodsimg() {
        return sgoodsimg;
    }

    /**
     * This is the top-level imgurl key. It is separate from the per-image imgurl values that fill
     * goodsList.
     */
    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getReceivecity() {
        return receivecity;
    }

    public String getLimitmsg() {
        return limitmsg;
    }

    public String getPrefermoney() {
        return prefermoney;
    }

    public String getAddmoney() {
        return addmoney;
    }

    /**
     * Returns false when the response had no isnight key.
     */
    public boolean getIsnight() {
        return isnight;
    }

    public String getServicefee() {
        return servicefee;
    }

    public String getIspresale() {
        return ispresale;
    }

    public String getPregrantfee() {
        return pregrantfee;
    }

    public String getIntegrityscore() {
        return integrityscore;
    }

    public String getPaytypenum() {
        return paytypenum;
    }

    public String getGoodsvolume() {
        return goodsvolume;
    }

    public String getPickupdate() {
        return pickupdate;
    }

    public String getReachdate() {
        return reachdate;
    }

    public String getHint() {
        return hint;
    }

    public String getFreezetype() {
        return freezetype;
    }

    /**
     * Returns 5 when the response had no countdown key.
     */
    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    /**
     * Returns false when the response had no isgrab key.
     */
    public boolean getIsgrab() {
        return isgrab;
    }

    public boolean isReached() {
        return reached;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public String getVoicetime() {
        return voicetime;
    }

    public String getResidualtime() {
        return residualtime;
    }

    /**
     * Returns 1 when the response had no goodstype key.
     */
    public int getGoodstype() {
        return goodstype;
    }

    public String getGoodscode() {
        return goodscode;
    }

    public String getGoodstypename() {
        return goodstypename;
    }

    public String getTransportname() {
        return transportname;
    }

    public String getCouriernum() {
        return couriernum;
    }

    public String getEstimatedeliverytime() {
        return estimatedeliverytime;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getReceid() {
        return receid;
    }

    public String getCourierid() {
        return courierid;
    }

    public int getAbnormaltype() {
        return abnormaltype;
    }

    public String getAbnormalremark() {
        return abnormalremark;
    }

    public String getIsevaluate() {
        return isevaluate;
    }

    public String getWouldevaluate() {
        return wouldevaluate;
    }

    public String getCanceltime() {
        return canceltime;
    }

    public String getTn() {
        return tn;
    }

    public String getCouriername() {
        return couriername;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    /**
     * Changing status after parsing does not rebuild goodsList. The list still reflects whichever
     * image string the parse-time status selected.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public void setCouriermobile(String couriermobile) {
        this.couriermobile = couriermobile;
    }

    public void setCrulestime(String crulestime) {
        this.crulestime = crulestime;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setGoodsnum(String goodsnum) {
        this.goodsnum = goodsnum;
    }

    public void setSendprovince(String sendprovince) {
        this.sendprovince = sendprovince;
    }

    public void setSendcity(String sendcity) {
        this.sendcity = sendcity;
    }

    public void setSendcounty(String sendcounty) {
        this.sendcounty = sendcounty;
    }

    public void setSendaddress(String sendaddress) {
        this.sendaddress = sendaddress;
    }

    public void setReceiveprovince(String receiveprovince) {
        this.receiveprovince = receiveprovince;
    }

    public void setReceivecity(String receivecity) {
        this.receivecity = receivecity;
    }

    public void setReceivecounty(String receivecounty) {
        this.receivecounty = receivecounty;
    }

    public void setReceiveaddress(String receiveaddress) {
        this.receiveaddress = receiveaddress;
    }

    public void setReceivename(String receivename) {
        this.receivename = receivename;
    }

    public void setReceivemobile(String receivemobile) {
        this.receivemobile = receivemobile;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setGoodscount(String goodscount) {
        this.goodscount = goodscount;
    }

    public void setGoodsweight(double goodsweight) {
        this.goodsweight = goodsweight;
    }

    public void setGoodscost(String goodscost) {
        this.goodscost = goodscost;
    }

    /**
     * Replacing this string after parsing does not refresh goodsList. The same holds for
     * setSgoodsimg.
     */
    public void setGoodsimg(String goodsimg) {
        this.goodsimg = goodsimg;
    }

    public void setOrderdistance(String orderdistance) {
        this.orderdistance = orderdistance;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSgoodsimg(String sgoodsimg) {
        this.sgoodsimg = sgoodsimg;
    }

    public void setLimitmsg(String limitmsg) {
        this.limitmsg = limitmsg;
    }

    /**
     * Falls back to the empty string from the parser when the key is absent.
     */
    public void setPromptcontent(String promptcontent) {
        this.promptcontent = promptcontent;
    }

    public String getPromptcontent() {
        return promptcontent;
    }

    /**
     * Declared among the methods, which Java permits. Placement has no effect on initialization
     * here because the field has no initializer.
     */
    private String promptcontent;

    public int getUsertype() {
        return usertype;
    }

    /**
     * usertype, goodsid, senderid and crulestime are likewise declared here. usertype is read with
     * optInt and so falls back to 0.
     */
    private int usertype;
    private String goodsid;
    private String senderid;
    private String crulestime;

    /**
     * 支付方式
     **/
    private String paytype;

    /**
     * Returns the raw pay code string. Compare it with PAY_TYPE_ONLINE using equals.
     */
    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    /**
     * 获取总金额
     *
     * @return
     */
    public String getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(String allmoney) {
        this.allmoney = allmoney;
    }

    /**
     * 寄件员跟客户通信号码
     **/
    private String couriermobile;

    /**
     * 获取派送员的手机号
     *
     * @return
     */
    public String getCouriermobile() {
        return couriermobile;
    }

    /**
     * 获取诚信水平
     *
     * @return
     */
    public String getSincerity() {
        return sincerity;
    }

    /**
     * 获取诚信水平图像
     *
     * @return
     */
    public String getSincerityimg() {
        return sincerityimg;
    }

    /**
     * 获取昵称
     *
     * @return
     */
    public String getNick() {
        return nick;
    }

    /**
     * 获取姓名
     *
     * @return
     */
    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    /**
     * 获取起点经度
     *
     * @return
     */
    public String getSendlon() {
        // After a successful convertCoordinateTo this returns the converted value in text form,
        // not the one received from the server.
        return sendlon;
    }

    /**
     * 获取起点纬度
     *
     * @return
     */
    public String getSendlat() {
        return sendlat;
    }

    /**
     * 获取终点经度
     *
     * @return
     */
    public String getReceivelon() {
        return receivelon;
    }

    /**
     * 获取终点纬度
     *
     * @return
     */
    public String getReceivelat() {
        return receivelat;
    }

    /**
     * 获取收件补充地址
     *
     * @return
     */
    public String getReceiveadditionaladdress() {
        return receiveadditionaladdress;
    }

    /**
     * 获取送达时间
     *
     * @return
     */
    public String getDeliverytime() {
        return deliverytime;
    }

    /**
     * 获取收件方头像
     *
     * @return
     */
    public String getReceiveheadimg() {
        return receiveheadimg;
    }

    /**
     * 获取棒棒头像
     *
     * @return
     */
    public String getCourierheadimg() {
        return courierheadimg;
    }

    /**
     * 获取是否冻结信用分
     *
     * @return
     */
    public Boolean getIscreditfreeze() {
        // Boxes the primitive field, so the returned Boolean is never null.
        return iscreditfreeze;
    }

    /**
     * Same value as getIscreditfreeze, returned as a primitive.
     */
    public boolean iscreditfreeze() {
        return iscreditfreeze;
    }

    public String getIscp() {
        return iscp;
    }

    /**
     * true为夜晚订单
     *
     * @param isnight
     */
    public void setIsnight(boolean isnight) {
        this.isnight = isnight;
    }

    /**
     * 设置服务费
     *
     * @param servicefee
     */
    public void setServicefee(String servicefee) {
        this.servicefee = servicefee;
    }

    /**
     * 设置是否是预售订单
     *
     * @param ispresale
     */
    public void setIspresale(String ispresale) {
        this.ispresale = ispresale;
    }

    /**
     * 设置预售预付款
     *
     * @param pregrantfee
     */
    public void setPregrantfee(String pregrantfee) {
        this.pregrantfee = pregrantfee;
    }

    public void setIntegrityscore(String integrityscore) {
        this.integrityscore = integrityscore;
    }

    /**
     * 设置付款方式
     */
    public void setPaytypenum(String paytypenum) {
        this.paytypenum = paytypenum;
    }

    /**
     * 设置物品体积
     *
     * @param goodsvolume
     */
    public void setGoodsvolume(String goodsvolume) {
        this.goodsvolume = goodsvolume;
    }

    public void setCpdate(String cpdate) {
        this.cpdate = cpdate;
    }

    public String getCpdate() {
        return cpdate;
    }

    public void setIscp(String iscp) {
        this.iscp = iscp;
    }

    public void setPickupdate(String pickupdate) {
        this.pickupdate = pickupdate;
    }

    public void setReachdate(String reachdate) {
        this.reachdate = reachdate;
    }

    public void setPrefermoney(String prefermoney) {
        this.prefermoney = prefermoney;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setFreezetype(String freezetype) {
        this.freezetype = freezetype;
    }

    public void setIsgrab(boolean isgrab) {
        this.isgrab = isgrab;
    }

    public void setReached(boolean reached) {
        this.reached = reached;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public void setVoicetime(String voicetime) {
        this.voicetime = voicetime;
    }

    public void setResidualtime(String residualtime) {
        this.residualtime = residualtime;
    }

    public void setGoodstype(int goodstype) {
        this.goodstype = goodstype;
    }

    public void setGoodscode(String goodscode) {
        this.goodscode = goodscode;
    }

    public void setGoodstypename(String goodstypename) {
        this.goodstypename = goodstypename;
    }

    public void setTransportname(String transportname) {
        this.transportname = transportname;
    }

    public void setCouriernum(String couriernum) {
        this.couriernum = couriernum;
    }

    public void setEstimatedeliverytime(String estimatedeliverytime) {
        this.estimatedeliverytime = estimatedeliverytime;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setReceid(String receid) {
        this.receid = receid;
    }

    public void setCourierid(String courierid) {
        this.courierid = courierid;
    }

    public void setAbnormaltype(int abnormaltype) {
        this.abnormaltype = abnormaltype;
    }

    public void setAbnormalremark(String abnormalremark) {
        this.abnormalremark = abnormalremark;
    }

    public void setIsevaluate(String isevaluate) {
        this.isevaluate = isevaluate;
    }

    public void setWouldevaluate(String wouldevaluate) {
        this.wouldevaluate = wouldevaluate;
    }

    public void setCanceltime(String canceltime) {
        this.canceltime = canceltime;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public void setCouriername(String couriername) {
        this.couriername = couriername;
    }

    public void setReceiveheadimg(String receiveheadimg) {
        this.receiveheadimg = receiveheadimg;
    }

    public void setCourierheadimg(String courierheadimg) {
        this.courierheadimg = courierheadimg;
    }

    public void setSenderheadimg(String senderheadimg) {
        this.senderheadimg = senderheadimg;
    }

    public void setDeliverytime(String deliverytime) {
        this.deliverytime = deliverytime;
    }

    /**
     * Plain overload. The Boolean overload near the end of the class writes the same field.
     */
    public void setIscreditfreeze(boolean iscreditfreeze) {
        this.iscreditfreeze = iscreditfreeze;
    }

    public void setAddmoney(String addmoney) {
        this.addmoney = addmoney;
    }

    public String getEvaluationscale() {
        return evaluationscale;
    }

    public void setEvaluationscale(String evaluationscale) {
        this.evaluationscale = evaluationscale;
    }

    public String getCouriergimg() {
        return couriergimg;
    }

    public void setCouriergimg(String couriergimg) {
        this.couriergimg = couriergimg;
    }

    public void setSincerity(String sincerity) {
        this.sincerity = sincerity;
    }

    public void setSincerityimg(String sincerityimg) {
        this.sincerityimg = sincerityimg;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * 设置起点经度
     *
     * @param sendlon
     */
    public void setSendlon(String sendlon) {
        // Setting a coordinate directly does not reset coordinateType, so that label may no longer
        // describe the new value. The other three coordinate setters behave the same way.
        this.sendlon = sendlon;
    }

    /**
     * 设置起点纬度
     *
     * @param sendlat
     */
    public void setSendlat(String sendlat) {
        this.sendlat = sendlat;
    }

    /**
     * 设置终点经度
     *
     * @param receivelon
     */
    public void setReceivelon(String receivelon) {
        this.receivelon = receivelon;
    }

    /**
     * 设置终点纬度
     *
     * @param receivelat
     */
    public void setReceivelat(String receivelat) {
        this.receivelat = receivelat;
    }

    /**
     * 设置收件补充地址
     *
     * @param receiveadditionaladdress
     */
    public void setReceiveadditionaladdress(String receiveadditionaladdress) {
        this.receiveadditionaladdress = receiveadditionaladdress;
    }

    /**
     * 设置寄件补充地址
     *
     * @param sendadditionaladdress
     */
    public void setSendadditionaladdress(String sendadditionaladdress) {
        this.sendadditionaladdress = sendadditionaladdress;
    }

    /**
     * 获取寄件补充地址
     *
     * @return
     */
    public String getSendadditionaladdress() {
        return sendadditionaladdress;
    }

    public void setFinish_insert_date(String finish_insert_date) {
        this.finish_insert_date = finish_insert_date;
    }

    public void setFinish_pickup_date(String finish_pickup_date) {
        this.finish_pickup_date = finish_pickup_date;
    }

    public void setFinish_pieces_date(String finish_pieces_date) {
        this.finish_pieces_date = finish_pieces_date;
    }

    public void setFinish_sign_date(String finish_sign_date) {
        this.finish_sign_date = finish_sign_date;
    }

    public void setFinish_insert_info(String finish_insert_info) {
        this.finish_insert_info = finish_insert_info;
    }

    public void setFinish_pickup_info(String finish_pickup_info) {
        this.finish_pickup_info = finish_pickup_info;
    }

    public void setFinish_pieces_info(String finish_pieces_info) {
        this.finish_pieces_info = finish_pieces_info;
    }

    public void setFinish_sign_info(String finish_sign_info) {
        this.finish_sign_info = finish_sign_info;
    }

    public void setFinish_pickupsign_difftime(String finish_pickupsign_difftime) {
        this.finish_pickupsign_difftime = finish_pickupsign_difftime;
    }

    public void setFinish_piecespickup_difftime(String finish_piecespickup_difftime) {
        this.finish_piecespickup_difftime = finish_piecespickup_difftime;
    }

    public void setFinish_insertpieces_difftime(String finish_insertpieces_difftime) {
        this.finish_insertpieces_difftime = finish_insertpieces_difftime;
    }

    public void setFinish_piecessign_difftime(String finish_piecessign_difftime) {
        this.finish_piecessign_difftime = finish_piecessign_difftime;
    }

    public void setSincerity_value(String sincerity_value) {
        this.sincerity_value = sincerity_value;
    }

    public void setSincerity_txt(String sincerity_txt) {
        this.sincerity_txt = sincerity_txt;
    }

    public void setScoring_value(String scoring_value) {
        this.scoring_value = scoring_value;
    }

    public void setScoring_txt(String scoring_txt) {
        this.scoring_txt = scoring_txt;
    }

    public void setAllmoney_txt(String allmoney_txt) {
        this.allmoney_txt = allmoney_txt;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * 获取距离
     *
     * @return
     */
    public String getDistance() {
        return distance;
    }

    public void setCourierlon(String courierlon) {
        this.courierlon = courierlon;
    }

    /**
     * 获取棒棒的经度
     *
     * @return
     */
    public String getCourierlon() {
        // Returned as received, never converted by convertCoordinateTo.
        return courierlon;
    }

    public void setCourierlat(String courierlat) {
        this.courierlat = courierlat;
    }

    /**
     * 获取棒棒的纬度
     *
     * @return
     */
    public String getCourierlat() {
        return courierlat;
    }

    /**
     * Reflects only what setEdit stored. The parser never changes it.
     */
    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it change this
     * entry.
     */
    public List<ImageEntity> getGoodsList() {
        return goodsList;
    }

    /**
     * Stores the given reference as is. Passing null makes getGoodsList return null.
     */
    public void setGoodsList(List<ImageEntity> goodsList) {
        this.goodsList = goodsList;
    }

    public void setFinish_reach_date(String finish_reach_date) {
        this.finish_reach_date = finish_reach_date;
    }

    public void setFinish_reach_info(String finish_reach_info) {
        this.finish_reach_info = finish_reach_info;
    }

    public void setFinish_pickupreach_difftime(String finish_pickupreach_difftime) {
        this.finish_pickupreach_difftime = finish_pickupreach_difftime;
    }

    public String getFinish_reach_date() {
        return finish_reach_date;
    }

    public String getFinish_reach_info() {
        return finish_reach_info;
    }

    public String getFinish_pickupreach_difftime() {
        return finish_pickupreach_difftime;
    }

    /**
     * 定向单
     *
     * @return
     */
    public boolean isDesignated() {
        // Returns false when the response had no designated key.
        return designated;
    }

    public void setDesignated(boolean designated) {
        this.designated = designated;
    }

    public String getReceivedistance() {
        return receivedistance;
    }

    public void setReceivedistance(String receivedistance) {
        this.receivedistance = receivedistance;
    }

    public void setSenddistance(String senddistance) {
        this.senddistance = senddistance;
    }

    public String getSenddistance() {
        return senddistance;
    }

    /**
     * Returns "0" when the response lacked the key.
     */
    public String getIsNeedsCall() {
        return isNeedsCall;
    }

    public void setIsNeedsCall(String isNeedsCall) {
        this.isNeedsCall = isNeedsCall;
    }

    /**
     * 设置冻结的金额
     *
     * @param freezingamount
     */
    public void setFreezingamount(String freezingamount) {
        this.freezingamount = freezingamount;
    }

    public void setInsertdate(String insertdate) {
        this.insertdate = insertdate;
    }

    public String getReceiveprovince() {
        return receiveprovince;
    }

    public String getReceiveaddress() {
        return receiveaddress;
    }

    /**
     * Drives which image string fills goodsList at parse time. Values 7 and above, except 12,
     * select goodsimg.
     */
    public int getStatus() {
        return status;
    }

    public String getSenderid() {
        return senderid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getGoodscost() {
        return goodscost;
    }

    public String getCrulestime() {
        return crulestime;
    }

    public String getSendprovince() {
        return sendprovince;
    }

    public String getSendcity() {
        return sendcity;
    }

    public String getSendcounty() {
        return sendcounty;
    }

    public String getSendaddress() {
        return sendaddress;
    }

    public String getReceivecounty() {
        return receivecounty;
    }

    public String getGoodsnum() {
        return goodsnum;
    }

    /**
     * Returns 0.0 when the weight was missing or not numeric in the response.
     */
    public double getGoodsweight() {
        return goodsweight;
    }

    public String getReceivemobile() {
        return receivemobile;
    }

    public String getReceivename() {
        return receivename;
    }

    public String getSendmobile() {
        return sendmobile;
    }

    public String getSendname() {
        return sendname;
    }

    /**
     * The only way isreg gets a value, since the parser does not read it.
     */
    public void setIsreg(String isreg) {
        this.isreg = isreg;
    }

    public String getIsreg() {
        return isreg;
    }

    /**
     * Writes the same field the parser fills from sendmobile. The parameter is simply named
     * string.
     */
    public void setSendmobile(String string) {
        sendmobile = string;
    }

    public void setSendname(String string) {
        sendname = string;
    }

    /**
     * Null unless setTimetext was called. Nothing derives it from time.
     */
    public String getTimetext() {
        return timetext;
    }

    public void setTimetext(String timetext) {
        this.timetext = timetext;
    }

    /**
     * The only way imageurl gets a value. imagename works the same way through setImagename.
     */
    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }


    /**
     * Returns the empty string when the response lacked the key.
     */
    public String getOrdersource() {
        return ordersource;
    }

    public void setOrdersource(String ordersource) {
        this.ordersource = ordersource;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    /**
     * The parser passes "0" here when the key is absent.
     */
    public void setDeliverydistance(String deliverydistance) {
        this.deliverydistance = deliverydistance;
    }

    public String getDeliverydistance() {
        return deliverydistance;
    }

    /**
     * Unboxes its argument into the primitive field, so passing null throws NullPointerException.
     */
    public void setIscreditfreeze(Boolean iscreditfreeze) {
        this.iscreditfreeze = iscreditfreeze;
    }

    /**
     * Returns the empty string when the response lacked the key, and getCommenturl below does the
     * same.
     */
    public String getCommentdetails() {
        return commentdetails;
    }

    public void setCommentdetails(String commentdetails) {
        this.commentdetails = commentdetails;
    }

    public String getCommenturl() {
        return commenturl;
    }

    public void setCommenturl(String commenturl) {
        this.commenturl = commenturl;
    }
}
