package cn.weldetro.model;

/**
 * Base of the paged lists: the page reached, the page count and the load state (one of
 * EntryConstnt's CURRENT_STAT_* values) that each addList sets.
 */
public abstract class BaseEntities implements EntryConstnt {
    protected int currentPageIndex;
    protected int pageCount;
    protected int currentStat = CURRENT_STAT_EMPTY;

    public abstract void clearAllData();

    public abstract int getDataCounts();

    public int getCurrentStat() {
        return currentStat;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }
}
