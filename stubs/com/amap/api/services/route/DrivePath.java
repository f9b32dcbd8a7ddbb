// Stand-in for AMap search SDK com.amap.api.services.route.DrivePath (not served).
package com.amap.api.services.route;

import java.util.List;

/**
 * A driving path and its steps.
 */
public class DrivePath extends Path {
    private List<DriveStep> steps;

    public DrivePath(float distance, long duration, List<DriveStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
