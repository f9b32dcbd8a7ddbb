// Stand-in for com.yanzhenjie:fragment's CompatActivity (Album 2.0.2's own dependency, not served): the base class
// that lets Album's picker activity load, so the app's picks reach Album's result hooks. The picker itself is the
// device's gallery; a run answers its result the way the app receives it.
package com.yanzhenjie.fragment;

public abstract class CompatActivity extends android.support.v7.app.AppCompatActivity {
}
