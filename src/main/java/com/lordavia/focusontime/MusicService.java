/*
 * A bound service that owns at most one MediaPlayer. Clients bind, take the service from
 * MusicBinder, and then call playMusic with a scene index or stopMusic. The player is released
 * whenever a track is replaced, stopped, or the service is destroyed.
 */
package com.lordavia.focusontime;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.lordavia.focusontime.pro.R;

/**
 * Plays the focus screen's music: one looping track for each of the five scenes.
 */
public class MusicService extends Service {
    /**
     * Indexed by scene, so playMusic(i) needs 0 <= i < 5.
     */
    private static final int[] TRACKS = {R.raw.music_morning, R.raw.music_rain, R.raw.music_forest,
            R.raw.music_meditation, R.raw.music_coffee};

    private final IBinder binder = new MusicBinder();
    private MediaPlayer player;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Loops track i (the scene's index), in place of any track that plays. */
    public void playMusic(int i) {
        // The previous player is released first, so two tracks never play at once.
        stopMusic();
        // create returns null when the track cannot be prepared; then nothing plays and isPlaying
        // stays false.
        player = MediaPlayer.create(this, TRACKS[i]);
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
    }

    public void stopMusic() {
        if (player != null) {
            player.stop();
            player.release();
            // Nulling the field marks the player as released, so repeated stopMusic calls do
            // nothing.
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onDestroy() {
        stopMusic();
        super.onDestroy();
    }
}
