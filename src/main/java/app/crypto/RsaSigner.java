/*
 * Signs UTF-8 text with SHA256withRSA using the first PKCS#1 key found in a PEM stream, and
 * returns the signature as unwrapped Base64. On any failure it prints the stack trace and returns
 * an empty string.
 */
package app.crypto;

import android.util.Base64;

import java.io.InputStream;

public class RsaSigner {

    public static String sign (String plaintext, InputStream keyStream, String algorithm) {
        String result = "";
        try {
            java.security.PrivateKey prk = PemReader.readPrivateKey (keyStream);
            byte[] plainStream = plaintext.getBytes ("UTF8");
            java.security.Signature signer = java.security.Signature.getInstance ("SHA256withRSA");
            signer.initSign (prk);
            signer.update (plainStream);
            result = Base64.encodeToString (signer.sign (), Base64.NO_WRAP);
        }
        catch (Exception e) {
            e.printStackTrace ();
        }
        return result;
    }
}
