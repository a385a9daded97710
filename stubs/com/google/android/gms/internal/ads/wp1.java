package com.google.android.gms.internal.ads;

/**
 * Stand-in for a play-services-ads internal type (named wp1 in this build; the published SDK ships
 * its internals under zz* names, so it has no counterpart to point at). app.ads3.AdConfig returns
 * it from getWpConfig() and uses no member of it.
 */
public class wp1 {
}
