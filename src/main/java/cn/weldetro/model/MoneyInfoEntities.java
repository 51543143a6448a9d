/*
 * Keeps a growing list of MoneyInfoEntry records across paged loads, together with the paging
 * fields it shares with BaseEntities (pageCount, currentPageIndex, currentStat). parseJson turns
 * JSON into entries. Each page then goes through addList, which decides whether to clear first and
 * hands off to addListByPage to append and update the paging state.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class MoneyInfoEntities extends BaseEntities {
    protected ArrayList<MoneyInfoEntry> entityList = new ArrayList<MoneyInfoEntry>(12);// 数据集

    public static ArrayList<MoneyInfoEntry> parseJson(JSONArray jsonArray) {

        return MoneyInfoEntry.parseJson(jsonArray);
    }

    public void addList(ArrayList<MoneyInfoEntry> dataList, int pageCount, int pagenum) {
        // Every pagenum of 1 or less, including -1, clears the list before appending, so a -1 call
        // here starts over and leaves currentPageIndex at 1.
        switch (pagenum <= 1 ? ADDED_BY_REFRESH : ADDED_BY_LOADMORE) {
            case ADDED_BY_REFRESH:// 清除法
                clearAllData();
                break;
        }

        addListByPage(dataList, pageCount, pagenum);
    }

    protected void addListByPage(ArrayList<MoneyInfoEntry> dataList, int pageCount, int pagenum) {
        // 添加数据
        entityList.addAll(dataList);

        if (pagenum == -1) {
            currentPageIndex++;
        } else {
            currentPageIndex = pagenum;
        }

        this.pageCount = pageCount;

        // State is judged from the pagenum argument: with pageCount 3, pagenum 2 gives MORE, 3
        // gives FULL and 5 keeps the previous state; pageCount 0 then forces EMPTY.
        if (pageCount == pagenum) {
            currentStat = CURRENT_STAT_FULL;
        } else if (pageCount > pagenum) {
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

    /**
     * Returns the field itself, so callers that change it change this object's data.
     */
    public ArrayList<MoneyInfoEntry> getEntity() {
        return entityList;
    }

    public void setEntity(ArrayList<MoneyInfoEntry> entityList) {
        this.entityList = entityList;
    }

}
