/*
 * Wraps Baidu's SuggestAddrInfo, which holds the start, end and waypoint suggestions returned with
 * a route result, and converts each list to Rrkd city and POI types on first read. Each getter
 * checks its own cache field. If that field is null and Baidu has data, the getter builds a new
 * list, stores it and returns it on later calls. When Baidu has no list, the getter returns null
 * and checks again on the next call. The waypoint getters return one inner list per waypoint.
 */
package cn.weldetro.map.search.route.model;

import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.map.search.poi.model.RrkdCityInfo;
import cn.weldetro.map.search.poi.model.RrkdPoiInfo;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.SuggestAddrInfo;

import java.util.ArrayList;
import java.util.List;

public class RrkdSuggestAddrInfo {
	private List<RrkdPoiInfo> mSuggestEndNodes;
	private List<RrkdCityInfo> mSuggestEndCitys;
	private List<RrkdCityInfo> mSuggestStartCitys;
	private List<RrkdPoiInfo> mSuggestStartNodes;
	private List<List<RrkdCityInfo>> mSuggestWpCitys;
	private List<List<RrkdPoiInfo>> mSuggestWpNodes;
	/**
	 * This is the wrapped Baidu object; every getter reads from it, and the cache fields above are
	 * filled from it once.
	 */
	SuggestAddrInfo mSuggestAddrInfo;

	RrkdSuggestAddrInfo(SuggestAddrInfo suggestAddrInfo) {
		mSuggestAddrInfo = suggestAddrInfo;
	}

	/**
	 * 获取终点的poi信息多城市列表
	 * 
	 * @return List<CityInfo> 城市信息列表（CityInfo）
	 */
	List<RrkdCityInfo> getSuggestEndCity() {
		// Both checks are needed: the first keeps an existing list, and the second leaves the
		// cache null when Baidu has no end-city list.
		if (null == mSuggestEndCitys
				&& null != mSuggestAddrInfo.getSuggestEndCity()) {
			mSuggestEndCitys = new ArrayList<>();
			// Example: two Baidu cities yield a two-element list, with each city and num copied
			// into an RrkdCityInfo.
			for (CityInfo cityInfo : mSuggestAddrInfo.getSuggestEndCity()) {
				RrkdCityInfo rrkdCityInfo = new RrkdCityInfo(cityInfo.city,
						cityInfo.num);
				mSuggestEndCitys.add(rrkdCityInfo);
			}
		}

		return mSuggestEndCitys;
	}

	/**
	 * 获取终点的poi信息多点列表
	 * 
	 * @return List<PoiInfo> 结果列表（PoiInfo）
	 */
	public List<RrkdPoiInfo> getSuggestEndNode() {
		// Once built, the cached list is returned as is, so later changes to Baidu's end-node list
		// are not reflected.
		if (null == mSuggestEndNodes
				&& null != mSuggestAddrInfo.getSuggestEndNode()) {
			mSuggestEndNodes = new ArrayList<>();
			for (PoiInfo poiInfo : mSuggestAddrInfo.getSuggestEndNode()) {
				RrkdPoiInfo rrkdPoiInfo = new RrkdPoiInfo();
				rrkdPoiInfo.address = poiInfo.address;
				rrkdPoiInfo.city = poiInfo.city;
				rrkdPoiInfo.hasCaterDetails = poiInfo.hasCaterDetails;
				rrkdPoiInfo.isPano = poiInfo.isPano;
				// Each POI must carry a location, since its latitude and longitude are read
				// directly into a new RrkdLatLng.
				rrkdPoiInfo.location = new RrkdLatLng(
						poiInfo.location.latitude, poiInfo.location.longitude);
				rrkdPoiInfo.name = poiInfo.name;
				rrkdPoiInfo.phoneNum = poiInfo.phoneNum;
				rrkdPoiInfo.postCode = poiInfo.postCode;
				// The Baidu POI type is mapped through RrkdPoiInfo.getType rather than assigned
				// directly.
				rrkdPoiInfo.type = RrkdPoiInfo.getType(poiInfo.type);
				rrkdPoiInfo.uid = poiInfo.uid;
				mSuggestEndNodes.add(rrkdPoiInfo);
			}
		}
		return mSuggestEndNodes;
	}

	/**
	 * 获取起点的poi信息多城市列表
	 * 
	 * @return List<CityInfo> 城市信息列表（CityInfo）
	 */
	List<RrkdCityInfo> getSuggestStartCity() {
		if (null == mSuggestStartCitys
				&& null != mSuggestAddrInfo.getSuggestStartCity()) {
			mSuggestStartCitys = new ArrayList<>();
			for (CityInfo cityInfo : mSuggestAddrInfo.getSuggestStartCity()) {
				RrkdCityInfo rrkdCityInfo = new RrkdCityInfo(cityInfo.city,
						cityInfo.num);
				mSuggestStartCitys.add(rrkdCityInfo);
			}
		}
		return mSuggestStartCitys;

	}

	/**
	 * 获取起点的poi信息多点列表
	 * 
	 * @return List<PoiInfo> 结果列表（PoiInfo）
	 */
	public List<RrkdPoiInfo> getSuggestStartNode() {
		// Applies the same field-by-field copy as getSuggestEndNode to the start-node list.
		if (null == mSuggestStartNodes
				&& null != mSuggestAddrInfo.getSuggestStartNode()) {
			mSuggestStartNodes = new ArrayList<>();
			for (PoiInfo poiInfo : mSuggestAddrInfo.getSuggestStartNode()) {
				RrkdPoiInfo rrkdPoiInfo = new RrkdPoiInfo();
				rrkdPoiInfo.address = poiInfo.address;
				rrkdPoiInfo.city = poiInfo.city;
				rrkdPoiInfo.hasCaterDetails = poiInfo.hasCaterDetails;
				rrkdPoiInfo.isPano = poiInfo.isPano;
				rrkdPoiInfo.location = new RrkdLatLng(
						poiInfo.location.latitude, poiInfo.location.longitude);
				rrkdPoiInfo.name = poiInfo.name;
				rrkdPoiInfo.phoneNum = poiInfo.phoneNum;
				rrkdPoiInfo.postCode = poiInfo.postCode;
				rrkdPoiInfo.type = RrkdPoiInfo.getType(poiInfo.type);
				rrkdPoiInfo.uid = poiInfo.uid;
				mSuggestStartNodes.add(rrkdPoiInfo);
			}
		}
		return mSuggestStartNodes;

	}

	/**
	 * 获取途经点的poi信息多城市列表
	 * 
	 * @return List<CityInfo> 城市信息列表（CityInfo）
	 */
	public List<List<RrkdCityInfo>> getSuggestWpCity() {
		// The outer list has one entry per waypoint and the inner list holds that waypoint's
		// cities; an empty inner Baidu list gives an empty inner Rrkd list.
		if (null == mSuggestWpCitys
				&& null != mSuggestAddrInfo.getSuggestWpCity()) {
			mSuggestWpCitys = new ArrayList<List<RrkdCityInfo>>();
			for (List<CityInfo> suggestWpCitys : mSuggestAddrInfo
					.getSuggestWpCity()) {
				List<RrkdCityInfo> suggestWpCitysList = new ArrayList<>();
				for (CityInfo cityInfo : suggestWpCitys) {
					RrkdCityInfo rrkdCityInfo = new RrkdCityInfo(cityInfo.city,
							cityInfo.num);
					suggestWpCitysList.add(rrkdCityInfo);
				}
				mSuggestWpCitys.add(suggestWpCitysList);
			}

		}
		return mSuggestWpCitys;

	}

	/**
	 * 获取途经点的poi信息多点列表
	 * 
	 * @return List<PoiInfo> 结果列表（List<PoiInfo>） 外list:代表途经点，内list代表该中转点可能的地址
	 */
	List<List<RrkdPoiInfo>> getSuggestWpNode() {
		if (null == mSuggestWpNodes
				&& null != mSuggestAddrInfo.getSuggestWpNode()) {
			mSuggestWpNodes = new ArrayList<>();
			for (List<PoiInfo> poiInfosBaiduList : mSuggestAddrInfo
					.getSuggestWpNode()) {
				List<RrkdPoiInfo> rrkdPoiInfoList = new ArrayList<>();
				for (PoiInfo poiInfoBaidu : poiInfosBaiduList) {
					// Here each POI is converted by RrkdPoiInfo.newRrkdPoiInfo instead of the
					// field-by-field copy used for start and end nodes.
					RrkdPoiInfo poiInfoRrkd = RrkdPoiInfo
							.newRrkdPoiInfo(poiInfoBaidu);
					rrkdPoiInfoList.add(poiInfoRrkd);
				}
				mSuggestWpNodes.add(rrkdPoiInfoList);
			}

		}
		return mSuggestWpNodes;

	}

}
