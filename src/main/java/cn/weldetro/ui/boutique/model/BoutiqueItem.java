package cn.weldetro.ui.boutique.model;

/**
 * A boutique shop or product placed on the map by its coordinates.
 */
public class BoutiqueItem {
    public double latitude;
    public double longitude;
}
