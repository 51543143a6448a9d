/*
 * Declares a client type that adds nothing to the library's AsyncHttpClient and inherits all of
 * its behaviour.
 */
package cn.weldetro.net.http;

import com.loopj.android.http.AsyncHttpClient;

public class RrkdHttpClient extends AsyncHttpClient{
}
