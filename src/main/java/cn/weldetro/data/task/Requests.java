/*
 * Groups two small requests whose appendParams returns the raw response text unparsed: an ad
 * statistics ping to the user URL and a push receipt report to the push service host.
 */
package cn.weldetro.data.task;

import cn.weldetro.RrkdConfig;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;

/**
 * 与服务器请求和返回解析
 */

public class Requests {

    /** 广告统计 */
    static public class AdStatisticsRequest extends ApiRequest<String> {

        public AdStatisticsRequest(String adid) {
            params.put("adid", adid);
            params.put("reqName", "adStatistics");
        }

        @Override
        public String getUrl() {
            return AppUrls.URL_USER;
        }

        @Override
        public String appendParams(String resp) {
            // No parsing is done; the caller receives the response string exactly as given.
            return resp;
        }

    }

    /** 推送回执收集 */
    static public class ReceiptCollectRequest extends ApiRequest<String> {

        public ReceiptCollectRequest(String gid, String msgid, String msg, String username) {
            // Caller names map to different server keys: gid becomes goodsId, msgid becomes pushId
            // and msg becomes log. No reqName is sent.
            params.put("goodsId", gid);
            params.put("pushId", msgid);
            params.put("username", username);
            params.put("log", msg);
        }

        @Override
        public String getUrl() {
            // The push service's own host, outside AppUrls; the weldetro.fixed.host setting replaces it.
            return "http://" + RrkdConfig.host("pushservice.example") + "/external/phone/receiptCollect";
        }

        @Override
        public String appendParams(String resp) {
            return resp;
        }

    }
}
