/*
 * Accumulates OrderListEntry rows page by page, tracking the page count, current page index and a
 * status flag inherited from BaseEntities. addList clears everything when the incoming page is 1
 * or lower and appends otherwise. It then hands off to addListByPage, which appends the rows and
 * derives the status.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class OrderEntities extends BaseEntities {

	protected ArrayList<OrderListEntry> entityList = new ArrayList<OrderListEntry>(
			12);

	private String type;

	public static ArrayList<OrderListEntry> parseJson(JSONArray jsonArray) {
		return OrderListEntry.parseJson(jsonArray);
	}

	public void addList(ArrayList<OrderListEntry> newData, int pageCount,
			int currentPageIndex) {
		// 100：第一页，先清空旧数据；101：翻页，追加
		int refreshType = (currentPageIndex > 1 ? ADDED_BY_LOADMORE
				: ADDED_BY_REFRESH);
		// For example, page 2 of 5 skips clearAllData and keeps the earlier rows, while page 1 of
		// 5 drops them first.
		switch (refreshType) {
		case ADDED_BY_REFRESH:
			clearAllData();
			break;
		case ADDED_BY_LOADMORE:
			break;
		default:
			break;
		}
		addListByPage(newData, pageCount, currentPageIndex);
	}

	protected void addListByPage(ArrayList<OrderListEntry> newData,
			int pageCount, int currentPageIndex) {
		entityList.addAll(newData);
		if (currentPageIndex == -1) {
			this.currentPageIndex += 1;
		} else {
			this.currentPageIndex = currentPageIndex;
		}
		this.pageCount = pageCount;
		// Page 5 of 5 gives FULL and 2 of 5 gives MORE. Page 6 of 5 keeps the old status, and a
		// pageCount of 0 always ends as EMPTY.
		if (pageCount == currentPageIndex) {
			currentStat = CURRENT_STAT_FULL;
		} else if (pageCount > currentPageIndex) {
			currentStat = CURRENT_STAT_MORE;
		}
		if (pageCount == 0) {
			currentStat = CURRENT_STAT_EMPTY;
		}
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

	public ArrayList<OrderListEntry> getEntity() {
		return entityList;
	}

	public String getType() {
		return type;
	}

	public void setEntity(ArrayList<OrderListEntry> entity) {
		this.entityList = entity;
	}

	public void setType(String type) {
		this.type = type;
	}

}
