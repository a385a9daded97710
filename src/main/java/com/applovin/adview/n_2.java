/*
 * Player error listener that posts the what and extra codes to the activity's O view. Handling
 * therefore runs on the UI thread. It then reports the error as handled.
 */
package com.applovin.adview;

import android.media.MediaPlayer;

class n_2 implements MediaPlayer.OnErrorListener {
    final m_2 a;

    n_2(m_2 preparedListener) {
        a = preparedListener;
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        a.a.O.post(new o_2(this, what, extra));

        // Report the error as handled
        return true;
    }
}
