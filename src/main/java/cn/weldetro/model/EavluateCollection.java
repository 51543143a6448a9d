/*
 * Keeps a paged list of Eavluate records together with the paging state from BaseEntities:
 * pageCount, currentPageIndex and currentStat. addList decides whether an incoming page replaces
 * the list or extends it, and then addListByPage appends the records and updates the index and the
 * state. type is a free label and has no effect on paging.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class EavluateCollection extends BaseEntities {
    private String type;
    protected ArrayList<Eavluate> entityList = new ArrayList<Eavluate>(12);

    public static ArrayList<Eavluate> parseJson(JSONArray joarray) {
        return Eavluate.parseJson(joarray);

    }

    public void addList(ArrayList<Eavluate> list, int totalPage,
                        int currentPage) {
        // Pages up to 1 clear the list before adding; higher pages, and the -1 "next page" marker,
        // append.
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
     * For example, with totalPage 3 and index 2, a call with -1 moves the index to 3 and sets
     * FULL. If the index goes past totalPage, currentStat keeps its old value. totalPage 0 always
     * ends as EMPTY.
     */
    protected void addListByPage(ArrayList<Eavluate> list, int totalPage,
                                 int currentPage) {
        entityList.addAll(list);
        if (currentPage == -1) {
            currentPageIndex++;
        } else {
            currentPageIndex = currentPage;
        }
        pageCount = totalPage;
        if (totalPage == currentPageIndex) {
            currentStat = CURRENT_STAT_FULL;
        } else if (totalPage > currentPageIndex)
            currentStat = CURRENT_STAT_MORE;
        if (totalPage == 0)
            currentStat = CURRENT_STAT_EMPTY;
    }

    /**
     * Puts the list and all paging fields back to empty; addList runs it before a first page.
     */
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
     * Returns the live list rather than a copy, so any change a caller makes shows up in
     * getDataCounts.
     */
    public ArrayList<Eavluate> getEntity() {
        return entityList;
    }

    /**
     * Replaces the list reference; later addList calls append to the list passed in here.
     */
    public void setEntity(ArrayList<Eavluate> entityList) {
        this.entityList = entityList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
