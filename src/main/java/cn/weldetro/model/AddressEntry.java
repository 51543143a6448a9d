package cn.weldetro.model;

public class AddressEntry {
}
