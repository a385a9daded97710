/*
 * Single accessor returning an AdPlayer; AdsLoader.LoadedListener receives one.
 */
package app.ads;

public interface PlayerProvider {
  AdPlayer getPlayer();
}
