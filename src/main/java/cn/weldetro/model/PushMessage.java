/*
 * Turns a raw JSON-RPC style push string into a PushMessage through the static parser. Top-level
 * method, id and jsonrpc are read first, and parms keeps params as text, or an empty string when
 * it is absent. When params is a JSON object it becomes a MessageEntry marked unread and stamped
 * with the receive time, and that entry's msgt replaces method as the message type. The parser
 * never sets count, so it stays 0.
 */
package cn.weldetro.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
    private static final String TAG = PushMessage.class.getSimpleName();

    private int id;
    private String jsonrpc;
    private int method;
    private MessageEntry msg;
    private int count;
    private String parms;

    public static PushMessage parser(String oriMsg) {
        PushMessage pushMessage = null;
        try {
            pushMessage = new PushMessage();
            JSONObject jsonObject = new JSONObject(oriMsg);
            // Falls back to 1 when method is missing or not numeric; id likewise falls back to 0.
            pushMessage.setMsgType(jsonObject.optInt("method", 1));
            pushMessage.setId(jsonObject.optInt("id", 0));
            pushMessage.setJsonrpc(jsonObject.optString("jsonrpc"));
            // A group message (method 99) carries its messages as an array in params.
            pushMessage.parms = jsonObject.optString("params");
            // Null when params is absent or is an array; then msg stays null and the type keeps
            // the top-level method, so {"method":3,"params":[]} gives type 3 and no msg.
            JSONObject params = jsonObject.optJSONObject("params");
            if (params != null) {
                MessageEntry msg = MessageEntry.parseFromJSONObject(params);
                msg.setIsRead(0);
                msg.setReceiverTime(new Date().getTime());
                pushMessage.setMsgType(msg.getMsgt());
                pushMessage.setMsg(msg);
            }
        } catch (JSONException e) {
            // Invalid JSON throws away the partly filled bean, so callers must handle a null
            // return.
            pushMessage = null;
            e.printStackTrace();
        }

        return pushMessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public int getMsgType() {
        return method;
    }

    public void setMsgType(int method) {
        this.method = method;
    }

    public MessageEntry getMsg() {
        return msg;
    }

    public void setMsg(MessageEntry msg) {
        this.msg = msg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getParms() {
        return parms;
    }
}
