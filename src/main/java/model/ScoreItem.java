package model;

/**
 * A tee box of a course as offered for a round: its name, color, yardage, and the men's and
 * women's rating and slope, all kept as text.
 */
public class ScoreItem {
    private String name;
    private String teeColor;
    private String yardage;
    private String rating;
    private String slope;
    private String womensRating;
    private String womensSlope;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeeColor(String teeColor) {
        this.teeColor = teeColor;
    }

    public String getYardage() {
        return yardage;
    }

    public void setYardage(String yardage) {
        this.yardage = yardage;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getSlope() {
        return slope;
    }

    public void setSlope(String slope) {
        this.slope = slope;
    }

    public String getWomensRating() {
        return womensRating;
    }

    public void setWomensRating(String womensRating) {
        this.womensRating = womensRating;
    }

    public String getWomensSlope() {
        return womensSlope;
    }

    public void setWomensSlope(String womensSlope) {
        this.womensSlope = womensSlope;
    }
}
