package app.model;

/**
 * Device registration row: the push token stored for a registered user.
 */
public class Registration {
    public int registerId;
    public String deviceToken;
}
