package cn.weldetro.model;

public class IMAccount {
}
