package cn.weldetro.model;

public class CouierDetaiResponse {
    public static class BasicInfoBean {
    }
}
