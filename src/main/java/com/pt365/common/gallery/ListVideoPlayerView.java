package com.pt365.common.gallery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.PlayerHelper;
import com.fenvilin.pt.delivery.PlayerPool;
import com.fenvilin.pt.delivery.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * A video in a list row: the picture of the pooled player of its video (PlayerPool, one player per
 * videoId, released when the row moves to another video), a cover image until playback starts, a
 * loading indicator while buffering and a thin progress bar at the bottom. A tap starts or pauses
 * playback. PlayerEventListener keeps the cover, the loading indicator and the playing flag in step
 * with the player.
 */
public class ListVideoPlayerView extends FrameLayout implements View.OnClickListener {
    /** Progress bar steps for the whole video. */
    private static final int PROGRESS_MAX = 1000;

    public String videoId = "";
    public final ImageView coverView;
    public final ProgressBar loadingView;
    private final PlayerView playerView;
    private final ProgressBar progressView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoUrl;
    private boolean prepared;
    private boolean playing;
    private SimpleExoPlayer boundPlayer;
    private PlayerEventListener eventListener;

    /** While playing, the progress bar follows the player twice a second. */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (playing) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public ListVideoPlayerView(Context context) {
        this(context, null);
    }

    public ListVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerView = new PlayerView(context);
        playerView.setUseController(false);
        addView(playerView, new LayoutParams(-1, -1));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(-1, -1));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(-2, -2, Gravity.CENTER));
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressView.setMax(PROGRESS_MAX);
        addView(progressView, new LayoutParams(-1, (int) (2 * context.getResources().getDisplayMetrics().density), Gravity.BOTTOM));
        setOnClickListener(this);
    }

    /** Shows the video videoId (played from url) with its cover, on the pooled player of that id. */
    public void setVideo(String videoId, String url, String coverUrl) {
        if (boundPlayer != null && eventListener != null) {
            boundPlayer.removeListener(eventListener);
        }
        if (boundPlayer != null && !TextUtils.equals(videoId, this.videoId)) {
            // the row now shows another video: the old one's player is released, so there are
            // only as many players as rows
            PlayerPool.release(this.videoId);
        }
        setPlaying(false);
        this.videoId = videoId;
        this.videoUrl = url;
        prepared = false;
        coverView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        progressView.setProgress(0);
        ApiRequests.loadImage(getContext(), coverView, coverUrl, R.drawable.ic_default_img);
        boundPlayer = PlayerPool.get(videoId).getExoPlayer();
        eventListener = new PlayerEventListener(this);
        boundPlayer.addListener(eventListener);
        playerView.setPlayer(boundPlayer);
    }

    @Override
    public void onClick(View v) {
        if (boundPlayer == null) {
            return;
        }
        if (!prepared) {
            boundPlayer.setMediaSource(PlayerHelper.INSTANCE.createMediaSource(videoUrl));
            boundPlayer.prepare();
            prepared = true;
        }
        boundPlayer.setPlayWhenReady(!boundPlayer.getPlayWhenReady());
    }

    public void showBuffering() {
        loadingView.setVisibility(VISIBLE);
    }

    /** Sets the progress bar from the player's position in the video. */
    public void updateProgress() {
        if (boundPlayer == null) {
            return;
        }
        long duration = boundPlayer.getDuration();
        progressView.setProgress(duration > 0 ? (int) (boundPlayer.getCurrentPosition() * PROGRESS_MAX / duration) : 0);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        handler.removeCallbacks(progressTask);
        if (playing) {
            handler.post(progressTask);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (boundPlayer != null && eventListener != null) {
            boundPlayer.removeListener(eventListener);
            boundPlayer.addListener(eventListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(progressTask);
        if (boundPlayer != null && eventListener != null) {
            boundPlayer.removeListener(eventListener);
        }
        super.onDetachedFromWindow();
    }
}
