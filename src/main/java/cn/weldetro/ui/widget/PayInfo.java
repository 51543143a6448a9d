package cn.weldetro.ui.widget;

/**
 * The payment of an order paid on delivery: its id and the QR code the receiver scans to pay.
 */
public class PayInfo {
    /**
     * The fields are public and set directly, and nothing here checks them.
     */
    public String id;
    public String qrCodeUrl;
}
