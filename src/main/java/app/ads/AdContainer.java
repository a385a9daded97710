package app.ads;

import adconfig.AdDisplayContainer;

/**
 * A ViewContainer that also hands out its AdDisplayContainer.
 */
public interface AdContainer extends ViewContainer {

  AdDisplayContainer getAdDisplayContainer();
}
