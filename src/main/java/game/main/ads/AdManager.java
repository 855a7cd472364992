/*
 * Ad service with no network behind it: getId always reports that no rewarded video is ready, and
 * reload does nothing, so a caller waiting for a video never gets one.
 */
package game.main.ads;

/**
 * The game's ad service, made once at start (GameApp.create). The ads themselves are shown by the
 * platform: the interstitial when a battle is left and the banner after the start-up notify go
 * through PlatformService (showInterstitial, showBanner, hideBanner), which a build without an ad
 * network answers by showing nothing.
 */
public class AdManager {

    /** Id of the loaded rewarded video, -1 while none is ready; no ad network here, so always -1. */
    public int getId() {
        return -1;
    }

    /** Asks for the next rewarded video; without an ad network nothing is requested. */
    public void reload() {
    }
}
