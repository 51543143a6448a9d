package cn.weldetro.model;

public class MoneyInfoEntry {
}
