/*
 * Parses a message string into a JSON object at construction, throwing JSONException on malformed
 * input; toString renders that object back to JSON text.
 */
package org.pelvevik.bb.broker;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolMessage {
    private JSONObject mData;

    private int mType;
    public ProtocolMessage(String msgString) throws JSONException {
        mData = new JSONObject(msgString);
    }

    public JSONObject getData() {
        return mData;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String toString() {
        return mData.toString();
    }
}
