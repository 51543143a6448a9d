/*
 * Generic paged list that follows the same add flow as Goodsresses, plus a cityName and two
 * loading flags. addList clears the list for any page of 1 or less and then calls addListByPage.
 * clearAllData also sets cityName to "", so a city set before a refresh is lost. The flag
 * accessors are synchronized on the instance, so a value written on one thread is seen by the next
 * read on another.
 */
package cn.weldetro.model;

import java.util.ArrayList;

public class ListGroup<T> extends BaseEntities {
    protected ArrayList<T> entityList = new ArrayList<>();
    protected String cityName;
    /**
     * Changed only by callers through the setters; addList neither reads nor changes either flag.
     */
    protected boolean isLoadingNewData;// 是否正在加载新数据
    protected boolean islodingmore;// 是否正在加载更多数据

    public void addList(ArrayList<T> list, int totalPage, int currentPage) {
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
     * For example, page 2 of 3 gives MORE. With -1 the index goes up by one, but the state is
     * compared with -1.
     */
    protected void addListByPage(ArrayList<T> list, int totalPage, int currentPage) {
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
     * Also blanks cityName, so callers should set the city after a first page is added, not
     * before.
     */
    @Override
    public void clearAllData() {
        entityList.clear();
        pageCount = 0;
        currentPageIndex = 0;
        currentStat = CURRENT_STAT_EMPTY;
        cityName = "";
    }

    @Override
    public int getDataCounts() {
        return entityList.size();
    }

    public ArrayList<T> getEntity() {
        return entityList;
    }

    public void setEntity(ArrayList<T> entityList) {
        this.entityList = entityList;
    }

    public String getCityName() {
        return cityName;
    }

    public synchronized boolean isLoadingNewData() {
        return isLoadingNewData;
    }

    public synchronized boolean isIslodingmore() {
        return islodingmore;
    }

    public synchronized void setIslodingmore(boolean islodingmore) {
        this.islodingmore = islodingmore;
    }

    public synchronized void setIsLoadingNewData(boolean isLoadingNewData) {
        this.isLoadingNewData = isLoadingNewData;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

}
