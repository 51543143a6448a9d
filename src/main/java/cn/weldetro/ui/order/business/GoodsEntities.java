/*
 * Paged list of goods entries. addList either replaces the list on a first page or appends on
 * later pages. It then records the page count and index and sets the inherited state to EMPTY,
 * MORE or FULL. parseJson hands off to GoodsEntry.
 */
package cn.weldetro.ui.order.business;

import cn.weldetro.model.BaseEntities;

import java.util.ArrayList;

import org.json.JSONArray;

public class GoodsEntities extends
		BaseEntities {
	protected String cityName;
	protected ArrayList<GoodsEntry> entityList = new ArrayList<GoodsEntry>(
			10);

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void addList(ArrayList<GoodsEntry> collection,
			int pageCount, int currentPageIndex) {
		// Any index of 1 or less, including 0 and -1, means the whole list is replaced.
		switch (currentPageIndex <= 1 ? ADDED_BY_REFRESH : ADDED_BY_LOADMORE) {
		case ADDED_BY_REFRESH:
			// to top refresh
			clearAllData();
			break;
		case ADDED_BY_LOADMORE:
			// to bottom add
			break;
		}
		addListByPage(collection, pageCount, currentPageIndex);
	}
	protected void addListByPage(ArrayList<GoodsEntry> collection,
			int pageCount, int currentPageIndex) {
		entityList.addAll(collection);
		if (currentPageIndex == -1) {
			this.currentPageIndex++;
		} else {
			this.currentPageIndex = currentPageIndex;
		}
		this.pageCount = pageCount;
		// Example: 4 pages with index 4 gives FULL, and with index 3 gives MORE. An index above
		// the count keeps the old state.
		if (pageCount == currentPageIndex) {
			currentStat = CURRENT_STAT_FULL;
		} else if (pageCount > currentPageIndex) {
			currentStat = CURRENT_STAT_MORE;
		}
		// Zero pages forces EMPTY, even when the index comparison set another state.
		if (pageCount == 0) {
			currentStat = CURRENT_STAT_EMPTY;
		}
	}

	public ArrayList<GoodsEntry> getEntity() {
		return entityList;
	}

	public void setEntity(ArrayList<GoodsEntry> entries) {
		entityList = entries;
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

	public static ArrayList<GoodsEntry> parseJson(JSONArray array) {
		return GoodsEntry.parseJson(array);
	}
}
