package cn.weldetro.ui.boutique.bean;

/**
 * The shop user's place: user id, coordinates (as text), region, address and the consignee. The
 * application holds the current one (RrkdApplication.getLocationInfo()); a new one is empty.
 */
public class LocationInfo {
    /**
     * Every field is text and null in a new object; this includes the coordinates.
     */
    private String userId;
    private String lat;
    private String lon;
    private String province;
    private String city;
    private String area;
    private String address;
    private String addressDetail;
    private String location;
    private String addressType;
    private String consigneeName;
    private String consigneePhone;

    public String getUserId() {
        return userId;
    }

    /**
     * Sent as "userid" when the boutique orders are requested.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Kept as text; for example, a latitude of 30.5 is stored as "30.5".
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    /** The cart's reading of the same place: getLat() and getLon(). */
    public String getLatitude() {
        return lat;
    }

    public String getLongitude() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    /** The detail of a home ("1") or company ("2") address; the whole place for the located one. */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /** Empty for the located place, "1" home, "2" company. */
    public String getAddressType() {
        return addressType;
    }

    /**
     * An empty string, not null, marks the located place.
     */
    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }
}
