package cn.weldetro.model;

public class CouierDetaiResponse {
}
