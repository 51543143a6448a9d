package cn.weldetro.ui.boutique.bean;

/** A goods of a shop's page (GoodsActivity): id, name, unit price, sold count, picture. */
public class GoodsItem {
    public String id;
    public String name;
    /**
     * An unset price is 0.0 and an unset sold count is 0.
     */
    public double price;
    public int sold;
    public String image;
}
