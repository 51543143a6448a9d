package cn.weldetro.model;

public class Month {
}
