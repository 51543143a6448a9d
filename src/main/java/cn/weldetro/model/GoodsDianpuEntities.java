/*
 * Paged list of GoodsDianpuEntry shops, with a cityName label. addList clears the list on a first
 * page and then calls addListByPage, which appends the shops, moves the page index and sets
 * currentStat. clearAllData leaves cityName untouched, unlike ListGroup, which blanks it. A city
 * set before a refresh therefore survives the refresh.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class GoodsDianpuEntities extends BaseEntities {

    protected ArrayList<GoodsDianpuEntry> entityList = new ArrayList<GoodsDianpuEntry>(10);
    protected String cityName;

    /**
     * Delegates to GoodsDianpuEntry.parseJson and adds nothing to the collection.
     */
    public static ArrayList<GoodsDianpuEntry> parseJson(JSONArray joarray) {
        return GoodsDianpuEntry.parseJson(joarray);
    }

    public void addList(ArrayList<GoodsDianpuEntry> list, int totalPage, int currentPage) {
        // Page 1 or lower, except the -1 "next page" marker, clears the list and resets the city
        // name's neighbours (not cityName itself) before adding.
        switch (currentPage <= 1 && currentPage != -1 ? EntryConstnt.ADDED_BY_REFRESH : EntryConstnt.ADDED_BY_LOADMORE) {
            case EntryConstnt.ADDED_BY_REFRESH:
                clearAllData();
                break;
            case EntryConstnt.ADDED_BY_LOADMORE:
                break;
        }
        addListByPage(list, totalPage, currentPage);
    }

    /**
     * For example, page 2 of 5 gives index 2 and MORE, and page 5 of 5 gives FULL.
     */
    protected void addListByPage(ArrayList<GoodsDianpuEntry> list, int totalPage, int currentPage) {
        entityList.addAll(list);
        // -1 means "next page": the index goes up by one from wherever it stands. Because -1 never
        // triggers a clear here, earlier pages stay in the list.
        if (currentPage == -1)
            currentPageIndex++;
        else
            currentPageIndex = currentPage;
        pageCount = totalPage;
        // When currentPageIndex exceeds totalPage neither branch runs, so the previous state is kept.
        if (totalPage == currentPageIndex) {
            currentStat = CURRENT_STAT_FULL;
        } else if (totalPage > currentPageIndex) {
            currentStat = CURRENT_STAT_MORE;
        }
        if (totalPage == 0) {
            currentStat = CURRENT_STAT_EMPTY;
        }
    }

    @Override
    public void clearAllData() {
        entityList.clear();
        pageCount = 0;
        currentPageIndex = 0;
        currentStat = CURRENT_STAT_EMPTY;
    }

    @Override
    public int getDataCounts() {
        return entityList.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<GoodsDianpuEntry> getEntity() {
        return entityList;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setEntity(ArrayList<GoodsDianpuEntry> entityList) {
        this.entityList = entityList;
    }

}
