package com.ixritec.zombieradarsimulator;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short raw sounds by their resource id. SoundPool loads asynchronously, so every sound is
 * loaded when the manager is created.
 */
public class SoundManager {
    private final SoundPool mSoundPool;
    private final SparseIntArray mSoundIds = new SparseIntArray();

    public SoundManager(Context context, int... soundRes) {
        mSoundPool = new SoundPool.Builder().setMaxStreams(soundRes.length).build();
        for (int res : soundRes) {
            mSoundIds.put(res, mSoundPool.load(context, res, 1));
        }
    }

    public void play(int soundRes) {
        mSoundPool.play(mSoundIds.get(soundRes), 1f, 1f, 1, 0, 1f);
    }
}
