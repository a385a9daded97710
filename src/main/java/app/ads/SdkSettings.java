/*
 * Read-only SDK configuration: debug flag, language, feature flags and testing configuration.
 */
package app.ads;

import com.google.ads.interactivemedia.v3.impl.data.TestingConfiguration;

import java.util.Map;

public interface SdkSettings {

  boolean isDebugMode();

  String getLanguage();

  Map<String, String> getFeatureFlags();

  TestingConfiguration getTestingConfig();
}
