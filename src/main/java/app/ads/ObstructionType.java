/*
 * Obstruction kinds; each converts by looking up the FriendlyObstructionPurpose constant of the
 * same name, and valueOf throws IllegalArgumentException if none exists.
 */
package app.ads;

import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;

public enum ObstructionType {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER;

    public FriendlyObstructionPurpose toFriendlyObstructionPurpose() {
        return FriendlyObstructionPurpose.valueOf(name());
    }
}
