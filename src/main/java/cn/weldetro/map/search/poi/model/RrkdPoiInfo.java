/*
 * Holds one POI result with Rrkd types and converts it from the SDK's PoiInfo. getType turns the
 * SDK's POI type enum into the int codes of POITYPE. newRrkdPoiInfo fills every field of a new
 * instance from an SDK PoiInfo, using that mapping for the type.
 */
package cn.weldetro.map.search.poi.model;

import cn.weldetro.map.model.RrkdLatLng;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 地址信息类
 */
public class RrkdPoiInfo {

    /**
     * POI类型，POINT：普通点,BUS_LINE:公交路线,BUS_STATION:公交站，
     * SUBWAY_LINE:地铁路线,SUBWAY_STATION:地铁站
     */
    public static interface POITYPE {
        /**
         * 普通点
         */
        int POINT = 0;
        /**
         * 公交站
         */
        int BUS_STATION = 1;
        /**
         * 公交路线
         */
        int BUS_LINE = 2;
        /**
         * 地铁站
         */
        int SUBWAY_STATION = 3;
        /**
         * 地铁路线
         */
        int SUBWAY_LINE = 4;
    }

    /**
     * POI的uid
     */
    public String uid;

    /**
     * POI名称
     */
    public String name;

    /**
     * POI地址信息
     */
    public String address;

    /**
     * POI所在城市
     */
    public String city;

    /**
     * 电话号码
     */
    public String phoneNum;

    /**
     * 邮编
     */
    public String postCode;

    /**
     * 是否存在餐饮团购信息
     */
    public boolean hasCaterDetails;

    /**
     * POI类型，POINT：普通点,BUS_LINE:公交路线,BUS_STATION:公交站，
     * SUBWAY_LINE:地铁路线,SUBWAY_STATION:地铁站
     */
    public int type;

    /**
     * POI坐标
     */
    public RrkdLatLng location;

    /**
     * POI是否有全景信息
     */
    public boolean isPano;

    /**
     * Maps the four named SDK types to 0 through 3, so BUS_LINE, for example, returns 2. The
     * default branch gives SUBWAY_LINE (4) for any other SDK constant. A null argument throws
     * NullPointerException at the switch.
     */
    public static int getType(PoiInfo.POITYPE poitype) {
        int type;
        switch (poitype) {
            case POINT:
                type = POITYPE.POINT;
                break;
            case BUS_STATION:
                type = POITYPE.BUS_STATION;
                break;
            case BUS_LINE:
                type = POITYPE.BUS_LINE;
                break;
            case SUBWAY_STATION:
                type = POITYPE.SUBWAY_STATION;
                break;
            default:
                type = POITYPE.SUBWAY_LINE;
                break;
        }
        return type;
    }

    /**
     * The location is copied into a new RrkdLatLng, and a null poiInfo or location throws
     * NullPointerException. RrkdPoiResult.getAllPoi copies the same fields inline, so a field
     * added here must be added there too.
     */
    public static RrkdPoiInfo newRrkdPoiInfo(PoiInfo poiInfo) {
        RrkdPoiInfo rrkdPoiInfo = new RrkdPoiInfo();
        rrkdPoiInfo.address = poiInfo.address;
        rrkdPoiInfo.city = poiInfo.city;
        rrkdPoiInfo.hasCaterDetails = poiInfo.hasCaterDetails;
        rrkdPoiInfo.isPano = poiInfo.isPano;
        rrkdPoiInfo.location = new RrkdLatLng(poiInfo.location.latitude,
                poiInfo.location.longitude);
        rrkdPoiInfo.name = poiInfo.name;
        rrkdPoiInfo.phoneNum = poiInfo.phoneNum;
        rrkdPoiInfo.postCode = poiInfo.postCode;
        rrkdPoiInfo.type = getType(poiInfo.type);
        rrkdPoiInfo.uid = poiInfo.uid;
        return rrkdPoiInfo;
    }
}
