package model;

/**
 * A course upsell image entry (ImageListHandler): id, title, file name, message and order.
 */
public class UpsellImage {
    public int imgId;
    public String title;
    public String imageName;
    public String message;
    public int order;
}
