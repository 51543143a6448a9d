/*
 * Holds the details of an agent order as parsed from a reply: addresses, prices, parties, timeline
 * text and state codes, with nested types for fees, courier, goods and process steps. Beyond plain
 * fields it derives whether the order is paid and whether it is a help order (orderType 10). It
 * also offers two lazily cached views: the numbered pickup image list built from pickupPhotos, and
 * the voice playback model, which comes from agentHelpOrderInfo for help orders and from
 * voiceurl/voicetime otherwise. Both caches sit in transient fields, so they stay out of
 * serialized state and are built on first use.
 */
package cn.weldetro.model;

import android.text.TextUtils;

import cn.weldetro.model.PlayStateModle;
import cn.weldetro.model.base.BaseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 帮我买订单详情接口
 */
public class AgentOrderDetailResponse extends BaseBean {

    /**
     * Cache for getPickupImages; null means not yet built. Once set it is not refreshed if
     * pickupPhotos changes later.
     */
    private transient List<OrderDetailResponse.ImageBean> mPickupImages;
    /**
     * Cache for getPlayStateModle; it stays null while no voice data is present, so the getter
     * retries on every call until it finds some.
     */
    private transient PlayStateModle playStateModle;

    /**
     * Values for orderType; only ORDER_TYPE_HELP is tested in this class, by isHelpOrder.
     */
    public static final int ORDER_TYPE_BUY = 1;
    public static final int ORDER_TYPE_PROXY = 3;
    /**
     * 帮我办类型订单
     */
    public static final int ORDER_TYPE_HELP = 10;

    /**
     * Starts as ORDER_TYPE_BUY, so an order whose type is never set counts as a non-help order in
     * isHelpOrder and getPlayStateModle.
     */
    public int orderType = ORDER_TYPE_BUY;
    public String buyid;
    public String userid;
    /**
     * The buy-side address parts start as empty strings rather than null.
     */
    public String buyprovince = "";
    public String buycity = "";
    public String buycounty = "";
    public String buyaddress = "";
    public String contactid;
    public String contactphone;
    public String contactname;
    public String contactnick;
    public String receiveadditionaladdress;
    /**
     * Separate from receiveadditionaladdress; nothing in this class copies one to the other.
     */
    public String additionalReceiveAddress = "";
    public String sendadditionaladdress;
    public String price;
    public String addprice;
    public String shopid;
    public String shopname;
    public String shoplogo;
    public String shopphone;
    public String freight;
    public String frightFee;
    public String totalprice;
    public String paytype;
    public int paytypenum;
    public String ispay;
    public String couriergimg;
    public String goodsallprice;
    public String goodsdescription;
    public String iscp;
    public String cpdate;
    public String expectdate;
    public String expectedtime;
    public String requestdate;
    public String buydate;
    public String insertdate;
    public String showdate;
    public String canceldate;
    public String agreedate;
    public String buynum;
    public String contacthead;
    public String nick;
    public String name;
    public String evaluationscale;
    public String sincerity;
    public String sincerityimg;
    public String agentcount;
    public String courierid;
    public String couriernum;
    public String courierlat;
    public String courierlon;
    public String courierphone;
    public String couriernick;
    public String courierhead;
    public String fastid;
    public String fastnick;
    public String fasthead;
    public String sendlon;
    public String sendlat;
    /**
     * Receive coordinates are doubles, while the send coordinates above are strings.
     */
    public double receivelon;
    public double receivelat;
    public String senddistance;
    public String receivedistance;
    public boolean isevaluate;
    public String wouldevaluate;
    public String commenturl;
    public String commentdetails;
    public String finish_pieces_date;
    public String finish_piecespickup_difftime;
    public String finish_piecessign_difftime;
    public String finish_pickup_date;
    public String finish_pickup_info;
    public String finish_pickupreach_difftime;
    public String finish_pickupsign_difftime;
    public String finish_reach_date;
    public String finish_reach_info;
    public String finish_sign_date;
    public String finish_sign_info;
    public String finish_pieces_info;
    public String finish_insert_info;
    public String finish_insert_date;
    public String finish_insertpieces_difftime;
    /**
     * Order state code; AgentOrderStatus lists the values, such as 200 for awaiting payment and 0
     * for cancelled.
     */
    public int state;
    public String distance;
    public String orderdistance;
    public String title;
    public int userstate;
    public String commodity;
    public String allmoney;
    public String time;
    public String deliverytime;
    public String handlingfee;
    public int IsRecomProd;// 判断是否是推荐商品是1
    public int is_preference;// 用户专享
    public int isactivity;// 用于判断是否是活动
    public String prefermoney; //专享加价
    public boolean reached;
    public String tn;
    /**
     * A separate field from isactivity above; the two spellings are held apart.
     */
    public int isactivty;
    public int countdown;
    public String deliverydistance;
    public boolean isnight;
    public int datatype;
    public int discountamount;
    public String redBagMoney;
    public String tipping;
    public String hint;
    public String card;
    public String count;
    public String other;
    public int addMoneyRemindTime;

    public String signdate;
    public List<GoodsInfo> goodsinfo;
    public String receiveAddress;
    public String freezingamount;   // 违约冻结
    /**
     * Receive-side address parts also default to empty strings.
     */
    public String province = "";
    public String city = "";
    public String county = "";
    public String address = "";
    public boolean abnormalsign;// 异常订单标示
    public int abnormaltype;//	针对异常订单：1 暂停配送、2 暂停撤回、3 等待接单 4 等待签收
    public String abnormalremark;//	针对异常订单：异常原因
    public List<String> sendOrderImgs;//发单证明图片
    public PayInfo orderFeeDetails; //费用详情
    /**
     * Differs from expectedsendtime below only in case; the two are separate fields and nothing
     * here reconciles them.
     */
    public String expectedSendtime;//预计取件时间
    public String expectedsendtime;
    public String cancelReason;//取消原因 已取消的订单才有值
    public CourierInfo courierInfo;//骑士的详细信息
    public OrderProcessForCancle onlinepay_refund_process;//退款流程
    public OrderProcess order_process;//订单流程
    public boolean isgrab;
    public int payLimitTime;//未付款超时时间(秒)
    public double secondAddMoney; //二次加价
    public String sincerity_txt;
    public String sincerity_value;
    public String scoring_txt;
    public String scoring_value;

    public OrderActivityConfig share_order_config;

    public String share_order_activity;

    public String voiceurl;
    public String voicetime;

    /**
     * Fee breakdown kept as strings, so any arithmetic on these amounts must parse them first.
     */
    public static class PayInfo {
        /**
         * 订单总金额
         */
        public String allMoney;
        /**
         * 实付
         */
        public String payMoney;
        /**
         * 费用
         */
        public String helpMoney;
        /**
         * 加价,等同于二次加价
         */
        public String addMoney;
        /**
         * 总优惠
         */
        public String preferMoney;
    }

    public static class CourierInfo {
        public String courierId;
        public String courierPhone;
        public String courierHead;
        public String name;
        public int courierSex;
        public String courierAge;
        public String distance;
        public String sincerity;
        public String evaluationscale;

        /**
         * A courier counts as present only when courierId is neither null nor empty;
         * TextUtils.isEmpty treats both as empty.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(courierId);
        }
    }

    public static class OrderInfoState extends BaseBean {
        public String title;
        public String time;
        public String info;
    }

    public static class GoodsInfo extends BaseBean {
        public String goodscounts;
        public String goodsprice;
        public String goodsname;
        public String goodsunit;
    }

    /**
     * Five ordered steps of the order flow, each a title, time and info triple.
     */
    public static class OrderProcess {
        public OrderInfoState process1;
        public OrderInfoState process2;
        public OrderInfoState process3;
        public OrderInfoState process4;
        public OrderInfoState process5;
    }

    /**
     * Three-step flow used by onlinepay_refund_process, with the same step shape as OrderProcess.
     */
    public static class OrderProcessForCancle {
        public OrderInfoState process1;
        public OrderInfoState process2;
        public OrderInfoState process3;
    }

    /**
     * 是否已付款
     */
    public boolean hasPaid() {
        // Strict match on the string 1: null, 0 or any other value yields false.
        return "1".equals(ispay);
    }

    /**
     * Help-order data; its voiceUrl and voiceTime feed getPlayStateModle when isHelpOrder is true.
     */
    public static class HelpOrderInfo {
        public String appointTime; // 预约时间
        public String city; // 城市
        public String helpType; // 帮办类型ID
        public String price; // 代办费用
        public String orderId; // 订单ID
        public String age; // 骑士年龄
        public int sex; // 骑士性别
        public String address; // 地址
        public String content; // 帮办详情
        public String cancelReason; //取消原因
        public String voiceTime;//	语音备注 秒
        public String voiceUrl; //	语音备注
        public String contactPhone;

    }

    //帮我办订单信息
    public HelpOrderInfo agentHelpOrderInfo;


    /**
     * 订单状态
     */
    public interface AgentOrderStatus {
        // 等待支付
        public static final int WAIT_PAY = 200;
        //订单取消
        public static final int CANCEL = 0;
        //已接单 等待送货
        public static final int ALREADY_RECEIVE = 2;
        //骑士已取货  等待签收
        public static final int DELIVERYING = 3;
        public static final int WAIT_SIGN = 4;
        // 订单完成
        public static final int COMPLETE = 5;
        // 骑士等待刷卡
        public static final int SIX = 6;
        // 等待抢单
        public static final int PUBLISH = 1;
        // 商家下单，等待预授权许可
        public static final int STATE_SHOP_PENDING_GRANT_PREPERMISSION = 7;
    }


    /**
     * Role codes 1 to 3 for the parties of an order.
     */
    public interface UserState {
        // 买家
        public static final int ROLE_SENDER = 1;
        // 商家
        public static final int ROLE_AGENT_BUYER = 2;
        // 骑士
        public static final int ROLE_RECEIVER = 3;
    }

    /**
     * Builds the list once from pickupPhotos and caches it. Each url gets a 1-based string id in
     * array order, so {a.jpg, b.jpg} becomes ImageBean(1, a.jpg) and ImageBean(2, b.jpg). A null
     * or empty array caches Collections.emptyList(), which is immutable, so callers must not add
     * to the result.
     */
    public List<OrderDetailResponse.ImageBean> getPickupImages() {
        if (mPickupImages == null) {
            int size = pickupPhotos == null ? 0 : pickupPhotos.length;
            if (size > 0) {
                List<OrderDetailResponse.ImageBean> list = new ArrayList<>(size);
                int i = 0;
                for (String url : pickupPhotos) {
                    // Pre-increment makes the ids start at 1, not 0.
                    list.add(new OrderDetailResponse.ImageBean(String.valueOf(++i), url));
                }
                mPickupImages = list;
            } else {
                mPickupImages = Collections.emptyList();
            }
        }
        return mPickupImages;
    }

    /**
     * Both the url and the time must be non-empty; otherwise null is returned and nothing is
     * cached.
     */
    public PlayStateModle getPlayStateModle() {
        if (null == playStateModle) {
            if (isHelpOrder()) {
                HelpOrderInfo agentHelpOrderInfo = this.agentHelpOrderInfo;
                if (agentHelpOrderInfo != null
                        && !TextUtils.isEmpty(agentHelpOrderInfo.voiceUrl)
                        && !TextUtils.isEmpty(agentHelpOrderInfo.voiceTime)) {
                    playStateModle = new PlayStateModle();
                    playStateModle.setPath(agentHelpOrderInfo.voiceUrl);
                    // Integer.valueOf throws NumberFormatException if voiceTime is not a plain
                    // integer, for example 12.5.
                    playStateModle.setDuration(Integer.valueOf(agentHelpOrderInfo.voiceTime));
                }
            } else if (!TextUtils.isEmpty(voiceurl)
                    && !TextUtils.isEmpty(voicetime)) {
                playStateModle = new PlayStateModle();
                playStateModle.setPath(voiceurl);
                playStateModle.setDuration(Integer.valueOf(voicetime));
            }
        }
        return playStateModle;
    }

    /**
     * Replaces the cached model; passing null makes the next getPlayStateModle call rebuild it
     * from the voice fields.
     */
    public void setPlayStateModle(PlayStateModle playStateModle) {
        this.playStateModle = playStateModle;
    }

    /**
     * 是否是帮我办订单
     */
    public boolean isHelpOrder() {
        // Only orderType 10 counts; ORDER_TYPE_BUY and ORDER_TYPE_PROXY both yield false.
        return orderType == ORDER_TYPE_HELP;
    }

    public String badge; //筛选标签


    /**
     * Source array for getPickupImages; changing it after the first call has no effect on the
     * cached list.
     */
    public String[] pickupPhotos;

}
