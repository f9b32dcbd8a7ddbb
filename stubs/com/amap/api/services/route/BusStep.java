// Stand-in for AMap search SDK com.amap.api.services.route.BusStep (not served).
package com.amap.api.services.route;

import java.util.List;

/**
 * One step of a bus path: an optional walk, then the bus lines ridden.
 */
public class BusStep {
    private RouteBusWalkItem walk;
    private List<RouteBusLineItem> busLines;

    public BusStep(RouteBusWalkItem walk, List<RouteBusLineItem> busLines) {
        this.walk = walk;
        this.busLines = busLines;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }
}
