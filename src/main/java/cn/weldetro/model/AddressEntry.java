/*
 * Plain bean for one recipient address: an int id, the contact's name and mobile, province, city
 * and county as separate fields, and the address text, all filled and read through its getters and
 * setters.
 */
package cn.weldetro.model;

import java.io.Serializable;

/**
 * A recipient address of the older address list (recipientAddress reply, fastjson).
 */
public class AddressEntry implements Serializable {
    /**
     * As an int, the id reads 0 when a reply leaves it out, so 0 cannot be told apart from a
     * missing id.
     */
    private int addressid;
    private String name;
    private String mobile;
    private String province;
    private String city;
    private String county;
    private String address;

    public int getAddressid() {
        return addressid;
    }

    public void setAddressid(int addressid) {
        this.addressid = addressid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
