/*
 * Shared integer codes: three list states stored in currentStat, and two switch labels that choose
 * between refresh and append in the addList methods.
 */
package cn.weldetro.model;

public interface EntryConstnt {
    // 全部数据
    public final static int CURRENT_STAT_FULL = 11980;

    // 还有更多
    public final static int CURRENT_STAT_MORE = 11981;
    // 空的数据
    public final static int CURRENT_STAT_EMPTY = 11982;
    // 刷新添加
    public final static int ADDED_BY_REFRESH = 100;
    // 添加更多
    public final static int ADDED_BY_LOADMORE = 101;
}
