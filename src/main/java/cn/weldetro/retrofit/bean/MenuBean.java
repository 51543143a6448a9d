package cn.weldetro.retrofit.bean;

public class MenuBean {
}
