// Stand-in for the Baidu Map SDK: a walking route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    public static class WalkingStep extends RouteStep {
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
        /**
         * Gives the node's title, not SDK instruction text; for RoutePlanSearch routes, whose ends
         * are nameless points, that is null.
         */
        public String getEntranceInstructions() { return entrance != null ? entrance.getTitle() : null; }
        public String getExitInstructions() { return exit != null ? exit.getTitle() : null; }
        public String getInstructions() { return instructions; }
        public void setInstructions(String instructions) { this.instructions = instructions; }

        public int describeContents() {
            return 0;
        }
    }
}
