package player;

/**
 * What AdPlayerController tells its host about a playback event: the media URL involved and the
 * host's position, in milliseconds, when the event happened.
 */
public class PlayerEvent {
    private final String url;
    private final int positionMs;

    public PlayerEvent(String url, int positionMs) {
        this.url = url;
        this.positionMs = positionMs;
    }

    public String getUrl() {
        return url;
    }

    public int getPositionMs() {
        return positionMs;
    }
}
