package model;

/**
 * The membership order being filled in on the card member sign-up screens: name and login,
 * billing address (address ... phone) and contact address (contact*), the country and state
 * picked in the address pickers, card details, terms and coupon. Text fields start empty.
 */
public class Order {
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String password = "";
    public String handicap = "";
    public String address = "";
    public String suite = "";
    public String city = "";
    public String state = "";
    public String stateCode = "";
    public String country = "";
    public String countryCode = "";
    public String zip = "";
    public String phone = "";
    public String billingAddressText = "";
    public boolean sameContactAddress;
    public String contactAddress = "";
    public String contactSuite = "";
    public String contactCity = "";
    public String contactState = "";
    public String contactCountry = "";
    public String contactZip = "";
    public String contactPhone = "";
    public String contactAddressText = "";
    public String cardType = "";
    public String cardNumber = "";
    public String cardCode = "";
    public String cardExpiry = "";
    public String expiryText = "";
    public String termsAccepted = "";
    public String couponCode = "";
    public String couponStatus = "";
    public String trialCoupon = "";
    public String discount = "";
    // Index of the sign-up field to focus again when the screen returns; -1 for none.
    public int focusIndex = -1;
}
