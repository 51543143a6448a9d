package cn.weldetro.data.model;

/**
 * The state of the periodic message pull that PullMsgService keeps and hands to each pull request:
 * the time (ms) of the last pull that the server answered, so that a pull asks only for newer
 * messages (0 before the first one).
 */
public class MsgPullState {
    /**
     * The field's default 0 is the never-pulled value, so a new state needs no setup.
     */
    private long lastPullTime;

    public long getLastPullTime() {
        return lastPullTime;
    }

    public void setLastPullTime(long lastPullTime) {
        this.lastPullTime = lastPullTime;
    }
}
