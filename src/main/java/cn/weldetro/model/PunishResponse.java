package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

public class PunishResponse extends BaseBean {

    /*
    avoid_num; 逃单次数
    minutes; 评论限制时间
    deduct_money; 函待抵扣金额
    isaccept;  判断是否显示弹框，1：显示，0：不显示
    pay_status; 支付状态：1支付成功  2待支付
    punish_enabled; 判断是否显示函和限制接单，0：返回空   1：显示函和限制接单
    isclaimpickup;  1,发加急揽件单
    */

    public String avoid_num;
    public String minutes;
    public String deduct_money;
    public String isaccept;
    /**
     * Only pay_status is an int; the other flags arrive as strings and must be compared as text.
     */
    public int pay_status;
    public String punish_enabled;
    public String isclaimpickup;

}
