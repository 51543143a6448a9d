package cn.weldetro.net;

import android.content.Context;

import cn.weldetro.api.AppUrls;
import cn.weldetro.utils.RequestUtils;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat's requests, sent the way RequestUtils sends the older screens' requests (signed body, a
 * voice file as a multipart part). The client argument is the caller's; the shared client is used.
 */
public class ChatApi {

    /** A chat message (receiveid, chattype 2 text with charword / 1 voice with second, goodsid) and its voice file. */
    public static void sendChat(Context context, Object client, JSONObject params, File data, ResponseHandlerInterface handler)
            throws JSONException {
        // reqName is written into the caller's own params object, overwriting any earlier value,
        // and names the request.
        params.put("reqName", "sendChat");
        // The voice file goes as the multipart part; the client argument is not passed on.
        RequestUtils.postMultipart(context, AppUrls.URL_MESSAGE, params, data, handler);
    }

    /** Another user's profile ("userid"): nick and head image. */
    public static void getProfileInfo(Context context, Object client, JSONObject params, ResponseHandlerInterface handler)
            throws JSONException {
        // This also writes into the caller's params; the request goes as a plain JSON body with no
        // file.
        params.put("reqName", "getProfileInfo");
        RequestUtils.postJson(context, AppUrls.USER_URL, params, handler);
    }
}
