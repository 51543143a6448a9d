/*
 * Holds a tag label and a selection flag. It exposes both through its own getters and setters and
 * through the ITagBean methods.
 */
package cn.weldetro.retrofit.bean;

public class ThingCategotyBean implements ITagBean {

    String tag;
    boolean isselected;

    /**
     * The selection flag starts as false.
     */
    public ThingCategotyBean(String tag) {
        this.tag = tag;
    }

    public ThingCategotyBean(String tag, boolean isselected) {
        this.tag = tag;
        this.isselected = isselected;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    @Override
    public String getTagString() {
        return this.tag;
    }

    @Override
    public boolean isPressed() {
        return this.isselected;
    }

    /**
     * Writes the same field as setIsselected, so both accessor pairs always report the same state.
     */
    @Override
    public void setPressed(boolean isPressed) {
        isselected = isPressed;
    }
}
