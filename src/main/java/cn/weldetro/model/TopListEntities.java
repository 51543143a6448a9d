/*
 * Keeps a growing list of TopListEntry rows, the inherited paging state and a caller-set type
 * string. addList chooses between a refresh and a load-more using the inherited constants.
 * addListByPage then appends the rows, updates the page index and picks one of the named status
 * constants.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * @Description: 列表所对应的实体数据
 */
public class TopListEntities extends BaseEntities {
    protected ArrayList<TopListEntry> entityList = new ArrayList<TopListEntry>(12);
    /**
     * Only stored and returned here, and clearAllData leaves it unchanged.
     */
    private String type;

    public static ArrayList<TopListEntry> parseJson(JSONArray jsonArray) {
        return TopListEntry.parseJson(jsonArray);
    }

    /**
     * 添加列表
     *
     * 第一页时清空列表，重新读取后添加
     *
     */
    public void addList(ArrayList<TopListEntry> entityList, int pageCount, int currentPageIndex) {
        // An index above 1 counts as a load-more and keeps the existing rows. Any other index,
        // including the -1 unpaged marker, counts as a refresh and clears the list first.
        switch ((currentPageIndex > 1) ? ADDED_BY_LOADMORE : ADDED_BY_REFRESH) {
            case ADDED_BY_REFRESH:
                clearAllData();
                break;
        }
        this.addListByPage(entityList, pageCount, currentPageIndex);

    }

    /**
     * 分页读取数据，并添加到列表
     */
    protected void addListByPage(ArrayList<TopListEntry> entityList, int pageCount, int currentPageIndex) {
        this.entityList.addAll(entityList);
        if (currentPageIndex == -1) {     //-1为非分页数据
            this.currentPageIndex++;
        } else {
            this.currentPageIndex = currentPageIndex;
        }
        this.pageCount = pageCount;
        // Compares against the parameter. With -1 and any page count of 0 or more, the status is
        // first set to CURRENT_STAT_MORE.
        if (pageCount == currentPageIndex) {
            this.currentStat = CURRENT_STAT_FULL;     // 全部加载完成
        } else {
            if (pageCount > currentPageIndex) {       //还未加载完成，取下一页
                this.currentStat = CURRENT_STAT_MORE;
            }
        }
        // Checked last, so an empty result ends as CURRENT_STAT_EMPTY whatever was set above.
        if (pageCount == 0) {
            this.currentStat = CURRENT_STAT_EMPTY;     // 无数据
        }

    }
    /**
     * 清除数据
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

    public ArrayList<TopListEntry> getEntity() {
        return entityList;
    }

    public String getType() {
        return type;
    }

    public void setEntity(ArrayList<TopListEntry> entityList) {
        this.entityList = entityList;
    }

    public void setType(String type) {
        this.type = type;
    }
}
