package cn.weldetro;

/**
 * 运行环境配置：服务器地址、日志开关和支付参数。ui.welcome.EnvironmentActivity 在运行时切换它们。
 * <p>
 * 设置（Java 系统属性，类加载时读一次）：
 * <ul>
 * <li>{@code weldetro.base.url}：所有接口地址的根，例如 {@code http://127.0.0.1:8080/}（以 / 结尾）。
 * api.AppUrls 与 http.HttpRequestClient 的地址都由它拼出。</li>
 * <li>{@code weldetro.fixed.host}：代码里写死的 IP（HTTPDNS 119.29.29.29、回执 203.0.113.4:8083）改连的
 * host[:port]；不设时取 weldetro.base.url 的 host:port，两者都不设时才用代码里的地址。</li>
 * </ul>
 */
public class RrkdConfig {

    /** 接口根地址（默认正式环境） */
    public static String BASE_URL = System.getProperty("weldetro.base.url", "http://interface.courier.example/");

    /** 代替写死 IP 的主机，null 表示用原地址 */
    public static final String FIXED_HOST = System.getProperty("weldetro.fixed.host",
            System.getProperty("weldetro.base.url") == null ? null
                    : java.net.URI.create(System.getProperty("weldetro.base.url")).getRawAuthority());

    /** 把代码里写死的 host[:port] 换成 weldetro.fixed.host */
    public static String host(String fixed) {
        return FIXED_HOST != null ? FIXED_HOST : fixed;
    }

    /** 调试：把开发/云主机地址改写到 BASE_URL */
    public static boolean IS_ANR = false;

    /**
     * Not final, so these can be switched while the app runs.
     */
    public static boolean IS_WRITE_LOGFILE = false;
    public static boolean IS_WRITE_ISNGLE_LOGFILE = false;
    public static boolean IS_WRITE_CRASHFILE = false;

    /** 银联支付模式："00" 正式，"01" 测试 */
    public static String PAY_MODULE = "00";
    public static final String PAY_SUBJECT = "跑腿费";
    public static final String PAY_BODY = "跑腿费";

    /** 下单类型 */
    public static final int MODE_ORDER = 1;
    /**
     * Same numbers as the open-mode strings "1" and "2" in AppConstants.
     */
    public static final int MODE_BUY = 2;
    public static final int MODE_MANG = 3;
}
