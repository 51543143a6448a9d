/*
 * Holds send and receive coordinates as plain strings, with no parsing or range checks, so callers
 * convert them to numbers themselves.
 */
package cn.weldetro.model;

import java.io.Serializable;

public class Location implements Serializable {
    /**
     * Each coordinate stays null until its setter runs.
     */
    private String receivelat;
    private String receivelon;
    private String sendlat;
    private String sendlon;

    public String getReceivelat() {
        return receivelat;
    }

    public String getReceivelon() {
        return receivelon;
    }

    public String getSendlat() {
        return sendlat;
    }

    public String getSendlon() {
        return sendlon;
    }

    public void setReceivelat(String receivelat) {
        this.receivelat = receivelat;
    }

    public void setReceivelon(String receivelon) {
        this.receivelon = receivelon;
    }

    public void setSendlat(String sendlat) {
        this.sendlat = sendlat;
    }

    public void setSendlon(String sendlon) {
        this.sendlon = sendlon;
    }

}
