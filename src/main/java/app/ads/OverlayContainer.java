/*
 * View container that also supplies a CompanionAdSlot.
 */
package app.ads;

import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;

public interface OverlayContainer extends ViewContainer {
  CompanionAdSlot getOverlay();
}
