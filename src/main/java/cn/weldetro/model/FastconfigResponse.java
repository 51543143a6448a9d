package cn.weldetro.model;

public class FastconfigResponse {
}
