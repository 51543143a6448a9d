/*
 * Works the same way as NearOrders, but for discount entries. parseJson passes the JSONArray
 * straight to NearOrderEntry_Discount.parseJson, without a round trip through text. addList and
 * addListByPage follow the same clear-on-first-page and state rules. The load-more flag here has
 * plain accessors without synchronization.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 约车优惠的实体集合类
 * 
 * 
 */
public class NearOrders_Discount extends BaseEntities {

	protected String cityName;
	// 是否要加载更多
	protected boolean islodingmore;
	protected ArrayList<NearOrderEntry_Discount> entityList = new ArrayList<NearOrderEntry_Discount>(
			10);

	/**
	 * 解析约车优惠数据
	 * 
	 * @return 返回附近约车对象（商家）列表
	 */
	public static ArrayList<NearOrderEntry_Discount> parseJson(JSONArray jo) {
		return NearOrderEntry_Discount.parseJson(jo);
	}

	public void addList(ArrayList<NearOrderEntry_Discount> list,
			int newPageSize, int newPageNo) {
		// 刷新
		if (newPageNo <= 1) {
			clearAllData();
		}

		addListByPage(list, newPageSize, newPageNo);
	}

	protected void addListByPage(ArrayList<NearOrderEntry_Discount> list,
			int newPageSize, int newPageNo) {
		// On page 1 this list already holds nothing, because addList cleared it before calling
		// here.
		this.entityList.addAll(list);
		if (newPageNo == -1){
			currentPageIndex++;
		}else{
			currentPageIndex = newPageNo;
		}
		pageCount = newPageSize;
		
		if (newPageSize == newPageNo) {
			currentStat = CURRENT_STAT_FULL;// 已到最后一页
		} else if (newPageSize > newPageNo) {
			currentStat = CURRENT_STAT_MORE;// 还有更多页
		}

		if (newPageSize == 0) {
			currentStat = CURRENT_STAT_EMPTY;// 无数据
		}
	}

	public void clearAllData() {
		this.entityList.clear();
		pageCount = 0;
		currentPageIndex = 0;
		currentStat = CURRENT_STAT_EMPTY;
		// The city name is reset as well, so after a refresh it stays empty until setCityName is
		// called again.
		cityName = "";
	}

	public String getCityName() {
		return cityName;
	}

	public int getDataCounts() {
		return this.entityList.size();
	}

	/**
	 * Returns the live list, so a caller's changes show up here; setEntity swaps in the caller's
	 * list the same way, without copying.
	 */
	public ArrayList<NearOrderEntry_Discount> getEntity() {
		return this.entityList;
	}

	public boolean getIslodingmore() {
		return islodingmore;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setEntity(ArrayList<NearOrderEntry_Discount> entityList) {
		this.entityList = entityList;
	}

	public void setIslodingmore(boolean islodingmore) {
		this.islodingmore = islodingmore;

	}

}
