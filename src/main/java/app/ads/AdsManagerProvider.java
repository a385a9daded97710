/*
 * Supplies an IMA AdsManager, with a callback fired when the provider is ready.
 */
package app.ads;

public interface AdsManagerProvider {

  interface Callback {
    void onProviderReady(AdsManagerProvider provider);
  }

  com.google.ads.interactivemedia.v3.api.AdsManager getAdsManager();
}
