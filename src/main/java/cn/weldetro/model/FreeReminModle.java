package cn.weldetro.model;

public class FreeReminModle {
}
