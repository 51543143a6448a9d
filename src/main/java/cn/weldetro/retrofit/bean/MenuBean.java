package cn.weldetro.retrofit.bean;

/**
 * One item of the side menu: icon, title (a span for the coupon count) and a side note.
 */
public class MenuBean {
    private int resId;
    /**
     * A CharSequence, not a String, so a styled span like the coupon count keeps its style.
     */
    private CharSequence title;
    private String otherInfo;

    public int getResId() {
        return resId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public MenuBean(int resId, CharSequence title) {
        this.resId = resId;
        this.title = title;
    }
}
