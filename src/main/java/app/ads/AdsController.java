package app.ads;

/**
 * Common listener registration plus reset and destroy for ad controllers.
 */
public interface AdsController {

  void addCallback(AdsManagerProvider.Callback callback);

  void addEventListener(AdEvent.Listener listener);

  void destroy();

  void reset();
}
