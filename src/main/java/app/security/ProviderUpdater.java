package app.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import app.errors.ProviderInstallException;
import app.errors.ProviderUpdateException;

/**
 * Brings the device's security provider (TLS) up to date through Google Play services.
 */
public class ProviderUpdater {

    /**
     * Blocks until the provider is installed or updated.
     */
    public static void update(Context context) throws ProviderUpdateException, ProviderInstallException {
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            throw new ProviderUpdateException(e);
        } catch (GooglePlayServicesNotAvailableException e) {
            throw new ProviderInstallException(e);
        }
    }
}
