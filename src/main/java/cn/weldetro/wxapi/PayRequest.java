package cn.weldetro.wxapi;

import cn.weldetro.model.PayPackage;

/**
 * A WeChat pay request: the pre-pay order's parameters, as the older screens name them.
 */
public class PayRequest extends PayPackage {
}
