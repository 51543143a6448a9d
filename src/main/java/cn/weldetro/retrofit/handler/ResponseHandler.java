/*
 * Hook for inspecting or replacing a response, given its body text and the interceptor chain.
 */
package cn.weldetro.retrofit.handler;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 这里可以提前对返回的数据进行处理
 */
public interface ResponseHandler {
    /**
     * Default that ignores the body text and the chain and returns the response unchanged.
     */
    ResponseHandler EMPTY = new ResponseHandler() {
        @Override
        public Response handle(String httpResult, Interceptor.Chain chain, Response response) {
            return response;
        }
    };

    Response handle(String httpResult, Interceptor.Chain chain, Response response);

}
