/*
 * Wraps one ExoPlayer bound to a PlayerView with its on-screen controls hidden, and reports errors
 * and the end of playback through an optional PlaybackCallback. Callers start media with play or
 * prepareAndPlay, which load a URI, seek and set play-when-ready. stopPlayback or release frees
 * the player and clears the field, after which the status getters return 0 or false.
 */
package app.player;

import android.content.Context;
import android.net.Uri;

import androidx.media3.ui.PlayerView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.logging.Logger2;

public class ExoPlayerController {
    Context context;
    ExoPlayer player;
    PlayerView playerView;
    PlaybackCallback listener;

    public ExoPlayerController(Context context,PlayerView playerView, PlaybackCallback listener) {
        this.playerView = playerView;
        this.listener = listener;
        this.context = context;
        initPlayer(context);
        // Only this constructor registers the ended-state listener; the two-argument one leaves
        // listener null, so no stop is reported to a caller.
        addListener();
    }
    public ExoPlayerController(Context context, PlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
        initPlayer(context);
    }


    private void initPlayer(Context context){
        player = new ExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                if (error != null){
                    // The cause line is left blank when the exception has no cause; the text goes
                    // to Logger2 with the context captured by initPlayer.
                    String msg = "Code: "+error.errorCode+"\n"+
                            "Code Name: "+error.getErrorCodeName()+"\n"+
                            "Message: "+error.getLocalizedMessage()+"\n"+
                            "ThrMessage: "+(error.getCause() != null ? error.getCause().getLocalizedMessage() : "")+"\n";
                    Logger2.sendEventOnce(context,"Startup Log.txt", "GlxExoPlayer -> onPlayerError() -> PlaybackException ==> "+ msg);
                }
                // An error is reported the same way as the end of playback, so the callback cannot
                // tell the two apart.
                if (listener != null){
                    listener.onPlaybackStopped();
                }

                Player.Listener.super.onPlayerError(error);
            }
        });
        playerView.setPlayer(player);
        playerView.setUseController(false); // disable controller
    }
    public long getCurrentPosition(){
        return player != null ? player.getCurrentPosition() : 0;
    }

    public boolean isReady(){
        // Reports the play-when-ready flag, not whether media is buffered, so it can be true while
        // the player is still loading.
        return player != null && player.getPlayWhenReady();
    }

    public boolean isPlaying(){
        if (player != null)
            return player.isPlaying();
        return false;
    }

    public void release(){
        if (player != null){
            player.release();
            player = null;
        }
    }

    public void addListener(){
        if (player != null){

            // Each call registers another listener, so calling this again after the three-argument
            // constructor makes onPlaybackStopped fire once per registration when playback ends.
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    Player.Listener.super.onPlaybackStateChanged(playbackState);
                    // 4 = playback has ended
                    if (playbackState == 4){
                        if (listener != null){
                            listener.onPlaybackStopped();
                        }
                    }
                }
            });
        }
    }
    public void setPlayWhenReady(boolean playWhenReady){
        player.setPlayWhenReady(playWhenReady);
    }
    public void repeatOne(){
        // 1 = repeat the current item
        player.setRepeatMode(1);
    }

    public void play(String videoUrl){
        prepareAndPlay(videoUrl, 0, true);
    }

    public void play(String videoUrl, long lastPlayedPlaybackPosition, boolean playWhenReady){
        prepareAndPlay(videoUrl, lastPlayedPlaybackPosition, playWhenReady);
    }

    public boolean getPlayWhenReady(){
        return isReady();
    }

    public void prepareAndPlay(String videoUrl, long lastPlayedPlaybackPosition, boolean playWhenReady){

        try {
            // Set the media item from the URL, prepare it and seek to the given position.
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoUrl));
            player.setMediaItem(mediaItem);
            player.prepare();
            // Seeking after prepare and before setting play-when-ready lets a resumed item start
            // at the saved position.
            player.seekTo(lastPlayedPlaybackPosition);
            setPlayWhenReady(playWhenReady);
        } catch (Exception e) {
            if(listener != null){
                listener.onPlaybackStopped();
            }
        }
    }

    public void stopPlayback(){
        if(player != null){
            // stop is called only while playing; release follows either way and nulls the player.
            if (player.isPlaying()){
                player.stop();
            }
            release();
        }
    }

    public interface PlaybackCallback {
        void onPlaybackStopped();
    }
}
