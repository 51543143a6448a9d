package cn.weldetro.data.model;

/**
 * The state of the periodic message pull that PullMsgService keeps and hands to each pull request.
 */
public class MsgPullState {
}
