package listener;

/**
 * Hears ad outcomes from ImaAdController. Both methods do nothing unless overridden, so a screen
 * implements only the outcomes it cares about.
 */
public interface AdListener {

    /** The viewer skipped the ad. */
    default void onAdSkipped() {
    }

    /** The ad server answered with an empty VAST document, so there is no ad to show. */
    default void onEmptyAdResponse() {
    }
}
