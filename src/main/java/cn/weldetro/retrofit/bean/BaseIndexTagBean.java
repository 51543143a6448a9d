/*
 * Contract for items that expose the text to display through getTag.
 */
package cn.weldetro.retrofit.bean;

public interface BaseIndexTagBean {
    // 只需要返回需要被显示的内容
    String getTag();
}
