package cn.weldetro.ui.boutique.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of an order to evaluate, as EvaluateItem entries.
 */
public class EvaluateGroup {
    private List<Object> items = new ArrayList<Object>();

    /**
     * The live list itself, not a copy; entries are typed Object and must be cast.
     */
    public List<Object> getItems() {
        return items;
    }
}
