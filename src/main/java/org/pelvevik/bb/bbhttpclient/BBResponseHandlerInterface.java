/*
 * Interface that extends the library's response handler interface and adds no methods.
 */
package org.pelvevik.bb.bbhttpclient;

import com.loopj.android.http.ResponseHandlerInterface;

public interface BBResponseHandlerInterface extends ResponseHandlerInterface {
}
