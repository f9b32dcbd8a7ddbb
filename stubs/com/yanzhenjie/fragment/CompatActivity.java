/*
 * Stands in for: CompatActivity of the com.yanzhenjie:fragment library (Album 2.0.2's own dependency,
 * not served), the base class of Album's picker screens. Picking is the device's gallery or camera: a
 * run answers the picker the way the app receives it (AlbumActivity.sResult), so the app only needs
 * the type to exist to open the picker.
 */
package com.yanzhenjie.fragment;

import android.support.v7.app.AppCompatActivity;

public class CompatActivity extends AppCompatActivity {
}
