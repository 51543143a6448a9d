package cn.weldetro.ui.boutique.model;

import java.util.ArrayList;
import java.util.List;

/** The cart's goods of one shop (a group of the cart list), with the shop's hours. */
public class ShopCarItem2 {
    public int shopId;
    public String shopName;
    public String openTime;
    public String closeTime;
    /**
     * Starts as an empty list rather than null, so cart lines can be added straight away.
     */
    public List<Goods> goods = new ArrayList<Goods>();

    /** A cart line of the shop. */
    public static class Goods {
        public int productId;
        public String name;
        public double price;
        public int quantity;
        public String image;
    }
}
