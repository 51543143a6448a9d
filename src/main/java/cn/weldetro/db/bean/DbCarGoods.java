package cn.weldetro.db.bean;

public class DbCarGoods {
}
