package cn.weldetro.model;

public class AgentHelpIndexConfig {
}
