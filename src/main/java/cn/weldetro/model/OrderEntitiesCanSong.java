/*
 * Does the same paged accumulation as the other entity holders, here for OederCanSongEntry items.
 * parseJson converts a JSONArray, and addList resets on a first page and appends on later ones.
 * The page count, index and status fields come from BaseEntities.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class OrderEntitiesCanSong extends BaseEntities {

	protected ArrayList<OederCanSongEntry> entityList = new ArrayList<OederCanSongEntry>(
			12);

	private String type;

	public static ArrayList<OederCanSongEntry> parseJson(JSONArray jsonArray) {
		return OederCanSongEntry.parseJson(jsonArray);
	}

	public void addList(ArrayList<OederCanSongEntry> newData, int pageCount,
			int currentPageIndex) {
		// 100：第一页，先清空旧数据；101：翻页，追加
		int refreshType = (currentPageIndex > 1 ? ADDED_BY_LOADMORE
				: ADDED_BY_REFRESH);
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

	protected void addListByPage(ArrayList<OederCanSongEntry> newData,
			int pageCount, int currentPageIndex) {
		entityList.addAll(newData);
		// With -1 the stored index advances by one instead of taking the argument.
		if (currentPageIndex == -1) {
			this.currentPageIndex += 1;
		} else {
			this.currentPageIndex = currentPageIndex;
		}
		this.pageCount = pageCount;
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

	/**
	 * Returns the live list, so a caller that modifies it changes this holder's contents and the
	 * value of getDataCounts.
	 */
	public ArrayList<OederCanSongEntry> getEntity() {
		return entityList;
	}

	public String getType() {
		return type;
	}

	/**
	 * Replaces the list reference without touching the page count, index or status.
	 */
	public void setEntity(ArrayList<OederCanSongEntry> entity) {
		this.entityList = entity;
	}

	public void setType(String type) {
		this.type = type;
	}

}
