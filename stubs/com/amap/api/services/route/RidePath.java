// Stand-in for AMap search SDK com.amap.api.services.route.RidePath (not served).
package com.amap.api.services.route;

import java.util.List;

/**
 * A cycling path and its steps.
 */
public class RidePath extends Path {
    private List<RideStep> steps;

    public RidePath(float distance, long duration, List<RideStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
