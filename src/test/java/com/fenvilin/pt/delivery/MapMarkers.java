package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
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

    /**
     * Every Map-typed field of the layer is scanned, so the table is found by type and not by
     * name. Only values that are a Marker with a position are kept.
     */
    public static List<Marker> of(AMap map) {
        List<Marker> markers = new ArrayList<>();
        try {
            Object layer = layer(map);
            for (Field lf : layer.getClass().getDeclaredFields()) {
                if (!Map.class.isAssignableFrom(lf.getType())) continue;
                lf.setAccessible(true);
                for (Object o : ((Map<?, ?>) lf.get(layer)).values()) {
                    if (o instanceof Marker && ((Marker) o).getPosition() != null) markers.add((Marker) o);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, so callers such as print need not declare
            // them.
            throw new IllegalStateException(e);
        }
        // Sorts by the digits of the id, so "Marker3" (3) comes before "Marker12" (12), where a
        // string sort would not. An id without digits makes parseInt throw.
        markers.sort(Comparator.comparingInt(m -> Integer.parseInt(m.getId().replaceAll("\\D", ""))));
        return markers;
    }

    private static Object layer(AMap map) throws ReflectiveOperationException {
        // Reads a private field of the map by name. Renaming that field breaks this lookup.
        Field f = AMap.class.getDeclaredField("mapDelegate");
        f.setAccessible(true);
        return ((IAMapDelegate) f.get(map)).getGlOverlayLayer();
    }

    /**
     * Start support: taps the n-th marker (from 1) of the screen's map as the map does: the screen's
     * marker-click listener, else the map's own info window. Returns the info window the screen
     * builds for it when one is shown, or null.
     */
    public static View tap(Activity screen, int n) throws ReflectiveOperationException {
        AMap map = find(screen.getWindow().getDecorView()).getMap();
        // n counts from 1. An n past the last marker throws IndexOutOfBoundsException.
        Marker m = of(map).get(n - 1);
        // the layer asks its map to show a marker's window: note which marker that is
        Object layer = layer(map);
        Field df = null;
        // If several fields have this type, the last one declared is used.
        for (Field f : layer.getClass().getDeclaredFields()) {
            if (f.getType() == IAMapDelegate.class) df = f;
        }
        df.setAccessible(true);
        final IAMapDelegate real = (IAMapDelegate) df.get(layer);
        final Object[] shown = {null};
        // Forwards every call to the real delegate and notes the marker passed to showInfoWindow.
        // The delegate's own exception is rethrown instead of the reflective wrapper.
        df.set(layer, Proxy.newProxyInstance(IAMapDelegate.class.getClassLoader(), new Class<?>[]{IAMapDelegate.class}, (p, method, args) -> {
            if (method.getName().equals("showInfoWindow")) shown[0] = args[0];
            try {
                return method.invoke(real, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
        try {
            // onMarkerClick runs only when the screen implements the listener. Its true result
            // means the map's own info window is skipped.
            boolean handled = screen instanceof AMap.OnMarkerClickListener && ((AMap.OnMarkerClickListener) screen).onMarkerClick(m);
            if (!handled) m.showInfoWindow();
        } finally {
            // Puts the real delegate back even if the listener throws, so the layer never keeps
            // the proxy.
            df.set(layer, real);
        }
        // The window is built only when the map was asked to show this very marker's window.
        return screen instanceof AMap.InfoWindowAdapter && shown[0] == m ? ((AMap.InfoWindowAdapter) screen).getInfoWindow(m) : null;
    }

    /** Start support: one line per marker of the screen's map ("marker 1: 39.9,116.4 title"). */
    public static void print(View root, StringBuilder sb) {
        MapView map = find(root);
        // A screen without a map prints nothing.
        if (map == null) return;
        List<Marker> markers = of(map.getMap());
        for (int i = 0; i < markers.size(); i++) {
            Marker m = markers.get(i);
            sb.append("   marker ").append(i + 1).append(": ").append(m.getPosition().latitude).append(',')
                    .append(m.getPosition().longitude).append(m.getTitle() == null ? "" : " " + m.getTitle()).append('\n');
        }
    }

    /** The first map view in a view tree, or null. */
    public static MapView find(View v) {
        // Depth-first in child order, so the first map in layout order wins.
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
