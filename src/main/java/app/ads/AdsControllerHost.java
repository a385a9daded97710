/*
 * Subtype of AdsController that adds no members of its own.
 */
package app.ads;

public interface AdsControllerHost extends AdsController {
}
