/*
 * Accumulates pages of Address results and keeps the paging state inherited from BaseEntities
 * (pageCount, currentPageIndex, currentStat) in step with them. addList clears everything when
 * pageIndex is 1 or less, then appends the page; seltype and type are plain stored strings.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class AddressLists extends BaseEntities  {

	/** Addresses asked for per page. */
	public static final String PAGE_SIZE = "10";

	private String seltype;
	private String type;
	/** 地址列表实体集合 */
	protected ArrayList<Address> entityList = new ArrayList<Address>(12);

	private String reqName;

	private String tmptype;


	/**
	 * Only converts the JSON array; the result is not added to this list.
	 */
	public static ArrayList<Address> parseJson(JSONArray jsons) {
		return Address.parseJson(jsons);
	}

	public AddressLists() {
		
	}





	/** 添加地址实体集合，含页数处理。pageIndex <= 1 时先清空数据（刷新列表） */
	public void addList(ArrayList<Address> entityList, int pageCount, int pageIndex) {
		
		// Any pageIndex of 1 or less, including 0 and -1, clears first. The refresh case falls
		// through to default, which only breaks.
		switch (pageIndex <= 1 ? ADDED_BY_REFRESH : ADDED_BY_LOADMORE) {
			case ADDED_BY_REFRESH: // 刷新列表数据
				clearAllData();
			default:
				break;
		}
		addListByPage(entityList, pageCount, pageIndex);
	}

	/** 根据分页添加 */
	protected void addListByPage(ArrayList<Address> entityList, int pageCount, int pageIndex) {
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

		// With pageCount 3, pageIndex 3 sets FULL, pageIndex 2 or -1 sets MORE, and pageIndex 4
		// leaves the old status. pageCount 0 sets EMPTY regardless.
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
	public ArrayList<Address> getEntity() {
		return entityList;
	}

	public String getSeltype() {
		return this.seltype;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * Keeps the caller's list itself, so later appends and clears change that list.
	 */
	public void setEntity(ArrayList<Address> al) {
		this.entityList = al;
	}

	public void setSeltype(String seltype) {
		this.seltype = seltype;
	}

	public void setType(String type) {
		this.type = type;
	}
}
