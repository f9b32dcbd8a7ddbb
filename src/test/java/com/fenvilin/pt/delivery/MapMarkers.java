package com.fenvilin.pt.delivery;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Test and start support: the markers on a served AMap map, in the order they were added. The map
 * lists them only through its native renderer, which does not run under Robolectric, so they are
 * read from its overlay layer's table (a Map field of the layer, found by type). The map's own
 * location marker, which has no position here, is left out.
 */
public final class MapMarkers {

    private MapMarkers() {
    }

    public static List<Marker> of(AMap map) {
        List<Marker> markers = new ArrayList<>();
        try {
            Field f = AMap.class.getDeclaredField("mapDelegate");
            f.setAccessible(true);
            Object layer = ((IAMapDelegate) f.get(map)).getGlOverlayLayer();
            for (Field lf : layer.getClass().getDeclaredFields()) {
                if (!Map.class.isAssignableFrom(lf.getType())) continue;
                lf.setAccessible(true);
                for (Object o : ((Map<?, ?>) lf.get(layer)).values()) {
                    if (o instanceof Marker && ((Marker) o).getPosition() != null) markers.add((Marker) o);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        markers.sort(Comparator.comparingInt(m -> Integer.parseInt(m.getId().replaceAll("\\D", ""))));
        return markers;
    }

    /** The first map view in a view tree, or null. */
    public static MapView find(View v) {
        if (v instanceof MapView) return (MapView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MapView m = find(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }
}
