package cn.weldetro.model;

public class GoodsEntry {
}
