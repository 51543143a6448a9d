package cn.weldetro.retrofit.bean.resbean;

public class PushBean {
}
