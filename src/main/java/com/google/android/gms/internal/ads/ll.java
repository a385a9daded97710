/*
 * Declares one callback, m, which takes a boolean.
 */
package com.google.android.gms.internal.ads;

public interface ll {
	void m(boolean value);
}
