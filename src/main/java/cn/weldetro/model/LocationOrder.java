/*
 * Order position record: an order id, a receive address, receive coordinates as doubles (unlike
 * the strings in Location), a remaintimes text and an int datatype. It has no parser and is filled
 * through its setters.
 */
package cn.weldetro.model;

import java.io.Serializable;

public class LocationOrder implements Serializable {
    /**
     * datatype and both coordinates read as 0 until set, so an unset position reads as 0,0.
     */
    private int datatype;
    private String orderid;
    private String receiveaddress;
    private double receivelat;
    private double receivelon;
    /**
     * Kept as text; no conversion or check is done here.
     */
    private String remaintimes;

    public int getDatatype() {
        return datatype;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getReceiveaddress() {
        return receiveaddress;
    }

    public double getReceivelat() {
        return receivelat;
    }

    public double getReceivelon() {
        return receivelon;
    }

    public String getRemaintimes() {
        return remaintimes;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setReceiveaddress(String receiveaddress) {
        this.receiveaddress = receiveaddress;
    }

    public void setReceivelat(double receivelat) {
        this.receivelat = receivelat;
    }

    public void setReceivelon(double receivelon) {
        this.receivelon = receivelon;
    }

    public void setRemaintimes(String remaintimes) {
        this.remaintimes = remaintimes;
    }
}
