/*
 * A general request whose address and parameters come from the caller; parse hands the response
 * text back unchanged.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;

/**
 * 通用请求：调用方给出地址和参数，响应原文交给回调。
 */
public class HttpRequestTask extends ApiRequest<String> {

    private String url;

    public void setUrl(String url) {
        // getUrl returns whatever was set here, and null if this was never called.
        this.url = url;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String parse(String data) {
        return data;
    }
}
