package app.ads;

import adconfig.CompanionSlot;

/**
 * A ViewContainer that also returns its CompanionSlot overlay.
 */
public interface OverlayContainer extends ViewContainer {
  CompanionSlot getOverlay();
}
