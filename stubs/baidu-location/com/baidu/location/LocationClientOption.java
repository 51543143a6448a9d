// Stand-in for the Baidu Location SDK: options for a LocationClient (kept, read back by the code).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public boolean openGps;
    /**
     * Only kept: unlike the SDK, no client here locates again at this interval.
     */
    public int scanSpan;
    private String coorType = "gcj02";
    private boolean isNeedAddress;
    private String prodName;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    public LocationClientOption() {
    }

    public LocationClientOption(LocationClientOption other) {
        openGps = other.openGps;
        scanSpan = other.scanSpan;
        coorType = other.coorType;
        isNeedAddress = other.isNeedAddress;
        prodName = other.prodName;
        locationMode = other.locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProdName() {
        return prodName;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }
}
