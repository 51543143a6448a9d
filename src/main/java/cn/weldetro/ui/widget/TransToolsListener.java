package cn.weldetro.ui.widget;

/**
 * Answer of TransToolsDialog: cancelled, or confirmed with the view id of the chosen item.
 */
public interface TransToolsListener {
    void onCancel();

    /**
     * selectedId is a view id, not a list position.
     */
    void onConfirm(int selectedId);
}
