/*
 * Acts as the libGDX application entry point. create wires up services taken from ServiceLocator,
 * picks a first scene by platform and installs the in-app purchase offers. render then advances
 * the game loop and draws the scene, the trail and the overlay each frame. Most behaviour is
 * driven by numbered events posted on the EventBus and routed through handle, which switches
 * scenes, refreshes dialogs and panels, syncs with the server and starts chapters. startGame
 * builds the battle world once and sets gameReady, which many events require; it reads profile,
 * which only event 1055 assigns.
 */
package game.main;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.kusoman.game.core.CameraProvider;
import com.kusoman.game.core.Localizer;
import com.kusoman.game.core.RenderLoop;
import com.kusoman.game.core.ScreenConfig;
import com.kusoman.game.core.StateListener;

import app.sprite.AnimationSet;
import app.message.Handler2;
import app.server.FlagState;
import app.server.ServerKeys;
import app.systems.EventDispatchSystem;
import app.tween.ActorAccessor;
import app.tween.ColorAccessor;
import app.tween.ImageAccessor;
import app.tween.LabelAccessor;
import app.util.CameraShake;
import app.util.UnCodeFactory;
import app.util.XorCipher;

import app.events.PooledEvent;
import app.events.EventHandler;
import app.scene.SceneStage;
import app.overlay.OverlayStage;
import app.scene.action.SwapAction;
import app.scene.action.TransitionGroup;
import app.director.EventBus;
import app.director.ServiceLocator;

import game.main.ads.AdManager;
import game.main.core.AchievementTracker;
import app.battle.ActorFactory2;
import app.battle.AnimationCache;
import app.battle.Assets;
import game.main.core.ChapterAssets;
import app.battle.Config;
import app.battle.CrashReporter;
import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.PlatformService;
import app.battle.Prefs;
import app.battle.PurchaseVerifier;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.config.table.BoostTable;
import app.config.table.ChapterTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.config.table.StoreTable;
import app.config.table.WaveTable2;
import app.event.MessageEvent;
import app.battle3.GameInputHandler;
import app.loader.LevelLoader;
import app.battle2.ActionRequest;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle2.DressResolver;
import app.battle2.ArtifactEffectEntry;
import app.battle2.EpicArtifactStateResolver;
import app.battle2.GemPowerManager;
import app.battle2.HeroStateResolver;
import app.battle2.PetAbilityTable;
import app.battle2.PetStats;
import app.battle2.ProgressTracker;
import app.battle2.RecordEntry;
import app.battle2.SaveData;
import app.battle2.SuperOrbResolver;
import app.ui.intro.GameplayScreen;
import app.ui.intro.CreditsScreen;
import app.ui.intro.InputStage;
import app.ui.intro.IntroScreen;
import app.ui.intro.LoadingScreen;
import app.ui.intro.LogoScreen;
import app.ui.intro.MenuScreen;
import app.ui.intro.NoticeScreen;
import app.battle.skill2.AttributeSynthesizer;
import app.battle.skill2.DropOrderStore;
import app.battle.skill2.GameHelper;
import app.battle.skill2.PayManager;
import app.battle.skill2.ServerManager;
import game.main.service.SessionService;
import game.track.TrackState;
import app.game.ui.tutorial.TutorialHint;
import app.ui.dialog.MainDialog;

import app.ui.dialog.QrPayDialog;
import app.ui.dialog.SettingsDialog;
import app.ui.dialog.SettingsDialog2;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 游戏的启动类
 */
public class GameApp extends ApplicationAdapter implements EventHandler, CameraProvider {

    /**
     * The scene bus: it owns the sprite batch and current scene, and delivers numbered events to
     * handle because create registers this object as a listener.
     */
    EventBus stageManager;
    Camera camera;
    Assets assetManager;

    /**
     * HUD helper used for effects, floating text, badges, the score panel and tutorial hints in
     * the event cases.
     */
    ActorFactory2 hud;

    /**
     * Built lazily by getPauseMenu or event 1024; several cases check it for null, since it may
     * not exist yet.
     */
    MenuScreen pauseMenu;
    /**
     * Null until startGame runs; handle cases that use it without a null check assume startGame
     * has already run.
     */
    GameplayScreen battleScreen;
    LogoScreen desktopScreen;
    /**
     * Created in create on iOS when the welcome screen is not shown, or later by showMenuScreen.
     */
    InputStage menuScreen;

    PlatformService platformSdk;
    /**
     * Created with the object, so getUnCodeFactory never returns null.
     */
    final UnCodeFactory unCodeFactory = new UnCodeFactory();
    DialogManager mainScreen;
    /** Drawn above the current scene; see getOverlayStage. */
    OverlayStage overlayStage;
    /**
     * Receives the Runnable posted with event 1001 and runs it through startLoading.
     */
    LoadingScreen stageController;
    AdManager adsManager;

    /**
     * Set only by event 1055; event 10054 shows the score panel only when it is true.
     */
    boolean loggedIn;
    /**
     * Assigned in event 1055 from ServiceLocator; null before that, so startGame and the cases
     * that read profile.user need that event first.
     */
    SaveProfile profile;
    GameLoop sceneManager;

    /**
     * Its shake is applied to the camera each frame in render, and event 1021 sets how long it
     * lasts.
     */
    CameraShake backdrop;
    /**
     * Set in the constructor from the initial ScreenConfig size and reset by updateViewport once
     * the real aspect ratio is known.
     */
    Vector2 screenCenter;

    /**
     * Public static and never written in this class; starts empty.
     */
    public static String extraText = "";

    /**
     * Set true at the end of the first startGame and never cleared here, so a second startGame
     * returns at once.
     */
    boolean gameReady;
    FPSLogger fpsLogger;
    /**
     * Decoded once when the class loads, by XorCipher with the second argument as the key;
     * installPurchases passes the result as the Google Play store parameter.
     */
    static final String googlePlayKey = new XorCipher().xorDecode("LjMiITMBIjQpBBEaCxECJEMcUzgqMj8tIjskIDs6WzsmKjMpIB0gIDs6JjsSNzUgExAASBsTNis4UBIAFRUHFCw9J08PUCMiSBEuLyBdDgMGEDI6DgMJVUszB0k5Kj0fFhMmIAssFy4uISgoCzEjMQsiJTVbIApbTBIAUygHAEgfJR5dIRBYVxgoBzIBUA4tBEkGVwARMjNbKBwcVwAOEikzDw8OICA/JSwsLhsfCzwnUU8iUVVAMR9YBTMIDTQKKhkBJSggNUkOTAsyMSxADDQ7FxgOEjgHAkIAADAzJDcfGT9aBTYcKB9AV0gTJxcNAjxcOwAAVDgpOxEcOhEeG1EqEkk7WxYTNz4KUDwMLUkRFwoqFhc5Bz4dGRFENSkaCj4dNj9aG0gzKDQKLkwiJDBTCk0HFhcpNhYDLw45Ng0lMQNcKjlEADY6BC0YEEIAJDREUBMAEgkqNksbAAITDRgvBx08NggjIAMbL0M4IDUfEzg5CjsYLz4gATEEJgwGJg0iJzs6Ijg=", "czk");
    d.a.b_2 trail;
    /**
     * Stays false until initTrail turns it on, so drawTrail draws nothing before the battle
     * starts.
     */
    boolean trailEnabled = false;

    // Pay
    Array<Transaction> pendingTransactions = new Array<Transaction>();
    /**
     * The observer given to the purchase manager in installPurchases; it keeps a reference back to
     * this object.
     */
    public PurchaseObserver purchaseObserver = new BillingPurchaseObserver(this);
    d.a.a.a_2 trailStyle;
    /**
     * Loaded from textures/gradient3.png in initTrail and bound before each trail draw.
     */
    Texture gradientTexture;

    /**
     * Time in milliseconds of the last keep-alive request in event 3. Starting at 0 means the
     * first request after startGame always goes out.
     */
    long lastSyncTime;

    /**
     * Shared by the day-of-year checks in events 4, 1015 and 1063 and by the daily reward dialog.
     * create fixes its zone to GMT+8, so day boundaries follow that zone and not the device's.
     */
    Calendar calendar = new GregorianCalendar();

    /**
     * Runs before create, so the viewport is not yet adjusted. It registers the platform service
     * as the listener of the shared PurchaseVerifier, so verification results reach the platform
     * layer.
     */
    public GameApp(PlatformService platformSdk) {
        super();
        // ScreenConfig values are ints here, so odd sizes round down. For example, a width of 1281
        // gives a centre x of 640.
        this.screenCenter = new Vector2(ScreenConfig.width / 2, ScreenConfig.height / 2);
        this.platformSdk = platformSdk;
        PurchaseVerifier verifier = ServiceLocator.get().getInstance(PurchaseVerifier.class);
        verifier.setListener(platformSdk);
    }

    public UnCodeFactory getUnCodeFactory() {
        return unCodeFactory;
    }

    public PlatformService getPlatformService() {
        return platformSdk;
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void create() {
        // Only errors are logged from here on; info and debug calls elsewhere print nothing.
        Gdx.app.setLogLevel(Application.LOG_ERROR);

        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));//东八区

        // The steps below depend on each other. The language must be loaded before any scene
        // builds its text. The crash reporter is installed before the screens are made, and
        // updateViewport must fix ScreenConfig before the bus world size and the camera are taken
        // from it.
        GameState.initHud();

        loadStartupData();

        ServiceLocator.get().getInstance(CrashReporter.class).install();

        initProgress();

        initServices();

        // 游戏屏幕大小
        updateViewport();

        fpsLogger = new FPSLogger();

        stageManager = ServiceLocator.get().getInstance(EventBus.class);
        // A transparent black clear colour (all four channels 0) is set so each frame starts from
        // an empty buffer.
        stageManager.setBatch(new CpuSpriteBatch());
        stageManager.setClearRed(0);
        stageManager.setClearGreen(0);
        stageManager.setClearBlue(0);
        stageManager.setClearAlpha(0);

        stageManager.setWorldSize2(ScreenConfig.width, ScreenConfig.height);
        // This object and ServerManager are both event listeners. Events this class does not
        // handle fall to its default case, which returns false.
        stageManager.addEventListener(this);

        stageManager.addEventListener(ServiceLocator.get().getInstance(ServerManager.class));
        stageController = new LoadingScreen(this);
        hud = new ActorFactory2(this);
        mainScreen = new DialogManager(this);
        overlayStage = new OverlayStage();

        adsManager = ServiceLocator.get().getInstance(AdManager.class);

        // On iOS, an Apple TV build whose saved input type is 2 opens the notice screen; any other
        // iOS device opens the input stage. All other platforms start on the logo screen.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {

            if (Config.appleTv && ServiceLocator.get().getInstance(SaveProfile.class).inputType == 2) {
                showWelcomeScreen();
            } else {
                menuScreen = new InputStage(this);
                stageManager.setScene(menuScreen);
            }
        } else {
            desktopScreen = new LogoScreen(this);
            stageManager.setScene(desktopScreen);
        }

        // Camera
        camera = new OrthographicCamera(ScreenConfig.width, ScreenConfig.height);
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        backdrop = new CameraShake();

        assetManager = ServiceLocator.get().getInstance(Assets.class);

        sceneManager = ServiceLocator.get().getInstance(GameLoop.class);
        // The game loop gets this object as its screen, so it can reach the bus, HUD and battle
        // screen through the getters below.
        sceneManager.setScreen(this);
        // The Android back key is caught instead of closing the app, so the game can handle it
        // itself.
        Gdx.input.setCatchBackKey(true);
        // Config.skipPayment turns off the whole store setup, including the purchase observer.
        if (!Config.skipPayment) {
            installPurchases();
        }
        // Posted once create has built everything; handle has no case for 2001, so only other
        // listeners act on it.
        stageManager.post(2001, null);
    }

    /**
     * Used both at startup and by event 1002 for the Apple TV case with input type 2.
     */
    private void showWelcomeScreen() {
        NoticeScreen welcomeScreen = new NoticeScreen(this);
        stageManager.setScene(welcomeScreen);
    }

    /**
     * 载入启动数据
     */
    private void loadStartupData() {
        // Reads the saved language id and loads its resource bundle before any screen is created.
        int lid = Prefs.getLanguage();
        setLanguage(lid);
    }

    /**
     * Registers 15 offers, all as consumables, then installs the purchase manager with
     * purchaseObserver. If the platform gives no purchase manager, it prints a message and
     * returns, so no purchase events arrive.
     */
    private void installPurchases() {
        if (platformSdk.getPurchaseManager() == null) {
            System.err.println("PurchaseManager is null.....");
            return;
        }
        PurchaseManagerConfig pmc = new PurchaseManagerConfig();

        //diamonds
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("diamonds_100"));
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("diamonds_600"));
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("diamonds_4000"));
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("diamonds_10000"));

        //gift box
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("giftbox2"));

        //dragons
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("dragon_golden"));
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("dragon_nana"));

        //remove ad
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("remove_ad"));

        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("week_promote"));
        //Mall gem
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("mall_gem"));

        //dragon color
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("dragon_color"));

        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("dress_man"));

        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coin_dress"));

        //gem spirit X4
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("gem_spirit_x4"));
        //gem spirit X8
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("gem_spirit_x8"));
        // The decoded Google Play key goes in as a store parameter; other stores get no parameter
        // from this method.
        pmc.addStoreParam(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE, googlePlayKey);

        // The last argument asks the manager to restore earlier purchases as part of the install,
        // as the gdx-pay install call defines it.
        platformSdk.getPurchaseManager().install(purchaseObserver, pmc, true);
    }

    /**
     * Runs RenderLoop.init during create; getHandler later reads the handler from this same
     * RenderLoop.
     */
    private void initProgress() {
        RenderLoop renderLoop = ServiceLocator.get().getInstance(RenderLoop.class);
        renderLoop.init();
    }

    /**
     * Registers Universal Tween Engine accessors for these four types, so tweens on actors,
     * images, labels and colours work. This must run before any such tween is started.
     */
    private void initServices() {
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        Tween.registerAccessor(Image.class, new ImageAccessor());
        Tween.registerAccessor(Label.class, new LabelAccessor());
        Tween.registerAccessor(Color.class, new ColorAccessor());
    }

    /**
     * Called only from startGame, after battleScreen exists. The trail object is added as an input
     * processor of the battle screen, so it receives that screen's touch input.
     */
    private void initTrail() {
        trail = new d.a.b_2(10, battleScreen);

        trail.d = 10;
        trail.c = 10;
        trailStyle = new d.a.a.a_2();
        trailStyle.e = 20f;
        trailStyle.g = Color.WHITE;
        gradientTexture = new Texture(Gdx.files.internal("textures/gradient3.png"));
        battleScreen.getInputMultiplexer().addProcessor(trail);
        // A drag on the battle screen draws its trail.
        setTrailEnabled(true);
    }

    /**
     * Does nothing until initTrail has run and enabled the trail, and only while the trail reports
     * it is drawing. render calls this after the scene and before the overlay, so the trail sits
     * between them.
     */
    private void drawTrail() {
        if (!trailEnabled)
            return;
        if (trail == null)
            return;
        if (!trail.isDrawing())
            return;
        // Standard alpha blending is turned on here, because the trail is drawn outside the sprite
        // batch's own blend state.
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        gradientTexture.bind();
        trailStyle.a(trail.b());
        trailStyle.a(this.camera);
    }

    /**
     * Every queued transaction is verified with the waiting indicator shown. The list is then
     * cleared whatever each verifyPurchase returns, so a transaction that found no current order
     * is not tried again.
     */
    private void flushPendingTransactions() {
        for (int i = 0; i < pendingTransactions.size; i++) {
            verifyPurchase(pendingTransactions.get(i), true);
        }
        pendingTransactions.clear();
    }

    /**
     * Returns false only when PayManager has no current order, and in that case the waiting
     * indicator may already be showing. Otherwise the purchase is recorded and handed to
     * PurchaseVerifier. The outcome arrives later through PurchaseVerifyCallback, so the true
     * result only means the request was sent.
     */
    public boolean verifyPurchase(Transaction transaction, boolean displayWaiting) {
        final String productId = transaction.getIdentifier();
        PayManager payManager = ServiceLocator.get().getInstance(PayManager.class);
        // The order to credit comes from PayManager's current order, not from the transaction. The
        // transaction only supplies the product id, the signed data and the signature.
        StoreTable.StoreItem order = payManager.getCurrentOrder();
        if (displayWaiting) {
            ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);
            serverManager.showWaiting(productId);
        }
        System.err.println("check pay success " + order
                + (order != null ? " " + order.name + "\r\n" + order.identify : ""));

        if (order == null) {
            return false;
        }

        PurchaseVerifier verifier = ServiceLocator.get().getInstance(PurchaseVerifier.class);
        // 3: Google Play 及其他商店, 4: App Store
        int protocol;
        // Any store that is not the App Store gets protocol 3, including Google Play and unnamed
        // stores. Only an Apple transaction gets 4.
        if (PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE.equals(transaction.getStoreName())
                || !PurchaseManagerConfig.STORE_NAME_IOS_APPLE.equals(transaction.getStoreName())) {
            protocol = 3;
        } else {
            protocol = 4;
        }
        // The order's payload serves as the transaction id for both the stored record and the
        // verification request.
        final String transactionId = order.payload;

        String signedData = transaction.getTransactionData();
        String signature = transaction.getTransactionDataSignature();

        // The drop order is written before verifyIap is called, so the record already exists when
        // the callback runs.
        ServiceLocator.get().getInstance(DropOrderStore.class).saveDropOrder(transactionId, signedData, signature, productId, protocol);

        //验证是否发放支付物品。
        verifier.verifyIap(transactionId, signedData, signature, protocol, false,
                new PurchaseVerifyCallback(this, order, transactionId, productId, displayWaiting));
        return true;
    }

    /**
     * Asks PurchaseVerifier to check the payment for an order. RetryingVerifyCallback receives the
     * store, the key and the order's identify value, so it can act on the stored drop order.
     */
    public void submitRecord(StoreTable.StoreItem order, String key, int gems, boolean waiting) {
        final String dropGoods = order.identify;
        PurchaseVerifier verifier = ServiceLocator.get().getInstance(PurchaseVerifier.class);
        DropOrderStore store = ServiceLocator.get().getInstance(DropOrderStore.class);
        verifier.checkPayment(order, key, gems, waiting, new RetryingVerifyCallback(this, store, key, order, dropGoods, gems, waiting));
    }

    /**
     * Called with true only from initTrail here; turning it off makes drawTrail return at once.
     */
    public void setTrailEnabled(boolean trailEnabled) {
        this.trailEnabled = trailEnabled;
    }

    /**
     * Does nothing unless a battle is active; then it picks boss or normal music depending on
     * whether GameState.currentBoss is set. Event 1012 calls it after unpausing.
     */
    private void updateBgm() {

        BattleState gameState = ServiceLocator.get().getInstance(BattleState.class);
        if (!gameState.active) {
            return;
        }
        MusicManager soundManager = ServiceLocator.get().getInstance(MusicManager.class);
        if (GameState.currentBoss != null) {
            soundManager.playBossMusic();
        } else {
            soundManager.playNormalMusic();
        }
    }

    @Override
    public void render() {
        // The frame time is capped at 0.2 seconds, so after a long stall (for example 1.5 s) the
        // loop and the shake advance by only 0.2 s.
        float dt = Math.min(Gdx.graphics.getDeltaTime(), 0.2f);
        if (camera != null) {
            // The camera is updated before the shake is applied. Both are skipped until create has
            // made the camera.
            camera.update();
            backdrop.applyShake(dt, camera, screenCenter);
        }
        if (sceneManager != null) {
            sceneManager.update(dt);
        }
        // Drawing order sets the layering: the current scene first, then the trail, then the
        // overlay stage on top of both.
        stageManager.render();
        drawTrail();
        overlayStage.render(dt);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        EventBus bus = this.stageManager;
        if (bus != null) {
            bus.resize(width, height);
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (gameReady) {
            stageManager.post(3, null);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        stageManager.dispose();
        ServiceLocator.get().getInstance(MusicManager.class).release();
        ServiceLocator.get().getInstance(Assets.class).dispose();
    }

    public EventBus getStageManager() {
        return stageManager;
    }

    public SaveProfile getProfile() {
        return profile;
    }

    public GameLoop getSceneManager() {
        return sceneManager;
    }

    public GameplayScreen getBattleScreen() {
        return battleScreen;
    }

    /**
     * Fetches RenderLoop's handler on each call instead of caching it here.
     */
    public Handler2 getHandler() {
        return ServiceLocator.get().getInstance(RenderLoop.class).getHandler();
    }

    public ActorFactory2 getHud() {
        return hud;
    }

    /** The rewarded-ad service; battles reroll ad-only rewards while it has no video ready. */
    public AdManager getAdManager() {
        return adsManager;
    }

    /**
     * The stage above every scene, for dialogs that must stay on top while scenes change.
     */
    public OverlayStage getOverlayStage() {
        return overlayStage;
    }

    public DialogManager getMainScreen() {
        return mainScreen;
    }

    /**
     * Builds the menu screen on first use and returns the same instance afterwards.
     */
    public MenuScreen getPauseMenu() {
        if (pauseMenu == null) {
            pauseMenu = new MenuScreen(this);
        }
        return pauseMenu;
    }

    /**
     * 隐藏全部对话框
     */
    public void hideDialogs() {
        SceneStage baseScene = stageManager.getCurrentScene();
        if (baseScene != null) {
            Array<Actor> actors = baseScene.getActors();
            for (int i = 0, size = actors.size; i < size; i++) {
                Actor actor = actors.get(i);
                if (actor instanceof Dialog) {
                    ((Dialog) actor).hide();
                }
            }
        }
    }

    /**
     * True once startGame has built the battle world, so battle-time hints may be shown.
     */
    public boolean isReady() {
        return gameReady;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Returns false as soon as a direct child of the current scene's root is a Dialog. It returns
     * true when there are none or when there is no scene; nested and overlay dialogs are not
     * counted.
     */
    public boolean noDialogShown() {
        Stage baseScene = stageManager.getCurrentScene();
        if (baseScene != null) {
            Array<Actor> actors = baseScene.getActors();
            for (int i = 0, size = actors.size; i < size; i++) {
                Actor actor = actors.get(i);
                if (actor instanceof Dialog) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reuses the input stage made in create on iOS if there is one, otherwise creates it, and sets
     * it as the scene.
     */
    public void showMenuScreen() {
        if (menuScreen == null) {
            menuScreen = new InputStage(this);
        }
        stageManager.setScene(menuScreen);
    }

    /**
     * Needs profile to be set, which event 1055 does. The order below matters: the input handler
     * is added to the game loop before the battle screen is created so it can be registered as a
     * processor. registerInteractives and initTrail both need battleScreen, so they come after it.
     */
    public void startGame() {
        if (gameReady) {
            return;
        }

        // Reports the hero level and the item count to the achievement tracker under ids 4 and 18
        // before the loop starts.
        ServiceLocator.get().getInstance(AchievementTracker.class).update(4, profile.user.getHeroLevel());
        ServiceLocator.get().getInstance(AchievementTracker.class).update(18, profile.user.items.size);
        sceneManager.start();

        GameInputHandler ti = new GameInputHandler(this);
        sceneManager.container.addSystem(ti);
        ti.initBoard();
        battleScreen = new GameplayScreen(this);
        battleScreen.getInputMultiplexer().addProcessor(ti);

        // Each service rebuilds its derived state from the loaded profile. This must happen before
        // gameReady lets events that read that state run.
        ServiceLocator.get().getInstance(SessionService.class).start();
        ServiceLocator.get().getInstance(ArtifactStateResolver.class).resolve();
        ServiceLocator.get().getInstance(EpicArtifactStateResolver.class).resolve();
        ServiceLocator.get().getInstance(HeroStateResolver.class).resolve();
        ServiceLocator.get().getInstance(TrackState.class).load();
        ServiceLocator.get().getInstance(PetStats.class).refresh();
        ServiceLocator.get().getInstance(ProgressTracker.class).load();
        ServiceLocator.get().getInstance(AttributeSynthesizer.class).init();
        ServiceLocator.get().getInstance(GemPowerManager.class).refreshStates();
        ServiceLocator.get().getInstance(SuperOrbResolver.class).refresh();
        ServiceLocator.get().getInstance(DressResolver.class).refresh();
        ServiceLocator.get().getInstance(PetAbilityTable.class).refreshAll();
        registerInteractives();

        initTrail();

        // gameReady is set before the posts below, because event 4 only updates the stored day
        // when it is true.
        gameReady = true;
        // A server time of 0 is treated as unknown and not posted. Event 4 then stores any known
        // time as GameState.sessionTime.
        long serverTime = ServerKeys.getServerTime();
        if (serverTime != 0L) {
            stageManager.post(4, Long.valueOf(serverTime));
        }
        stageManager.post(2002, null);

        // Queued with the game loop rather than sent through the bus.
        sceneManager.addHandler(MessageEvent.obtain(42));

        // Purchases that arrived before the battle world existed are verified only now, when the
        // profile and the screens are ready.
        flushPendingTransactions();
    }

    /**
     * Maps a language id to a bundle name: 1 to res_en_US, 2 to res_zh_CN, 3 to res_ja_JP and 4 to
     * res_zh_TW. Any other id, such as 0 or 7, loads the plain res bundle.
     */
    private void setLanguage(int langId) {
        String localeName = "res";
        switch (langId) {
            case 1:
                localeName = "res_en_US";
                break;
            case 2:
                localeName = "res_zh_CN";
                break;
            case 3:
                localeName = "res_ja_JP";
                break;
            case 4:
                localeName = "res_zh_TW";
                break;
        }
        Localizer localizer = ServiceLocator.get().getInstance(Localizer.class);
        localizer.loadBundle(localeName);
    }

    @Override
    public boolean handle(PooledEvent message) {
        switch (message.getId()) {
            case 1:
                // Sets the game loop's time scale only for a Float payload, so a missing or
                // wrongly typed payload is ignored.
                if (sceneManager != null && message.getPayload() != null && message.getPayload() instanceof Float) {
                    sceneManager.setTimeScale(((Float) message.getPayload()).floatValue());
                }
                return true;
            case 2:
                // The payload must be an Integer language id; after loading the bundle, the main
                // dialog's texts are refreshed if it exists.
                setLanguage(((Integer) message.getPayload()).intValue());
                if (mainScreen != null) {
                    mainScreen.refreshTexts();
                }
                return true;
            case 3:
                // A throttled keep-alive: it is sent at most once per 30 s. For example, 10,000 ms
                // after the last sync nothing is sent, and 31,000 ms after it a request goes out.
                // The request carries the user id and token, and OfflineRewardListener handles the
                // reply.
                if (gameReady) {
                    final long timeNow = TimeUtils.millis();
                    if (timeNow - lastSyncTime > 30000L) {
                        lastSyncTime = timeNow;
                        ActionRequest keepAliveRequest = new ActionRequest(15);
                        keepAliveRequest.paramStr1 = profile.user.getUserId();
                        keepAliveRequest.paramStr2 = profile.user.getToken();
                        ServiceLocator.get().getInstance(ServerManager.class).connectServer(keepAliveRequest, false, //
                                new OfflineRewardListener(this));
                    }
                }
                return true;
            case 4:
                if (message.getPayload() instanceof Long) {
                    final long nowTimestamp = (Long) message.getPayload();
                    if (gameReady) {
                        // The server timestamp becomes a day of year in GMT+8. The save is written
                        // only when the day differs from lastDay, and a passing checkDay posts
                        // 1007, which refreshes the profile.
                        calendar.setTimeInMillis(nowTimestamp);
                        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                        if (profile != null) {
                            SaveData su = profile.user;
                            if (su.lastDay != dayOfYear) {
                                su.lastDay = dayOfYear;
                                su.save(su.getUserId());
                            }
                        }

                        if (profile != null && profile.user.checkDay(dayOfYear)) {
                            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
                        }
                    }

                    // Stored whether or not the game is ready, so the session time is known before
                    // startGame.
                    GameState.sessionTime = nowTimestamp;
                }
                return true;
            case 8: {
                // startGame returns at once if it already ran. Without flag 64 the intro screen
                // comes next through 1032; with it the menu transition comes through 1024.
                startGame();
                EventBus eventBus;
                int next;
                if (!Flags.hasFlag(64)) {
                    eventBus = ServiceLocator.get().getInstance(EventBus.class);
                    next = 1032;
                } else {
                    eventBus = ServiceLocator.get().getInstance(EventBus.class);
                    next = 1024;
                }
                eventBus.post(next, null);
                return true;
            }
            case 11:
                if (platformSdk != null) {
                    // A null payload logs an empty event name. The same text is sent as both the
                    // name and the first parameter.
                    String text = message.getPayload() != null ? message.getPayload().toString() : "";
                    platformSdk.logEventWithParams(text, text, "1", "0", "0", "0");
                }
                return false;
            case 1001: {
                Runnable runnable = (Runnable) message.getPayload();
                stageController.startLoading(runnable);
                return true;
            }
            // Applies the same Apple TV input-type check as create. Other platforms go to the
            // input stage.
            case 1002:
                if (Config.appleTv && ServiceLocator.get().getInstance(SaveProfile.class).inputType == 2) {
                    showWelcomeScreen();
                } else {
                    showMenuScreen();
                }
                return true;
            case 1003: {
                // Runs the payload right away when it is a non-null Runnable. The cast fails if it
                // is some other type.
                Runnable runnable = (Runnable) message.getPayload();
                if (runnable != null) {
                    runnable.run();
                }
                return true;
            }
            case 1007:
                profile.refresh();
                return true;
            case 1008:
                // Switches to the battle screen with the reset timing. A payload that is not a
                // Runnable is passed on as null.
                if (message.getPayload() instanceof Runnable) {
                    switchScreen((Runnable) message.getPayload(), true);
                } else {
                    switchScreen(null, true);
                }
                return true;
            case 1011:
                profile.user.refresh();
                return true;
            case 1012: {
                // Resumes the loop, sends message 21 to the loop's handlers at once, then restores
                // the battle music.
                sceneManager.unpause();
                MessageEvent event = MessageEvent.obtain(21);
                sceneManager.handlerRegistry.dispatch(event);
                updateBgm();
                return true;
            }
            case 1015: {
                SaveData saveData = profile.user;
                // Grants the daily gems if they were never claimed or a new day has begun. On a
                // new day the claim day is first set from the server time in GMT+8.
                if (!saveData.dailyGemsClaimed || saveData.isNewDay()) {
                    if (profile.user.isNewDay()) {
                        calendar.setTimeInMillis(ServerKeys.getServerTime());
                        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                        profile.user.setClaimDay(dayOfYear);
                    }
                    SaveData data = profile.user;
                    data.dailyGemsClaimed = true;
                    // Adds 100 diamonds with source code 2, then plays the diamond light effect
                    // and sound. It posts 1016 so the currency displays refresh, and refreshes
                    // both settings dialogs if they exist.
                    data.addDiamondSrc(100, 2);
                    AnimationSet.AnimationData lightData = profile.spriteRes.findByName("diamond_light");
                    Animation<TextureRegion> animation = ServiceLocator.get().getInstance(AnimationCache.class)
                            .buildAnimation(lightData);
                    hud.showEffect(animation, 100);
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_diamond.mp3");
                    stageManager.post(1016, null);
                    SettingsDialog2 settingsDialog2 = mainScreen.settingsDialog2;
                    if (settingsDialog2 != null) {
                        settingsDialog2.refreshState();
                    }
                    SettingsDialog settingsDialog = mainScreen.settingsDialog;
                    if (settingsDialog != null) {
                        settingsDialog.refresh();
                    }
                }
                return true;
            }
            case 1016: {
                // Refreshes the battle currency panel. The pause menu overlay is refreshed only
                // while that menu is the current scene; the main dialog's current tab is refreshed
                // whenever it exists.
                if (battleScreen != null) {
                    battleScreen.getWorldView().getLeftPanel().updateCurrency();
                    if (pauseMenu != null) {
                        SceneStage current = stageManager.getCurrentScene();
                        MenuScreen menu = pauseMenu;
                        if (current == menu) {
                            menu.refreshOverlay();
                        }
                    }
                }
                if (mainScreen != null) {
                    MainDialog mainDialog = mainScreen.mainDialog;
                    if (mainDialog != null) {
                        mainDialog.refreshCurrentTab();
                    }
                }
                return true;
            }
            case 1017:
                // Uses battleScreen with no null check, so it assumes startGame has run; 1051 and
                // 1019 do the same.
                battleScreen.getWorldView().refresh();
                return true;
            case 1018:
                if (mainScreen != null) {
                    MainDialog mainDialog = mainScreen.mainDialog;
                    if (mainDialog != null) {
                        mainDialog.refreshCurrentTab();
                    }
                }
                return true;
            case 1019: {
                battleScreen.getWorldView().refreshStatusBar();
                // Boss music plays unless the current wave id is 100, 104, 105 or 106. Any
                // exception from the music manager is printed and ignored.
                int levelId = ServiceLocator.get().getInstance(BattleState.class).currentWave.id;
                if (levelId != 100 && levelId != 104 && levelId != 106 && levelId != 105) {
                    try {
                        ServiceLocator.get().getInstance(MusicManager.class).playBossMusic();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return true;
            }
            case 1020:
                battleScreen.getWorldView().getStatusBar().hide();
                return true;
            case 1021:
                // A null payload gives a 0.3 s shake; otherwise the payload must be a Float
                // duration in seconds.
                if (message.getPayload() == null) {
                    backdrop.setShakeTimeLeft(0.3f);
                } else {
                    backdrop.setShakeTimeLeft(((Float) message.getPayload()).floatValue());
                }
                return true;
            case 1022: {
                BattleState state = ServiceLocator.get().getInstance(BattleState.class);
                // Acts only once the battle has finished. Wave ids 100 and 102 to 106 show the
                // stage clear dialog; any other id shows the result dialog, after refreshing the
                // pause menu panel on a win.
                if (state.finished) {
                    // The intro chapter (state 3) ends in its scripted defeat, not in a result.
                    if (Flags.isState(3)) {
                        battleScreen.triggerDefeat();
                        return true;
                    }
                    int levelId = state.currentWave.id;
                    if (levelId != 100 && levelId != 102 && levelId != 104
                            && levelId != 103 && levelId != 105 && levelId != 106) {
                        if (state.won) {
                            MenuScreen menu = pauseMenu;
                            if (menu != null && menu.getPanel() != null) {
                                pauseMenu.getPanel().refreshAll();
                            }
                        }
                        mainScreen.showResult();
                    } else {
                        mainScreen.showStageClearDialog();
                    }
                }
                return true;
            }
            case 1023:
                if (battleScreen != null) {
                    // Refreshes the world view and, when a current wave is set, gives that chapter
                    // to the battle screen.
                    BattleState state = ServiceLocator.get().getInstance(BattleState.class);
                    battleScreen.getWorldView().refresh();
                    if (state.currentWave != null) {
                        battleScreen.setChapter(state.currentWave);
                    }
                }
                return true;
            case 1024: {
                // Creates the pause menu if needed, then cross-fades to it over 500 ms from the
                // current scene. Nothing happens if the menu is already the current scene.
                if (pauseMenu == null) {
                    pauseMenu = new MenuScreen(this);
                }
                SceneStage current = stageManager.getCurrentScene();
                MenuScreen menu = pauseMenu;
                if (current != menu) {
                    menu.refreshOverlay();
                    TransitionGroup transition = SwapAction.create(pauseMenu, stageManager.getCurrentScene(), 500, TweenEquations.easeNone);
                    stageManager.setScene(transition);
                }
                return true;
            }
            case 1026:
                if (battleScreen != null) {
                    // The flash lasts at least 3 s. For example, a flashDuration of 2 gives 3, and
                    // 5 stays 5. The payload must be a Color.
                    float flashDuration = ServiceLocator.get().getInstance(BattleState.class).flashDuration;
                    float duration = flashDuration > 3.0F ? flashDuration : 3.0F;
                    battleScreen.getWorldView().flash((Color) message.getPayload(), duration);
                }
                return true;
            case 1027:
                if (battleScreen != null) {
                    battleScreen.getWorldView().getStatusBar().hide();
                }
                return true;
            case 1028:
                // The payload must be a PetTable2.PetInfo, which the HUD shows as an intro.
                hud.showIntro((PetTable2.PetInfo) message.getPayload());
                return true;
            case 1029:
                // The payload must be a BoostTable.Boost for the boost dialog.
                mainScreen.showBoost((BoostTable.Boost) message.getPayload());
                return true;
            case 1030:
                if (pauseMenu != null) {
                    pauseMenu.refreshOverlay();
                }
                return true;
            case 1031:
                // Shows the payload's text in white; the payload must not be null because toString
                // is called on it.
                if (hud != null) {
                    hud.showText(message.getPayload().toString(), Color.WHITE);
                }
                return true;
            case 1032:
                // Sets a new IntroScreen directly, with no transition.
                stageManager.setScene(new IntroScreen());
                return true;
            case 1033:
                // Only in TV mode and outside intro mode. The menu panel moves focus to the
                // payload actor, or passes null when the payload is not an Actor.
                if (Config.tvMode && !GameState.introMode) {
                    Object actor = message.getPayload();
                    if (actor != null && actor instanceof Actor) {
                        hud.getMenuPanel().focusOn(stageManager.getCurrentScene().getRoot(), (Actor) actor, 0.1f);
                    } else {
                        hud.getMenuPanel().focusOn(stageManager.getCurrentScene().getRoot(), null, 0.1f);
                    }
                }
                return true;
            case 1034:
                // In TV mode during an active battle, it sends message 28 to the loop's handlers
                // and puts the menu panel in mode 1. Event 1036 sends 29 and sets mode 0.
                if (ServiceLocator.get().getInstance(BattleState.class).active && Config.tvMode) {
                    MessageEvent event = MessageEvent.obtain(28);
                    sceneManager.handlerRegistry.dispatch(event);
                    hud.getMenuPanel().setMode(1);
                }
                return true;
            case 1035:
                return true;
            case 1036:
                if (Config.tvMode) {
                    MessageEvent event = MessageEvent.obtain(29);
                    sceneManager.handlerRegistry.dispatch(event);
                    hud.getMenuPanel().setMode(0);
                }
                return true;
            case 1037:
                if (battleScreen != null && battleScreen.getWorldView() != null) {
                    battleScreen.getWorldView().getCornerPanel().refresh();
                }
                return true;
            case 1038:
                // Re-resolves the hero state and refreshes progress before the main dialog
                // redraws, so the tab shows the new values.
                ServiceLocator.get().getInstance(HeroStateResolver.class).resolve();
                ServiceLocator.get().getInstance(ProgressTracker.class).refresh();
                if (mainScreen != null) {
                    MainDialog mainDialog = mainScreen.mainDialog;
                    if (mainDialog != null) {
                        mainDialog.refreshCurrentTab();
                    }
                }
                return true;
            case 1039:
                // Restarts from the intro chapter; see locallyReset.
                locallyReset();
                return true;
            case 1040:
                if (sceneManager != null && sceneManager.container != null) {
                    // The payload Vector2 is cut to whole numbers: (12.7, 40.2) becomes x 12, y
                    // 40. These are sent as message 3 to the loop's handlers at once.
                    Vector2 position = (Vector2) message.getPayload();
                    int x = (int) position.x;
                    int y = (int) position.y;
                    MessageEvent clickMsg = MessageEvent.obtain(3);
                    clickMsg.arg1 = x;
                    clickMsg.arg2 = y;
                    sceneManager.handlerRegistry.dispatch(clickMsg);
                }
                return true;
            case 1041:
                if (message.getPayload() != null && message.getPayload() instanceof Integer) {
                    // Adds the Integer payload to the swordsman's skill points; other payload
                    // types are ignored.
                    profile.user.swordsmanModel.addSkPoint(((Integer) message.getPayload()).intValue());
                }
                return true;
            case 1042:
                if (message.getPayload() != null && message.getPayload() instanceof String) {
                    // Plays the sound file named by a String payload.
                    MusicManager soundMgr = ServiceLocator.get().getInstance(MusicManager.class);
                    soundMgr.playSound((String) message.getPayload());
                }
                return true;
            case 1043:
                if (battleScreen != null) {
                    // Adds a badge to the battle screen; the payload must be an Integer.
                    hud.addBadge(battleScreen, ((Integer) message.getPayload()).intValue());
                }
                return true;
            case 1044:
                if (battleScreen != null && battleScreen.getWorldView() != null) {
                    battleScreen.getWorldView().getLeftPanel().refreshSlots();
                }
                return true;
            case 1045: {
                // Queues message 56 with the monster id as arg1, to be handled through the game
                // loop's queue.
                int monsterId = (Integer) message.getPayload();
                MessageEvent collectMessage = MessageEvent.obtain(56);
                collectMessage.arg1 = monsterId;
                sceneManager.addHandler(collectMessage);
                return true;
            }
            case 1046: {
                // Pauses the loop, hides the scene's dialogs and sets flag state 4. It then shows
                // a hint around the payload position. For position (500, 300): the 100 by 100
                // rectangle starts at (300, 150), touches pass through the 400 by 300 area from
                // (300, 150) to (700, 450), and the hand moves from (300, 300) to (700, 300).
                Vector2 position = (Vector2) message.getPayload();
                sceneManager.addHandler(MessageEvent.obtain(28));
                sceneManager.setPaused(true);
                hideDialogs();
                Flags.setState(4);
                float x = position.x;
                float left = x - 200.0F;
                float y = position.y;
                float bottom = y - 150.0F;
                TutorialHint hint = hud.showMessageInRect(new Rectangle(left, bottom, 100.0F, 100.0F), false);
                hint.setPassThroughArea(left, bottom, 400.0F, 300.0F);
                // TV mode uses its own text key for the same tip.
                hint.setMessage(GameHelper.getTextSafe(Config.tvMode ? "tv_tip_swipe_dead_boss" : "tip_swipe_dead_boss"));
                // A swipe across the dead boss, back and forth.
                hint.animateHand(left, y, x + 200.0F, y);
                return true;
            }
            case 1047:
                if (mainScreen != null) {
                    MainDialog mainDialog = mainScreen.mainDialog;
                    if (mainDialog != null) {
                        mainDialog.onResume();
                    }
                }
                return true;
            case 1048:
                if (mainScreen != null) {
                    MainDialog mainDialog = mainScreen.mainDialog;
                    if (mainDialog != null) {
                        mainDialog.onClose();
                    }
                }
                return true;
            case 1050:
                // Fills the main dialog's slots with unlocked entries only when the Integer
                // payload is 301.
                if (((Integer) message.getPayload()).intValue() == 301) {
                    if (mainScreen != null) {
                        MainDialog mainDialog = mainScreen.mainDialog;
                        if (mainDialog != null) {
                            mainDialog.fillSlotsWithUnlocked();
                        }
                    }
                }
                return true;
            case 1051:
                battleScreen.getWorldView().refresh();
                return true;
            case 1052:
                if (battleScreen != null) {
                    // The payload must be an Integer combo mode.
                    int mode = (Integer) message.getPayload();
                    battleScreen.getWorldView().showCombo(mode);
                }
                return true;
            case 1054:
                // Opens the daily reward dialog with the shared GMT+8 calendar and then posts
                // 10065.
                if (gameReady) {
                    mainScreen.showDailyRewardDialog(calendar);
                    ServiceLocator.get().getInstance(EventBus.class).post(10065, null);
                }
                return true;
            case 1055:
                // Marks the user as logged in and takes the profile that startGame and many cases
                // need. A failed server login is printed, and the platform sign-in still runs.
                loggedIn = true;
                profile = ServiceLocator.get().getInstance(SaveProfile.class);
                if (Config.logEnabled) {
                    getPlatformService().logEvent("Login");
                }
                try {
                    ServiceLocator.get().getInstance(ServerManager.class).login();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getPlatformService().signIn();
                return false;
            case 1056:
                if (mainScreen != null) {
                    // Pauses the loop before opening the main dialog, then posts 10065 as 1054
                    // does.
                    sceneManager.setPaused(true);
                    mainScreen.showMainDialog();
                    ServiceLocator.get().getInstance(EventBus.class).post(10065, null);
                }
                return true;
            case 1057:
                if (gameReady) {
                    // Asks for confirmation before exiting; ExitGameTask runs if the user
                    // confirms.
                    mainScreen.showConfirmTip(GameHelper.getTextSafe("tip_exit_game"), new ExitGameTask(this));
                }
                return true;
            case 1059:
                if (mainScreen != null) {
                    // Pauses the loop and shows the data expiry notice. The sync notice in 1060
                    // does not pause.
                    sceneManager.setPaused(true);
                    mainScreen.showSystemInfoDialog(GameHelper.getTextSafe("tip_game_data_expire"), null);
                }
                return true;
            case 1060:
                if (mainScreen != null) {
                    mainScreen.showSystemInfoDialog(GameHelper.getTextSafe("tip_game_data_sync_doing"), null);
                }
                return true;
            case 1061:
                if (pauseMenu != null) {
                    // Assumes the pause menu panel exists whenever the menu does.
                    pauseMenu.getPanel().refreshAll();
                    pauseMenu.refreshOverlay();
                }
                return true;
            case 1062:
                if (gameReady) {
                    if (mainScreen != null) {
                        MainDialog mainDialog = mainScreen.mainDialog;
                        if (mainDialog != null) {
                            mainDialog.refreshCurrentTab();
                        }
                    }
                }
                return true;
            case 1063:
                if (gameReady) {
                    RecordEntry record = (RecordEntry) message.getPayload();
                    // Turns the record's time into a GMT+8 day of year; if checkDay accepts it,
                    // posts 1007 to refresh the profile.
                    calendar.setTimeInMillis(record.time);
                    int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                    if (profile.user.checkDay(dayOfYear)) {
                        stageManager.post(1007, null);
                    }
                }
                return true;
            case 1065:
                if (mainScreen != null) {
                    QrPayDialog qrCodePayDialog = mainScreen.qrPayDialog;
                    if (qrCodePayDialog != null) {
                        qrCodePayDialog.refresh();
                    }
                }
                return true;
            case 1066:
                // Marks PayManager as not busy, so it accepts a new order.
                ServiceLocator.get().getInstance(PayManager.class).setBusy(false);
                return true;
            case 1067:
                if (mainScreen != null) {
                    QrPayDialog qrPayDialog = mainScreen.qrPayDialog;
                    if (qrPayDialog != null) {
                        qrPayDialog.refresh();
                    }
                }
                return true;
            case 1068:
                if (pauseMenu != null) {
                    // After a travel the home HUD switches to or from the foreign land's mode.
                    pauseMenu.setPaused(profile.user.foreignLand);
                }
                if (mainScreen != null) {
                    MainDialog mainDialog = mainScreen.mainDialog;
                    if (mainDialog != null) {
                        mainDialog.switchArtifactGrid();
                        mainScreen.mainDialog.switchLeftPanel();
                    }
                }
                // Saves the profile, then recomputes progress and both artifact resolvers for the
                // new land.
                profile.autoSave();
                ServiceLocator.get().getInstance(ProgressTracker.class).refresh();
                ServiceLocator.get().getInstance(EpicArtifactStateResolver.class).resolve();
                ServiceLocator.get().getInstance(ArtifactStateResolver.class).resolve();
                return true;
            case 1069:
                if (battleScreen != null) {
                    ArtifactEffectEntry request = (ArtifactEffectEntry) message.getPayload();
                    // The payload must be an ArtifactEffectEntry; its fields are passed to the
                    // highlight as they are.
                    battleScreen.showHighlight(request.ratio, request.extraRatio, request.level, request.type, request.value);
                }
                return true;
            case 1071:
                // Same as 1003, but a payload that is not a Runnable is skipped instead of causing
                // a cast failure.
                if (message.getPayload() != null && message.getPayload() instanceof Runnable) {
                    ((Runnable) message.getPayload()).run();
                }
                return true;
            case 1072:
                if (gameReady) {
                    if (mainScreen != null) {
                        Actor mainDialog = mainScreen.mainDialog;
                        // Refreshes the main dialog and the wand panel only while they are
                        // attached to a stage, so closed dialogs are not rebuilt.
                        if (mainDialog != null && mainDialog.hasParent()) {
                            mainScreen.mainDialog.refreshCurrentTab();
                        }
                    }
                    if (mainScreen != null) {
                        Actor tipPanel = mainScreen.wandPanel;
                        if (tipPanel != null && tipPanel.hasParent()) {
                            System.out.println("refresh...");
                            mainScreen.wandPanel.refresh();
                        }
                    }
                }
                return true;
            case 1073:
                if (gameReady) {
                    // The tip shows the points just added (the payload) and the new total.
                    int skillPoints = profile.user.swordsmanModel.getSkPoint();
                    GameHelper.showTip(GameHelper.getText("tip_swordman_add_sk_point",
                            (Integer) message.getPayload(), Integer.valueOf(skillPoints)));
                }
                return true;
            case 1074:
                if (gameReady) {
                    // Cross-fades to a new credits screen over 2800 ms.
                    TransitionGroup transition = SwapAction.create(new CreditsScreen(), stageManager.getCurrentScene(),
                            2800, TweenEquations.easeNone);
                    stageManager.setScene(transition);
                }
                return true;
            case 1075:
                startSpecialChapter();
                return true;
            case 1076: {
                // Without an Integer payload, unloads every loaded chapter asset path. With one,
                // unloads only that chapter's decoration resource, if the chapter exists and the
                // resource is loaded.
                if (!(message.getPayload() instanceof Integer)) {
                    for (int i = 0; i < ChapterAssets.paths.length; i++) {
                        if (assetManager.isLoaded(ChapterAssets.paths[i])) {
                            assetManager.unload(ChapterAssets.paths[i]);
                        }
                    }
                    return true;
                }
                Integer chapterId = (Integer) message.getPayload();
                ChapterTable.Chapter chapter = profile.chapter.get(chapterId.intValue());
                if (chapter != null && assetManager.isLoaded(chapter.decoRes)) {
                    System.out.println("disposeRes=" + chapter.decoRes);
                    assetManager.unload(chapter.decoRes);
                }
                return true;
            }
            case 1077: {
                // Loads the skeleton animation of each pet ahead of use. It takes the resource of
                // the pet's current level, or of its first level when none is set; pets with no
                // skeleton are skipped.
                SkeletonManager skeletons = ServiceLocator.get().getInstance(SkeletonManager.class);
                for (PetTable2.PetInfo pet : profile.petData.getPets().values()) {
                    ResTable.ResInfo res = profile.res.getRes((pet.getCurrentLevel() != null ? pet.getCurrentLevel() : pet.levels.get(0)).resId);
                    if (res != null && res.skeleton != null) {
                        skeletons.getAnimation(res.skeleton);
                    }
                }
                return true;
            }
            case 1078:
                // The endless stage whose rules have not come yet: the retry dialog waits for them.
                mainScreen.showRetryDialog();
                mainScreen.retryDialog.setPending(((Integer) message.getPayload()).intValue());
                return true;
            case 9999:
                // Copies the current flags into the profile and posts 1007, so the profile refresh
                // sees them.
                profile.instructionState = FlagState.getFlags();
                stageManager.post(1007, null);
                return false;
            case 10054:
                // The score panel is shown only after login.
                if (hud != null && isLoggedIn()) {
                    hud.showScorePanel();
                }
                return true;
            case 10055:
                if (hud != null) {
                    hud.hideScorePanel();
                }
                return true;
            case 52038:
                // Shows the reward dialog and returns false, like the default case.
                mainScreen.showRewardDialog();
                return false;
            default:
                return false;
        }
    }

    /**
     * Does nothing when the battle screen is already current, and needs battleScreen to exist.
     * With reset the swap takes 800 ms and the music restarts from the normal track; without it
     * the swap takes 2000 ms and the music is left alone.
     */
    private void switchScreen(Runnable goback, boolean reset) {
        if (stageManager.getCurrentScene() != battleScreen) {
            int duration = reset ? 800 : 2000;
            TransitionGroup as = SwapAction.create(battleScreen, stageManager.getCurrentScene(), duration, TweenEquations.easeNone);
            stageManager.setScene(as);
            battleScreen.getWorldView().refresh();

            // The world view is refreshed and the screen prepared and begun right after the
            // transition is set, so the battle screen is ready while it fades in.
            battleScreen.prepare();
            battleScreen.begin();

            if (reset) {
                MusicManager soundMgr = ServiceLocator.get().getInstance(MusicManager.class);
                soundMgr.stopMusic();
                soundMgr.playNormalMusic();
            }
        }
    }

    /**
     * Sets chapter 110 as the current wave and queues message 77 with the loop. It switches
     * without a music reset, then hides the world view and shows the tutorial on that chapter.
     */
    private void startSpecialChapter() {
        BattleState gameState = ServiceLocator.get().getInstance(BattleState.class);
        gameState.currentWave = profile.chapter.get(110);

        sceneManager.addHandler(MessageEvent.obtain(77));
        switchScreen(null, false);
        battleScreen.getWorldView().setVisible(false);
        battleScreen.showTutorial();
        battleScreen.setChapter(gameState.currentWave);
    }

    /**
     * Sets flag state 3, which event 1022 treats as the intro chapter, and makes chapter 101 the
     * current wave.
     */
    private void locallyReset() {
        Flags.setState(3);
        BattleState state = ServiceLocator.get().getInstance(BattleState.class);
        ChapterTable.Chapter chapter = profile.chapter.get(101);
        state.currentWave = chapter;
        LevelLoader.LevelParameters parameters = new LevelLoader.LevelParameters();
        // For chapter 101 this builds data/chapter_wave101.json, and the same id is stored in the
        // loader parameters.
        String waveFile = String.format("data/chapter_wave%d.json", Integer.valueOf(parameters.levelId = chapter.id));
        assetManager.load(waveFile, WaveTable2.class, parameters);
        assetManager.load(chapter.bgm, Music.class);
        // Blocks until the wave table and chapter music are loaded, so the battle screen can use
        // them at once after the switch.
        assetManager.finishLoading();
        sceneManager.addHandler(MessageEvent.obtain(45));
        switchScreen(null, true);
        // Intro mode is set after the switch; while it is true, event 1033 leaves TV focus alone.
        GameState.introMode = true;
        battleScreen.getWorldView().setVisible(false);
        battleScreen.addIntro();
        battleScreen.setChapter(state.currentWave);
    }

    /**
     * Every system in the loop's container that implements StateListener gets this object through
     * onMessage and is then shown as a dialog on the battle screen. It is called only from
     * startGame, after battleScreen is created.
     */
    private void registerInteractives() {
        app.collections.EntityBag<ecs.Action> systems = sceneManager.container.getSystems();
        for (int i = 0; i < systems.size(); i++) {
            ecs.Action component = systems.get(i);
            if (component instanceof StateListener) {
                StateListener dialog = (StateListener) component;
                dialog.onMessage(this);
                battleScreen.showDialog(dialog);
            }
        }
    }

    private void updateViewport() {
        // The ratio is height over width; for example, a 2400 by 1080 window gives 0.45.
        float screenSizeRate = (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth();

        // If the current width at this ratio would be under 700 pixels tall, the height is fixed
        // at 720 and the width widened to keep the ratio. With width 1280 and ratio 0.45, 576 is
        // under 700, so the width becomes round(720 / 0.45) = 1600, with an extend viewport of
        // that size. Otherwise only the height changes: a 1280 by 960 window gives ratio 0.75 and
        // a height of 960.
        if ((int) (ScreenConfig.width * screenSizeRate) < 700) {
            ScreenConfig.height = 720;

            ScreenConfig.width = Math.round(ScreenConfig.height / screenSizeRate);
            SceneStage.sharedViewport = new ExtendViewport(ScreenConfig.width, ScreenConfig.height, new OrthographicCamera());
        } else {
            ScreenConfig.height = (int) (screenSizeRate * ScreenConfig.width);
        }

        // The centre is recomputed from the final size, so the shake in render pulls the camera
        // back to the right point.
        this.screenCenter.set(ScreenConfig.width / 2, ScreenConfig.height / 2);
    }
}
