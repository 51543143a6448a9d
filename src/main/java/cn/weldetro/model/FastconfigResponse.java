package cn.weldetro.model;

public class FastconfigResponse {
    public static class OnTimeFeeConfigBean {
    }
}
