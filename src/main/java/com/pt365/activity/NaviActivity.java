/*
 * Reads a destination and a dtype integer from the launching intent, forwards them as arguments to
 * a new NaviFragment, and shows that fragment in the navi_view container of the activity_navi
 * layout.
 */
package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;

import android.support.v4.app.Fragment;

import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.NaviFragment;
import com.fenvilin.pt.delivery.R;

public class NaviActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        
        Intent intent = getIntent();
        Fragment mFragment;
        mFragment = NaviFragment.newInstance();
        Bundle bundle = new Bundle();
        // Missing extras come back as 0, so 0 serves as the "no destination" marker for both
        // coordinates.
        double endLat = intent.getDoubleExtra("endLat", 0);
        double endLng = intent.getDoubleExtra("endLng", 0);
        int dtype = intent.getIntExtra("dtype", 0);
        // Both coordinates must be non-zero: with endLat 0 and endLng 116.4 nothing is forwarded
        // and the fragment starts without these arguments.
        if (endLat != 0 && endLng != 0) {
            // Works whether or not the new fragment already has an arguments bundle, writing into
            // an existing one instead of replacing it.
            if (mFragment.getArguments() == null) {
                bundle.putDouble("endLat", endLat);
                bundle.putDouble("endLng", endLng);
                bundle.putInt("dtype", dtype);
                mFragment.setArguments(bundle);
            } else {
                mFragment.getArguments().putDouble("endLat", endLat);
                mFragment.getArguments().putDouble("endLng", endLng);
                mFragment.getArguments().putInt("dtype", dtype);
            }
        }
            // replace swaps out whatever fragment the container holds, and this runs on every
            // onCreate, including when the activity is recreated.
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.navi_view, mFragment).commit();
        }
}
