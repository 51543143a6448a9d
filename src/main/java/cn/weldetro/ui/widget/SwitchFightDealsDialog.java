/*
 * Dialog subclass whose only constructor is protected and passes a null context to Dialog.
 */
package cn.weldetro.ui.widget;

import android.app.Dialog;

public class SwitchFightDealsDialog extends Dialog{
	protected SwitchFightDealsDialog() {
		super(null);
	}
}
