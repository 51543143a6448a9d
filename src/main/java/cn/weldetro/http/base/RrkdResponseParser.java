/*
 * Turns a raw response body into a value of type T.
 */
package cn.weldetro.http.base;

/**
 * 把响应文本解析为 T
 */
public interface RrkdResponseParser<T> {
    T parse(String responseBody);
}
