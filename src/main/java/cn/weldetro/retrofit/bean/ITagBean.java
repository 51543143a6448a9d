/*
 * Contract for tag items that expose display text and a pressed state that can be toggled.
 */
package cn.weldetro.retrofit.bean;

public interface ITagBean {
    String getTagString();

    boolean isPressed();

    void setPressed(boolean isPressed);
}
