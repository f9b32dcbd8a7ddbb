/*
 * Plays one video full screen from the launching intent's "videoUrl" extra, looping it. onCreate
 * resolves http URLs through UrlResolver, then initPlayer builds the player, picks a remote or
 * local media source, attaches it to the PlayerView and prepares it; the exit clicks are bound
 * only afterwards. onStart and onStop start and pause playback, and onDestroy detaches and
 * releases the player. A player listener shows a stretching progress bar while buffering and a
 * toast on playback errors.
 */
package com.pt365.common.gallery;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.amap.api.navi.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ClickBinder;
import com.fenvilin.pt.delivery.PlayerHelper;
import kotlin.text.StringsKt;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.UrlResolver;

import java.util.HashMap;

public final class PlayVideoFullScreenActivity extends BaseActivity {
    /**
     * Map from view id to view, created on the first findCachedView call.
     */
    private HashMap viewCache;

    private ExoPlayer player;
    /**
     * Replaced in onCreate before initPlayer reads it.
     */
    private String videoUrl = "";

    private final void startProgressAnimation() {
        int i = com.fenvilin.pt.delivery.R.id.iv_fullScreen_progress;
        ImageView iv_fullScreen_progress = (ImageView) findCachedView(i);
        iv_fullScreen_progress.setVisibility(0);
        // Width scales from 0 to full while height stays fixed, pivoting on the view's own centre
        // (type 1 is relative to self), so the bar grows outward from its middle every 500 ms
        // until stopProgressAnimation cancels it.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(500L);
        scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
        ((ImageView) findCachedView(i)).startAnimation(scaleAnimation);
    }

    /**
     * Cancels the animation, clears it from the view, then hides the view (8 is GONE), so no frame
     * is left drawn after buffering ends.
     */
    private final void stopProgressAnimation() {
        int i = com.fenvilin.pt.delivery.R.id.iv_fullScreen_progress;
        ImageView iv_fullScreen_progress = (ImageView) findCachedView(i);
        Animation animation = iv_fullScreen_progress.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        ((ImageView) findCachedView(i)).clearAnimation();
        ImageView iv_fullScreen_progress2 = (ImageView) findCachedView(i);
        iv_fullScreen_progress2.setVisibility(8);
    }

    private final void initPlayer() {
        PlayerHelper playerHelper = PlayerHelper.INSTANCE;
        this.player = playerHelper.createPlayer(this);
        ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            // Any state other than buffering, such as ready, idle or ended, hides the indicator.
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int p) {
                    // state 2 is buffering: show the progress indicator only then
                    if (p == 2) {
                        startProgressAnimation();
                    } else {
                        stopProgressAnimation();
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                    ToastUtils.showToast(PlayVideoFullScreenActivity.this, "播放失败");
                }
            });
        }
        ExoPlayer repeatPlayer = this.player;
        if (repeatPlayer != null) {
            // Repeat mode 2 is ExoPlayer's repeat-all, so the single item restarts when it ends.
            repeatPlayer.setRepeatMode(2);
        }
        // remote videos get their source from the helper, local ones are played directly
        if (StringsKt.startsWith(this.videoUrl, "http", false)) {
            ExoPlayer remotePlayer = this.player;
            if (remotePlayer != null) {
                remotePlayer.setMediaSource(playerHelper.createMediaSource(this.videoUrl));
            }
        } else {
            // Any string not starting with "http", such as a file path or content URI, is parsed
            // as a Uri and read progressively.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "ExampleVideoAgent");
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(this.videoUrl)));
            ExoPlayer localPlayer = this.player;
            if (localPlayer != null) {
                localPlayer.setMediaSource(mediaSource);
            }
        }
        PlayerView player_fullScreen = (PlayerView) findCachedView(com.fenvilin.pt.delivery.R.id.player_fullScreen);
        player_fullScreen.setPlayer(this.player);
        // Prepare comes after the media source is set so the player has something to load;
        // playback itself begins when onStart sets playWhenReady.
        ExoPlayer preparePlayer = this.player;
        if (preparePlayer != null) {
            preparePlayer.prepare();
        }
    }

    private final void exit() {
        finish();
        overridePendingTransition(R.attr.amap_navi_color_text_rbtn_broadcastSetting, R.attr.amap_navi_color_bg_strategy_tab);
    }

    /**
     * On a miss it calls findViewById and stores the result; a null result is stored too, but
     * since get then returns null the lookup repeats on the next call.
     */
    public View findCachedView(int p0) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(p0));
        if (view == null) {
            view = findViewById(p0);
            this.viewCache.put(Integer.valueOf(p0), view);
        }
        return view;
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.fenvilin.pt.delivery.R.layout.activity_play_video_full_screen);
        String stringExtra = getIntent().getStringExtra("videoUrl");
        // Only http-prefixed values go through UrlResolver, and its result replaces the extra;
        // initPlayer repeats the same prefix check to choose the media source.
        if (StringsKt.startsWith(stringExtra, "http", false)) {
            stringExtra = new UrlResolver(stringExtra).resolve();
        }
        this.videoUrl = stringExtra;
        initPlayer();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlayVideoFullScreenActivity.this.exit();
            }
        };
        // Taps on the video surface and on the back icon both call exit, same as the back button.
        View[] viewArr = new View[2];
        PlayerView player_fullScreen = (PlayerView) findCachedView(com.fenvilin.pt.delivery.R.id.player_fullScreen);
        viewArr[0] = player_fullScreen.getVideoSurfaceView();
        viewArr[1] = (ImageView) findCachedView(com.fenvilin.pt.delivery.R.id.iv_fullScreen_back);
        ClickBinder.bind(onClickListener, viewArr);
    }

    @Override
    public void onDestroy() {
        // The view is detached before release so it no longer holds a released player.
        PlayerView player_fullScreen = (PlayerView) findCachedView(com.fenvilin.pt.delivery.R.id.player_fullScreen);
        player_fullScreen.setPlayer(null);
        ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            // Playback runs only while the activity is started; onStop pauses without releasing,
            // so the position is kept for the next start.
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void onStop() {
        ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        super.onStop();
    }
}
