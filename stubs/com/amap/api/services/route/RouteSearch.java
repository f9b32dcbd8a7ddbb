// Stand-in for AMap search SDK com.amap.api.services.route.RouteSearch (not served; AMap's route servers are outside): plans a straight path between the two points.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Route planning without AMap's servers: every route is the straight line from the start to the
 * target, its distance the great-circle distance, and its duration that distance at the speed of
 * the means of travel. Results reach the listener on the main thread, as from the real SDK.
 */
public class RouteSearch {

    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;
    /** Speeds in metres per second. */
    static final double DRIVE_SPEED = 30 / 3.6;
    static final double WALK_SPEED = 4.5 / 3.6;
    static final double RIDE_SPEED = 15 / 3.6;
    static final double BUS_SPEED = 20 / 3.6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is ignored here; AMap's search uses it to reach its servers.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final FromAndTo fromAndTo = query.getFromAndTo();
        deliver(new Runnable() {
            @Override
            public void run() {
                if (!fromAndTo.isComplete()) {
                    listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                List<LatLonPoint> line = fromAndTo.line();
                float distance = fromAndTo.distance();
                DrivePath path = new DrivePath(distance, duration(distance, DRIVE_SPEED),
                        Collections.singletonList(new DriveStep(line)));
                listener.onDriveRouteSearched(new DriveRouteResult(fromAndTo.getFrom(), fromAndTo.getTo(),
                        Collections.singletonList(path)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final FromAndTo fromAndTo = query.getFromAndTo();
        deliver(new Runnable() {
            @Override
            public void run() {
                if (!fromAndTo.isComplete()) {
                    listener.onWalkRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                float distance = fromAndTo.distance();
                WalkPath path = new WalkPath(distance, duration(distance, WALK_SPEED),
                        Collections.singletonList(new WalkStep(fromAndTo.line())));
                listener.onWalkRouteSearched(new WalkRouteResult(fromAndTo.getFrom(), fromAndTo.getTo(),
                        Collections.singletonList(path)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        final FromAndTo fromAndTo = query.getFromAndTo();
        deliver(new Runnable() {
            @Override
            public void run() {
                if (!fromAndTo.isComplete()) {
                    listener.onRideRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                float distance = fromAndTo.distance();
                RidePath path = new RidePath(distance, duration(distance, RIDE_SPEED),
                        Collections.singletonList(new RideStep(fromAndTo.line())));
                listener.onRideRouteSearched(new RideRouteResult(fromAndTo.getFrom(), fromAndTo.getTo(),
                        Collections.singletonList(path)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /**
     * A bus path here is one bus step riding the straight line, with no walk.
     */
    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        final FromAndTo fromAndTo = query.getFromAndTo();
        deliver(new Runnable() {
            @Override
            public void run() {
                if (!fromAndTo.isComplete()) {
                    listener.onBusRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                float distance = fromAndTo.distance();
                BusStep step = new BusStep(null,
                        Collections.singletonList(new RouteBusLineItem(fromAndTo.line())));
                BusPath path = new BusPath(distance, duration(distance, BUS_SPEED),
                        Collections.singletonList(step));
                listener.onBusRouteSearched(new BusRouteResult(fromAndTo.getFrom(), fromAndTo.getTo(),
                        Collections.singletonList(path)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private void deliver(final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    result.run();
                }
            }
        });
    }

    /**
     * Here the time depends only on a fixed speed, not on road data: 10000 m driven at 30 / 3.6
     * m/s gives 1200 s.
     */
    private static long duration(float distance, double speed) {
        return Math.round(distance / speed);
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    static float distance(LatLonPoint from, LatLonPoint to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    /**
     * Start and target of a search.
     */
    public static class FromAndTo {
        private LatLonPoint from;
        private LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }

        boolean isComplete() {
            return from != null && to != null;
        }

        List<LatLonPoint> line() {
            List<LatLonPoint> points = new ArrayList<LatLonPoint>();
            points.add(new LatLonPoint(from.getLatitude(), from.getLongitude()));
            points.add(new LatLonPoint(to.getLatitude(), to.getLongitude()));
            return points;
        }

        float distance() {
            return RouteSearch.distance(from, to);
        }
    }

    public static class DriveRouteQuery {
        private FromAndTo fromAndTo;
        private int mode;
        private List<LatLonPoint> passedByPoints;
        private List<List<LatLonPoint>> avoidpolygons;
        private String avoidRoad;

        /**
         * @param mode          driving strategy
         * @param passedByPoints points to pass, or null
         * @param avoidpolygons areas to avoid, or null
         * @param avoidRoad     road to avoid, or null
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidpolygons = avoidpolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class RideRouteQuery {
        private FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class BusRouteQuery {
        private FromAndTo fromAndTo;
        private int mode;
        private String city;
        private int nightFlag;

        /**
         * @param mode      transit strategy
         * @param city      city of the trip
         * @param nightFlag 1 to include night buses
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }
}
