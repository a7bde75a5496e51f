/*
 * Keeps one shared SoundPool, which the first init call loads with the notice sound; later init
 * calls return the same instance and ignore their context.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.yx.uilib.R;

public class SoundPlayUtils {
    public static SoundPlayUtils soundPlayUtils;
    public static SoundPool mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    static Context mContext;

    public static SoundPlayUtils init(Context context) {
        if (soundPlayUtils == null) {
            soundPlayUtils = new SoundPlayUtils();
            mContext = context;
            mSoundPlayer.load(mContext, R.raw.notice, 1);
        }
        return soundPlayUtils;
    }

    public static void pause(int streamID) {
        mSoundPlayer.pause(streamID);
    }

    public static void play(int resId) {
        // Full volume on both channels, priority 0, loop 5 so the sound plays six times, normal
        // rate; resId is passed as the pool's sound ID.
        mSoundPlayer.play(resId, 1, 1, 0, 5, 1);
    }
}
