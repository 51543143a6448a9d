/*
 * Empty subclass of the support library's FragmentActivity that adds no behavior.
 */
package cn.weldetro.ui.base;

import android.support.v4.app.FragmentActivity;

public class RrkdFragmentActivity extends FragmentActivity {
}
