package cn.weldetro.model;

public class City {
}
