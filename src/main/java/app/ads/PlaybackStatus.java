/*
 * Query interface for two playback flags: loaded and playing.
 */
package app.ads;

public interface PlaybackStatus {

  boolean isLoaded();

  boolean isPlaying();
}
