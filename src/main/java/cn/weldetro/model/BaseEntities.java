package cn.weldetro.model;

/**
 * Base of the paged lists: the page reached, the page count and the load state (one of
 * EntryConstnt's CURRENT_STAT_* values) that each addList sets.
 */
public abstract class BaseEntities implements EntryConstnt {
    /**
     * Both start at 0, before any page has been loaded.
     */
    protected int currentPageIndex;
    protected int pageCount;
    /**
     * A list that has never loaded reports the empty state.
     */
    protected int currentStat = CURRENT_STAT_EMPTY;
    /** The position the list was asked for, kept as text so the next page asks for the same one. */
    protected String lat;
    /**
     * Paired with lat. Both stay null until their setters are called.
     */
    protected String lon;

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

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
