/*
 * Describes one ad element: its View, obstruction type and companion id.
 */
package app.ads;

import android.view.View;

public interface AdInfo {

    View getView();
    ObstructionType getFriendlyObstructionType();

    String getCompanionId();
}
