/*
 * Creates the SDK implementation objects behind the app.ads interfaces. Containers, loaders,
 * requests and settings are each a new instance. The factory is a lazily created singleton with no
 * state of its own. createAdsLoader reads the settings to pick a server Uri before it builds the
 * loader.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import adconfig.AdDisplayContainer;

import com.google.ads.interactivemedia.v3.impl.AdsRequestImpl;
import com.google.ads.interactivemedia.v3.impl.ImaSdkSettingsImpl;
import com.google.ads.interactivemedia.v3.impl.k1_2;
import com.google.ads.interactivemedia.v3.impl.w0_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdsSdkFactory {
  private static AdsSdkFactory instance;

  private AdsSdkFactory() {}

  public static AdContainer createAdContainer(
      ViewGroup adContainer, AdDisplayContainer adDisplayContainer) {
    // Both arguments are checked first, so a null ViewGroup or AdDisplayContainer throws
    // NullPointerException before w0_2 is built.
    if (adContainer == null) {
      throw new NullPointerException();
    }

    if (adDisplayContainer == null) {
      throw new NullPointerException();
    }

    return new w0_2(adContainer, adDisplayContainer);
  }

  public static AdsSdkFactory getInstance() {
    if (instance == null) {
      instance = new AdsSdkFactory();
    }

    return instance;
  }

  // Debug settings select the alternate server address
  private static final Uri getServerUrl(SdkSettings settings) {
    // Null settings get m_2.a, the same as settings with debug mode off.
    if (settings != null && settings.isDebugMode()) {
      return com.google.ads.interactivemedia.v3.impl.m_2.b;
    }
    return com.google.ads.interactivemedia.v3.impl.m_2.a;
  }

  public AdsLoader createAdsLoader(
      Context context, SdkSettings settings, AdContainer container) {
    // Each loader gets its own new cached thread pool.
    ExecutorService executorService = Executors.newCachedThreadPool();
    Uri serverUrl = getServerUrl(settings);
    k1_2 adsLoader = new k1_2(
        context, serverUrl, settings, container, executorService);
    // r() runs on the loader before it is returned, so callers receive it past that step.
    adsLoader.r();
    return adsLoader;
  }

  public AdsRequest createAdsRequest() {
    return new AdsRequestImpl();
  }

  public SdkSettings createSettings() {
    return new ImaSdkSettingsImpl();
  }
}
