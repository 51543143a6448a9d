package cn.weldetro.ui.boutique.model;

public class ShopCarItem2 {
}
