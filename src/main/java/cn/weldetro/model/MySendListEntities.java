/*
 * Collects pages of MySendListEntry into one list and tracks the paging fields inherited from
 * BaseEntities. parseJson delegates to MySendListEntry.parseJson. addList clears on a first-page
 * load, and addListByPage then appends the page, updates currentPageIndex and derives currentStat
 * from the page count.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class MySendListEntities extends BaseEntities {
    protected ArrayList<MySendListEntry> entityList = new ArrayList<MySendListEntry>(12);// 数据集

    public static ArrayList<MySendListEntry> parseJson(JSONArray jsonArray) {

        return MySendListEntry.parseJson(jsonArray);
    }

    public void addList(ArrayList<MySendListEntry> dataList, int pageCount, int pagenum) {
        // A pagenum of -1 also counts as 1 or less, so it clears the list like a refresh and then
        // moves currentPageIndex from 0 to 1.
        switch (pagenum <= 1 ? ADDED_BY_REFRESH : ADDED_BY_LOADMORE) {
            case ADDED_BY_REFRESH:// 清除法
                clearAllData();
                break;
        }

        addListByPage(dataList, pageCount, pagenum);
    }

    protected void addListByPage(ArrayList<MySendListEntry> dataList, int pageCount, int pagenum) {
        // 添加数据
        entityList.addAll(dataList);

        if (pagenum == -1) {
            currentPageIndex++;
        } else {
            currentPageIndex = pagenum;
        }

        this.pageCount = pageCount;

        // Decided from pagenum, not currentPageIndex: with pageCount 3, pagenum 3 gives FULL,
        // while 2 or -1 gives MORE, and any pagenum above 3 leaves the old state; pageCount 0
        // always ends as EMPTY.
        if (pageCount == pagenum) {
            currentStat = CURRENT_STAT_FULL;
        } else if (pageCount > pagenum) {
            currentStat = CURRENT_STAT_MORE;
        }
        if (pageCount == 0) {
            currentStat = CURRENT_STAT_EMPTY;
        }

    }

    /**
     * Resets the list and the paging fields together, so a refresh starts from index 0 in the
     * EMPTY state.
     */
    public void clearAllData() {
        entityList.clear();
        pageCount = 0;
        currentPageIndex = 0;
        currentStat = CURRENT_STAT_EMPTY;
    }

    public int getDataCounts() {
        return entityList.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<MySendListEntry> getEntity() {
        return entityList;
    }

    public void setEntity(ArrayList<MySendListEntry> entityList) {
        this.entityList = entityList;
    }

}
