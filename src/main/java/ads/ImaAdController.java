/*
 * Drives IMA ad playback around a content video. The constructors wrap the given views in an
 * AdPlayerController, build an ad display container from its UI container and video player, and
 * create an AdsLoader that reports back to this object. A request goes to the loader;
 * onAdsManagerLoaded sets up the returned manager; the LOADED event starts it; and the content
 * pause and resume requests hand the screen between ads and content. The current AdsManager is the
 * shared state: loading replaces it, ALL_ADS_COMPLETED and onDestroy destroy and clear it, and the
 * pause, resume and reload paths check it for null first.
 */
package ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;

import app.logging.Logger2;

import com.taldatra.customcontrol.AdHost;
import com.taldatra.ui.R;

import listener.AdListener;
import core.AdPlayerController;

public class ImaAdController implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, AdPlayerController.PlayerEvents
{
    /**
     * Public and static, so every instance shares it; onAdError sets it true and nothing in this
     * class sets it back to false.
     */
    public static boolean adErrorOccurred;
    private AdsLoader adsLoader;
    /**
     * Null until the loader delivers a manager, and null again after ALL_ADS_COMPLETED,
     * reloadAdTag or onDestroy.
     */
    private AdsManager adsManager;
    private AdPlayerController adPlayer;
    private ImaSdkFactory imaSdkFactory;
    private AdDisplayContainer adsRequestHolder;
    private Context context;
    private String adTagUrl;
    private AdListener adListener=null;

    /**
     * Reads the ad tag from the ad_tag_url string resource and sets no AdListener, so skip and
     * empty-response callbacks go nowhere. The player's events are routed here because playAds
     * arrives through them.
     */
    public ImaAdController(Context context, AdHost adView, ViewGroup rlAdHolder)
    {
        adPlayer = new AdPlayerController(adView, rlAdHolder);
        adPlayer.init();
        this.context = context;
        adPlayer.setPlayerEvents(this);

        adTagUrl = context.getString(R.string.ad_tag_url);
        imaSdkFactory = ImaSdkFactory.getInstance();
        adsRequestHolder = ImaSdkFactory.createAdDisplayContainer(adPlayer.getAdUiContainer(), adPlayer.getVideoAdPlayer());
        adsLoader = imaSdkFactory.createAdsLoader(context, imaSdkFactory.createImaSdkSettings(), adsRequestHolder);

        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }

    /**
     * Same wiring as the other constructor, but the tag comes from the caller and the given
     * listener receives the skip and empty-response callbacks.
     */
    public ImaAdController(Context context, AdHost adView, ViewGroup rlAdHolder,AdListener adListener,String adtag)
    {
        adPlayer = new AdPlayerController(adView, rlAdHolder);
        adPlayer.init();
        this.context = context;
        this.adListener = adListener;
        adPlayer.setPlayerEvents(this);

        adTagUrl = adtag;
        imaSdkFactory = ImaSdkFactory.getInstance();
        adsRequestHolder = ImaSdkFactory.createAdDisplayContainer(adPlayer.getAdUiContainer(), adPlayer.getVideoAdPlayer());
        adsLoader = imaSdkFactory.createAdsLoader(context, imaSdkFactory.createImaSdkSettings(), adsRequestHolder);

        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }
    private void requestAds() {
        requestAdsWithTag(adTagUrl);
    }

    /**
     * Any exception from destroying the previous manager, including when none has loaded yet, is
     * printed and the request is still sent. The new manager then arrives through
     * onAdsManagerLoaded.
     */
    private void requestAdsWithTag(String adTag) {
        adsRequestHolder = ImaSdkFactory.createAdDisplayContainer(adPlayer.getAdUiContainer(), adPlayer.getVideoAdPlayer());
        try
        {
            adsManager.destroy();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        AdsRequest request = imaSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTag);
        adsLoader.requestAds(request);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent managerProvider) {
        adsManager = managerProvider.getAdsManager();
        // Listeners are attached before init so that events raised after init, including LOADED,
        // reach onAdEvent.
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        adsManager.init(adPlayer.getAdsRenderingSettings());
    }

    @Override
    public void playAds()
    {
        // Tells the loader that the content has ended, which lets the SDK play any post-roll ads.
        adsLoader.contentComplete();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case LOADED:
                // Playback starts only once the manager reports the ads as loaded, not when init
                // is called.
                adsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdsRenderer is about to start, pause the underlying video player.
                if (adPlayer != null) {
                    adPlayer.pauseContent();
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                // All ads finished playing, play the underlying video player.
                if (adPlayer != null) {
                    adPlayer.resumeContent();
                }
                break;
            case ALL_ADS_COMPLETED:
                // All ads finished playing, release the ads manager.
                if (adsManager != null) {
                    // Destroying and clearing the manager here means the pause and resume calls
                    // below skip it until a new one loads.
                    adsManager.destroy();
                    adsManager = null;
                }
                break;

            case SKIPPED:
                // Skips are reported only to a listener given through the second constructor.
                if(adListener!=null)
                    adListener.onAdSkipped();

            default:
                break;
        }
    }

    public void onPause()
    {
        if(adPlayer!=null) {
            // The content position is saved whether or not an ad is showing; the manager is paused
            // only while an ad is on screen.
            adPlayer.savePosition();
            if (adsManager != null && adPlayer.isAdDisplayed()) {
                adsManager.pause();
            }
        }

    }

    public void retryAds()
    {
        // Sends a fresh request with the stored tag, whichever constructor set it.
        requestAds();
    }
    public void onResume()
    {
        if(adPlayer!=null) {
            // Restores the position saved in onPause, then resumes the manager only if an ad was
            // showing.
            adPlayer.restorePosition();
            if (adsManager != null && adPlayer.isAdDisplayed()) {
                adsManager.resume();
            }
        }
    }

    @Override
    public void onAdError(AdErrorEvent managerProvider)
    {
        Logger2.logInfo("ImaExample", "Ad Error: " + managerProvider.getError().getMessage());
        adErrorOccurred = true;
        if(adListener!=null) {
            // The empty-response case is told apart only by the error message text, compared
            // without regard to case.
            if (managerProvider.getError().getMessage().equalsIgnoreCase("The VAST response document is empty.")) {
                adListener.onEmptyAdResponse();
            }
        }
        if(adPlayer != null)
        {
            // Content is resumed on every error so that a failed ad does not leave the content
            // paused.
            adPlayer.resumeContent();
        }
    }

    public void setContentUrl(String url) {
        if(adPlayer!=null)
        {
            adPlayer.setContentUrl(url);
        }
    }

    /**
     * Always uses the resource tag, not adTagUrl, and sets no rendering settings. The current
     * manager is destroyed before the request.
     */
    public void reloadAdTag(Context context) {

        adsRequestHolder = ImaSdkFactory.createAdDisplayContainer(adPlayer.getAdUiContainer(), adPlayer.getVideoAdPlayer());
        if (adsManager != null) {
            // Listeners come off before destroy so that the old manager's events no longer reach
            // this controller.
            adsManager.removeAdErrorListener(this);
            adsManager.removeAdEventListener(this);
            adsManager.destroy();
            adsManager = null;
        }
        AdsRequest request = imaSdkFactory.createAdsRequest();
        request.setAdTagUrl(context.getString(R.string.ad_tag_url));
        adsLoader.requestAds(request);
    }

    public void onDestroy() {
        if(adPlayer!=null) {
            adPlayer.savePosition();
        }
        if (adsManager != null)
        {
            adsManager.removeAdErrorListener(this);
            adsManager.removeAdEventListener(this);
            adsManager.destroy();
            adsManager = null;
        }
        // Removing the loader's listeners means later load results and errors no longer call back
        // into this object.
        adsLoader.removeAdErrorListener(this);
        adsLoader.removeAdsLoadedListener(this);
    }
}
