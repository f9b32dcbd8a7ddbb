/*
 * Stands in for: the base activity of the Album library's own com.yanzhenjie:fragment AAR, which is
 * not served. The album's picker screen (AlbumActivity) extends it and calls the two members below
 * to show its page (a NoFragment); the picker's request sets that screen's static result callbacks,
 * so the class must load.
 */
package com.yanzhenjie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class CompatActivity extends AppCompatActivity {

    /** A new page of the given class, with its arguments. */
    public <T extends NoFragment> T fragment(Class<T> type, Bundle arguments) {
        T page = type.cast(Fragment.instantiate(this, type.getName(), arguments));
        return page;
    }

    /** Shows the page as the screen's content. */
    public void startFragment(NoFragment page) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
    }
}
