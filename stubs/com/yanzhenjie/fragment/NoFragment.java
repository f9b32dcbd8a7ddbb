/*
 * Stands in for: the page base class of the Album library's own com.yanzhenjie:fragment AAR, which
 * is not served (the album's pages extend it; see CompatActivity).
 */
package com.yanzhenjie.fragment;

import android.support.v4.app.Fragment;

public class NoFragment extends Fragment {
}
