/*
 * Holds the payment constants: both ids are null, the trade subject and body come from RrkdConfig,
 * and the debug switch comes from BuildFlags.enabled.
 */
package cn.weldetro;

/**
 * Payment settings: UnionPay's merchant and provider ids (none: the SDK then takes its own) and
 * the subject and body sent with a trade.
 */
public class AppConfig {

    public static final String spId = null;
    public static final String sysProvider = null;
    public static final String paySubject = RrkdConfig.PAY_SUBJECT;
    public static final String payBody = RrkdConfig.PAY_BODY;
    public static final boolean debugEnabled = BuildFlags.enabled;
}
