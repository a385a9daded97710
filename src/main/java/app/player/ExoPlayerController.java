package app.player;

import android.content.Context;
import android.net.Uri;

import androidx.media3.ui.PlayerView;

import java.util.List;

import p0.a1_2;
import p0.c1_2;
import p0.c2_2;
import p0.d1_2;
import p0.f1_2;
import p0.f2_2;
import p0.g0_2;
import p0.r0_2;
import p0.r1_2;
import p0.t0_2;
import p0.t_2;
import p0.z1_2;

import r0.d_2;

import player.u_2;

import app.logging.Logger2;

/**
 * Calls onPlaybackStopped on a player error, at end of playback (only if addListener ran), and
 * when prepareAndPlay throws.
 */
public class ExoPlayerController {
    Context context;
    u_2 player;
    PlayerView playerView;
    PlaybackCallback listener;

    public ExoPlayerController(Context context,PlayerView playerView, PlaybackCallback listener) {
        this.playerView = playerView;
        this.listener = listener;
        this.context = context;
        // initPlayer must run first, because addListener does nothing while player is null.
        initPlayer(context);
        addListener();
    }
    /**
     * Without a callback, listener stays null and no end-of-playback listener is added.
     */
    public ExoPlayerController(Context context, PlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
        initPlayer(context);
    }


    private void initPlayer(Context context){
        player = new u_2.b_2(context).e();
        player.l(new d1_2.d_2() {
            @Override
            public void D(c1_2 playbackParameters) {
                f1_2.n(this, playbackParameters);
            }

            @Override
            public void E(f2_2 videoSize) {
                f1_2.D(this, videoSize);
            }

            @Override
            public void F(d_2 cueGroup) {
                f1_2.c(this, cueGroup);
            }

            @Override
            public void J(int reason) {
                f1_2.p(this, reason);
            }

            @Override
            public void K(boolean isLoading) {
                f1_2.i(this, isLoading);
            }

            @Override
            public void L(int reason) {
                f1_2.t(this, reason);
            }

            @Override
            public void N(a1_2 error) {
                f1_2.r(this, error);
            }

            @Override
            public void O(r0_2 mediaMetadata) {
                f1_2.k(this, mediaMetadata);
            }

            @Override
            public void P(boolean isLoading) {
                f1_2.g(this, isLoading);
            }

            @Override
            public void Q(d1_2.e_2 oldPosition, d1_2.e_2 newPosition, int reason) {
                f1_2.u(this, oldPosition, newPosition, reason);
            }

            @Override
            public void R(g0_2 mediaItem, int reason) {
                f1_2.j(this, mediaItem, reason);
            }

            @Override
            public void T(int playbackState) {
                f1_2.o(this, playbackState);
            }

            @Override
            public void U(r1_2 timeline, int reason) {
                f1_2.A(this, timeline, reason);
            }

            @Override
            public void W(boolean shuffleModeEnabled) {
                f1_2.x(this, shuffleModeEnabled);
            }

            @Override
            public void Z(int volume, boolean muted) {
                f1_2.e(this, volume, muted);
            }

            @Override
            public void a0(boolean playWhenReady, int playbackState) {
                f1_2.s(this, playWhenReady, playbackState);
            }

            @Override
            public void b(boolean skipSilenceEnabled) {
                f1_2.y(this, skipSilenceEnabled);
            }

            @Override
            public void b0(d1_2.b_2 availableCommands) {
                f1_2.a(this, availableCommands);
            }

            @Override
            public void c0() {
                f1_2.v(this);
            }

            @Override
            public void d0(t_2 deviceInfo) {
                f1_2.d(this, deviceInfo);
            }

            @Override
            public void e0(z1_2 parameters) {
                f1_2.B(this, parameters);
            }

            @Override
            public void g0(boolean playWhenReady, int reason) {
                f1_2.m(this, playWhenReady, reason);
            }

            @Override
            public void i0(d1_2 player, d1_2.c_2 events) {
                f1_2.f(this, player, events);
            }

            @Override
            public void j0(int width, int height) {
                f1_2.z(this, width, height);
            }

            @Override
            public void l0(c2_2 tracks) {
                f1_2.C(this, tracks);
            }

            @Override
            public void m0(boolean isPlaying) {
                f1_2.h(this, isPlaying);
            }

            // Only this callback does more than pass the event on. It logs the error, then reports
            // the stop.
            @Override
            public void n0(a1_2 error) {
                // error may be null. Then only the stop callback and the pass-on run.
                if (error != null){
                    String msg = "Code: "+error.a+"\n"+
                            "Code Name: "+error.e()+"\n"+
                            "Message: "+error.getLocalizedMessage()+"\n"+
                            "ThrMessage: "+(error.getCause() != null ? error.getCause().getLocalizedMessage() : "")+"\n";
                    Logger2.sendEventOnce(context,"Startup Log.txt", "GlxExoPlayer -> onPlayerError() -> PlaybackException ==> "+ msg);
                }
                if (listener != null){
                    listener.onPlaybackStopped();
                }

                f1_2.q(this, error);
            }

            @Override
            public void u(t0_2 metadata) {
                f1_2.l(this, metadata);
            }

            @Override
            public void y(List list) {
                f1_2.b(this, list);
            }

            @Override
            public void y0(int repeatMode) {
                f1_2.w(this, repeatMode);
            }
        });
        // The player is attached after its listener is registered, and the built-in controls are
        // hidden.
        playerView.setPlayer(player);
        playerView.setUseController(false); // disable controller
    }
    public long getCurrentPosition(){
        // Returns 0 once release has run.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public boolean isReady(){
        return player != null && player.m();
    }

    public boolean isPlaying(){
        if (player != null)
            return player.isPlaying();
        return false;
    }

    /**
     * After this, setPlayWhenReady and repeatOne throw NullPointerException. prepareAndPlay
     * catches it and reports a stop.
     */
    public void release(){
        if (player != null){
            player.a();
            player = null;
        }
    }

    /**
     * Each call registers one more listener, so an end of playback is reported once per call.
     */
    public void addListener(){
        if (player != null){

            player.l(new d1_2.d_2() {
                @Override
                public void D(c1_2 playbackParameters) {
                    f1_2.n(this, playbackParameters);
                }

                @Override
                public void E(f2_2 videoSize) {
                    f1_2.D(this, videoSize);
                }

                @Override
                public void F(d_2 cueGroup) {
                    f1_2.c(this, cueGroup);
                }

                @Override
                public void J(int reason) {
                    f1_2.p(this, reason);
                }

                @Override
                public void K(boolean isLoading) {
                    f1_2.i(this, isLoading);
                }

                @Override
                public void L(int reason) {
                    f1_2.t(this, reason);
                }

                @Override
                public void N(a1_2 error) {
                    f1_2.r(this, error);
                }

                @Override
                public void O(r0_2 mediaMetadata) {
                    f1_2.k(this, mediaMetadata);
                }

                @Override
                public void P(boolean isLoading) {
                    f1_2.g(this, isLoading);
                }

                @Override
                public void Q(d1_2.e_2 oldPosition, d1_2.e_2 newPosition, int reason) {
                    f1_2.u(this, oldPosition, newPosition, reason);
                }

                @Override
                public void R(g0_2 mediaItem, int reason) {
                    f1_2.j(this, mediaItem, reason);
                }

                @Override
                public void T(int playbackState) {
                    f1_2.o(this, playbackState);
                    // 4 = playback has ended
                    if (playbackState == 4){
                        if (listener != null){
                            listener.onPlaybackStopped();
                        }
                    }
                }

                @Override
                public void U(r1_2 timeline, int reason) {
                    f1_2.A(this, timeline, reason);
                }

                @Override
                public void W(boolean shuffleModeEnabled) {
                    f1_2.x(this, shuffleModeEnabled);
                }

                @Override
                public void Z(int volume, boolean muted) {
                    f1_2.e(this, volume, muted);
                }

                @Override
                public void a0(boolean playWhenReady, int playbackState) {
                    f1_2.s(this, playWhenReady, playbackState);
                }

                @Override
                public void b(boolean skipSilenceEnabled) {
                    f1_2.y(this, skipSilenceEnabled);
                }

                @Override
                public void b0(d1_2.b_2 availableCommands) {
                    f1_2.a(this, availableCommands);
                }

                @Override
                public void c0() {
                    f1_2.v(this);
                }

                @Override
                public void d0(t_2 deviceInfo) {
                    f1_2.d(this, deviceInfo);
                }

                @Override
                public void e0(z1_2 parameters) {
                    f1_2.B(this, parameters);
                }

                @Override
                public void g0(boolean playWhenReady, int reason) {
                    f1_2.m(this, playWhenReady, reason);
                }

                @Override
                public void i0(d1_2 player, d1_2.c_2 events) {
                    f1_2.f(this, player, events);
                }

                @Override
                public void j0(int width, int height) {
                    f1_2.z(this, width, height);
                }

                @Override
                public void l0(c2_2 tracks) {
                    f1_2.C(this, tracks);
                }

                @Override
                public void m0(boolean isPlaying) {
                    f1_2.h(this, isPlaying);
                }

                @Override
                public void n0(a1_2 error) {
                    f1_2.q(this, error);
                }

                @Override
                public void u(t0_2 metadata) {
                    f1_2.l(this, metadata);
                }

                @Override
                public void y(List list) {
                    f1_2.b(this, list);
                }

                @Override
                public void y0(int repeatMode) {
                    f1_2.w(this, repeatMode);
                }
            });
        }
    }
    public void setPlayWhenReady(boolean playWhenReady){
        player.D(playWhenReady);
    }
    /**
     * player must not be null here.
     */
    public void repeatOne(){
        // 1 = repeat the current item
        player.O(1);
    }

    public void play(String videoUrl){
        prepareAndPlay(videoUrl, 0, true);
    }

    /**
     * Order: set the item, prepare, seek to the saved position, then set play-when-ready. Any
     * exception, including a null player, is swallowed and reported as a stop.
     */
    public void prepareAndPlay(String videoUrl, long lastPlayedPlaybackPosition, boolean playWhenReady){

        try {
            // Set the media item from the URL, prepare it and seek to the given position.
            g0_2 mediaItem = g0_2.e(Uri.parse(videoUrl));
            player.X(mediaItem);
            player.g();
            player.y(lastPlayedPlaybackPosition);
            setPlayWhenReady(playWhenReady);
        } catch (Exception e) {
            if(listener != null){
                listener.onPlaybackStopped();
            }
        }
    }

    /**
     * Stops only while playing, and releases either way. A second call does nothing because player
     * is then null.
     */
    public void stopPlayback(){
        if(player != null){
            if (player.isPlaying()){
                player.stop();
            }
            release();
        }
    }
}
