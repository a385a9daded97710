/*
 * Common accessors for an ad request: id, user context, internal data and media info.
 */
package app.ads;

import admedia.AdMediaInfo;

import com.google.ads.interactivemedia.v3.internal.zzdy;

public interface AdRequestBase {
  String getRequestId();

  Object getUserRequestContext();

  zzdy getInternalData();

  AdMediaInfo getAdMediaInfo();
}
