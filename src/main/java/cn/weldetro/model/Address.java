/*
 * Value object for one place, carrying contact, administrative and street texts plus coordinates
 * tagged with their datum. It is filled through setters or by parseJson from an org.json array. It
 * is copied field by field through clone, the copy constructor and cloneAddress. The two translate
 * methods convert the coordinates in place and use coordinateType to avoid converting twice.
 * isLegalAddress and address() read the texts and coordinates to judge the place and to display
 * it.
 */
package cn.weldetro.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.weldetro.map.CoordinateConverter;

/**
 * A place: the user's saved address, a search or reverse-geocode result, or the current location.
 * getLat/getLng and getLatitude/getLongitude are the two names the code uses for the same
 * coordinates; coordinateType tells whether they are Baidu 09 or GCJ 02.
 */
public class Address implements Serializable {

    public enum CoordinateType {
        BAIDU_09, GCJ_02
    }

    /**
     * Records where the place came from; a new or parsed address is COMMON, and clone carries the
     * value over.
     */
    public enum FromType {
        COMMON, HISTORY, NEARBY, SEARCH
    }

    private String addressId;
    /**
     * Public, and also reached through getContactMan and setContactMan; both paths touch this same
     * field.
     */
    public String ContactMan;
    private String name;
    private String mobile;
    private String title;
    // the place's texts start empty, not null: the older forms trim them as they stand (a shop address not chosen)
    private String province = "";
    private String city = "";
    private String county = "";
    private String address = "";
    private String additionaladdress = "";
    /**
     * Zero means unknown: isLegalAddress rejects a place that has either coordinate at 0.
     */
    private double latitude;
    private double longitude;
    private int isdefault;
    private int addressType;
    private int type;
    private float radius;
    /** Distance from the search centre, in metres (place search results). */
    private double distance;
    private boolean manual;
    private FromType fromType = FromType.COMMON;
    /**
     * A new or parsed address is taken to be in Baidu 09. A caller holding GCJ 02 values must set
     * this type, or translateToGCJ_02 will convert those values as if they were Baidu 09.
     */
    private CoordinateType coordinateType = CoordinateType.BAIDU_09;

    public Address() {
    }

    /** An empty common address of the given type (1 home, 2 company). */
    public Address(int addressType) {
        this.addressType = addressType;
    }

    public Address(Address other) {
        // A null other leaves every field at its default.
        clone(other);
    }

    /** Copies every field of other into this address (no-op for null). */
    public void clone(Address other) {
        if (other == null) {
            return;
        }
        // Every field is a String, a primitive or an enum, so plain assignment yields a copy that
        // shares nothing mutable with other.
        addressId = other.addressId;
        ContactMan = other.ContactMan;
        name = other.name;
        mobile = other.mobile;
        title = other.title;
        province = other.province;
        city = other.city;
        county = other.county;
        address = other.address;
        additionaladdress = other.additionaladdress;
        latitude = other.latitude;
        longitude = other.longitude;
        isdefault = other.isdefault;
        addressType = other.addressType;
        type = other.type;
        radius = other.radius;
        distance = other.distance;
        manual = other.manual;
        fromType = other.fromType;
        coordinateType = other.coordinateType;
    }

    /** Parses the org.json address list (the same names the fastjson parsers read). */
    public static ArrayList<Address> parseJson(JSONArray array) {
        ArrayList<Address> list = new ArrayList<Address>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Entries that are null or not objects are skipped, so the list can be shorter than
            // the array.
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            Address a = new Address();
            // optString gives an empty string for a missing key, so the parsed texts are never
            // null.
            a.addressId = json.optString("addressid");
            a.ContactMan = json.optString("contactman");
            a.name = json.optString("name");
            a.mobile = json.optString("mobile");
            a.title = json.optString("title");
            a.province = json.optString("province");
            a.city = json.optString("city");
            a.county = json.optString("county");
            a.address = json.optString("address");
            a.additionaladdress = json.optString("additionaladdress");
            // Tries latitude, then lat, then 0: {"lat":30.5} with no latitude key gives 30.5, and
            // a value that is not a number also falls back.
            a.latitude = json.optDouble("latitude", json.optDouble("lat", 0));
            // Uses the same chain for longitude, trying longitude, then lon, then lng, then 0, so
            // {"lng":114.3} gives 114.3.
            a.longitude = json.optDouble("longitude", json.optDouble("lon", json.optDouble("lng", 0)));
            a.isdefault = json.optInt("isdefault");
            a.addressType = json.optInt("addressType");
            a.type = json.optInt("type");
            // radius, distance, manual, fromType and coordinateType are not read, so they keep
            // their defaults, including BAIDU_09.
            list.add(a);
        }
        return list;
    }

    /** A usable place: it has a city and coordinates. */
    public boolean isLegalAddress() {
        // The check fails for an empty or null city or for a 0 coordinate; for example, a place
        // with a city and latitude 0 returns false.
        return !TextUtils.isEmpty(city) && latitude != 0 && longitude != 0;
    }

    public void translateToGCJ_02() {
        // Converts only from Baidu 09, so a second call on a place already in GCJ 02 changes
        // nothing.
        if (coordinateType == CoordinateType.BAIDU_09) {
            // The converter's result holds latitude at index 0 and longitude at index 1.
            double[] ll = CoordinateConverter.bd09ToGcj(latitude, longitude);
            latitude = ll[0];
            longitude = ll[1];
            coordinateType = CoordinateType.GCJ_02;
        }
    }

    public void translateToBAIDU_09() {
        // Mirrors translateToGCJ_02: it runs only from GCJ 02 and then marks the place as Baidu
        // 09.
        if (coordinateType == CoordinateType.GCJ_02) {
            double[] ll = CoordinateConverter.gcjToBd09(latitude, longitude);
            latitude = ll[0];
            longitude = ll[1];
            coordinateType = CoordinateType.BAIDU_09;
        }
    }

    /**
     * Returns a new Address built by the copy constructor, independent of this one.
     */
    public Address cloneAddress() {
        return new Address(this);
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getContactMan() {
        return ContactMan;
    }

    public void setContactMan(String contactMan) {
        ContactMan = contactMan;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getAdditionaladdress() {
        return additionaladdress;
    }

    public void setAdditionaladdress(String additionaladdress) {
        this.additionaladdress = additionaladdress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLat() {
        return latitude;
    }

    public void setLat(double lat) {
        this.latitude = lat;
    }

    public double getLng() {
        return longitude;
    }

    public void setLng(double lng) {
        this.longitude = lng;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void set_distance(double distance) {
        this.distance = distance;
    }

    /** The place as one line: the street address followed by the additional address. */
    public String address() {
        // Null parts count as empty, and the two parts are joined with no separator, so "No.1
        // Road" and "Room 3" give "No.1 RoadRoom 3".
        return (address == null ? "" : address) + (additionaladdress == null ? "" : additionaladdress);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public FromType getFromType() {
        return fromType;
    }

    public void setFromType(FromType fromType) {
        this.fromType = fromType;
    }

    /**
     * Only relabels the datum; the stored coordinates are not converted.
     */
    public void setCoordinateType(CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }

    /**
     * Reports which datum latitude and longitude are currently in; the translate methods update
     * it.
     */
    public CoordinateType getCurrCoordnateType() {
        return coordinateType;
    }

    /**
     * Writes the same field as setCoordinateType, and it also leaves the coordinates unchanged.
     */
    public void setCurrCoordnateType(CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }
}
