package model;

/**
 * One row of the HazardAbbreviations table (see HazardAbbreviationDao).
 */
public class HazardAbbreviation {
    public String abbr;
    public String shortName;
    public String longName;
    public String iconFileName;
}
