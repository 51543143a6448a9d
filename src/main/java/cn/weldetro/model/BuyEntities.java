/*
 * Keeps a paged list of BuyEntry items along with paging state inherited from BaseEntities.
 * addList uses the page number to decide whether a response replaces the list or extends it.
 * addListByPage then appends the items and updates the current page, page count and status.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class BuyEntities extends BaseEntities {
	protected ArrayList<BuyEntry> entityList = new ArrayList<BuyEntry>(12);
	private String type;

	public static ArrayList<BuyEntry> parseJson(JSONArray jsonArray) {
		return BuyEntry.parseJson(jsonArray);
	}

	public void addList(final ArrayList<BuyEntry> list, int total_page, int page) {
		// Any page of 1 or below counts as a refresh and clears first; page 2 and above append.
		switch (page <= 1 ? ADDED_BY_REFRESH : ADDED_BY_LOADMORE) {
		case ADDED_BY_REFRESH:
			clearAllData();
			break;
		case ADDED_BY_LOADMORE:
			break;
		}
		addListByPage(list, total_page, page);
	}

	protected void addListByPage(final ArrayList<BuyEntry> list, int total_page, int page) {

		entityList.addAll(list);

		// With page -1 passed through addList, the clear has already reset the index to 0, so it
		// becomes 1.
		if (page == -1) {
			currentPageIndex++;
		} else {
			currentPageIndex = page;
		}

		pageCount = total_page;

		// 11980: last page reached, 11981: more pages follow, 11982: no data
		if (total_page == page)
			currentStat = CURRENT_STAT_FULL;
		else if (total_page > page)
			currentStat = CURRENT_STAT_MORE;
		// Checked last, so total_page 0 always ends as empty; when total_page is non-zero and
		// below page, the status is left unchanged.
		if (total_page == 0) {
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

	public ArrayList<BuyEntry> getEntity() {
		return entityList;
	}

	public String getType() {
		return type;
	}

	public void setEntity(ArrayList<BuyEntry> entityList) {
		this.entityList = entityList;
	}

	public void setType(String type) {
		this.type = type;
	}

}
