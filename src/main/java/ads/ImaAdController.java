package ads;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.AdContainer;
import app.ads.AdEvent;
import app.ads.AdPlayer;
import app.ads.AdsLoader;
import app.ads.AdsManagerProvider;
import app.ads.AdsRequest;
import app.ads.AdsSdkFactory;
import app.ads.PlayerProvider;

import app.logging.Logger2;

import com.taldatra.customcontrol.AdHost;
import com.taldatra.ui.R;

import core.AdListener;
import core.AdPlayerController;

/**
 * Connects the ad SDK to AdPlayerController. It loads ads for one tag, starts them once loaded,
 * and pauses or resumes content when the SDK asks.
 */
public class ImaAdController implements AdsManagerProvider.Callback, AdsLoader.LoadedListener, AdEvent.AdEventListener, AdPlayerController.PlayerEvents
{
    /**
     * This is static, so an error on any controller is seen by every instance. The code here only
     * ever sets it to true.
     */
    public static boolean adErrorOccurred;
    private AdsLoader adsLoader;
    private AdPlayer adsManager;
    private AdPlayerController adPlayer;
    private AdsSdkFactory imaSdkFactory;
    private AdContainer adsRequestHolder;
    private Context context;
    private String adTagUrl;
    private AdListener adListener=null;

    /**
     * The tag comes from resources and adListener stays null, so skip and empty-response callbacks
     * are not delivered.
     */
    public ImaAdController(Context context, AdHost adView, ViewGroup rlAdHolder)
    {
        adPlayer = new AdPlayerController(adView, rlAdHolder);
        adPlayer.init();
        this.context = context;
        adPlayer.setPlayerEvents(this);

        adTagUrl = context.getString(R.string.ad_tag_url);
        imaSdkFactory = AdsSdkFactory.getInstance();
        adsRequestHolder = AdsSdkFactory.createAdContainer(adPlayer.getAdUiContainer(), adPlayer.getVideoAdPlayer());
        adsLoader = imaSdkFactory.createAdsLoader(context, imaSdkFactory.createSettings(), adsRequestHolder);

        adsLoader.addCallback(this);
        adsLoader.setLoadedListener(this);
    }

    /**
     * Same wiring as the other constructor, but with a tag and listener supplied by the caller.
     */
    public ImaAdController(Context context, AdHost adView, ViewGroup rlAdHolder,AdListener adListener,String adtag)
    {
        adPlayer = new AdPlayerController(adView, rlAdHolder);
        adPlayer.init();
        this.context = context;
        this.adListener = adListener;
        adPlayer.setPlayerEvents(this);

        adTagUrl = adtag;
        imaSdkFactory = AdsSdkFactory.getInstance();
        adsRequestHolder = AdsSdkFactory.createAdContainer(adPlayer.getAdUiContainer(), adPlayer.getVideoAdPlayer());
        adsLoader = imaSdkFactory.createAdsLoader(context, imaSdkFactory.createSettings(), adsRequestHolder);

        adsLoader.addCallback(this);
        adsLoader.setLoadedListener(this);
    }
    private void requestAds() {
        requestAdsWithTag(adTagUrl);
    }

    private void requestAdsWithTag(String adTag) {
        adsRequestHolder = AdsSdkFactory.createAdContainer(adPlayer.getAdUiContainer(), adPlayer.getVideoAdPlayer());
        // Any manager from an earlier load is released first. Before the first load it is null;
        // the resulting exception is caught so the request still goes out.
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
        request.setAdsRenderingSettings(adPlayer.getAdsRenderingSettings());
        adsLoader.requestAds(request);
    }

    @Override
    public void onAdsLoaded(PlayerProvider managerProvider) {
        // Listeners are attached before init() so the events it raises reach onAdEvent, where
        // LOADED calls start().
        adsManager = managerProvider.getPlayer();
        adsManager.addCallback(this);
        adsManager.addEventListener(this);
        adsManager.init();
    }

    @Override
    public void playAds()
    {
        // Called by the player controller through the PlayerEvents registered in the constructor.
        adsLoader.init();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case LOADED:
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
                    adsManager.destroy();
                    // Cleared so the guards in onPause, onResume and onDestroy skip a manager that
                    // has been released.
                    adsManager = null;
                }
                break;

            case SKIPPED:
                if(adListener!=null)
                    adListener.onAdSkipped();

            default:
                break;
        }
    }

    public void onPause()
    {
        if(adPlayer!=null) {
            // The position is saved even when no ad is showing. The manager is paused only while
            // an ad is on screen.
            adPlayer.savePosition();
            if (adsManager != null && adPlayer.isAdDisplayed()) {
                adsManager.pause();
            }
        }

    }

    public void retryAds()
    {
        requestAds();
    }
    public void onResume()
    {
        if(adPlayer!=null) {
            adPlayer.restorePosition();
            if (adsManager != null && adPlayer.isAdDisplayed()) {
                adsManager.resume();
            }
        }
    }

    @Override
    public void onProviderReady(AdsManagerProvider managerProvider)
    {
        Logger2.logInfo("ImaExample", "Ad Error: " + managerProvider.getAdsManager().getMessage());
        adErrorOccurred = true;
        if(adListener!=null) {
            // Exact match, ignoring case. Any other wording of the message leaves the listener
            // unnotified.
            if (managerProvider.getAdsManager().getMessage().equalsIgnoreCase("The VAST response document is empty.")) {
                adListener.onEmptyAdResponse();
            }
        }
        if(adPlayer != null)
        {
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
     * manager is not destroyed before the request.
     */
    public void reloadAdTag(Context context) {

        adsRequestHolder = AdsSdkFactory.createAdContainer(adPlayer.getAdUiContainer(), adPlayer.getVideoAdPlayer());
        AdsRequest request = imaSdkFactory.createAdsRequest();
        request.setAdTagUrl(context.getString(R.string.ad_tag_url));
        adsLoader.requestAds(request);
    }

    public void onDestroy() {
        if(adPlayer!=null) {
            adPlayer.savePosition();
            if (adsManager != null && adPlayer.isAdDisplayed())
            {
                adsManager.destroy();
            }
        }
    }
}
