package cn.weldetro.ui.model;

public class ShopItem {
}
