/*
 * Wraps a list of cancel reason strings behind a getter and setter; the list is null until set or
 * parsed.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

public class CancelAgentResponse extends BaseBean {
    private List<String> reasonLists;

    public List<String> getReasonLists() {
        return reasonLists;
    }

    public void setReasonLists(List<String> reasonLists) {
        this.reasonLists = reasonLists;
    }
}
