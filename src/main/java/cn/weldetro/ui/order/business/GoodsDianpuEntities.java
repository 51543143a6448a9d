/*
 * Paged list of shops (GoodsDianpuEntry) for a city. addList either replaces the list or appends
 * to it depending on the page index. Each page also updates the inherited page count, current
 * index and state, which say whether more pages remain.
 */
package cn.weldetro.ui.order.business;

import cn.weldetro.model.BaseEntities;

import java.util.ArrayList;

import org.json.JSONArray;

public class GoodsDianpuEntities extends BaseEntities {
	protected String cityName;
	protected ArrayList<GoodsDianpuEntry> entityList = new ArrayList<GoodsDianpuEntry>(10);

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void addList(ArrayList<GoodsDianpuEntry> collection, int pageCount, int currentPageIndex) {
		// A page index of 1 or less, including 0 and -1, clears the list first. Higher indexes
		// append.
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

	protected void addListByPage(ArrayList<GoodsDianpuEntry> collection, int pageCount,int currentPageIndex) {
		entityList.addAll(collection);
		// -1 advances the stored index instead of setting it. After a refresh has cleared it, the
		// index becomes 1.
		if (currentPageIndex == -1) {
			this.currentPageIndex++;
		} else {
			this.currentPageIndex = currentPageIndex;
		}
		this.pageCount = pageCount;
		// Example: 5 pages with index 2 gives MORE, and with index 5 gives FULL. An index above
		// the page count keeps the old state.
		if (pageCount == currentPageIndex) {
			currentStat = CURRENT_STAT_FULL;
		} else if (pageCount > currentPageIndex) {
			currentStat = CURRENT_STAT_MORE;
		}
		// Zero pages always ends as EMPTY, overriding the two checks above.
		if (pageCount == 0) {
			currentStat = CURRENT_STAT_EMPTY;
		}
	}

	public ArrayList<GoodsDianpuEntry> getEntity() {
		return entityList;
	}

	public void setEntity(ArrayList<GoodsDianpuEntry> entries) {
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

	public static ArrayList<GoodsDianpuEntry> parseJson(JSONArray array) {
		return GoodsDianpuEntry.parseJson(array);
	}
}
