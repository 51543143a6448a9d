package cn.weldetro.model;

public class TimeLimit {
}
