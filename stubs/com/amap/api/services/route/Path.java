// Stand-in for AMap search SDK com.amap.api.services.route.Path (not served): base of the path classes.
package com.amap.api.services.route;

/**
 * A planned path: its length in metres and its travel time in seconds.
 */
public class Path {
    private float distance;
    private long duration;

    public Path(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
