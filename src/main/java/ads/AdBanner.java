package ads;

/**
 * The last reverse-geocoded position, cached in AppState: its coordinates and the address parts
 * filled into event URL placeholders.
 */
public class AdBanner {

    public double latitude;
    public double longitude;
    public String postalCode;
    public String city;
    public String country;
    public String state;
    public String county;
}
