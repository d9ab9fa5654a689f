package cn.lm.sdk.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放提示音
 */
public class SoundManager {
    private static SoundManager instance;
    private final Context context;

    private SoundManager(Context context) {
        // Holds the application context, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    public void play(int rawResId) {
        MediaPlayer player = MediaPlayer.create(context, rawResId);
        // create returns null for a bad resource; nothing plays then.
        if (player == null) {
            return;
        }
        // Each call makes its own player and releases it on completion, so overlapping sounds do
        // not share a player.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
