/*
 * Subclass of the async HTTP client that adds only a no-argument constructor.
 */
package org.pelvevik.bb.bbhttpclient;

import com.loopj.android.http.AsyncHttpClient;

public class BBHttpClient extends AsyncHttpClient {
    public BBHttpClient(){}
}
