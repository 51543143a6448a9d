/*
 * Holds one tip text and a selected flag, a plain mutable pair for marking a chosen tip.
 */
package cn.weldetro.retrofit.bean.resbean;

public class ResTipBean {
    String tip;
    boolean isselected;

    /**
     * Leaves isselected at its default false, so a tip built from text alone starts unselected.
     */
    public ResTipBean(String tip) {
        this.tip = tip;
    }

    public ResTipBean(String tip, boolean isselected) {
        this.tip = tip;
        this.isselected = isselected;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }
}
