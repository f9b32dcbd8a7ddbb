// Stand-in for AMap search SDK com.amap.api.services.route.WalkPath (not served).
package com.amap.api.services.route;

import java.util.List;

/**
 * A walking path and its steps.
 */
public class WalkPath extends Path {
    private List<WalkStep> steps;

    public WalkPath(float distance, long duration, List<WalkStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
