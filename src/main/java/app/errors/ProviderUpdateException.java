package app.errors;

/**
 * The security provider could not be updated, but Google Play services can repair this (for
 * example by updating itself).
 */
public class ProviderUpdateException extends Exception {

    public ProviderUpdateException(Throwable cause) {
        super(cause);
    }
}
