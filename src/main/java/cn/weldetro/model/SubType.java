package cn.weldetro.model;

public class SubType {
}
