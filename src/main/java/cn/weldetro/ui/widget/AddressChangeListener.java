package cn.weldetro.ui.widget;

/**
 * Told when the buy or receive address of a publish screen changed; needToApplyAddress asks the
 * screen to recompute what depends on the address (distance, fee).
 */
public interface AddressChangeListener {
    void onAddressChanged(boolean needToApplyAddress);
}
