package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

/**
 * Reply to publishing a help order: its order id.
 */
public class HelpPublishAgentResponse extends BaseBean {
    /**
     * orderId is text and stays null until the reply sets it.
     */
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
