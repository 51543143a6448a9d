package cn.weldetro.model;

public class CreditMoney {
}
