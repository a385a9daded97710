package app.crypto;

/**
 * The type of a PEM entry, named by its header line.
 */

enum PemType {

  PRIVATE_KEY_PKCS1 ("-----BEGIN RSA PRIVATE KEY-----"),
  UNKNOWN ("");

  private final String header;

  PemType (String header) {
    this.header = header;
  }

  public static PemType fromName (String name) {
    for (PemType type : values ()) {
      if (type != UNKNOWN && type.header.equals (name)) {
        return type;
      }
    }
    return UNKNOWN;
  }

}
