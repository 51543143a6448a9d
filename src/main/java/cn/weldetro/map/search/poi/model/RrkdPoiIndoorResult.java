/*
 * Presents an SDK PoiIndoorResult with Rrkd types. On the first getmArrayPoiInfo call the POI list
 * is converted field by field into RrkdPoiIndoorInfo objects and kept. Page and count values are
 * read from and written to the wrapped result directly. setmArrayPoiInfo converts in the opposite
 * direction and stores the list in the wrapped result.
 */
package cn.weldetro.map.search.poi.model;

import cn.weldetro.map.model.RrkdLatLng;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiIndoorInfo;
import com.baidu.mapapi.search.poi.PoiIndoorResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 室内检索结果
 * 
 */
public class RrkdPoiIndoorResult {

	private PoiIndoorResult mPoiIndoorResult;
	/**
	 * Null until the first getmArrayPoiInfo call; after that the same list instance is returned
	 * each time.
	 */
	private List<RrkdPoiIndoorInfo> mRrkdPoiIndoorInfos;

	RrkdPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
		this.mPoiIndoorResult = poiIndoorResult;
	}

	public List<RrkdPoiIndoorInfo> getmArrayPoiInfo() {
		// The cache field is assigned before the loop, so if a conversion throws, for example on a
		// null latLng, later calls return the partly filled list instead of converting again.
		if (mRrkdPoiIndoorInfos == null) {
			mRrkdPoiIndoorInfos = new ArrayList<RrkdPoiIndoorInfo>();
			List<PoiIndoorInfo> poiIndoorInfos = mPoiIndoorResult
					.getmArrayPoiInfo();
			for (PoiIndoorInfo poiIndoorInfo : poiIndoorInfos) {
				RrkdPoiIndoorInfo rrkdPoiIndoorInfo = new RrkdPoiIndoorInfo();
				rrkdPoiIndoorInfo.address = poiIndoorInfo.address;
				rrkdPoiIndoorInfo.bid = poiIndoorInfo.bid;
				rrkdPoiIndoorInfo.cid = poiIndoorInfo.cid;
				rrkdPoiIndoorInfo.discount = poiIndoorInfo.discount;
				rrkdPoiIndoorInfo.floor = poiIndoorInfo.floor;
				rrkdPoiIndoorInfo.groupNum = poiIndoorInfo.groupNum;
				rrkdPoiIndoorInfo.isGroup = poiIndoorInfo.isGroup;
				rrkdPoiIndoorInfo.isTakeOut = poiIndoorInfo.isTakeOut;
				rrkdPoiIndoorInfo.isWaited = poiIndoorInfo.isWaited;
				// A new RrkdLatLng is built from the SDK coordinate, so the two objects never
				// share a location instance.
				rrkdPoiIndoorInfo.latLng = new RrkdLatLng(
						poiIndoorInfo.latLng.latitude,
						poiIndoorInfo.latLng.longitude);
				rrkdPoiIndoorInfo.name = poiIndoorInfo.name;
				rrkdPoiIndoorInfo.phone = poiIndoorInfo.phone;
				rrkdPoiIndoorInfo.price = poiIndoorInfo.price;
				rrkdPoiIndoorInfo.starLevel = poiIndoorInfo.starLevel;
				rrkdPoiIndoorInfo.tag = poiIndoorInfo.tag;
				rrkdPoiIndoorInfo.uid = poiIndoorInfo.uid;
				mRrkdPoiIndoorInfos.add(rrkdPoiIndoorInfo);
			}
		}
		return mRrkdPoiIndoorInfos;
	}

	public int getPageNum() {
		return mPoiIndoorResult.getPageNum();
	}

	public int getPoiNum() {
		return mPoiIndoorResult.getPoiNum();
	}

	/**
	 * Only the wrapped result is updated and the cached list is not cleared, so if
	 * getmArrayPoiInfo ran before this call it keeps returning its earlier list. A null argument,
	 * or an entry with a null latLng, throws NullPointerException.
	 */
	public void setmArrayPoiInfo(List<RrkdPoiIndoorInfo> mArrayPoiInfo) {
		List<PoiIndoorInfo> poiIndoorInfos = new ArrayList<PoiIndoorInfo>();
		for (RrkdPoiIndoorInfo rrkdPoiIndoorInfo : mArrayPoiInfo) {
			PoiIndoorInfo poiIndoorInfo = new PoiIndoorInfo();
			poiIndoorInfo.address = rrkdPoiIndoorInfo.address;
			poiIndoorInfo.bid = rrkdPoiIndoorInfo.bid;
			poiIndoorInfo.cid = rrkdPoiIndoorInfo.cid;
			poiIndoorInfo.discount = rrkdPoiIndoorInfo.discount;
			poiIndoorInfo.floor = rrkdPoiIndoorInfo.floor;
			poiIndoorInfo.groupNum = rrkdPoiIndoorInfo.groupNum;
			poiIndoorInfo.isGroup = rrkdPoiIndoorInfo.isGroup;
			poiIndoorInfo.isTakeOut = rrkdPoiIndoorInfo.isTakeOut;
			poiIndoorInfo.isWaited = rrkdPoiIndoorInfo.isWaited;
			poiIndoorInfo.latLng = new LatLng(rrkdPoiIndoorInfo.latLng.latitude,
					rrkdPoiIndoorInfo.latLng.longitude);
			poiIndoorInfo.name = rrkdPoiIndoorInfo.name;
			poiIndoorInfo.phone = rrkdPoiIndoorInfo.phone;
			poiIndoorInfo.price = rrkdPoiIndoorInfo.price;
			poiIndoorInfo.starLevel = rrkdPoiIndoorInfo.starLevel;
			poiIndoorInfo.tag = rrkdPoiIndoorInfo.tag;
			poiIndoorInfo.uid = rrkdPoiIndoorInfo.uid;
			poiIndoorInfos.add(poiIndoorInfo);
		}
		mPoiIndoorResult.setmArrayPoiInfo(poiIndoorInfos);
	}

	public void setPageNum(int pageNum) {
		mPoiIndoorResult.setPageNum(pageNum);
	}

	public void setPoiNum(int poiNum) {
		mPoiIndoorResult.setPoiNum(poiNum);
	}
}
