// Stand-in for the org.bb.huang widget library: builds its loading dialog.
package org.bb.huang.ui.widget;

import android.content.Context;
import android.content.res.Resources;

public class DialogFactory {

    public static LoadingDialog createLoadingDialog(Context context, Resources resources) {
        return new LoadingDialog(context, "加载中...");
    }
}
