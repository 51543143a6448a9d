/*
 * Adapts the library's text response callbacks to a JSON protocol. A body that arrives with HTTP
 * 200 is parsed, and its integer "status" chooses between onSuccess200 and the failure callbacks.
 * Transport failures, non-200 responses and unparsable bodies all end in the two-argument
 * onFailure, which gets a fixed fallback text when no body is available.
 */
package cn.weldetro.net.http;

import android.os.Build;

import cn.weldetro.common.modules.logger.Logger;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BDHttpStringResponse extends TextHttpResponseHandler {

    /**
     * Final, so subclasses receive transport failures only through the abstract onFailure(int,
     * String), with a null body replaced by the fallback text.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(statusCode, responseString == null ? "网络不给力啊！" : responseString);
        Logger.d("BDHttpStringResponse", "onFailure : " + statusCode + " " + responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          String responseString) {
        String myString = responseString;
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                StringBuilder properString = new StringBuilder("");
                char[] utf8 = responseString.toCharArray();
                for (int i = 0; i < utf8.length; i++) {
                    if (utf8[i] < 0xfde8) {
                        properString.append(utf8[i]);
                    }
                }
                myString = properString.toString();
            } else
                myString = responseString;
        } catch (Exception e) {
            // Any exception leaves myString holding the unfiltered body.
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Logs the unfiltered body, while the JSON check below uses the filtered copy.
        Logger.i("BDHttpStringResponse", "onSuccess :  statusCode : " + statusCode + " " + responseString);
        if (statusCode == 200) {
            check200Sucess(statusCode, myString);
        } else {
            Logger.d("BDHttpStringResponse", "onSuccess : statusCode " + statusCode
                    + " " + responseString);
            onFailure(0, responseString == null ? "网络不给力啊！" : responseString);
        }
    }

    /**
     * A missing or non-integer "status" defaults to -1 and counts as a failure, since only 0
     * succeeds.
     */
    private void check200Sucess(int statusCode, String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);

            int status = json.optInt("status", -1);

            boolean isSucess = (status == 0) ? true : false;
            if (isSucess) {
                onSuccess200(statusCode, responseString);
            } else {
                // Both failure overloads fire with -200, and the second also carries "state" (-1
                // if absent); org.json's optString yields "" for an absent "message".
                onFailure(-200, json.optString("message") == null ? "网络不给力啊！"
                        : json.optString("message"));
                onFailure(-200,
                        json.optString("message") == null ? "网络不给力啊！" : json
                                .optString("message"),
                        json.optInt("state", -1));
            }
        } catch (JSONException e) {
            // Unparsable JSON is reported as status 0 with an empty message.
            onFailure(0, "");
            e.printStackTrace();
        }
    }

    /**
     * Only this failure overload is abstract; the overload that takes a code is a no-op unless it
     * is overridden.
     */
    public abstract void onFailure(int statusCode, String responseString);

    //code:错误代码
    public void onFailure(int statusCode, String responseString, int code) {
    }

    public abstract void onSuccess200(int statusCode, String responseString);


    public void onSuccess200_Tencen(int statusCode, String responseString) {

    }

    @Override
    public final void onProgress(long bytesWritten, long totalSize) {
        // The casts keep only the low 32 bits of each long count.
        onResponseProgress((int) bytesWritten, (int) totalSize);
    }

    public abstract void onResponseProgress(int bytesWritten, int totalSize);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
