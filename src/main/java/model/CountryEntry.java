package model;

/**
 * One row of the Country table (see CountryTable).
 */
public class CountryEntry {
    public String countryCode;
    public String countryName;
}
