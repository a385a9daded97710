/*
 * Container contract: provide the ad ViewGroup and an initialize hook.
 */
package app.ads;

import android.view.ViewGroup;

public interface ViewContainer {

  ViewGroup getAdViewGroup();

  void initialize();
}
