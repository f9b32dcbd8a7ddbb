package com.pt365.forum.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.Function2;
import com.fenvilin.pt.delivery.Lambda;
import com.fenvilin.pt.delivery.NonNull3;
import com.fenvilin.pt.delivery.Nullable;
import com.fenvilin.pt.delivery.Unit;

/**
 * Loads a post picture into one of the row's image slots. invoke lets it be used as a two-argument
 * function.
 */
final class ContentImageLoader extends Lambda implements Function2<ImageView, String, Unit> {
    final View itemView;

    ContentImageLoader(View view) {
        super(2);
        this.itemView = view;
    }

    @Override
    public Unit invoke(ImageView imageView, String str) {
        loadContentImage(imageView, str);
        return Unit.INSTANCE;
    }

    public final void loadContentImage(@NonNull3 ImageView img, @Nullable String url) {
        // An empty or null url hides the slot with INVISIBLE, so neighbouring slots keep their
        // positions.
        if (TextUtils.isEmpty(url)) {
            img.setVisibility(View.INVISIBLE);
            return;
        }
        img.setVisibility(View.VISIBLE);
        // A placeholder chosen by getRandomPlaceholderId is shown while the picture loads.
        ApiRequests.loadImage(this.itemView.getContext(), img, url, ApiRequests.getRandomPlaceholderId(this.itemView.getContext()));
    }
}
