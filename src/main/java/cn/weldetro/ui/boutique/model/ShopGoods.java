package cn.weldetro.ui.boutique.model;

/** The shop a detailed goods belongs to: id, name, address, phone and hours. */
public class ShopGoods {
    public String shopId;
    public String name;
    public String address;
    public String phone;
    /**
     * Opening hours as a single string; nothing here parses it.
     */
    public String hours;
}
