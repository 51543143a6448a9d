package cn.weldetro.ui.widget;

/**
 * The screen a picker dialog is shown from, when that changes what it offers.
 */
public enum DialogSource {
    SEND_ORDER
}
