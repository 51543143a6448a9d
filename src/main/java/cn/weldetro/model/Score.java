package cn.weldetro.model;

public class Score {
}
