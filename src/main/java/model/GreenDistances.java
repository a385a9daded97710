package model;

/**
 * Distances from the player to the back, centre and front of the current hole's green
 * (RoundManager.computeGreenDistances), in the profile's units.
 */
public class GreenDistances {
    public double back;
    public double center;
    public double front;
}
