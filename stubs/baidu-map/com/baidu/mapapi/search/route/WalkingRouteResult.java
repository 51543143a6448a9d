// Stand-in for the Baidu Map SDK: the walking routes found between two places.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> routeLines;

    WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
        super(error);
        this.routeLines = routeLines;
    }

    public List<WalkingRouteLine> getRouteLines() { return routeLines; }

    /** Only an AMBIGUOUS_ROURE_ADDR result carries suggestions; the stand-in never gives one. */
    public SuggestAddrInfo getSuggestAddrInfo() { return null; }
}
