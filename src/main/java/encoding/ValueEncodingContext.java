/*
 * Writes exactly one value, a boolean or a string, for the current field through the delegate. A
 * second write is refused until reset supplies the next field and inline flag.
 */
package encoding;

import java.io.IOException;

import nc.g_2;
import encoding.f_2;

class ValueEncodingContext implements g_2 {

  private final f_2 delegate;
  private nc.c_2 currentField;
  private boolean alreadyEncoded = false;
  private boolean inlined = false;

  ValueEncodingContext(f_2 delegate) {
    this.delegate = delegate;
  }

  /**
   * The flag is set on first use, so each reset permits exactly one c or d call.
   */
  private void ensureNotEncoded() {
    if (alreadyEncoded) {
      throw new nc.b_2("Cannot encode a second value in the ValueEncoderContext");
    }
    alreadyEncoded = true;
  }

  void reset(nc.c_2 field, boolean inlined) {
    alreadyEncoded = false;
    currentField = field;
    this.inlined = inlined;
  }

  @Override
  public g_2 c(boolean value) throws IOException {
    ensureNotEncoded();
    delegate.k(currentField, value, inlined);
    return this;
  }

  @Override
  public g_2 d(String value) throws IOException {
    ensureNotEncoded();
    delegate.f(currentField, value, inlined);
    return this;
  }
}
