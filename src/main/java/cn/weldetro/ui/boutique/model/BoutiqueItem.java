package cn.weldetro.ui.boutique.model;

/**
 * A boutique shop placed on the map by its coordinates, with the name and address its info window shows.
 */
public class BoutiqueItem {
    /**
     * Plain public fields with no checks; the map reads them as set.
     */
    public double latitude;
    public double longitude;
    public String name;
    public String address;
}
