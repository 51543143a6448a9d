// Stand-in for the Baidu Location SDK: one location fix (coordinates, address parts, result code).
package com.baidu.location;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class BDLocation {

    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeNone;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double altitude = Double.MIN_VALUE;
    private boolean hasAltitude;
    private float speed;
    private boolean hasSpeed;
    private float radius;
    private boolean hasRadius;
    private float direction = -1;
    private int satelliteNumber = -1;
    private String time;
    private String coorType;
    private String addrStr;
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String streetNumber;
    private String locationDescribe;
    private String floor;
    private String buildingID;
    private String buildingName;
    private int parkAvailable;
    private boolean indoorLocMode;
    private int locationWhere = 2;
    private String networkLocationType;
    private int operators;
    private String semaAptag;
    private boolean cellChangeFlag;
    private List poiList;

    public BDLocation() {
    }

    public BDLocation(BDLocation o) {
        locType = o.locType;
        latitude = o.latitude;
        longitude = o.longitude;
        altitude = o.altitude;
        hasAltitude = o.hasAltitude;
        speed = o.speed;
        hasSpeed = o.hasSpeed;
        radius = o.radius;
        hasRadius = o.hasRadius;
        direction = o.direction;
        satelliteNumber = o.satelliteNumber;
        time = o.time;
        coorType = o.coorType;
        addrStr = o.addrStr;
        country = o.country;
        countryCode = o.countryCode;
        province = o.province;
        city = o.city;
        cityCode = o.cityCode;
        district = o.district;
        street = o.street;
        streetNumber = o.streetNumber;
        locationDescribe = o.locationDescribe;
        floor = o.floor;
        buildingID = o.buildingID;
        buildingName = o.buildingName;
        parkAvailable = o.parkAvailable;
        indoorLocMode = o.indoorLocMode;
        locationWhere = o.locationWhere;
        networkLocationType = o.networkLocationType;
        operators = o.operators;
        semaAptag = o.semaAptag;
        cellChangeFlag = o.cellChangeFlag;
        poiList = o.poiList;
    }

    /** Reads the JSON form that toString() writes. */
    public BDLocation(String data) {
        try {
            JSONObject o = new JSONObject(data);
            locType = o.optInt("locType", TypeNone);
            if (o.has("latitude")) setLatitude(o.getDouble("latitude"));
            if (o.has("longitude")) setLongitude(o.getDouble("longitude"));
            if (o.has("radius")) setRadius((float) o.getDouble("radius"));
            if (o.has("speed")) setSpeed((float) o.getDouble("speed"));
            time = o.optString("time", null);
            coorType = o.optString("coorType", null);
            addrStr = o.optString("addrStr", null);
            province = o.optString("province", null);
            city = o.optString("city", null);
            cityCode = o.optString("cityCode", null);
            district = o.optString("district", null);
            street = o.optString("street", null);
            streetNumber = o.optString("streetNumber", null);
        } catch (JSONException e) {
            locType = TypeNone;
        }
    }

    public void internalSet(int type, String value) {
        if (type == 0) {
            addrStr = value;
        } else if (type == 1) {
            time = value;
        }
    }

    public int describeContents() {
        return 0;
    }

    public String getAdUrl(String key) {
        return null;
    }

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; hasAltitude = true; }
    public boolean hasAltitude() { return hasAltitude; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; hasSpeed = true; }
    public boolean hasSpeed() { return hasSpeed; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; hasRadius = true; }
    public boolean hasRadius() { return hasRadius; }
    public float getDirection() { return direction; }
    public float getDerect() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public int getSatelliteNumber() { return satelliteNumber; }
    public void setSatelliteNumber(int satelliteNumber) { this.satelliteNumber = satelliteNumber; }
    public boolean hasSateNumber() { return satelliteNumber >= 0; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getCoorType() { return coorType; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
    public boolean hasAddr() { return addrStr != null; }
    /**
     * Nothing in this stub fills country or countryCode: there is no setter, and the string
     * constructor skips them, so they stay null. The Baidu SDK fills them when an address is
     * requested.
     */
    public String getCountry() { return country; }
    public String getCountryCode() { return countryCode; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCityCode() { return cityCode; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getStreetNumber() { return streetNumber; }
    public void setStreetNumber(String streetNumber) { this.streetNumber = streetNumber; }
    public String getLocationDescribe() { return locationDescribe; }
    public void setLocationDescribe(String locationDescribe) { this.locationDescribe = locationDescribe; }
    public String getFloor() { return floor; }
    public void setFloor(String floor) { this.floor = floor; }
    public String getBuildingID() { return buildingID; }
    public void setBuildingID(String buildingID) { this.buildingID = buildingID; }
    public String getBuildingName() { return buildingName; }
    public void setBuildingName(String buildingName) { this.buildingName = buildingName; }
    public int isParkAvailable() { return parkAvailable; }
    public void setParkAvailable(int parkAvailable) { this.parkAvailable = parkAvailable; }
    public boolean isIndoorLocMode() { return indoorLocMode; }
    public void setIndoorLocMode(boolean indoorLocMode) { this.indoorLocMode = indoorLocMode; }
    public int getLocationWhere() { return locationWhere; }
    public void setLocationWhere(int locationWhere) { this.locationWhere = locationWhere; }
    public String getNetworkLocationType() { return networkLocationType; }
    public void setNetworkLocationType(String networkLocationType) { this.networkLocationType = networkLocationType; }
    public int getOperators() { return operators; }
    public void setOperators(int operators) { this.operators = operators; }
    public String getSemaAptag() { return semaAptag; }
    public boolean isCellChangeFlag() { return cellChangeFlag; }
    public List getPoiList() { return poiList; }
    public void setPoiList(List poiList) { this.poiList = poiList; }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("locType", locType);
            o.put("latitude", latitude);
            o.put("longitude", longitude);
            if (hasRadius) o.put("radius", radius);
            if (hasSpeed) o.put("speed", speed);
            o.putOpt("time", time);
            o.putOpt("coorType", coorType);
            o.putOpt("addrStr", addrStr);
            o.putOpt("province", province);
            o.putOpt("city", city);
            o.putOpt("cityCode", cityCode);
            o.putOpt("district", district);
            o.putOpt("street", street);
            o.putOpt("streetNumber", streetNumber);
        } catch (JSONException e) {
            return "BDLocation{" + latitude + "," + longitude + "}";
        }
        return o.toString();
    }
}
