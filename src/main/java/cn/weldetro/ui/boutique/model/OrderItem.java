package cn.weldetro.ui.boutique.model;

/** A boutique order of the user: number, shop, goods summary, total, status and its label. */
public class OrderItem {
    public String orderNo;
    public String shopName;
    public String goods;
    public double total;
    /**
     * status is the numeric state; statusText is its label as shown.
     */
    public int status;
    public String statusText;
    public String time;
}
