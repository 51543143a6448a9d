/*
 * Base for request callbacks tied to one screen object. A successful reply is parsed as a JSON
 * object and passed to the subclass's onAnswer, and a failure's text is shown as a short toast in
 * that screen's context.
 */
package cn.weldetro.ui.boutique;

import android.content.Context;
import android.widget.Toast;

import cn.weldetro.net.http.RrkdHttpStringResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the boutique screens' request callbacks share: the screen they fill, the answer read as JSON, a failure
 * shown as a toast.
 */
abstract class BoutiqueCallback<S> extends RrkdHttpStringResponse {
    protected final S screen;

    BoutiqueCallback(S screen) {
        this.screen = screen;
    }

    /** The answer of a successful request. */
    protected abstract void onAnswer(JSONObject answer) throws JSONException;

    @Override
    public void onSuccess200(int statusCode, String responseString) {
        try {
            // A reply that is not a JSON object, or a JSONException thrown inside onAnswer, is
            // only printed; nothing is shown to the user.
            onAnswer(new JSONObject(responseString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
        Context context = context();
        if (context == null) {
            // No toast appears when the screen has no context, such as a fragment no longer
            // attached to an activity.
            return;
        }
        Toast.makeText(context, responseString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponseProgress(int bytesWritten, int totalSize) {
    }

    private Context context() {
        if (screen instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) screen).getActivity();
        }
        // screen must be a support Fragment, a Context or a Dialog; any other type fails the
        // Dialog cast.
        return screen instanceof Context ? (Context) screen : ((android.app.Dialog) screen).getContext();
    }
}
