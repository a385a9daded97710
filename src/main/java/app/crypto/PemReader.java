/*
 * Splits PEM text into entries and returns the first PKCS#1 RSA private key among them.
 * readPemEntries reads line by line: a line containing "-----BEGIN " opens a block, later lines
 * are trimmed and joined, and a line containing the matching END marker closes it. The joined
 * Base64 is then decoded into a PemEntry. readPrivateKey passes the first entry whose type maps to
 * PRIVATE_KEY_PKCS1 to RsaKeyParser.
 */
package app.crypto;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

public final class PemReader {

  public PemReader () {
  }

  public static List<PemEntry> readPemEntries (InputStream inputStream) throws IOException {

    List<PemEntry> res = new ArrayList ();
    BufferedReader in = new BufferedReader (new InputStreamReader (inputStream, "UTF-8"));

    try {
      boolean started = false;
      String header = null;
      String footer = null;
      StringBuffer buffer = null;

      for (String line; (line = in.readLine ()) != null; ) {

        if (started) {
          if (line.indexOf (footer) != -1) {

            byte[] content = Base64.decode (buffer.toString (), Base64.DEFAULT);
            res.add (new PemEntry (header, content));
            started = false;
          } else {
            buffer.append (line.trim ());
          }
        } else if (line.indexOf ("-----BEGIN ") != -1) {
          header = line.trim ();
          // The footer comes from swapping BEGIN for END in the trimmed header, so "-----BEGIN RSA
          // PRIVATE KEY-----" waits for "-----END RSA PRIVATE KEY-----". A block with no END line
          // is dropped at end of input.
          footer = header.replace ("BEGIN", "END");
          buffer = new StringBuffer ();
          started = true;
        }
      }
    } finally {
      // Closing the reader also closes the caller's stream, and it happens even when decoding
      // throws.
      in.close ();
    }

    return res;
  }

  public static PrivateKey readPrivateKey (InputStream inputStream)
      throws IOException, InvalidKeySpecException {
    List<PemEntry> entries = PemReader.readPemEntries (inputStream);
    for (PemEntry entry : entries) {
      switch (entry.getPemType ()) {
        case PRIVATE_KEY_PKCS1:
          return RsaKeyParser.generatePrivateKey (entry.getData ());
      }
    }
    // Reached when no entry is a PKCS#1 private key, including an input with no blocks at all.
    throw new IllegalArgumentException ("Found no private key");
  }

}
