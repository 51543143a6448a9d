// Stand-in for JessYan RxErrorHandler: the app's hook that turns an error into a message.
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErrorListener {

    void handleResponseError(Context context, Throwable t);
}
