/*
 * Binds one optional post image URL to an ImageView in a list row. An empty or null URL hides the
 * view but keeps its layout space; otherwise the view is shown and loaded with a placeholder drawn
 * from the row's context. It also works as a two-argument Kotlin function.
 */
package com.pt365.forum.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenvilin.pt.delivery.ApiRequests;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.Unit;

final class ContentImageLoader extends Lambda<Unit> implements Function2<ImageView, String, Unit> {
    final View itemView;

    ContentImageLoader(View view) {
        // The arity 2 given to Lambda matches the two parameters of Function2.
        super(2);
        this.itemView = view;
    }

    @Override
    public Unit invoke(ImageView imageView, String str) {
        loadContentImage(imageView, str);
        return Unit.INSTANCE;
    }

    public final void loadContentImage(@NonNull ImageView img, @Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            // INVISIBLE rather than GONE, so an empty slot still takes its place in the row.
            img.setVisibility(View.INVISIBLE);
            return;
        }
        img.setVisibility(View.VISIBLE);
        ApiRequests.loadImage(this.itemView.getContext(), img, url, ApiRequests.getRandomPlaceholderId(this.itemView.getContext()));
    }
}
