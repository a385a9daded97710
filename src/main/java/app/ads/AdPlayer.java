/*
 * Ads controller that can also start, pause and resume playback.
 */
package app.ads;

public interface AdPlayer extends AdsController {

  void start();

  void pause();

  void resume();
}
