// Stand-in for AMap search SDK com.amap.api.services.route.BusPath (not served).
package com.amap.api.services.route;

import java.util.List;

/**
 * A bus path and its steps.
 */
public class BusPath extends Path {
    private List<BusStep> steps;

    public BusPath(float distance, long duration, List<BusStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
