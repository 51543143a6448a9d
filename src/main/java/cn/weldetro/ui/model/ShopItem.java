package cn.weldetro.ui.model;

/** A nearby boutique shop of the product list, with the extras its page (GoodsActivity) reads. */
public class ShopItem {
    public String id;
    public String name;
    public String address;
    public String phone;
    public String distance;
    public String logo;
    public String bgLogo;
    /**
     * Latitude and longitude are strings; parse them before using them on a map.
     */
    public String lat;
    public String lgt;
    public String products;
}
