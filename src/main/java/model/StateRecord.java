package model;

/**
 * One row of the State table (see StateDao).
 */
public class StateRecord {
    public String countryCode;
    public String stateCode;
    public String stateName;
}
