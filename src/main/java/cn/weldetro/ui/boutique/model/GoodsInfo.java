package cn.weldetro.ui.boutique.model;

/** One goods of the detail page: id, name, unit price, stock left and description. */
public class GoodsInfo {
    public String id;
    public String name;
    /**
     * Plain public fields with no checks; stock counts units left.
     */
    public double price;
    public int stock;
    public String describes;
}
