package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

/**
 * Which of tn, paypackage, payurl or code_url is filled depends on paytype.
 */
public class OnlinePayDetailResponse extends BaseBean {
	public int paytype; // 1 招行 2 支付宝 3 微信 4 微信扫码
	public String tn; // 招行 返回 流水号(圈存结果)
	public double waitpayfee; // 待支付价格
	public PayPackage paypackage; // 微信支付
	public String payurl; // 支付宝
	public String goodsid;
	public String prepay_id;
	public String code_url;
	public String trade_type;
	public int state; // 用来判断是否已经完成 3-->已完成  其他-->未完成
}
