package cn.weldetro.ui.boutique.bean;

/**
 * A goods entry of a shop's list (GoodsActivity).
 */
public class GoodsItem {
}
