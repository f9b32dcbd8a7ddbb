// Stand-in for com.yanzhenjie:fragment's NoFragment (not served), the fragment type that Album's AlbumActivity names.
package com.yanzhenjie.fragment;

import android.support.v4.app.Fragment;

/**
 * Only the type, so that AlbumActivity loads (see CompatActivity); Album's picker fragments are not run.
 */
public class NoFragment extends Fragment {
}
