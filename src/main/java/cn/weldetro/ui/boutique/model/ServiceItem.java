package cn.weldetro.ui.boutique.model;

/** A value-added service of a shop. */
public class ServiceItem {
    /**
     * Both fields start as null until the builder sets them.
     */
    public String name;
    public String description;
}
