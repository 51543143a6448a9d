package cn.weldetro.model;

public class MyTabEntity {
}
