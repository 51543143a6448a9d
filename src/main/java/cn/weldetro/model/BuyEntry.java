package cn.weldetro.model;

public class BuyEntry {
}
