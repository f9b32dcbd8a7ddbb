/*
 * Keeps one lazily built player per video id in a static map shared by every caller. get makes the
 * holder on the first request for an id, and the holder builds its SimpleExoPlayer on its first
 * getExoPlayer call. release drops the holder and releases its player if one was built, so a later
 * get for that id starts from a new holder.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表视频的播放器池：每个视频 (videoId) 一个播放器，首次取用时创建，该视频离开列表项时释放
 */
public class PlayerPool {
    private static final Map<String, PooledPlayer> players = new HashMap<>();

    public static synchronized PooledPlayer get(String videoId) {
        PooledPlayer pooled = players.get(videoId);
        if (pooled == null) {
            pooled = new PooledPlayer();
            players.put(videoId, pooled);
        }
        return pooled;
    }

    /** Releases the player of videoId, if it has one, and forgets it. */
    public static synchronized void release(String videoId) {
        PooledPlayer pooled = players.remove(videoId);
        if (pooled != null && pooled.exoPlayer != null) {
            pooled.exoPlayer.release();
        }
    }

    public static class PooledPlayer {
        private SimpleExoPlayer exoPlayer;

        public SimpleExoPlayer getExoPlayer() {
            if (exoPlayer == null) {
                // The player is built on the application context reached through the top activity,
                // not on that activity itself.
                Context context = ActivityStack.getTopActivity().getApplicationContext();
                exoPlayer = PlayerHelper.INSTANCE.createPlayer(context);
            }
            return exoPlayer;
        }
    }
}
