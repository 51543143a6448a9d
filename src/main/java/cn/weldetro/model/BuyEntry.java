package cn.weldetro.model;

public class BuyEntry {
    public static class CommoditydData {
    }
    public static class GoodsInfo {
    }
}
