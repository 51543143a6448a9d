package cn.weldetro.ui.base;

/**
 * Base of the main screen's tab fragments.
 */
public class SimpleMainFragment extends SimpleFragment {
}
