/*
 * Prepared listener that wires the ready player into the activity. It keeps a weak reference to
 * the player in Y, sets the volume, records the whole-second duration in v, sizes Q to the video
 * and draws onto Q's surface. It then installs an error listener and calls z0, n0, J0, F0 and j0
 * in that order.
 */
package com.applovin.adview;

import android.media.MediaPlayer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

class m_2 implements MediaPlayer.OnPreparedListener {
    final AppLovinInterstitialActivity a;

    m_2(AppLovinInterstitialActivity activity) {
        a = activity;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        a.Y = new WeakReference<>(mediaPlayer);

        // When e0 is true both channels get 0, which mutes the player; otherwise both get full
        // volume 1.
        final float volume = a.e0() ? 0 : 1;
        mediaPlayer.setVolume(volume, volume);

        final int videoWidth = mediaPlayer.getVideoWidth();
        final int videoHeight = mediaPlayer.getVideoHeight();
        // The duration is truncated to whole seconds, so 65,900 ms becomes 65.
        a.v = (int) TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration());

        a.Q.setVideoSize(videoWidth, videoHeight);
        mediaPlayer.setDisplay(a.Q.getHolder());
        mediaPlayer.setOnErrorListener(new n_2(this));

        a.z0();
        a.n0();
        a.J0();
        a.F0();
        a.j0();
    }
}
