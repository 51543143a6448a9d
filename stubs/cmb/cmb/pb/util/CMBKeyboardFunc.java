// Stand-in for the China Merchants Bank secure keyboard SDK: it has no keyboard, so it handles no page URL and
// the WebView loads every page itself.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
