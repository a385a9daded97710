/*
 * Ad request base that also exposes a request URL string.
 */
package app.ads;

public interface AdRequestInfo extends AdRequestBase {
  String getRequestUrl();
}
