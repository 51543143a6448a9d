package cn.weldetro.model;

public class OrderInfo {
}
