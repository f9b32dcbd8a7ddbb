/*
 * Stands in for: NoFragment of the com.yanzhenjie:fragment library (Album 2.0.2's own dependency, not
 * served), the base class of Album's picker pages; like CompatActivity, only the type is needed.
 */
package com.yanzhenjie.fragment;

import android.support.v4.app.Fragment;

public class NoFragment extends Fragment {
}
