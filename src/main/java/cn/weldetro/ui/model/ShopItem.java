package cn.weldetro.ui.model;

/**
 * A preferred product of the boutique product list (ProductActivity).
 */
public class ShopItem {
}
