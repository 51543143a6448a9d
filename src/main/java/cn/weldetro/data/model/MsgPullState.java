package cn.weldetro.data.model;

public class MsgPullState {
}
