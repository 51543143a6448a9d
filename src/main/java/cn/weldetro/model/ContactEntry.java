package cn.weldetro.model;

public class ContactEntry {
}
