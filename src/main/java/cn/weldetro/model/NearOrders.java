/*
 * Keeps a paged list of nearby entries that grows as pages arrive, with the paging state held in
 * fields inherited from BaseEntities. addList clears everything when the page number is 1 or
 * lower, then hands the page to addListByPage. That method appends the entries, records the page
 * index and page count, and sets currentStat to more, full or empty. The two loading flags are
 * read and written through synchronized accessors, so threads see each other's updates.
 */
package cn.weldetro.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 约车的实体集合类
 * 
 */
public class NearOrders extends BaseEntities {
	protected String cityName;
	// 是否要加载更多
	protected boolean islodingmore;
	protected boolean isLoadingNewData;// 是否正在加载新数据
	protected ArrayList<NearOrderEntry> entityList = new ArrayList<NearOrderEntry>(
			10);

	/**
	 * 解析附近约车数据
	 * 
	 * @return 返回附近约车对象（商家）列表
	 */
	public static List<NearOrderEntry> parseJson(JSONArray jo) {
		// Serializes the array back to text and lets NearOrderEntry.parseJson(String) build the
		// list.
		return NearOrderEntry.parseJson(jo.toString());
	}

	public void addList(ArrayList<NearOrderEntry> list, int newPageSize,
			int newPageNo) {
		// 刷新
		if (newPageNo <= 1) {
			// Page 1 or below is a refresh: old entries are dropped, so the new page replaces them
			// instead of being appended.
			clearAllData();
		}

		addListByPage(list, newPageSize, newPageNo);
	}

	protected void addListByPage(ArrayList<NearOrderEntry> list,
			int newPageSize, int newPageNo) {
		this.entityList.addAll(list);
		// -1 means next page: the stored index is advanced by one instead of being overwritten.
		if (newPageNo == -1){
			currentPageIndex++;
		}else{
			currentPageIndex = newPageNo;
		}
		pageCount = newPageSize;
		
		// newPageSize acts as the total page count. Size 3 with page 3 gives full, size 3 with
		// page 2 gives more, and page 4 leaves the state unchanged. With page -1 the comparison
		// uses -1, so any positive size gives more.
		if (newPageSize == newPageNo) {
			currentStat = CURRENT_STAT_FULL;// 已到最后一页
		} else if (newPageSize > newPageNo) {
			currentStat = CURRENT_STAT_MORE;// 还有更多页
		}

		// This check comes last, so a zero page count overrides either state set above.
		if (newPageSize == 0) {
			currentStat = CURRENT_STAT_EMPTY;// 无数据
		}
	}

	public void clearAllData() {
		this.entityList.clear();
		pageCount = 0;
		currentPageIndex = 0;
		currentStat = CURRENT_STAT_EMPTY;
		cityName = "";
	}

	public String getCityName() {
		return cityName;
	}

	public int getDataCounts() {
		return this.entityList.size();
	}

	public ArrayList<NearOrderEntry> getEntity() {
		return this.entityList;
	}

	public synchronized boolean isIslodingmore() {
		return islodingmore;
	}

	public synchronized boolean isLoadingNewData() {
		return isLoadingNewData;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setEntity(ArrayList<NearOrderEntry> entityList) {
		this.entityList = entityList;
	}

	public synchronized void setIsLoadingNewData(boolean isLoadingNewData) {
		this.isLoadingNewData = isLoadingNewData;
	}

	public synchronized void setIslodingmore(boolean islodingmore) {
		this.islodingmore = islodingmore;

	}

}
