package data;

/**
 * One item of the bag as listed on the bag screens: a club, putter, ball or other item. distance
 * and secondaryDistance are the start and end of a club's range and stay null for items without
 * one.
 */
public class BagItem {
    public int id;
    public int type;
    public String name;
    public String imageName;
    public Float distance;
    public Float secondaryDistance;
    public boolean showDistance;
}
