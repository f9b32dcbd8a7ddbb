// Stand-in for com.yanzhenjie:fragment's CompatActivity (not served), the base class of Album 2.0.2's picker screen AlbumActivity.
package com.yanzhenjie.fragment;

import android.support.v7.app.AppCompatActivity;

/**
 * Only the base class, so that Album's AlbumActivity loads and the app can hand it its result and cancel
 * actions (Album.image(...).start() sets them on AlbumActivity). The picker screen itself is the phone's
 * gallery here: it is not run, and the start command's photo step answers it.
 */
public abstract class CompatActivity extends AppCompatActivity {

    protected abstract int fragmentLayoutId();
}
