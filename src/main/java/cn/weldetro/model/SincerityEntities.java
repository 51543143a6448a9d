/*
 * Keeps a growing list of SincerityEntry rows with the inherited paging fields and status codes,
 * in the same two-step way as the other list holders. addList clears the list for page 1 or lower
 * and then hands over to addListByPage, which appends the rows and sets the status.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * @Description: 列表所对应的实体数据
 */
public class SincerityEntities extends BaseEntities {
    protected ArrayList<SincerityEntry> entityList = new ArrayList<SincerityEntry>(10);


    public static ArrayList<SincerityEntry> parseJson(JSONArray jsonArray) {
        return SincerityEntry.parseJson(jsonArray);
    }

    /**
     * 添加列表
     *
     * 第一页时清空列表，重新读取后添加
     *
     */
    public void addList(ArrayList<SincerityEntry> entityList, int pageCount, int currentPageIndex) {
        // Any index of 1 or less, including -1, clears the list. Only indexes above 1 append to
        // the rows already held.
        switch ((currentPageIndex > 1) ? 101 : 100) {
            case 100:
                clearAllData();
                break;
        }
        this.addListByPage(entityList, pageCount, currentPageIndex);

    }

    /**
     * 分页读取数据，并添加到列表
     */
    protected void addListByPage(ArrayList<SincerityEntry> entityList, int pageCount, int currentPageIndex) {
        this.entityList.addAll(entityList);
        if (currentPageIndex == -1) {     //-1为非分页数据
            this.currentPageIndex++;
        } else {
            this.currentPageIndex = currentPageIndex;
        }
        this.pageCount = pageCount;
        // Both comparisons use the parameter, not the updated field. For example, with -1 and a
        // page count of 1, 1 > -1 holds, so the status becomes 11981.
        if (pageCount == currentPageIndex) {
            this.currentStat = 11980;     // 全部加载完成
        } else {
            if (pageCount > currentPageIndex) {       //还未加载完成，取下一页
                this.currentStat = 11981;
            }
        }
        // Runs last, so a zero page count always leaves the status at 11982.
        if (pageCount == 0) {
            this.currentStat = 11982;     // 无数据
        }

    }
    /**
     * 清除数据
     */
    public void clearAllData() {
        entityList.clear();
        pageCount = 0;
        currentPageIndex = 0;
        currentStat = 11982;
    }

    public int getDataCounts() {
        return entityList.size();
    }

    public ArrayList<SincerityEntry> getEntity() {
        // Hands out the held list itself rather than a copy.
        return entityList;
    }

    public void setEntity(ArrayList<SincerityEntry> entityList) {
        this.entityList = entityList;
    }
}
