package com.google.android.gms.internal.ads;

/**
 * Stand-in for a play-services-ads internal type (named ly2 in this build; the published SDK ships
 * its internals under zz* names, so it has no counterpart to point at). app.ads3.AdConfig returns
 * it from getLyConfig() and uses no member of it.
 */
public class ly2 {
}
