/*
 * Requests the user's default address ("userAddressDefault") from URL_C and parses only the "data"
 * field of the reply into an Address.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.Address;
import cn.weldetro.utils.JsonParseUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressDefaultTask extends RrkdBaseTask<Address> {

    public UserAddressDefaultTask() {
        mStringParams.put("reqName", "userAddressDefault");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C;
    }

    @Override
    public Address parse(String response) {
        try {
            JSONObject reader = new JSONObject(response);
            // optString returns "" when "data" is missing. A nested object comes back as its JSON
            // text, which is then parsed.
            return JsonParseUtil
                    .parseObject(reader.optString("data"), Address.class);

        } catch (JSONException e) {
            // A body that is not valid JSON is logged, and parse returns null, so callers must
            // handle null.
            e.printStackTrace();
        }
        return null;
    }

}
