/*
 * Holds one hole's par, yardage, tee position, rating and slope. Each field starts at zero or null
 * until its setter runs, and rating and slope have setters but no getters.
 */
package com.taldatra.ui.play;

import app.util.PointXY;

public class HoleData {
	private int par = 0;
	private int yardage = 0;
	private PointXY teeBox = null;
	private double rating = 0;
	private double slope = 0;

	public PointXY getTeeBox() {
		return teeBox;
	}
	public int getPar() {
		return par;
	}
	public int getYardage() {
		return yardage;
	}
	public void  setRating(double rating)
	{this.rating = rating;}
	public void  setSlope(double slope)
	{this.slope = slope;}
	public void setTeeBox (PointXY teeBox)
	{this.teeBox = teeBox;}
	public void setYardage(int yardage)
	{this.yardage = yardage;}
	public void setPar(int par)
	{this.par = par;}
}
