package model;

/**
 * One row of the BallsAndOthers table: a ball or other accessory in the bag, with its sync flags.
 */
public class Accessory {
    public int accessoriesId;
    public int categoryId;
    public String name;
    public String imageName;
    public String manufactureType;
    public String type;
    public double degree;
    public int isInBag;
    public int deleted;
    public int syncDone;
    public int imageSyncDone;
}
