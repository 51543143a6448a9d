package cn.weldetro.ui.widget;

/**
 * Told the province, city and county that the address wheels show, on every change and on confirm.
 */
public interface AddressSelectListener2 {
    void onAddressSelected(String province, String city, String county);
}
