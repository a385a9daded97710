/*
 * Holds one decoded DER element: its identifier byte, its length, and its content bytes. tagNumber
 * keeps the low five bits of the tag. Bit 0x20 marks a constructed element, whose content can be
 * read again as nested elements through getSubReader.
 */
package app.crypto;

import java.io.IOException;
import java.math.BigInteger;

/**
 * An ASN.1 DER value.
 */

class DerValue {

  private final int tag;
  private final int tagNumber;
  private final int length;
  private final byte[] content;

  public DerValue (int tag, int length, byte[] content) {
    this.tag = tag;
    this.tagNumber = tag & 0x1F;
    this.length = length;
    this.content = content;
  }

  public BigInteger getBigInteger () throws IOException {
    if (this.tagNumber != 2 /* INTEGER */) {
      throw new IOException ("Invalid DER: object is not integer");
    }
    // BigInteger reads the content as signed big-endian two's complement, matching DER INTEGER, so
    // a leading 0x00 byte keeps a value with its high bit set positive.
    return new BigInteger (this.content);
  }

  public DerReader getSubReader () throws IOException {
    if (!this.isConstructed ()) {
      throw new IOException ("Invalid DER: can't parse primitive entity");
    }
    return new DerReader (this.content);
  }

  public int getTagNumber () {
    return this.tagNumber;
  }

  public boolean isConstructed () {
    return (this.tag & 0x20) == 0x20;
  }

}
