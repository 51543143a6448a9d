package cn.weldetro.map.search.route.model;

import cn.weldetro.map.model.RrkdLatLng;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

/**
 * 路线结果节点
 */
public class RrkdRouteNode {

	/**
	 * Every getter and setter reads or writes this Baidu node directly, including nodes shared
	 * with a walking step.
	 */
	RouteNode mRouteNode;

	RrkdRouteNode(RouteNode routeNode) {
		this.mRouteNode = routeNode;
	}

	/**
	 * 根据给定名称，坐标构建路线结果节点
	 * 
	 * @param title
	 *            起点、终点名称
	 * @param location
	 *            起点、终点经纬度
	 * @return 路线结果节点
	 */
	public static RrkdRouteNode titleAndLocation(String title,
			RrkdLatLng location) {
		// The location must be non-null. Its coordinates are copied by value into a new Baidu
		// LatLng.
		RouteNode routeNode = new RouteNode();
		routeNode.setTitle(title);
		routeNode.setLocation(new LatLng(location.latitude, location.longitude));
		return new RrkdRouteNode(routeNode);
	}

	/**
	 * 根据给定坐标构建路线结果节点
	 * 
	 * @param location
	 *            起点、终点经纬度
	 * @return 路线结果节点
	 */
	public static RrkdRouteNode location(RrkdLatLng location) {
		// Only the location is set; the title and uid keep whatever a new RouteNode starts with.
		RouteNode routeNode = new RouteNode();
		routeNode.setLocation(new LatLng(location.latitude, location.longitude));
		return new RrkdRouteNode(routeNode);
	}

	/**
	 * 获取起点、终点名称
	 * 
	 * @return 起点、终点名称
	 */
	public String getTitle() {
		return mRouteNode.getTitle();
	}

	/**
	 * 设置 起点、终点名称
	 * 
	 * @param title
	 *            起点、终点名称
	 */
	public void setTitle(String title) {
		mRouteNode.setTitle(title);
	}

	/**
	 * 获取 起点、终点经纬度
	 * 
	 * @return 起点、终点经纬度
	 */
	public RrkdLatLng getLocation() {
		// Builds a new RrkdLatLng on every call. It throws NullPointerException if the wrapped
		// node has no location.
		return new RrkdLatLng(mRouteNode.getLocation().latitude,
				mRouteNode.getLocation().longitude);
	}

	/**
	 * 设置 起点、终点经纬度
	 * 
	 * @param location
	 *            起点、终点经纬度
	 */
	public void setLocation(RrkdLatLng location) {
		mRouteNode.setLocation(new LatLng(location.latitude,
				location.longitude));
	}

	/**
	 * 获取 起点、终点id
	 * 
	 * @return 起点、终点id
	 */
	public String getUid() {
		return mRouteNode.getUid();
	}

	/**
	 * 设置 起点、终点id
	 * 
	 * @param uid
	 *            起点、终点id
	 */
	public void setUid(String uid) {
		mRouteNode.setUid(uid);
	}
}
