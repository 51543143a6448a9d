package cn.weldetro.model;

public class BMSelectCourierResponse {
    public static class CourierInfoBean {
    }
    public static class OrderInfoBean {
    }
}
