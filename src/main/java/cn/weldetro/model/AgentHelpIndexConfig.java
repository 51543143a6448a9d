package cn.weldetro.model;

public class AgentHelpIndexConfig {
    public static class AgeConfigBean {
    }
    public static class BannersBean {
    }
    public static class HelpTypeBean {
    }
    public static class RecordListsBean {
    }
}
