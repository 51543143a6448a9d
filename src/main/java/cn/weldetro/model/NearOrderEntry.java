package cn.weldetro.model;

public class NearOrderEntry {
}
