/*
 * Plays short sounds through one MediaPlayer held by a singleton that is created lazily. A request
 * that arrives while a sound is still playing is dropped, not queued, and errors are only printed.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class SoundPlayer {
    private static MediaPlayer mediaPlayer;
    private static SoundPlayer instance;

    private SoundPlayer(Context context){
        mediaPlayer = new MediaPlayer();
    }

    public static synchronized SoundPlayer getInstance(Context context){
        if (instance == null){
            instance = new SoundPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 播放音频方法，供外调用
     * @param context 上下文对象
     * @param soundUri 外界创建的要播放的音频资源的Uri
     */
    public void play(Context context,Uri soundUri){
        try {
            if (!mediaPlayer.isPlaying()){
                // MediaPlayer accepts a data source only in its idle state, so reset must come
                // first; prepare blocks until the sound is ready to start.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context,soundUri);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }

        } catch (IllegalArgumentException | IllegalStateException | IOException | SecurityException e) {
            e.printStackTrace();
        }
    }
    public void destory(){
        if (mediaPlayer != null){
            mediaPlayer.release();
            // Clearing instance makes the next getInstance build a new player in place of the
            // released one.
            instance = null;
        }
    }
}
