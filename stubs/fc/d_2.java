package fc;

/**
 * Stand-in for an obfuscated library type (fc.d_2) that no note or served library identifies.
 * app.ads3.AdConfig returns it from getDescriptor() and uses no member of it.
 */
public class d_2 {
}
