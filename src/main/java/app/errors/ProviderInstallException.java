package app.errors;

/**
 * The security provider could not be installed because Google Play services is not available.
 */
public class ProviderInstallException extends Exception {

    public ProviderInstallException(Throwable cause) {
        super(cause);
    }
}
