package cn.weldetro.model;

public class BMSelectCourierResponse {
}
