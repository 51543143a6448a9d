package cn.weldetro.ui.boutique.model;

/**
 * A goods entry of the goods detail list (GoodsDetailsActivity).
 */
public class GoodsInfo {
}
