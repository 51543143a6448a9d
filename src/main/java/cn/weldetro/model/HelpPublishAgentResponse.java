package cn.weldetro.model;

public class HelpPublishAgentResponse {
}
