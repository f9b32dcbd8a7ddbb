package com.fenvilin.pt.delivery;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * ExoPlayer 创建助手：播放器与网络视频的 MediaSource
 */
public final class PlayerHelper {
    /**
     * Stateless singleton; each call below builds a new object.
     */
    public static final PlayerHelper INSTANCE = new PlayerHelper();

    private PlayerHelper() {
    }

    /**
     * Each call builds a new player, and the caller is responsible for releasing it.
     */
    public SimpleExoPlayer createPlayer(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }

    /** A progressive (mp4) source read over HTTP from url. */
    public MediaSource createMediaSource(String url) {
        // Cross-protocol redirects (http to https and back) are refused by DefaultHttpDataSource
        // unless allowed here.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);
        return new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(url)));
    }
}
