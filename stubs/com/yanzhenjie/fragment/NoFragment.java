// Stand-in for com.yanzhenjie:fragment's NoFragment (Album 2.0.2's own dependency, not served): the base class of
// Album's picker pages, so that Album's picker activity loads (see CompatActivity).
package com.yanzhenjie.fragment;

public class NoFragment extends android.support.v4.app.Fragment {
}
