package cn.weldetro.map.model;

/**
 * Each flag is a nullable Boolean, so null can mean "leave the map's current setting".
 */
public class MapUiSettings {

    // UI配置----------------

    public Boolean compassEnabled; // 指南针控制

    public Boolean zoomEnabled; // 是否支持变焦

    public Boolean scrollEnabled;// 是否支持拖动

    public Boolean rotateEnabled; // 是否允许地图旋转

    public Boolean overlookEnabled; // 是否允许俯视角度功能

    public Boolean trafficEnabled; // 是否允许交通流

}
