/*
 * Wraps the library's binary response handler so subclasses get the raw bytes of an HTTP 200
 * response in onSuccess200 and every other outcome in onFailure(int, byte[]), with progress
 * narrowed to int.
 */
package cn.weldetro.net.http;

import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

/**
 * 文件相应流
 */

public abstract class RrkdHttpFileResponse extends BinaryHttpResponseHandler {

    public RrkdHttpFileResponse() {
    }

    /**
     * Forwards transport failures to the abstract onFailure(int, byte[]).
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                          Throwable error) {
        // The Throwable is dropped here, so subclasses cannot see the cause of the failure.
        onFailure(statusCode, binaryData);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          byte[] binaryData) {
        // Only exactly 200 counts as success; for example, 204 takes the failure path.
        if (statusCode == 200) {
            onSuccess200(statusCode, binaryData);
        } else {
            // This non-200 path calls the abstract onFailure with status 0 and null data.
            onFailure(0, null);
        }
    }

    public abstract void onFailure(int statusCode, byte[] binaryData);

    public abstract void onSuccess200(int statusCode, byte[] binaryData);

    public abstract void onResponseProgress(int bytesWritten, int totalSize);

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // The casts keep only the low 32 bits, so counts above Integer.MAX_VALUE wrap around.
        onResponseProgress((int) bytesWritten, (int) totalSize);
    }


}
