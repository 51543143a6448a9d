/*
 * Wraps an SDK location result, forwarding nearly every getter and setter to the held BDLocation
 * and adding an error check over the result's location type. The wrapper keeps a reference, not a
 * copy, except in the copy constructor. It also defines the coordinate-type strings used by
 * RrkdLocationClient.getLocationInCoorType and the location-type, operator and region codes.
 */
package cn.weldetro.map.lbsmodel;

import com.baidu.location.BDLocation;

import java.util.List;

public class RrkdLocation {

    /**
     * Package-private so the lbsmodel factory can hand the raw object back to the SDK; it may be
     * null when the SDK returned none.
     */
    BDLocation bdLocation;

    public RrkdLocation(BDLocation location) {
        // Stores the reference as is, so changes made through this wrapper also change the
        // caller's BDLocation.
        bdLocation = location;
    }

    public RrkdLocation(RrkdLocation rrkdLocation) {
        // Builds a separate SDK object from the source's location, so the new wrapper does not
        // share state with the source.
        bdLocation = new BDLocation(rrkdLocation.bdLocation);
    }

    public RrkdLocation(String locationData) {
        // Hands the raw string to the SDK's own constructor, which parses it.
        bdLocation = new BDLocation(locationData);
    }

    public List getPoiList() {
        return bdLocation.getPoiList();
    }

    public void setPoiList(List list) {
        bdLocation.setPoiList(list);
    }

    public boolean isCellChangeFlag() {
        return bdLocation.isCellChangeFlag();
    }

    public String getTime() {
        return bdLocation.getTime();
    }

    public void setTime(String time) {
       bdLocation.setTime(time);
    }

    public double getLatitude() {
        return bdLocation.getLatitude();
    }

    public void setLatitude(double latitude) {
        bdLocation.setLatitude(latitude);
    }

    public double getLongitude() {
        return bdLocation.getLongitude();
    }

    public void setLongitude(double longitude) {
        bdLocation.setLongitude(longitude);
    }

    public double getAltitude() {
        return bdLocation.getAltitude();
    }

    public void setAltitude(double altitude) {
        bdLocation.setAltitude(altitude);
    }

    public float getSpeed() {
        return bdLocation.getSpeed();
    }

    public void setSpeed(float speed) {
        bdLocation.setSpeed(speed);
    }

    public float getRadius() {
        return bdLocation.getRadius();
    }

    public void setRadius(float radius) {
        bdLocation.setRadius(radius);
    }

    public String getCoorType() {
        return bdLocation.getCoorType();
    }

    public void setCoorType(String coorType) {
        bdLocation.setCoorType(coorType);
    }

    public void setAddrStr(String addrStr) {
        bdLocation.setAddrStr(addrStr);
    }

    public boolean hasAltitude() {
        return bdLocation.hasAltitude();
    }

    public boolean hasSpeed() {
        return bdLocation.hasSpeed();
    }

    public boolean hasRadius() {
        return bdLocation.hasRadius();
    }

    public void setLocType(int locType) {
        bdLocation.setLocType(locType);
    }

    public int getLocType() {
        return bdLocation.getLocType();
    }

    public void setSatelliteNumber(int satelliteNumber) {
        bdLocation.setSatelliteNumber(satelliteNumber);
    }

    public int getSatelliteNumber() {
        return bdLocation.getSatelliteNumber();
    }

    public float getDerect() {
        return bdLocation.getDerect();
    }

    public float getDirection() {
        return bdLocation.getDirection();
    }

    public void setDirection(float direction) {
        bdLocation.setDirection(direction);
    }

    public boolean hasSateNumber() {
        return bdLocation.hasSateNumber();
    }

    public boolean hasAddr() {
        return bdLocation.hasAddr();
    }

    public String getAddrStr() {
        return bdLocation.getAddrStr();
    }

    public String getProvince() {
        return bdLocation.getProvince();
    }

    public String getCity() {
        return bdLocation.getCity();
    }

    public String getCityCode() {
        return bdLocation.getCityCode();
    }

    public String getCountry() {
        return bdLocation.getCountry();
    }

    public String getCountryCode() {
        return bdLocation.getCountryCode();
    }

    public String getDistrict() {
        return bdLocation.getDistrict();
    }

    public String getStreet() {
        return bdLocation.getStreet();
    }

    public String getStreetNumber() {
        return bdLocation.getStreetNumber();
    }

    public String getLocationDescribe() {
        return bdLocation.getLocationDescribe();
    }

    public void setLocationDescribe(String locationDescribe) {
        bdLocation.setLocationDescribe(locationDescribe);
    }

    public String getFloor() {
        return bdLocation.getFloor();
    }

    public void setFloor(String floor) {
        bdLocation.setFloor(floor);
    }

    public String getBuildingID() {
        return bdLocation.getBuildingID();
    }

    public void setBuildingID(String buildingId) {
        bdLocation.setBuildingID(buildingId);
    }

    public String getBuildingName() {
        return bdLocation.getBuildingName();
    }

    public void setBuildingName(String buildingName) {
        bdLocation.setBuildingName(buildingName);
    }

    public int isParkAvailable() {
        return bdLocation.isParkAvailable();
    }

    public void setParkAvailable(int parkAvailable) {
        bdLocation.setParkAvailable(parkAvailable);
    }

    public boolean isIndoorLocMode() {
        return bdLocation.isIndoorLocMode();
    }

    public void setIndoorLocMode(boolean indoorLocState) {
        bdLocation.setIndoorLocMode(indoorLocState);
    }

    public int getLocationWhere() {
        return bdLocation.getLocationWhere();
    }

    public void setLocationWhere(int locationWhere) {
        bdLocation.setLocationWhere(locationWhere);
    }

    public String getSemaAptag() {
        return bdLocation.getSemaAptag();
    }

    public String getNetworkLocationType() {
        return bdLocation.getNetworkLocationType();
    }

    public void setNetworkLocationType(String networkLocationType) {
        bdLocation.setNetworkLocationType(networkLocationType);
    }

    public int getOperators() {
        return bdLocation.getOperators();
    }

    public void setOperators(int mOperators) {
        bdLocation.setOperators(mOperators);
    }

    public int describeContents() {
        return bdLocation.describeContents();
    }

    public String getAdUrl(String key) {
        return bdLocation.getAdUrl(key);
    }

    public void internalSet(int type, String value) {
        bdLocation.internalSet(type, value);
    }

    /**
     * Reports failure when no SDK location is held or when its type is one of the failure codes
     * listed below. Any other type, including the GPS, network, offline and cache success codes,
     * counts as valid.
     */
    public boolean isError() {
        if(bdLocation==null){
            return true;
        }
        // For example, type 161 matches no case and falls through to false, while 167
        // (TypeServerError) returns true.
        switch (bdLocation.getLocType()) {
            case RrkdLocation.TypeNone:
            case RrkdLocation.TypeCriteriaException:
            case RrkdLocation.TypeNetWorkException:
            case RrkdLocation.TypeOffLineLocationFail:
            case RrkdLocation.TypeOffLineLocationNetworkFail:
            case RrkdLocation.TypeServerError:
                return true;
        }

        return false;
    }

    public String toString() {
        return bdLocation.toString();
    }

    /**
     * 百度经纬度坐标转国测局坐标
     */
    public static final String BDLOCATION_BD09LL_TO_GCJ02 = "bd09ll2gcj";
    /**
     * 百度墨卡托坐标转国测局坐标
     */
    public static final String BDLOCATION_BD09_TO_GCJ02 = "bd092gcj";

    /**
     * 国测局坐标转百度墨卡托坐标
     */
    public static final String BDLOCATION_GCJ02_TO_BD09 = "bd09";

    /**
     * 国测局坐标转百度经纬度坐标
     */
    public static final String BDLOCATION_GCJ02_TO_BD09LL = "bd09ll";

    /**
     * GPS定位结果
     */
    public static final int TypeGpsLocation = 61;
    /**
     * 网络定位结果
     */
    public static final int TypeNetWorkLocation = 161;

    /**
     * 离线定位结果
     */
    public static final int TypeOffLineLocation = 66;

    /**
     * 网络异常时的离线定位失败结果
     */
    public static final int TypeOffLineLocationNetworkFail = 68;

    /**
     * 离线定位失败
     */
    public static final int TypeOffLineLocationFail = 67;

    /**
     * 服务端定位失败
     */
    public static final int TypeServerError = 167;

    /**
     * 网络异常，定位失败
     */
    public static final int TypeNetWorkException = 63;

    /**
     * 缓存定位结果
     */
    public static final int TypeCacheLocation = 65;

    /**
     * 无有效定位依据，定位失败
     */
    public static final int TypeCriteriaException = 62;

    /**
     * 无参考意义
     */
    public static final int TypeNone = 0;

    /**
     * Values for getOperators and setOperators.
     */
    public static final int OPERATORS_TYPE_TELECOMU = 3;
    public static final int OPERATORS_TYPE_UNICOM = 2;
    public static final int OPERATORS_TYPE_MOBILE = 1;
    public static final int OPERATORS_TYPE_UNKONW = 0;

    /**
     * 定位结果所在区域：2 未知，1 国内，0 国外
     */
    public static final int LOCATION_WHERE_UNKNOW = 2;
    /**
     * Values for getLocationWhere and setLocationWhere.
     */
    public static final int LOCATION_WHERE_IN_CN = 1;
    public static final int LOCATION_WHERE_OUT_CN = 0;
}
