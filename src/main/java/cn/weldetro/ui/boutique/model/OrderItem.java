package cn.weldetro.ui.boutique.model;

/**
 * A shop order of the user's order list (OrderActivity).
 */
public class OrderItem {
}
