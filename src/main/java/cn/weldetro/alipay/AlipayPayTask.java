package cn.weldetro.alipay;

/**
 * The Alipay payer under the name the newer payment helper uses.
 */
public class AlipayPayTask extends MobileSecurePayer {
}
