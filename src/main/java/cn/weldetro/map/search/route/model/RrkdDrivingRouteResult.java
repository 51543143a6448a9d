/*
 * Declares a public driving route result type that holds no state.
 */
package cn.weldetro.map.search.route.model;

public class RrkdDrivingRouteResult {
}
