/*
 * Wraps a single cancel tip text in a private field with a getter and setter.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

public class CancelAgentTipResponse extends BaseBean {
    private String tipContent;
    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }
}
