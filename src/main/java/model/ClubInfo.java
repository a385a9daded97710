package model;

/**
 * A club as edited and shown on its detail screen, with every value as text: type, abbreviation,
 * range, loft, manufacturer and image, plus the hit statistics (hits, average and longest
 * distance). inBag is 1 when the club is in the bag.
 */
public class ClubInfo {
    public String clubType;
    public String abbrev;
    public String rangeFrom;
    public String rangeTo;
    public String loft;
    public String manufacturer;
    public String imageName;
    public int inBag;
    public String hits;
    public String avgDistance;
    public String longestHit;
}
