package app.crypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads ASN.1 DER values one after another from a byte array.
 */

class DerReader {

  private final InputStream in;

  public DerReader (byte[] bytes) {
    this.in = new ByteArrayInputStream (bytes);
  }

  public DerValue readValue () throws IOException {
    int tag = this.in.read ();
    if (tag == -1) {
      throw new IOException ("Invalid DER: stream too short, missing tag");
    }
    int length = readLength ();
    byte[] content = new byte[length];
    int offset = 0;
    while (offset < length) {
      int n = this.in.read (content, offset, length - offset);
      if (n == -1) {
        throw new IOException ("Invalid DER: stream too short, missing value");
      }
      offset += n;
    }
    return new DerValue (tag, length, content);
  }

  private int readLength () throws IOException {
    int first = this.in.read ();
    if (first == -1) {
      throw new IOException ("Invalid DER: length missing");
    }
    if ((first & 0x80) == 0) {
      return first;
    }
    int count = first & 0x7F;
    if (count == 0 || count > 4) {
      throw new IOException ("Invalid DER: length field too big (" + first + ")");
    }
    int length = 0;
    for (int i = 0; i < count; i++) {
      int b = this.in.read ();
      if (b == -1) {
        throw new IOException ("Invalid DER: length too short");
      }
      length = (length << 8) | b;
    }
    if (length < 0) {
      throw new IOException ("Invalid DER: negative length");
    }
    return length;
  }

}
