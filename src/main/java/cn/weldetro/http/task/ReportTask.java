/*
 * Groups three report requests as static nested tasks: app data to URL_REPOST, an ad click to
 * URL_C, and a push receipt to a host from RrkdConfig. Each nested task fills mStringParams in its
 * constructor. Each returns the reply body unparsed.
 */
package cn.weldetro.http.task;

import cn.weldetro.RrkdConfig;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

public class ReportTask {
    public static class ReportAppTask extends RrkdBaseTask<String> {

        public ReportAppTask(String data, String udid) {
            mStringParams.put("data", data);
            // plat is fixed to "101" for every app report.
            mStringParams.put("plat", "101");
            mStringParams.put("udid", udid);
        }

        @Override
        public String httpUrl() {
            return HttpRequestClient.URL_REPOST;
        }

        @Override
        public String parse(String response) {
            // The body is returned unchanged, so the caller has to interpret it.
            return response;
        }
    }

    public static class ReportAdvClickTask extends RrkdBaseTask<String> {

        public ReportAdvClickTask(String adid) {
            mStringParams.put("adid",adid);
            mStringParams.put("reqName","adStatistics");
        }

        @Override
        public String httpUrl() {
            return HttpRequestClient.URL_C;
        }

        @Override
        public String parse(String response) {
            return response;
        }
    }
    public static class ReportPushStateTask extends RrkdBaseTask<String> {

        /**
         * The parameter names differ from the keys sent: gid goes as goodsId, pid as pushId and
         * logtext as log.
         */
        public ReportPushStateTask(String gid,String pid,String logtext,String username) {
            mStringParams.put("goodsId",gid);
            mStringParams.put("pushId",pid);
            mStringParams.put("username",username);
            mStringParams.put("log",logtext);
        }

        @Override
        public String httpUrl() {
            // The URL is rebuilt on each call over plain http. Its host comes from RrkdConfig.host
            // given a fixed default, and its path is fixed. HttpRequestClient is not used here.
            return "http://" + RrkdConfig.host("203.0.113.4:8083") + "/external/phone/receiptCollect";
        }

        @Override
        public String parse(String response) {
            return response;
        }
    }


}
