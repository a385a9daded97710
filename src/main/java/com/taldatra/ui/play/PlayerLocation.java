package com.taldatra.ui.play;

import app.util.PointXY;

/**
 * The player's position on a hole map: the bitmap position and the latitude/longitude it maps to.
 */
public class PlayerLocation {
    private int screenX;
    private int screenY;
    private PointXY location;

    public void setScreenX(int screenX) {
        this.screenX = screenX;
    }

    public void setScreenY(int screenY) {
        this.screenY = screenY;
    }

    public void setLocation(PointXY location) {
        this.location = location;
    }
}
