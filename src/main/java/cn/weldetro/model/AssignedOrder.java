/*
 * Pairs an order ID with an int order type, both set by the constructor and left publicly
 * writable.
 */
package cn.weldetro.model;

/**
 * 订单ID以及订单类型
 * */
public class AssignedOrder {
    public String orderId;
    public int orderType;

    public AssignedOrder(String orderId, int orderType) {
        this.orderId = orderId;
        this.orderType = orderType;
    }
}
