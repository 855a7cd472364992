/*
 * Global switches with no logic. Every field is public, static and not final, so any code can
 * change them, and classes such as SaveProfile read them at the moment they need them. Booleans
 * without an initializer start false, and the int fields start at 0. timeUrl is built from
 * serverUrl when the class initializes, so changing serverUrl later does not move timeUrl.
 * SaveProfile reads debug (the new save's giftbox timer), testMode, tvMode (which table files to
 * load), channelId (copied into a new save) and saveDataEnabled (which gates autoSave).
 */
package app.battle;

/**
 * Build switches of the game, read once at start-up and fixed for the run. The values here are
 * those of the desktop build: no TV or gamepad mode, dollar prices, purchases through the store
 * with their server check in force, and the save kept on this device.
 */
public class Config {
    /** Debug build: extra labels, debug bounds and the test price text. */
    public static boolean debug;
    /** Test build: test account fields and the test price text; purchases still get checked. */
    public static boolean testMode;
    /** Release build: hides the code login of the feature switches. */
    public static boolean release = true;
    /** Logs what the log hooks of GameApp report. */
    public static boolean logEnabled;

    /** TV / gamepad build: focus navigation, gamepad texts, no touch-only hints. */
    public static boolean tvMode;
    /** Apple TV build (iOS only): shows the welcome screen instead of the title. */
    public static boolean appleTv;
    /** Web build: sound files of the web player. */
    public static boolean isWebBuild;
    /** Music and sound files come as .ogg (else .mp3). */
    public static boolean useOgg = true;

    /** Channel number of this build; channel 10 sends diamond offers straight to payment. */
    public static int channel;
    /** Channel name of this build (see UiConstants.channels). */
    public static String channelId = "desktop";
    /** Base address of the game server. */
    public static String serverUrl = "http://localhost:8080/";
    /** Address of the internet time service (plain text reply: the time in millis); the game-server stand-in serves it. */
    public static String timeUrl = serverUrl + "api/getCurrTime";
    /** Pay type and pay SDK numbers shown in the game info panel. */
    public static int payType;
    public static int paySdk;
    /** Style number of the QR pay dialog. */
    public static int dialogStyle;

    /** Prices in yuan for the China build (cnRegion) or the Taiwan build (twRegion), else in dollars. */
    public static boolean cnRegion;
    /**
     * Both region flags start false, which selects the dollar prices.
     */
    public static boolean twRegion;

    /** In-app purchases offered at all. */
    public static boolean iapEnabled = true;
    /** The "+" buttons of the coin and diamond bars open the purchase dialogs. */
    public static boolean purchaseEnabled = true;
    /** Purchases are not set up at start (no store observer is installed). */
    public static boolean skipPayment;
    /** Purchases are granted without the server check; off, so every purchase gets checked. */
    public static boolean skipPayCheck;
    /** Buying eggs spends longzhu where the build offers it. */
    public static boolean isLongzhuEnabled = true;
    /** Eggs are bought through the store directly (no diamond exchange). */
    public static boolean usesDirectPurchase;
    /** Diamond purchases are locked (shows a tip instead). */
    public static boolean diamondLocked;
    /** The shop shows the remove-ads item. */
    public static boolean showRemoveAd = true;
    /** The shop hides the goods of the other store. */
    public static boolean hideAlternateGoods;
    /** Ads are never shown. */
    public static boolean adsDisabled;
    /** Dropped purchase orders are stored and sent again. */
    public static boolean dropOrderEnabled = true;
    /** Category 3 store items with money also grant their money. */
    public static boolean featureEnabled = true;

    /** The save is written to and read from this device. */
    public static boolean saveDataEnabled = true;
    /** The game clock follows the wall clock (else the battle time system). */
    public static boolean useSystemTime;
    /** Game runs without the platform SDK. */
    public static boolean offlineMode;
    /** The player must give a real name before launch. */
    public static boolean requireRealName;

    /** The rate-me button is offered. */
    public static boolean ratingEnabled = true;
    /** Tips and hints are shown. */
    public static boolean showTips = true;
    /** Rate / sign-in / update prompts are off. */
    public static boolean promptsOff;
    /** The settings dialog hides the group notice. */
    public static boolean hideGroupNotice = true;
    /** Feedback panel: contact hint and version label. */
    public static boolean showContactHint;
    /**
     * useVersionLabel starts true and showContactHint false, so the feedback panel shows the
     * version label without the contact hint.
     */
    public static boolean useVersionLabel = true;
    public static boolean showTextUpdate;
    /** Text fields take input through the platform's text input. */
    public static boolean textInputEnabled = true;
    /** Text input events are posted to the render thread. */
    public static boolean postInputEvents = true;
    /** Back key asks before leaving. */
    public static boolean confirmExit = true;

    /** Battle HUD: a hit button; the second hero; level-up prompts and the upgrade guide. */
    public static boolean useHitButton;
    /**
     * These three start true, so the matching HUD features are on unless a build turns them off.
     */
    public static boolean secondHeroEnabled = true;
    public static boolean levelUpPromptEnabled = true;
    public static boolean upgradeGuideEnabled = true;
    /** Hero level-up: continuous upgrade allowed; the level-up button locked. */
    public static boolean autoUpgrade = true;
    public static boolean isLocked;
    /** The orb board shows the learn button. */
    public static boolean showLearnButton = true;
    /** Moving skills post an arrival message. */
    public static boolean notifyArrival = true;
    /** Stored pet bps values of old tables are one lower than in the file. */
    public static boolean legacyBps;
    /** Actors may be removed from the scene by ActorRemover. */
    public static boolean enabled = true;
}
