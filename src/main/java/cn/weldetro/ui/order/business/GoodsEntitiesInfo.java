/*
 * Holds a paged list of goods entries and a city name, with the paging state (pageCount,
 * currentPageIndex, currentStat) inherited from BaseEntities. Callers pass each fetched page to
 * addList. addList clears everything for a first page, then appends the page and updates the
 * paging state, and getEntity exposes the accumulated list for display.
 */
package cn.weldetro.ui.order.business;

import cn.weldetro.model.BaseEntities;

import java.util.ArrayList;

public class GoodsEntitiesInfo extends BaseEntities {
    
    protected String cityName;
    
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    protected ArrayList<GoodsEntry> entityList = new ArrayList<GoodsEntry>(10);
    
    /**
     * Any index of 1 or less, including the -1 default, counts as a refresh. Example:
     * addList(list, 3, -1) clears the data, then addListByPage raises currentPageIndex from 0 to 1
     * and, since 3 > -1, sets CURRENT_STAT_MORE.
     */
    public void addList(ArrayList<GoodsEntry> collection,int pageCount, int currentPageIndex){
        // the first page replaces any previously loaded data
        int stat;
        if (currentPageIndex <= 1) {
            stat = ADDED_BY_REFRESH;
        } else {
            stat = ADDED_BY_LOADMORE;
        }
        switch (stat) {
        case ADDED_BY_REFRESH:
            clearAllData();
            break;
        default:
            break;
        }
        addListByPage(collection,pageCount,currentPageIndex);
    }

    /**
     * Status is judged from the parameter, not from the updated field. When pageCount is below the
     * index, currentStat keeps its earlier value, and a pageCount of 0 always ends as
     * CURRENT_STAT_EMPTY.
     */
    protected void addListByPage(ArrayList<GoodsEntry> collection, int pageCount, int currentPageIndex) {
        entityList.addAll(collection);
        
        if(currentPageIndex == -1){//默认值
            this.currentPageIndex++;
        }else{
            this.currentPageIndex = currentPageIndex;
        }
        this.pageCount = pageCount;
        
        if(pageCount == currentPageIndex){
            currentStat = CURRENT_STAT_FULL;//NETWORK_STATE_DONE;
        }else if(pageCount > currentPageIndex){
            currentStat = CURRENT_STAT_MORE;//NETWORK_STATE_ING;
        }
        
        if(pageCount == 0){//没有信息
            currentStat = CURRENT_STAT_EMPTY;//NETWORK_STATE_NOINFO;
        }
        
    }

    public ArrayList<GoodsEntry> getEntity() {
        return entityList;
    }

    /**
     * Replaces the list object itself, so later pages are appended to whatever list is passed
     * here.
     */
    public void setEntity(ArrayList<GoodsEntry> expresserFriends) {
        this.entityList = expresserFriends;
    }

    public void clearAllData() {
        entityList.clear();
        pageCount = 0;
        currentPageIndex = 0;
        currentStat = CURRENT_STAT_EMPTY;//NETWORK_STATE_NOINFO;
    }

    public int getDataCounts(){
        return  entityList.size();
    }

}
