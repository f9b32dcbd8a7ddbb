package com.fenvilin.pt.delivery;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.pt365.common.AppSession;

import java.util.Locale;

/**
 * Navigation screen hosted by NaviActivity in R.id.navi_view. AMap's turn-by-turn navigation is
 * not part of the served map library, so this shows the map with the rider's position
 * (AppConfig.latitude/longitude), the destination (arguments endLat, endLng; dtype is the travel mode the
 * caller asked for) and the straight line between them, with the distance. Without arguments the
 * map shows the rider only.
 */
public class NaviFragment extends Fragment {
    private MapView mapView;

    public static NaviFragment newInstance() {
        return new NaviFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        mapView = new MapView(getContext());
        // MapView has its own lifecycle. onCreate, onResume, onPause, onSaveInstanceState and
        // onDestroy are forwarded to it here.
        mapView.onCreate(savedInstanceState);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.addView(mapView, new FrameLayout.LayoutParams(-1, -1));
        TextView infoView = new TextView(getContext());
        infoView.setBackgroundColor(Color.WHITE);
        infoView.setTextColor(Color.parseColor("#333333"));
        infoView.setTextSize(15);
        // 15dp in pixels; at density 2 this is 30 px. Four times it is the margin kept around the
        // two points.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        infoView.setPadding(padding, padding, padding, padding);
        root.addView(infoView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));

        AMap map = mapView.getMap();
        LatLng start = new LatLng(AppConfig.latitude, AppConfig.longitude);
        map.addMarker(new MarkerOptions().position(start).title(getString(R.string.h7b_navi_start)));
        Bundle args = getArguments();
        // Only endLat is checked. A missing endLng reads as 0.0.
        if (args != null && args.containsKey("endLat")) {
            LatLng end = new LatLng(args.getDouble("endLat"), args.getDouble("endLng"));
            map.addMarker(new MarkerOptions().position(end).title(getString(R.string.h7b_navi_end)));
            map.addPolyline(new PolylineOptions().add(start, end).width(12).color(Color.parseColor("#FF844A")));
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(start).include(end).build(), padding * 4));
            float meters = AMapUtils.calculateLineDistance(start, end);
            // Meters become kilometers with one decimal, so 2345 m shows "2.3". Locale.CHINA keeps
            // "." as the separator.
            infoView.setText(getString(R.string.h7b_navi_distance, String.format(Locale.CHINA, "%.1f", meters / 1000f)));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 16));
            infoView.setText(getString(R.string.h7b_navi_no_end));
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State can be saved when no view was created, and mapView is then still null.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed while the fragment still holds its view.
        mapView.onDestroy();
        super.onDestroyView();
    }
}
