package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 商家特权 数据实体列表
 * 
 */
public class PrivilegeEntities extends BaseEntities {

	/**
	 * Initial capacity 10 only sizes the backing array; it sets no limit on entries.
	 */
	protected ArrayList<PrivilegeEntry> entityList = new ArrayList<PrivilegeEntry>(
			10);
	
	/**
	 * Delegates straight to PrivilegeEntry.parseJson, so it shares that method's error handling
	 * and never returns null.
	 */
	public static ArrayList<PrivilegeEntry> parseJson(JSONArray array){
		return PrivilegeEntry.parseJson(array);
	}
	
	/**
	 * 添加数据，区分首页数据。如果是首页数据就清除掉其他数据，然后重新赋值。
	 * 
	 * @param l
	 */
	public void addList(ArrayList<PrivilegeEntry> l, int pageCount,
			int currentPageIndex) {
		final int FROM_TOP = 100;
		final int FROM_BOTTOM = 101;
		int flag = FROM_BOTTOM;// default from bottom
		// Page 1 or below, including 0 but not -1 (next page), counts as a refresh and wipes
		// existing data before adding.
		if (currentPageIndex <= 1 && currentPageIndex != -1) {
			flag = FROM_TOP;// refresh data
		}

		switch (flag) {
		case FROM_TOP:
			clearAllData();
			break;
		default:
			// add data from bottom
			break;
		}
		// Runs after clearAllData, so on a refresh the state it sets replaces the cleared state.
		addListByPage(l, pageCount, currentPageIndex);
	}

	/**
	 * 分页加载
	 * 
	 * @param l
	 * @param pageCount
	 * @param currentPageIndex
	 */
	protected void addListByPage(ArrayList<PrivilegeEntry> l, int pageCount,
			int currentPageIndex) {

		// Appends without removing duplicates; loading the same page twice doubles its entries.
		entityList.addAll(l);

		// 修改当前的页码
		if (currentPageIndex == -1) {

			// 自动增长1
			this.currentPageIndex++;
		} else {
			this.currentPageIndex = currentPageIndex;
		}

		// 注意Entity 里面定义的PageCount 是否是从1开始，这里假设从1开始.
		this.pageCount = pageCount;
		// These comparisons use the stored index, so -1 is compared as the page it resolved to.
		if (pageCount == this.currentPageIndex) {
			currentStat = CURRENT_STAT_FULL;
		} else if (pageCount > this.currentPageIndex) {
			currentStat = CURRENT_STAT_MORE;
		}
		// Checked last so an empty result overrides the earlier states; e.g. pageCount 0 with
		// index 0 first sets 11980 and then 11982.
		if (pageCount == 0) {
			currentStat = CURRENT_STAT_EMPTY;
		}
	}

	/**
	 * Resets list, counts and state together so a later addListByPage starts from a blank page
	 * set.
	 */
	public void clearAllData() {
		this.entityList.clear();
		this.pageCount = 0;
		this.currentPageIndex = 0;
		currentStat = CURRENT_STAT_EMPTY;

	}

	/***
	 * 取得当前对象的数据数量
	 * 
	 * @return
	 */
	public int getDataCounts() {
		return this.entityList.size();
	}

	/**
	 * 取得该页面的所有数据对象
	 * 
	 * @return
	 */
	public ArrayList<PrivilegeEntry> getEntity() {
		return entityList;
	}

	/**
	 * 设置该页面的所有数据对象
	 * 
	 * @param entityList
	 *            the entityList to set
	 */
	public void setEntity(ArrayList<PrivilegeEntry> entityList) {
		// Keeps the caller's list itself rather than a copy.
		this.entityList = entityList;
	}

}
