/*
 * Subclasses return a descriptor and two further objects through three abstract getters.
 */
package app.ads3;

import com.google.android.gms.internal.ads.ly2;
import com.google.android.gms.internal.ads.wp1;

public abstract class AdConfig {
    abstract public fc.d_2 getDescriptor();
    abstract public wp1 getWpConfig();
    abstract public ly2 getLyConfig();
}
