/*
 * Plain Serializable bean for a saved goods template: an id, the goods name, a numeric weight, a
 * carrying fee, a goods type name and a transport name.
 */
package cn.weldetro.model;

import java.io.Serializable;

/**
 * A goods template the user saved for sending (userGoodsList reply): name, weight, carrying fee, type and transport.
 */
public class GoodsEntry implements Serializable {
    /**
     * A String id, unlike the int id of AddressEntry.
     */
    private String id;
    private String goodsname;
    /**
     * The weight is a double, but the fee below stays text, so only the weight can be used in
     * arithmetic directly.
     */
    private double goodsweight;
    /**
     * Kept as the server's text and not parsed here.
     */
    private String goodscost;
    private String goodstypename;
    private String transportname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public double getGoodsweight() {
        return goodsweight;
    }

    public void setGoodsweight(double goodsweight) {
        this.goodsweight = goodsweight;
    }

    public String getGoodscost() {
        return goodscost;
    }

    public void setGoodscost(String goodscost) {
        this.goodscost = goodscost;
    }

    public String getGoodstypename() {
        return goodstypename;
    }

    public void setGoodstypename(String goodstypename) {
        this.goodstypename = goodstypename;
    }

    public String getTransportname() {
        return transportname;
    }

    public void setTransportname(String transportname) {
        this.transportname = transportname;
    }
}
