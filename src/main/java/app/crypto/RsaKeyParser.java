/*
 * Turns DER-encoded PKCS#1 RSA private key bytes into a PrivateKey. The outer element must be a
 * SEQUENCE. Its contents are read in fixed order: the version is skipped, then eight INTEGERs from
 * the modulus to the CRT coefficient are read and given to RSAPrivateCrtKeySpec and the platform's
 * RSA KeyFactory. Malformed DER comes out as IllegalArgumentException, and a missing RSA
 * KeyFactory as IllegalStateException.
 */
package app.crypto;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;

final class RsaKeyParser {

  private static RSAPrivateCrtKeySpec parseRsaKeySpec (byte[] derKeyBytes)
      throws IOException {
    DerReader reader = new DerReader (derKeyBytes);
    DerValue header = reader.readValue ();
    if (header.getTagNumber () != 0x10) { // Sequence tag number
      throw new IllegalArgumentException ("Invalid DER: not a sequence");
    }
    reader = header.getSubReader (); // Next parse sub values within the sequence
    // The reads below follow the fixed RSAPrivateKey field order. Any extra element after the
    // coefficient is never read.
    reader.readValue (); // Skip version number
    BigInteger modulus = reader.readValue ().getBigInteger ();
    BigInteger publicExponent = reader.readValue ().getBigInteger ();
    BigInteger privateExponent = reader.readValue ().getBigInteger ();
    BigInteger prime1 = reader.readValue ().getBigInteger ();
    BigInteger prime2 = reader.readValue ().getBigInteger ();
    BigInteger exponent1 = reader.readValue ().getBigInteger ();
    BigInteger exponent2 = reader.readValue ().getBigInteger ();
    BigInteger coefficient = reader.readValue ().getBigInteger ();
    return new RSAPrivateCrtKeySpec (modulus, publicExponent,
        privateExponent, prime1, prime2, exponent1, exponent2, coefficient);
  }

  public static PrivateKey generatePrivateKey (byte[] derKeyBytes) throws InvalidKeySpecException {
    try {
      RSAPrivateCrtKeySpec keySpec = parseRsaKeySpec (derKeyBytes);
      KeyFactory keyFactory = KeyFactory.getInstance ("RSA");
      return keyFactory.generatePrivate (keySpec);
    } catch (IOException e) {
      throw new IllegalArgumentException (e);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException (e);
    }
  }

}
