package cn.weldetro.model;

public class SincerityEntry {
}
