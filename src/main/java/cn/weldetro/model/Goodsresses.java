/*
 * Paged list of GoodsEntry items with no parser; callers pass in lists that are already built.
 * Unlike the shop and Eavluate collections, addList clears the list for every currentPage of 1 or
 * less, -1 included. A -1 call therefore empties the list, and the index then goes from 0 to 1.
 */
package cn.weldetro.model;

import java.util.ArrayList;

public class Goodsresses extends BaseEntities {

    protected ArrayList<GoodsEntry> entityList = new ArrayList<>(10);

    public void addList(ArrayList<GoodsEntry> list, int totalPage, int currentPage) {
        switch (currentPage <= 1 ? EntryConstnt.ADDED_BY_REFRESH : EntryConstnt.ADDED_BY_LOADMORE) {
            case EntryConstnt.ADDED_BY_REFRESH:
                clearAllData();
                break;
            case EntryConstnt.ADDED_BY_LOADMORE:
                break;
        }
        addListByPage(list, totalPage, currentPage);
    }

    /**
     * The state compares totalPage with the raw currentPage, not the resolved index. For example,
     * with -1 and totalPage 1, the index becomes 1 but 1 > -1 gives MORE. With page 3 of 3 the
     * state is FULL.
     */
    protected void addListByPage(ArrayList<GoodsEntry> list, int totalPage, int currentPage) {
        entityList.addAll(list);
        if (currentPage == -1)
            currentPageIndex++;
        else
            currentPageIndex = currentPage;
        pageCount = totalPage;
        if (totalPage == currentPage) {
            currentStat = CURRENT_STAT_FULL;
        } else if (totalPage > currentPage) {
            currentStat = CURRENT_STAT_MORE;
        }
        if (totalPage == 0) {
            currentStat = CURRENT_STAT_EMPTY;
        }
    }

    /**
     * Used by every refresh, including a -1 call.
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

    public ArrayList<GoodsEntry> getEntity() {
        return entityList;
    }

    public void setEntity(ArrayList<GoodsEntry> entityList) {
        this.entityList = entityList;
    }

}
