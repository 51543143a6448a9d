package cn.weldetro.ui.boutique.bean;

public class LocationInfo {
}
