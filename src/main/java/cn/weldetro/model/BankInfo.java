package cn.weldetro.model;

public class BankInfo {
}
