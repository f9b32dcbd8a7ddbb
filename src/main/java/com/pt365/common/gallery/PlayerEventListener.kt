/*
 * Keeps a list video view's overlays in step with player events. Buffering hides the cover and
 * shows the buffering indicator, while any other state, or the start of playback, hides both the
 * cover and the loading view. Each state change then reads the pooled player for the view's video
 * id to set the view's playing flag.
 */
package com.pt365.common.gallery

import android.view.View.GONE
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.fenvilin.pt.delivery.Logger
import com.fenvilin.pt.delivery.PlayerPool

class PlayerEventListener(private val playerView: ListVideoPlayerView) : Player.EventListener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        Logger.debug("onIsPlayingChanged:$isPlaying")
        if (isPlaying) {
            playerView.loadingView.visibility = GONE
            playerView.coverView.visibility = GONE
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        Logger.debug("onPlaybackStateChanged:$state")
        if (state == Player.STATE_BUFFERING) {
            playerView.coverView.visibility = GONE
            playerView.showBuffering()
        } else {
            playerView.coverView.visibility = GONE
            playerView.loadingView.visibility = GONE
            playerView.updateProgress()
        }
        val player: SimpleExoPlayer = PlayerPool.get(playerView.videoId).getExoPlayer()
        // Playing only once ready, something is buffered and playback was requested
        val playState = state == Player.STATE_READY && player.bufferedPosition != 0L && player.playWhenReady
        // For example, STATE_READY with playWhenReady true but bufferedPosition 0 still reports
        // not playing.
        playerView.setPlaying(playState)
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        Logger.debug("onTimelineChanged:$timeline")
        super.onTimelineChanged(timeline, reason)
    }
}
