/*
 * One PEM block: the type string and the decoded bytes. The bytes are copied both when stored and
 * when returned, so callers cannot alter the held array.
 */
package app.crypto;

/**
 * An entry in a PEM file.
 */

class PemEntry {

  private final String type;
  private final byte[] data;

  public PemEntry (String type, byte[] data) {
    this.type = type;
    this.data = data.clone ();
  }

  public byte[] getData () {
    return data.clone ();
  }

  public PemType getPemType () {
    return PemType.fromName (type);
  }

}
