package game.main.ads;

/**
 * The game's ad service, made once at start (GameApp.create). The ads themselves are shown by the
 * platform: the interstitial when a battle is left and the banner after the start-up notify go
 * through PlatformService (showInterstitial, showBanner, hideBanner), which a build without an ad
 * network answers by showing nothing.
 */
public class AdManager {
}
