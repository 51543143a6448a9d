package cn.weldetro.model;

public class Commonlybank {
}
