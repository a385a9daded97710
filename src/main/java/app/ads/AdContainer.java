/*
 * Ad view container that also exposes a VideoAdPlayer.
 */
package app.ads;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public interface AdContainer extends ViewContainer {

  VideoAdPlayer getAdDisplayContainer();
}
