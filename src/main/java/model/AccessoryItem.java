package model;

/**
 * A ball or other accessory as shown on its detail screen: the model name, the manufacturer
 * description and whether it is in the bag (1).
 */
public class AccessoryItem {
    public String name;
    public String description;
    public int inBag;
}
