package player;

/**
 * Exposes the timeline and media id of something that can be played.
 */
interface PlaybackSource {
    p0.r1_2 getTimeline();
    Object getMediaId();
}
