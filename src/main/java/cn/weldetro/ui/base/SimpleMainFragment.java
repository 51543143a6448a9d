package cn.weldetro.ui.base;

/**
 * Base of the main screen's tab fragments.
 */
public class SimpleMainFragment extends SimpleFragment {

    /** Tells the tab that the user logged in or out; tabs that show account data override it. */
    public void onChangeUserState(int state) {
    }
}
