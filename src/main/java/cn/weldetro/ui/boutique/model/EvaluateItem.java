package cn.weldetro.ui.boutique.model;

/**
 * The evaluation text the user gives one product of an order.
 */
public class EvaluateItem {
    private String productId;
    private String evaluation;

    public String getProductId() {
        return productId;
    }

    public String getEvaluation() {
        return evaluation;
    }
}
