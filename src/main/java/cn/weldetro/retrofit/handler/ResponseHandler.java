package cn.weldetro.retrofit.handler;

import okhttp3.aa;
import okhttp3.t;

/**
 * 这里可以提前对返回的数据进行处理
 */
public interface ResponseHandler {
    ResponseHandler EMPTY = new ResponseHandler() {
        @Override
        public aa handle(String httpResult, t.a_2 chain, aa response) {
            return response;
        }
    };

    aa handle(String httpResult, t.a_2 chain, aa response);

}
