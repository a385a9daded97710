package app.util;

public class PointXY {
    public double x = 0;
    public double y = 0;

    public PointXY() {
    	
		setX(0);
		setY(0);
    }

    /**
     * The arguments come latitude first, but longitude is stored in x and latitude in y.
     */
    public PointXY(double lat, double log) {
		setX(log);
		setY(lat);
    }

	public double getY() { return y; }

	public double getX() { return x; }

	public void setY(double y) { this.y = y; }

	public void setX(double x) { this.x = x; }
}
