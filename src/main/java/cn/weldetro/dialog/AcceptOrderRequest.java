package cn.weldetro.dialog;

import android.app.Activity;

import cn.weldetro.controller.AcceptOrderController;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.utils.RequestUtils;

import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A courier's answer to an order: accepting it, with the credit authorisation that some orders
 * need, or rejecting it. The order type is the server's: 1 nearby express, 2 buy order, 4 pack of
 * orders. The answer goes to the callback.
 */
public class AcceptOrderRequest {

    private final Activity activity;
    private final RrkdHttpClient client = new RrkdHttpClient();
    private ResponseHandlerInterface callback;
    private JSONObject params = new JSONObject();

    public AcceptOrderRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * The order to accept: its type, goods id (or "" for a pack), pack id (or ""), the sender's
     * phone, pay type ("iscp"), cost, order number, frozen amount and whether it is a preferred
     * order ("1").
     */
    public void setParams(int orderType, String goodsId, String packsId, String phone, String payType, String cost,
            String orderNumber, String freezingAmount, String preference) {
        // A fresh object on each call, so no key from an earlier order is left behind.
        params = new JSONObject();
        // A failed put is only logged. The request is then built from the keys put before the
        // failure.
        try {
            params.put("ordertype", orderType);
            params.put("goodsid", goodsId);
            params.put("packsid", packsId);
            params.put("mobile", phone);
            params.put("iscp", payType);
            params.put("goodscost", cost);
            params.put("goodsnum", orderNumber);
            params.put("freezingamount", freezingAmount);
            params.put("is_preference", preference);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCallback(ResponseHandlerInterface callback) {
        this.callback = callback;
    }

    /** Sends the acceptance of the order set by setParams. */
    public void send() {
        // Sends whatever params holds, which is an empty object if setParams never ran.
        RequestUtils.acceptOrder(activity, client, params, callback);
    }

    /** The credit authorisation of an order (UnionPay transaction tn), after the courier confirms the cost. */
    public void requestCreditAuth(String cost, String tn) {
        // A new controller for each call. cost and tn are passed on unchanged.
        new AcceptOrderController(activity).goOnAccpet(cost, tn);
    }

    /** Rejects the order (or pack, type 4) with the given id. */
    public void reject(int orderType, String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("ordertype", orderType);
            // A pack (type 4) sends the id as "packsid". Every other type sends it as "goodsid".
            json.put(orderType == 4 ? "packsid" : "goodsid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when building json failed part way.
        RequestUtils.rejectOrder(activity, client, json, callback);
    }
}
