// Stand-in for AMap search SDK com.amap.api.services.route.RouteBusWalkItem (not served).
package com.amap.api.services.route;

import java.util.List;

/**
 * The walk within a bus step, as walking legs.
 */
public class RouteBusWalkItem {
    private List<WalkStep> steps;

    public RouteBusWalkItem(List<WalkStep> steps) {
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
