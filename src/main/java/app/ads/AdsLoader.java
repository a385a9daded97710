/*
 * Takes ad requests, reports readiness through callbacks and hands a PlayerProvider to the loaded
 * listener; init is deprecated.
 */
package app.ads;

public interface AdsLoader {

  interface LoadedListener {
    void onAdsLoaded(PlayerProvider player);
  }

  @Deprecated
  void init();

  void requestAds(AdsRequest request);

  void addCallback(AdsManagerProvider.Callback callback);

  void setLoadedListener(LoadedListener listener);
}
