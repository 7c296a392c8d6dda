/*
 * Plays the raw alarm sound on a loop while the service runs: onCreate prepares a looping
 * MediaPlayer, onStart begins playback on each start request, and onDestroy stops and releases the
 * player. Binding is not supported, since onBind returns null.
 */
package com.vn.drameza.android.redsosmobile.Services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.vn.drameza.android.redsosmobile.R;

public class SoundPlayService extends Service {
    MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        this.mediaPlayer = MediaPlayer.create(this, R.raw.bao_cap_cuu);
        this.mediaPlayer.setLooping(true);
    }

    @Override
    public void onDestroy() {
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("SoundService", "On start");
        this.mediaPlayer.start();
    }
}
