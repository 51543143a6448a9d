// Stand-in for the Baidu Map SDK: the ends of a cycling route (ridingType 0 ordinary, 1 e-bike).
package com.baidu.mapapi.search.route;

public class BikingRoutePlanOption {
    PlanNode from;
    PlanNode to;
    int ridingType;

    public BikingRoutePlanOption from(PlanNode from) { this.from = from; return this; }
    public BikingRoutePlanOption to(PlanNode to) { this.to = to; return this; }
    public BikingRoutePlanOption ridingType(int ridingType) { this.ridingType = ridingType; return this; }
}
