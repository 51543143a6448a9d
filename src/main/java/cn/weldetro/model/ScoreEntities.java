/*
 * Keeps a growing list of Score rows together with the paging fields and status codes it inherits
 * from BaseEntities. addList decides whether to start over, and addListByPage then appends the
 * rows, moves the page index and sets the status code. A call for page 1, 0 or the -1 unpaged
 * marker starts a fresh list. A call for a higher page extends the list.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * @Description: 列表所对应的实体数据
 */
public class ScoreEntities extends BaseEntities {
    protected ArrayList<Score> entityList = new ArrayList<Score>(12);

    public static ArrayList<Score> parseJson(JSONArray jsonArray) {
        return Score.parseJson(jsonArray);
    }

    /**
     * 添加列表
     *
     * 第一页时清空列表，重新读取后添加
     *
     */
    public void addList(ArrayList<Score> entityList, int pageCount, int currentPageIndex) {
        // An index of 1 or less, including the -1 unpaged marker, maps to 100 and clears the list
        // first. For example, index 3 maps to 101 and keeps the rows already loaded.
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
    protected void addListByPage(ArrayList<Score> entityList, int pageCount, int currentPageIndex) {
        // The new rows are appended before the paging state changes, so getDataCounts already
        // includes them when the status is read.
        this.entityList.addAll(entityList);
        if (currentPageIndex == -1) {     //-1为非分页数据
            this.currentPageIndex++;
        } else {
            this.currentPageIndex = currentPageIndex;
        }
        this.pageCount = pageCount;
        // With -1 for unpaged data, pageCount is compared with the incremented
        // index. An index past pageCount leaves currentStat unchanged.
        if (pageCount == this.currentPageIndex) {
            this.currentStat = 11980;     // 全部加载完成
        } else {
            if (pageCount > this.currentPageIndex) {       //还未加载完成，取下一页
                this.currentStat = 11981;
            }
        }
        // This check runs last, so a page count of 0 overrides any status set above. An empty
        // result therefore always ends as 11982.
        if (pageCount == 0) {
            this.currentStat = 11982;     // 无数据
        }

    }
    /**
     * 清除数据
     */
    public void clearAllData() {
        // The list and counters are reset together, so after this call the status reads as empty
        // until the next page arrives.
        entityList.clear();
        pageCount = 0;
        currentPageIndex = 0;
        currentStat = 11982;
    }

    public int getDataCounts() {
        return entityList.size();
    }

    /**
     * Returns the held list itself, so any change the caller makes to it is seen by this object.
     */
    public ArrayList<Score> getEntity() {
        return entityList;
    }

    public void setEntity(ArrayList<Score> entityList) {
        this.entityList = entityList;
    }
}
