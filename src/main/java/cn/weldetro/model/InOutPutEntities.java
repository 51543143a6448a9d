/*
 * Paged list of InOutPutEntry months with a type label. parseJson passes the series maximum and
 * type to InOutPutEntry.parseJson, which uses the type to choose which running year to track.
 * addList clears the list for any page of 1 or less, -1 included, and then appends the entries.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class InOutPutEntities extends BaseEntities {
    private String type;
    protected ArrayList<InOutPutEntry> entityList = new ArrayList<InOutPutEntry>(12);

    /**
     * For the year marking to apply, type must be "income" or "output". With any other non-null
     * string, every entry is shown.
     */
    public static ArrayList<InOutPutEntry> parseJson(JSONArray joarray, double maxvalue, String type) {
        return InOutPutEntry.parseJson(joarray, maxvalue, type);

    }

    public void addList(ArrayList<InOutPutEntry> list, int totalPage,
                        int currentPage) {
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
     * The state is taken from the raw currentPage; for example, page 1 of 2 gives MORE.
     */
    protected void addListByPage(ArrayList<InOutPutEntry> list, int totalPage,
                                 int currentPage) {
        entityList.addAll(list);
        if (currentPage == -1) {
            currentPageIndex++;
        } else {
            currentPageIndex = currentPage;
        }
        pageCount = totalPage;
        if (totalPage == currentPage) {
            currentStat = CURRENT_STAT_FULL;
        } else if (totalPage > currentPage)
            currentStat = CURRENT_STAT_MORE;
        if (totalPage == 0)
            currentStat = CURRENT_STAT_EMPTY;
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

    public ArrayList<InOutPutEntry> getEntity() {
        return entityList;
    }

    /**
     * Replaces the list reference; later appends go into the list passed in.
     */
    public void setEntity(ArrayList<InOutPutEntry> entityList) {
        this.entityList = entityList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
