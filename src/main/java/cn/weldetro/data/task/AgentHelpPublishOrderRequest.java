/*
 * Publishes a new help order built from a BuyEntry to its own endpoint. The constructor copies the
 * entry's location, time window, address, help type, contact and filter fields into params. For
 * voice orders it also adds the recording as a file part. getContentType declares multipart so
 * that the file part can travel with the text fields.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.HelpPublishAgentResponse;
import cn.weldetro.utils.JsonUtils;

import java.io.File;

/**
 * 跑腿 - 发布订单
 */
public class AgentHelpPublishOrderRequest extends ApiRequest<HelpPublishAgentResponse> {

    public AgentHelpPublishOrderRequest(BuyEntry entry) {
        params.put("reqName", "agentHelpPublishOrder");
        // Coordinates are converted to strings before they are stored, unlike the other entry
        // fields, which are passed as they are.
        params.put("appointLon", String.valueOf(entry.agreedAddrLon));
        params.put("appointLat", String.valueOf(entry.agreedAddrLat));
        // 0: text order, 1: voice order
        if (entry.textOrVoiceOrder == 0) {
            params.put("content", entry.ordertext);
        } else if (entry.textOrVoiceOrder == 1) {
            // The voice file is attached only when a path is set. Whether the file exists is not
            // checked here.
            if (!TextUtils.isEmpty(entry.voicePath)) {
                fileParams.put("voiceUrl", new File(entry.voicePath));
            }
            // A null or non-positive duration leaves voiceTime out, e.g. a duration of 0 is not
            // sent.
            if (entry.voicetime != null && entry.voicetime > 0) {
                params.put("voiceTime", String.valueOf(entry.voicetime));
            }
        }
        params.put("appointStartDate", entry.startTime);
        params.put("appointEndDate", entry.endTime);
        params.put("address", entry.agreedAddr);
        params.put("additionalAddress", entry.agreedAdditionalAddr);
        params.put("helpType", entry.bmangType);
        params.put("sex", entry.sex);
        params.put("ageId", entry.ageIds);
        params.put("contactPhone", entry.ContactPhone);
        params.put("province", entry.province);
        params.put("city", entry.city);
        params.put("county", entry.county);
    }

    @Override
    public HelpPublishAgentResponse parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    @Override
    public String getUrl() {
        return AppUrls.AGENT_HELP_PUBLISH_URL;
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; charset=utf-8";
    }

    public HelpPublishAgentResponse appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, HelpPublishAgentResponse.class);
    }
}
