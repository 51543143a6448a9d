package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class CreditMoneyEntities extends BaseEntities {

    protected ArrayList<CreditMoney> entityList = new ArrayList<CreditMoney>(12);

    /**
     * Delegates to CreditMoney.parseJson, so what this returns depends entirely on that parser.
     */
    public static ArrayList<CreditMoney> parseJson(JSONArray joarray) {
        return CreditMoney.parseJson(joarray);

    }

    public void addList(ArrayList<CreditMoney> list, int totalPage,
                        int currentPage) {
        // Page 1 or lower, except the -1 "next page" marker, counts as a refresh and clears the
        // list first; higher pages and -1 append. The literals 100 and 101 must stay equal to
        // ADDED_BY_REFRESH and ADDED_BY_LOADMORE.
        switch (currentPage <= 1 && currentPage != -1 ? 100 : 101) {
            case EntryConstnt.ADDED_BY_REFRESH:
                clearAllData();
                break;
            case EntryConstnt.ADDED_BY_LOADMORE:
                break;
        }
        addListByPage(list, totalPage, currentPage);
    }

    protected void addListByPage(ArrayList<CreditMoney> list, int totalPage,
                                 int currentPage) {
        entityList.addAll(list);
        // -1 means "one page past the last one loaded"; any other value is taken as the page
        // number.
        if (currentPage == -1) {
            currentPageIndex++;
        } else {
            currentPageIndex = currentPage;
        }
        pageCount = totalPage;
        // The resolved page index, not the raw currentPage, decides between FULL and MORE.
        if (totalPage == currentPageIndex) {
            currentStat = CURRENT_STAT_FULL;
        } else if (totalPage > currentPageIndex)
            currentStat = CURRENT_STAT_MORE;
        // Checked last so that zero total pages always ends as EMPTY, even if currentPage was also
        // 0.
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

    public ArrayList<CreditMoney> getEntity() {
        return entityList;
    }

    /**
     * Replaces the backing list without changing the page index or state.
     */
    public void setEntity(ArrayList<CreditMoney> entityList) {
        this.entityList = entityList;
    }

}
