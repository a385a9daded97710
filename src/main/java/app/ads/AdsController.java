/*
 * Controller contract: register callbacks and event listeners, then reset or destroy.
 */
package app.ads;

public interface AdsController {

  void addCallback(AdsManagerProvider.Callback callback);

  void addEventListener(com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener listener);

  void destroy();

  void reset();
}
