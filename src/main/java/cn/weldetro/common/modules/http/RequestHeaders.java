/*
 * Collects headers in insertion order, for OkHttpRequestClient to copy onto its requests.
 */
package cn.weldetro.common.modules.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求头，按加入顺序发送；值为 null 的头不发送。
 */
public class RequestHeaders {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        // Putting an existing name again replaces its value but keeps its first position.
        if (name != null && value != null) {
            headers.put(name, value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
