package cn.weldetro.ui.boutique.model;

/**
 * A line of the shopping cart (ShopCarFragment).
 */
public class ShopCarItem2 {
}
