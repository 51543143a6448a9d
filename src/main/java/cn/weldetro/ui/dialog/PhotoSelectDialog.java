/*
 * Declares an AlertDialog subclass whose protected constructor only passes the context on.
 */
package cn.weldetro.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class PhotoSelectDialog extends AlertDialog {

    protected PhotoSelectDialog(Context context) {
        super(context);
    }
}
