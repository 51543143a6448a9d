package cn.weldetro.manager;

import android.content.Context;

import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.utils.RequestUtils;

import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the codes of an order: "1" the receiver's sign code of goods id, "2" the pay
 * code of a payment id.
 */
public class VerifyCodeManager {

    /**
     * One instance shared by every caller, so cancelPrevious also drops other callers' requests
     * made with the same context.
     */
    private static VerifyCodeManager instance;

    private final RrkdHttpClient client = new RrkdHttpClient();

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized VerifyCodeManager getInstance() {
        if (instance == null) {
            instance = new VerifyCodeManager();
        }
        return instance;
    }

    /**
     * Requests the code of the given type for id; with cancelPrevious an earlier request of the
     * same context still running is dropped first, so only the newest answer arrives.
     */
    public void requestCode(Context context, String id, String type, ResponseHandlerInterface callback,
            boolean cancelPrevious) {
        if (cancelPrevious) {
            client.cancelRequests(context, true);
        }
        JSONObject params = new JSONObject();
        try {
            // The id is always sent as "goodsid", including a payment id of type "2".
            params.put("goodsid", id);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.requestSignCode(context, client, params, callback);
    }
}
