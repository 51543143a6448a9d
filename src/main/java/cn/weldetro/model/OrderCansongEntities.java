/*
 * Keeps one growing list of OrderListCanSongEntry items across paged loads, along with the page
 * count, current page index and status flag it inherits from BaseEntities. addList chooses between
 * starting over and appending, then addListByPage appends the page and recomputes the index and
 * status. clearAllData resets all four together.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class OrderCansongEntities extends BaseEntities {

	protected ArrayList<OrderListCanSongEntry> entityList = new ArrayList<OrderListCanSongEntry>(12);
	private String type;

	public static ArrayList<OrderListCanSongEntry> parseJson(JSONArray jsonArray) {
		return OrderListCanSongEntry.parseJson(jsonArray);
	}

	public void addList(ArrayList<OrderListCanSongEntry> newData, int pageCount, int currentPageIndex) {
		// 100：第一页，先清空旧数据；101：翻页，追加
		int refreshType = (currentPageIndex > 1 ? ADDED_BY_LOADMORE : ADDED_BY_REFRESH);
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

	protected void addListByPage(ArrayList<OrderListCanSongEntry> newData, int pageCount, int currentPageIndex) {
		entityList.addAll(newData);
		if (currentPageIndex == -1) {
			this.currentPageIndex += 1;
		} else {
			this.currentPageIndex = currentPageIndex;
		}
		this.pageCount = pageCount;
		// This tests the argument, not the stored index, so with -1 and pageCount 3 the status
		// becomes MORE.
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

	public ArrayList<OrderListCanSongEntry> getEntity() {
		return entityList;
	}

	public String getType() {
		return type;
	}

	public void setEntity(ArrayList<OrderListCanSongEntry> entity) {
		this.entityList = entity;
	}

	public void setType(String type) {
		this.type = type;
	}

}
