/*
 * Works as the same paging container as AddressLists, but for AddressEntry items. addList resets
 * the list and paging state when pageIndex is 1 or less, then appends the page and updates
 * pageCount, currentPageIndex and currentStat from BaseEntities.
 */
package cn.weldetro.model;

import java.util.ArrayList;

public class Addresses extends BaseEntities {

	public Addresses() {}

	/** 地址列表实体集合 */
	protected ArrayList<AddressEntry> entityList = new ArrayList<AddressEntry>(10);

	/** 添加地址实体集合，含页数处理。pageIndex <= 1 时先清空数据（刷新列表） */
	public void addList(ArrayList<AddressEntry> entityList, int pageCount, int pageIndex) {
		
		// A call with pageIndex -1 clears first, then bumps currentPageIndex from 0 to 1.
		switch (pageIndex <= 1 ? ADDED_BY_REFRESH : ADDED_BY_LOADMORE) {
			case ADDED_BY_REFRESH: // 刷新列表数据
				clearAllData();
			default:
				break;
		}
		addListByPage(entityList, pageCount, pageIndex);
	}

	/** 根据分页添加 */
	protected void addListByPage(ArrayList<AddressEntry> entityList, int pageCount, int pageIndex) {
		this.entityList.addAll(entityList);
		switch (pageIndex) {
		case -1: // currentPageIndex向上扩张
			currentPageIndex++;
			break;
		default:
			currentPageIndex = pageIndex;
			break;
		}
		this.pageCount = pageCount;

		// Status follows pageCount against pageIndex: equal gives FULL, larger gives MORE, and
		// smaller keeps the old status. pageCount 0 forces EMPTY.
		if (pageCount == pageIndex) {
			currentStat = CURRENT_STAT_FULL; // 已加载完成
		} else if (pageCount > pageIndex) {
			currentStat = CURRENT_STAT_MORE; // 还有下一页
		}
		if (pageCount == 0) {
			currentStat = CURRENT_STAT_EMPTY; // 已经全部载入完毕，还是空数据
		}
	}

	/** 清空总数据,并重置页数为0 */
	public void clearAllData() {
		entityList.clear();
		pageCount = 0;
		currentPageIndex = 0;
		currentStat = CURRENT_STAT_EMPTY; // 已经全部载入完毕，还是空数据
	}

	/** 获取数据总数 */
	public int getDataCounts() {
		return entityList.size();
	}

	/** 获取缓存总数据 */
	public ArrayList<AddressEntry> getEntity() {
		return entityList;
	}

	public void setEntity(ArrayList<AddressEntry> al) {
		this.entityList = al;
	}
}
