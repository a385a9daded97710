/*
 * Exposes a ViewGroup with its height and width, plus a no-argument event callback.
 */
package app.ads;

import android.view.ViewGroup;

public interface SizedContainer {

  ViewGroup getContainer();

  int getHeight();

  int getWidth();

  interface Callback {

    void onEvent();
  }
}
