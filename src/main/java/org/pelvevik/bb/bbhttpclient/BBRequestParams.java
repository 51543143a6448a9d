/*
 * Subclass of the library's request parameters that adds no behavior.
 */
package org.pelvevik.bb.bbhttpclient;

import com.loopj.android.http.RequestParams;

public class BBRequestParams extends RequestParams {
}
