/*
 * Package-private source of a media3 Timeline and a media id of any type.
 */
package player;

interface PlaybackSource {
    androidx.media3.common.Timeline getTimeline();
    Object getMediaId();
}
