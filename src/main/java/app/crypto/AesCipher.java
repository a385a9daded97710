/*
 * Decrypts byte arrays with AES in CBC mode, with one method per padding name. Both build a key
 * spec from the raw key bytes, set up the cipher with the given IV, and decrypt the whole input in
 * a single doFinal. The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws. A
 * wrong key or damaged input usually surfaces as BadPaddingException.
 */
package app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

  public static byte[] decryptAesCbcPkcs5 (byte[] key, byte[] initVector, byte[] encrypted)
      throws InvalidAlgorithmParameterException, InvalidKeyException,
      NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    SecretKeySpec e = new SecretKeySpec (key, "AES");
    Cipher cipher = Cipher.getInstance ("AES/CBC/PKCS5Padding");
    cipher.init (Cipher.DECRYPT_MODE, e, new IvParameterSpec (initVector));
    return cipher.doFinal (encrypted);
  }

  public static byte[] decryptAesCbcPkcs7 (byte[] key, byte[] initVector, byte[] encrypted)
      throws InvalidAlgorithmParameterException, InvalidKeyException,
      NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    SecretKeySpec e = new SecretKeySpec (key, "AES");
    // Whether the PKCS7Padding name is recognised depends on the installed security provider; if
    // it is not, getInstance throws.
    Cipher cipher = Cipher.getInstance ("AES/CBC/PKCS7Padding");
    cipher.init (Cipher.DECRYPT_MODE, e, new IvParameterSpec (initVector));
    return cipher.doFinal (encrypted);
  }

}
