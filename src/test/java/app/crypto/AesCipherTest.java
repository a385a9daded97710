/*
 * Checks AesCipher.decryptAesCbcPkcs5 against the JDK's own AES/CBC/PKCS5Padding cipher. A round
 * trip returns the exact plaintext bytes, and ciphertext sealed under a different key is rejected
 * with BadPaddingException.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class AesCipherTest {

    /**
     * Both constants are 16 ASCII bytes, so KEY gives AES-128 and IV fills the single block that
     * CBC needs.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);

    /**
     * The IV is fixed here, so between the two tests only the key and the plaintext differ.
     */
    private static byte[] encrypt(byte[] key, byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(plain);
    }

    @Test
    public void decryptsWhatAesCbcEncrypted() throws Exception {
        byte[] plain = "{\"hole\":1,\"elevation\":[12.5,13.0]}".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(plain, AesCipher.decryptAesCbcPkcs5(KEY, IV, encrypt(KEY, plain)));
    }

    /**
     * PKCS5 pads the 16-byte message with one full extra block. Decrypting under KEY gives a last
     * block whose padding the cipher rejects, which produces the expected exception.
     */
    @Test(expected = BadPaddingException.class)
    public void refusesDataEncryptedUnderAnotherKey() throws Exception {
        byte[] other = "another key 0123".getBytes(StandardCharsets.US_ASCII);
        byte[] sealed = encrypt(other, "sixteen byte msg".getBytes(StandardCharsets.US_ASCII));
        AesCipher.decryptAesCbcPkcs5(KEY, IV, sealed);
    }
}
