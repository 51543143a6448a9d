package cn.weldetro.retrofit.bean;

/**
 * One order filter of the order list: icon, title, whether chosen, and the page index it shows.
 */
public class OrderTypeBean {
    private int leftIcon;
    private String title;
    private boolean selected;
    private int orderType;

    public int getLeftIcon() {
        return leftIcon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only the chosen flag changes after construction; icon, title and page index are fixed.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getOrderType() {
        return orderType;
    }

    public OrderTypeBean(int leftIcon, String title, boolean selected, int orderType) {
        this.leftIcon = leftIcon;
        this.title = title;
        this.selected = selected;
        this.orderType = orderType;
    }
}
