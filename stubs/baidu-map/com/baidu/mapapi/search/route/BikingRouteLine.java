// Stand-in for the Baidu Map SDK: a cycling route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class BikingRouteLine extends RouteLine<BikingRouteLine.BikingStep> {

    public static class BikingStep extends RouteStep {
        private int direction;
        private RouteNode entrance;
        private RouteNode exit;
        private String instructions;

        /** @return the heading at the start of the step, in degrees clockwise from north */
        public int getDirection() { return direction; }
        public void setDirection(int direction) { this.direction = direction; }
        public RouteNode getEntrance() { return entrance; }
        public void setEntrance(RouteNode entrance) { this.entrance = entrance; }
        public RouteNode getExit() { return exit; }
        public void setExit(RouteNode exit) { this.exit = exit; }
        public String getInstructions() { return instructions; }
        public void setInstructions(String instructions) { this.instructions = instructions; }
    }
}
