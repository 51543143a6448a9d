package cn.weldetro.ui.boutique.bean;

/**
 * A saved consignor of the shop user (ConsignorListActivity).
 */
public class ConsignorItem {
}
