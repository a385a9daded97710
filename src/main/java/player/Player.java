/*
 * Declares the player interface and its Builder. The Builder gathers component factories as
 * lambdas, plus playback defaults, and then creates the player from itself. The public constructor
 * chains through two private ones, and each adds default factories built from the context. The
 * last one stores them all and sets the defaults. Each builder may be built once: build records
 * hasBeenBuilt and passes the builder to the player constructor, which reads its package-private
 * fields.
 */
package player;

import android.content.Context;
import android.os.Looper;

import c1.a0_2;

import e1.x_2;

import p0.d1_2;
import p0.h1_2;

import s0.l0_2;

public interface Player extends d1_2 {
    final class Builder{
        final Context appContext;
        cc.s_2<r2_2> rendererFactoryProvider;
        cc.s_2<a0_2.a_2> mediaSourceFactoryProvider;
        cc.s_2<x_2> trackSelectorProvider;
        cc.s_2<p1_2> loadControlProvider;
        cc.s_2<f1.d_2> bandwidthMeterProvider;
        cc.g_2<s0.d_2, x0.a_2> analyticsProvider;
        Looper looper;
        Looper playbackLooper;
        p0.f_2 audioAttributes;
        int wakeMode;
        int audioSessionMode;
        int seekMode;
        boolean paused;
        s2_2 seekParameters;
        long seekBackIncrementMs;
        long seekForwardIncrementMs;
        o1_2 clock;
        s0.d_2 bandwidthMeter;
        boolean throwWhenStuckBuffering;
        long releaseTimeoutMs;
        long releaseTimeoutMsDefault;
        boolean suppressPlaybackOnUnsuitableOutput;
        boolean usePlatformDiagnostics;
        boolean dynamicSchedulingEnabled;
        long detachTimeoutMs;
        boolean hasBeenBuilt;
        h1_2 bufferingHandler;
        boolean pauseAtEndOfMediaItems;
        boolean built;


        public Builder(Context context) {
            // The lambdas capture context, so each component is created only when its supplier is
            // invoked, not when the builder is made.
            this(context, () -> Builder.createRendererFactory(context), () -> Builder.createMediaSourceFactory(context));
        }

        private Builder(Context context, cc.s_2<r2_2> rendererFactoryProvider, cc.s_2<a0_2.a_2> mediaSourceFactoryProvider) {
            this(context, rendererFactoryProvider, mediaSourceFactoryProvider, () -> Builder.createTrackSelector(context), o_2::new, () -> Builder.createBandwidthMeter(context), x0.m1_2::new);
        }

        /**
         * Fields not set here keep Java defaults: playbackLooper is null, releaseTimeoutMs is 0,
         * and flags such as throwWhenStuckBuffering and pauseAtEndOfMediaItems are false. In
         * contrast, releaseTimeoutMsDefault gets 500 ms and detachTimeoutMs gets 2000 ms.
         */
        private Builder(Context context, cc.s_2<r2_2> rendererFactoryProvider, cc.s_2<a0_2.a_2> mediaSourceFactoryProvider, cc.s_2<x_2> trackSelectorProvider, cc.s_2<p1_2> loadControlProvider, cc.s_2<f1.d_2> bandwidthMeterProvider, cc.g_2<s0.d_2, x0.a_2> analyticsProvider) {
            this.appContext = s0.a_2.e(context);
            this.rendererFactoryProvider = rendererFactoryProvider;
            this.mediaSourceFactoryProvider = mediaSourceFactoryProvider;
            this.trackSelectorProvider = trackSelectorProvider;
            this.loadControlProvider = loadControlProvider;
            this.bandwidthMeterProvider = bandwidthMeterProvider;
            this.analyticsProvider = analyticsProvider;
            this.looper = l0_2.M();
            this.audioAttributes = p0.f_2.g;
            this.wakeMode = 0;
            this.audioSessionMode = 1;
            this.seekMode = 0;
            this.paused = true;
            this.seekParameters = s2_2.g;
            // Seek increments are in milliseconds: 5 seconds back and 15 seconds forward.
            this.seekBackIncrementMs = 5000L;
            this.seekForwardIncrementMs = 15000L;
            this.clock = new n_2.b_2().a();
            this.bandwidthMeter = s0.d_2.a;
            this.releaseTimeoutMsDefault = 500L;
            this.detachTimeoutMs = 2000L;
            this.usePlatformDiagnostics = true;
        }

        private static r2_2 createRendererFactory(Context context) {
            return new q_2(context);
        }

        private static a0_2.a_2 createMediaSourceFactory(Context context) {
            return new c1.p_2(context, new i1.m_2());
        }

        private static x_2 createTrackSelector(Context context) {
            return new e1.m_2(context);
        }

        private static f1.d_2 createBandwidthMeter(Context context) {
            return f1.h_2.l(context);
        }

        public Player build() {
            // The flag is set before the player is constructed, so a second build call passes
            // false to the check even if the first construction threw.
            s0.a_2.g(!this.hasBeenBuilt);
            this.hasBeenBuilt = true;
            y0_2 player = new y0_2(this, null);
            return player;
        }
    }

    /**
     * Two callbacks, one for changes in loading state and one for changes in paused state.
     */
    public interface LoadingListener {
        void onLoadingChanged(boolean isLoading);

        void onPausedChanged(boolean isPause);
    }

}
