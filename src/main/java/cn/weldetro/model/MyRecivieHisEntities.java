/*
 * Combines pages of MyReceiveHisEntry into one list for a paged history view and tracks the paging
 * fields inherited from BaseEntities. parseJson only delegates to MyReceiveHisEntry.parseJson.
 * addList clears the list on a first-page load, and addListByPage then appends the page, moves
 * currentPageIndex and sets currentStat.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class MyRecivieHisEntities extends BaseEntities {
    protected ArrayList<MyReceiveHisEntry> entityList = new ArrayList<MyReceiveHisEntry>(12);// 数据集

    public static ArrayList<MyReceiveHisEntry> parseJson(JSONArray jsonArray) {

        return MyReceiveHisEntry.parseJson(jsonArray);
    }

    public void addList(ArrayList<MyReceiveHisEntry> dataList, int pageCount, int pagenum) {
        // Any page number of 1 or less, except the -1 "next page" marker, clears all data
        // before appending.
        switch (pagenum <= 1 && pagenum != -1 ? ADDED_BY_REFRESH : ADDED_BY_LOADMORE) {
            case ADDED_BY_REFRESH:// 清除法
                clearAllData();
                break;
        }

        addListByPage(dataList, pageCount, pagenum);
    }

    protected void addListByPage(ArrayList<MyReceiveHisEntry> dataList, int pageCount, int pagenum) {
        // 添加数据
        entityList.addAll(dataList);

        if (pagenum == -1) {
            // -1 means the next page: after page 2, a -1 call moves currentPageIndex to 3 without
            // clearing.
            currentPageIndex++;
        } else {
            currentPageIndex = pagenum;
        }

        this.pageCount = pageCount;

        // When the page reached exceeds pageCount, currentStat is left unchanged from before.
        if (pageCount == currentPageIndex) {
            currentStat = CURRENT_STAT_FULL;
        } else if (pageCount > currentPageIndex) {
            currentStat = CURRENT_STAT_MORE;
        }
        if (pageCount == 0) {
            currentStat = CURRENT_STAT_EMPTY;
        }

    }

    public void clearAllData() {
        entityList.clear();
        pageCount = 0;
        currentPageIndex = 0;
        currentStat = CURRENT_STAT_EMPTY;
    }

    public int getDataCounts() {
        return entityList.size();
    }

    public ArrayList<MyReceiveHisEntry> getEntity() {
        return entityList;
    }

    /**
     * Replaces the list outright; the paging fields are not reset to match it.
     */
    public void setEntity(ArrayList<MyReceiveHisEntry> entityList) {
        this.entityList = entityList;
    }

}
