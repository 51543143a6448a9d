package cn.weldetro.ui.boutique.model;

/**
 * One product of an order and the evaluation text the user gives it.
 */
public class EvaluateItem {
    private String productId;
    private String name;
    private String evaluation;

    public EvaluateItem(String productId, String name, String evaluation) {
        this.productId = productId;
        this.name = name;
        this.evaluation = evaluation;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getEvaluation() {
        return evaluation;
    }

    /**
     * Only the evaluation changes after construction; productId and name stay as given to the
     * constructor.
     */
    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }
}
