package cn.weldetro.net.http;

/**
 * loopj 的请求参数
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
