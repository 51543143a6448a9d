package cn.weldetro.model;

public class OrderEntry {
}
