/*
 * Adapts the library's file download callbacks so subclasses see only a status code and a File,
 * with exactly HTTP 200 routed to onSuccess200.
 */
package cn.weldetro.net.http;

import android.content.Context;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public abstract class RrkdHttpAudioFileResponse extends FileAsyncHttpResponseHandler {
    public RrkdHttpAudioFileResponse(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        // Any other success code is reported as a failure with status 0 and no file.
        if (statusCode == 200) {
            onSuccess200(statusCode, file);
        } else {
            onFailure(0, null);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
        // The Throwable is dropped, and only the status and the file the library supplied are
        // passed on.
        onFailure(statusCode, file);
    }

    public abstract void onFailure(int statusCode, File file);

    public abstract void onSuccess200(int statusCode, File file);

    public abstract void onResponseProgress(int bytesWritten, int totalSize);

}
