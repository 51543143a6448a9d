/*
 * Paged list of EvaluationEntry records. addList resets the list for any page of 1 or less, -1
 * included, and then addListByPage appends the records and updates the paging fields.
 */
package cn.weldetro.model;

import java.util.ArrayList;

public class HisEvaluations extends BaseEntities {

    protected ArrayList<EvaluationEntry> entityList = new ArrayList<>(10);

    public void addList(ArrayList<EvaluationEntry> list, int totalPage, int currentPage) {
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
     * The state follows the raw currentPage. For example, page 2 of 4 gives MORE and page 4 of 4
     * gives FULL. With -1 the index goes to 1, but the state is MORE whenever totalPage is at
     * least 0, or EMPTY when it is 0.
     */
    protected void addListByPage(ArrayList<EvaluationEntry> list, int totalPage, int currentPage) {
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
     * Puts the list back to empty, with index and page count 0.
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

    public ArrayList<EvaluationEntry> getEntity() {
        return entityList;
    }

    public void setEntity(ArrayList<EvaluationEntry> entityList) {
        this.entityList = entityList;
    }

}
