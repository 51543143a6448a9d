package cn.weldetro.ui.boutique.model;

/**
 * A boutique shop shown on the map with its avatar (Baidu coordinates lat/lng).
 */
public class BoutiqueShop {
    public double lat;
    public double lng;
    public String avatar;
}
