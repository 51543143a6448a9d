package cn.weldetro.retrofit.bean;

public class OrderTypeBean {
}
