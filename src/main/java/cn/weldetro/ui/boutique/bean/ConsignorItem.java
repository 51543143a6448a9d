package cn.weldetro.ui.boutique.bean;

/** A saved consignee of the user: id, name, phone and address. */
public class ConsignorItem {
    /**
     * Every field, the id too, is text and null until set.
     */
    public String id;
    public String name;
    public String phone;
    public String address;
}
