package player;

/**
 * Groups the events AdPlayerController sends to a host that displays ads.
 */
public interface AdDisplayContainer {

    /**
     * Playback events, each with the media and position it concerns.
     */
    interface PlaybackEventListener {

        /** Ad media was handed to the host and is ready to play. */
        void onReady(PlayerEvent playerEvent);

        /** An ad started playing. */
        void onPlay(PlayerEvent playerEvent);

        /** Content was moved back to its saved position when ads gave way to it. */
        void onSeek(PlayerEvent playerEvent);

        /** The ad player was released. */
        void onStop(PlayerEvent playerEvent);

        /** The ad media failed to play. */
        void onError2(PlayerEvent playerEvent);
    }
}
