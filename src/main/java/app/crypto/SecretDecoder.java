/*
 * Decrypts whole input streams with AES keys held as strings in this class. decryptPkcs5Stream
 * rebuilds its key and IV from hex through decodeHalves. decryptPkcs7Stream uses the bytes of its
 * strings directly. Both read the entire stream into memory first, then pass it to AesCipher.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SecretDecoder {

  private static String keyHex = "YOUR_KEY_HEX";
  private static String ivHex = "YOUR_IV_HEX";
  private static String aesKey = "YOUR_AES_KEY";
  private static String aesIv = "YOUR_AES_IV";

  // Swaps the two halves of the hex string, reverses each one and decodes the result
  public static byte[] decodeHalves (String in) {
    // For an odd length, the first half is one character shorter; length 5 gives 2 and 3. For
    // example, "0a1b" splits into "0a" and "1b", which reverse to "a0" and "b1" and join as
    // "b1a0", giving bytes 0xB1 0xA0.
    String part1 = in.substring(0, in.length() / 2);
    String part2 = in.substring(in.length() / 2);
    String part1decoded = reverse2(part1);
    String part2decoded = reverse2(part2);
    return hexToBytes (part2decoded + part1decoded);
  }

  public static byte[] decryptPkcs5Stream (InputStream in) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return AesCipher.decryptAesCbcPkcs5 (decodeHalves (keyHex), decodeHalves (ivHex), readAllBytes (in));
  }

  public static byte[] decryptPkcs7Stream (InputStream in) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // getBytes uses the platform default charset, so the key bytes for non-ASCII text depend on
    // it.
    return AesCipher.decryptAesCbcPkcs7 (aesKey.getBytes (), aesIv.getBytes (), readAllBytes (in));
  }

  public static byte[] hexToBytes (String s) {
    int len = s.length ();
    byte[] data = new byte[len / 2];
    // Expects an even-length string; an odd length makes charAt(i + 1) throw. For example, "3f"
    // gives (3 << 4) + 15 = 63. A non-hex character gives a digit of -1 and so a wrong byte, with
    // no error.
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit (s.charAt (i), 16) << 4)
          + Character.digit (s.charAt (i + 1), 16));
    }
    return data;
  }

  private static byte[] readAllBytes (InputStream in) {
    byte[] empty = {};
    try {
      // The buffer is at least 4096 bytes. The loop reads until -1, so the result does not depend
      // on what available() reports.
      byte[] buffer = new byte[Math.max (in.available (), 4096)];
      ByteArrayOutputStream bo = new ByteArrayOutputStream ();
      int b;
      while ((b = in.read (buffer)) != -1) {
        bo.write (buffer, 0, b);
      }
      return bo.toByteArray ();
    }
    catch (IOException e) {
      // After an IOException, the bytes read so far are discarded and an empty array is returned.
      e.printStackTrace ();
    }
    return empty;
  }

  public static String reverse2 (String text)
  {
    String reverse = new StringBuffer( text )
            .reverse()
            .toString();

    return reverse;
  }

}
