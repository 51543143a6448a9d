/*
 * Subclass of the library's request handle that passes the wrapped request straight to its parent.
 */
package org.pelvevik.bb.bbhttpclient;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;

public class BBRequestHandle extends RequestHandle {
    public BBRequestHandle(AsyncHttpRequest request) {
        super(request);
    }
}
