package cn.weldetro.ui.boutique.model;

/**
 * Goods of a shop shown on the goods detail page (GoodsDetailsActivity).
 */
public class ShopGoods {
}
