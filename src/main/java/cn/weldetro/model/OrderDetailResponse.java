/*
 * One order's full detail, with a few helpers that derive views of it. getGoodsList picks between
 * goodsimg and sgoodsimg by status. getGoodsImageBeans caches a renumbered copy of that pick on
 * its first call. The voice fields become a PlayStateModle lazily and then persist, and
 * setPlayStateModle can replace it. hasPaid, isTakeOrder and isSendOrder read ispay and
 * order_type.
 */
package cn.weldetro.model;

import android.text.TextUtils;

import cn.weldetro.model.PlayStateModle;
import cn.weldetro.model.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailResponse extends BaseBean {
    // 基本信息
    public String imgurl;
    public String insertdate;
    public String hint;
    public String tn;
    public boolean isnight;
    public String time;
    public String timetext;
    public String isreg;
    public String nick;
    public String badge;
    public String name;
    public String card;
    public String idcard;
    public String iscp;

    // 用物详情
    public String goodscount;
    public String sendname;
    public String sendprovince;
    public String sendcity;
    public String sendcounty;
    public String sendaddress;
    public String sendadditionaladdress;
    public String receiveadditionaladdress;
    public String sendmobile;
    public String receivename;
    public String receiveprovince;
    public String receivecity;
    public String receivecounty;
    public String receiveaddress;
    public String receivemobile;
    /**
     * Send coordinates are strings while receive coordinates are doubles, so each pair needs its
     * own conversion.
     */
    public String sendlon;
    public String sendlat;
    public double receivelon;
    public double receivelat;

    // 商品类型
    public String goodstypename;
    // 商品名称
    public String goodsname;
    // 商品数量
    public String goodsnum;
    // 商品重量
    public double goodsweight;
    // 商品体积
    public String goodsvolume;
    // 商品编码
    public String goodscode;
    // 商品成本
    public String goodscost;

    // 订单费用
    public String freezetype;
    public String servicefee; // 服务费
    public String frightFee; // 运费
    public String addprice;
    public String allmoney_txt;
    public String redBagMoney;

    // 跑腿信息
    public String courierid;
    public String couriername;
    public String couriermobile;
    public String courierlat;
    public String courierlon;
    public String deliverytime;
    public String freezingamount;
    public String couriergimg;
    public String courierheadimg;

    public String commenturl;
    public String commentdetails;
    public String evaluationscale;
    public String goodsid;
    public String expect_pickupdate;
    public String paytype;
    public String senddistance;
    public String receivedistance;
    public String deliverydistance;
    public int goodstype;
    public String couriernum;
    public String pickupdate;
    public String reachdate;
    public String signdate;
    public String canceldate;
    public String canceltime;
    public String estimatedeliverytime;
    public String residualtime;
    public double secondAddMoney;
    public String integrityscore;
    public String scoring_txt;
    public String scoring_value;
    public String sincerity;
    public String sincerity_txt;
    public String sincerity_value;
    public String sincerityimg;
    public String transport;
    public String transportname;
    public String ispresale;
    public String voiceurl;
    public String voicetime;
    public String imagename;
    public String distance;
    public String receid;
    public int status;
    public int abnormaltype;
    public String abnormalremark;
    public String crulestime;
    public String receiveheadimg;
    public String receivetime;
    public String ordersource;
    public int usertype;
    /**
     * Read through getGoodsList, which may overwrite this field with sgoodsimg.
     */
    public List<ImageBean> goodsimg;
    public List<ImageBean> sgoodsimg;
    /**
     * Plain URL lists; getSignOrderImageBeans wraps signOrderImgs into ImageBean objects.
     */
    public List<String> sendOrderImgs, signOrderImgs;
    public String senderid;
    public String senderheadimg;
    public String cpdate;
    public String is_preference;
    public String orderdistance;
    public String isNeedsCall;
    public OrderStatusForNormal order_process;
    public OrderStatusForCancle onlinepay_refund_process;
    public String prefermoney;
    public String limitmsg;
    public String promptcontent;
    public String pregrantfee;
    public int order_type;
    public String allmoney;// 打赏金额
    public String count;
    public boolean designated;
    public boolean reached;
    public String share_order_activity;
    public OrderActivityConfig share_order_config;

    /**
     * Private, so it is read through getPlayStateModle, which builds it from the voice fields when
     * first needed.
     */
    private PlayStateModle playStateModle;
    public boolean isgrab;
    public boolean wouldevaluate;
    public boolean isevaluate;
    public String onlinepayinsertdate;
    public String onlinepayrefunddate;
    public String onlinepaysuccessdate;
    public String transactiondetailsinsertdate;
    public String transactiondetailssuccessdate;
    public String onlinepayrefundfee;
    public String transactiondetailsamount;
    public int countdown;
    public int paymoneytype;
    public int paytypenum;
    public String shopname;
    public String finish_insert_date;
    public String finish_insert_info;
    public String finish_reach_date;
    public String finish_reach_info;
    public String finish_pickup_date;
    public String finish_pickup_info;
    public String finish_sign_date;
    public String finish_sign_info;
    public String finish_pieces_date;
    public String finish_pieces_info;
    public String finish_insertpieces_difftime;
    public String finish_piecespickup_difftime;
    public String finish_pickupreach_difftime;
    public String finish_piecessign_difftime;
    public String finish_pickupsign_difftime;
    public String addmoney;

    /**
     * An image id and URL pair; the one-argument constructor leaves id null.
     */
    public static class ImageBean implements Serializable {
        public String id;
        public String imgurl;

        public ImageBean() {
        }

        public ImageBean(String id, String imgurl) {
            this.id = id;
            this.imgurl = imgurl;
        }

        public ImageBean(String imgurl) {
            this.imgurl = imgurl;
        }
    }

    /**
     * Five progress steps of an ordinary order, each an AgentOrderDetailResponse.OrderInfoState.
     */
    public static class OrderStatusForNormal implements Serializable {
        public AgentOrderDetailResponse.OrderInfoState process1;
        public AgentOrderDetailResponse.OrderInfoState process2;
        public AgentOrderDetailResponse.OrderInfoState process3;
        public AgentOrderDetailResponse.OrderInfoState process4;
        public AgentOrderDetailResponse.OrderInfoState process5;
    }

    /**
     * Three progress steps, the type of onlinepay_refund_process.
     */
    public static class OrderStatusForCancle implements Serializable {
        public AgentOrderDetailResponse.OrderInfoState process1;
        public AgentOrderDetailResponse.OrderInfoState process2;
        public AgentOrderDetailResponse.OrderInfoState process3;
    }

    /**
     * Named integer codes from 0 to 3 for how money is paid.
     */
    public interface PayMoneyType {
        int WEIXIN = 0;
        int BALANCE = 1;
        int WEIXIN_AND_BALANCE = 2;
        int BELOW_THE_LINE = 3;
    }

    /**
     * Named integer codes from 1 to 4 for payment timing and channel.
     */
    public interface PayTypeNum {
        int SPOT_PAY = 1;
        int ARRIVE_PAY = 2;
        int MONEY_PAY = 3;
        int ONLINE_PAY = 4;

    }

    public boolean iscreditfreeze = true;

    public List<ImageBean> getGoodsList() {
        {
            // Status below 7 or equal to 12 replaces goodsimg with sgoodsimg for good. After one
            // such call goodsimg no longer holds the original list, even if status later changes.
            // Example: status 4 returns sgoodsimg, while status 9 returns goodsimg.
            if (status < 7 || status == 12)
                goodsimg = sgoodsimg;
        }
        return goodsimg;
    }

    private List<ImageBean> goodsImageBeans;

    public List<ImageBean> getGoodsImageBeans() {
        // Cached after the first non-null source; later changes to status or to the image lists
        // are not reflected.
        if (goodsImageBeans == null) {
            List<OrderDetailResponse.ImageBean> imageBeanList = getGoodsList();
            List<ImageBean> imageBeen = new ArrayList<>();
            // A null source returns a new empty list without caching it, so the next call tries
            // again.
            if (imageBeanList == null) {
                return imageBeen;
            }
            for (int i = 0; i < imageBeanList.size(); i++) {
                // Ids are renumbered by position from "0" upward, ignoring the source ids.
                ImageBean bean = new ImageBean(String.valueOf(i), imageBeanList.get(i).imgurl);
                imageBeen.add(bean);
            }

            goodsImageBeans = imageBeen;
        }
        return goodsImageBeans;

    }

    public List<ImageBean> getSignOrderImageBeans() {
        List<ImageBean> orderImages = null;
        // Returns null rather than an empty list when signOrderImgs is null or empty, and builds a
        // new list on every call.
        if (signOrderImgs != null && signOrderImgs.size() > 0) {
            orderImages = new ArrayList<>();
            for (String imgUrl : signOrderImgs) {
                ImageBean imageBean = new ImageBean(imgUrl);
                orderImages.add(imageBean);
            }
        }
        return orderImages;
    }

    public boolean isShowNotif = false;

    public boolean hasPaid() {
        // Only the exact string "1" counts as paid; null, "0" and "2" give false.
        return "1".equals(ispay);
    }

    /**
     * - 0 未支付 1支付,,2已取消
     */
    public String ispay; // 跑腿已支付货款

    public PlayStateModle getPlayStateModle() {
        if (playStateModle == null) {
            // Both voiceurl and voicetime must be non-empty, and voicetime must parse as an
            // integer or Integer.valueOf throws NumberFormatException. When either is empty
            // nothing is cached and null is returned, so a later call can still build it.
            if (!TextUtils.isEmpty(voiceurl) && !TextUtils.isEmpty(voicetime)) {
                playStateModle = new PlayStateModle();
                playStateModle.setPath(voiceurl);
                playStateModle.setDuration(Integer.valueOf(voicetime));
            }
        }

        return playStateModle;
    }

    public void setPlayStateModle(PlayStateModle playStateModle) {
        // Replaces the lazily built model; passing null makes the next getPlayStateModle rebuild
        // it from the voice fields.
        this.playStateModle = playStateModle;
    }

    // 客户端添加字段
    public int addMoneyRemindTime; // 需要小于整点多少分钟 提示用户 免费加价

    public boolean isTakeOrder() {
        // True only for order_type 2; isSendOrder checks 1, and any other value makes both false.
        return order_type == OrderType.TAKE;
    }

    public boolean isSendOrder() {
        return order_type == OrderType.SEND;
    }
}
