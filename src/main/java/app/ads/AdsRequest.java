/*
 * Ad request with a settable ad tag URL and rendering settings, plus a read-only content source
 * id.
 */
package app.ads;

import adconfig.AdsRenderingSettings;

public interface AdsRequest extends AdRequestBase {

  String getAdTagUrl();

  void setAdTagUrl(String adTagUrl);

  AdsRenderingSettings getAdsRenderingSettings();

  void setAdsRenderingSettings(AdsRenderingSettings renderingSettings);

  String getContentSourceId();
}
