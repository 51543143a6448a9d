package cn.weldetro;

/**
 * Payment settings: UnionPay's merchant and provider ids (none: the SDK then takes its own) and
 * the subject and body sent with a trade.
 */
public class AppConfig {

    public static final String appChannel = null;
    public static final String clientId = null;
    public static final String appSignature = RrkdConfig.PAY_SUBJECT;
    public static final String appTagline = RrkdConfig.PAY_BODY;
    /**
     * Copies BuildFlags.enabled, a compile-time constant, so it only changes when BuildFlags is
     * rebuilt.
     */
    public static final boolean debugEnabled = BuildFlags.enabled;
}
