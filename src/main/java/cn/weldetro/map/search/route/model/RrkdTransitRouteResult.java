/*
 * Declares a public transit route result type that holds no state.
 */
package cn.weldetro.map.search.route.model;

public class RrkdTransitRouteResult {
}
