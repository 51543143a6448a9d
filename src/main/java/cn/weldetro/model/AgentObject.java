package cn.weldetro.model;

public class AgentObject {
}
