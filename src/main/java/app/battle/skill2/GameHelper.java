package app.battle.skill2;

import app.battle.Assets;
import app.battle.CalendarListener;
import app.battle.Config;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.Prefs;
import app.battle.SaveProfile;
import app.battle2.SaveData;
import app.config.table.ChapterTable;
import app.config.table.WaveTable2;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import app.loader.LevelLoader;
import app.server.FlagState;
import app.util.HashUtils;
import app.server.ServerKeys;
import app.util.CryptoUtils;
import app.util.StringUtils;
import com.kusoman.game.core.Localizer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;

import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Static helpers shared by the screens, dialogs and battle code: localized texts, number
 * formats, the game server's requests, the internet time and day change, and the currencies
 * the battle earns.
 */
public final class GameHelper {
    /** Address of the internet time service (plain text reply "yyyy-MM-dd HH:mm:ss" or millis). */
    private static final String TIME_URL = "http://time.example:8080/api/getCurrTime";
    /** The game's days turn at midnight in GMT+8. */
    private static final TimeZone GAME_ZONE = TimeZone.getTimeZone("GMT+8");

    /** Shared layout for measuring label texts. */
    public static final GlyphLayout glyphLayout = new GlyphLayout();
    /** Server time (millis) of the last successful time check, 0 before the first. */
    public static long lastCheckTime;

    private GameHelper() {
    }

    private static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    private static EventBus eventBus() {
        return ServiceLocator.get().getInstance(EventBus.class);
    }

    // ---------------------------------------------------------------- texts

    /**
     * The text of a key in the chosen language; the key itself when the bundle has no text for
     * it, so a missing text shows up as its key instead of breaking the screen.
     */
    public static String getTextSafe(String key) {
        if (key == null) {
            return "";
        }
        String text = null;
        Localizer localizer = ServiceLocator.get().getInstance(Localizer.class);
        if (localizer != null) {
            try {
                text = localizer.getText(key);
            } catch (RuntimeException missing) {
                text = null;
            }
        }
        return text == null ? key : text;
    }

    /**
     * The text of a key with its arguments put in: "{0}" style places take the arguments by
     * index, "%d"/"%s" style places take them in order.
     */
    public static String getText(String key, Object... args) {
        String text = getTextSafe(key);
        if (args == null || args.length == 0) {
            return text;
        }
        if (text.contains("{0")) {
            return new MessageFormat(text.replace("'", "''"), Locale.ROOT).format(args);
        }
        if (text.indexOf('%') >= 0) {
            try {
                return String.format(Locale.ROOT, text, args);
            } catch (RuntimeException badFormat) {
                return text;
            }
        }
        return text;
    }

    /** Language chosen in the settings: 0 default, 1 English, 2 simplified Chinese, 3 Japanese, 4 traditional Chinese. */
    public static int getLanguageId() {
        return Prefs.getLanguage();
    }

    /** The hero's name that the player gave (empty before naming). */
    public static String getHeroName() {
        SaveProfile profile = profile();
        if (profile == null || profile.user == null || profile.user.userName == null) {
            return "";
        }
        return profile.user.userName;
    }

    // ---------------------------------------------------------------- numbers

    private static final String[] UNITS = {"", "K", "M", "B", "T", "aa", "bb", "cc", "dd", "ee"};

    /**
     * Short form of an amount for the money labels: up to 99,999 in full, above that three
     * significant digits and a unit (K, M, B, T, aa ...), for example 123456 -> "123K" and
     * 1500000 -> "1.50M". Negative amounts keep their sign.
     */
    public static String formatCurrency(long value) {
        if (value < 0) {
            return "-" + formatCurrency(-value);
        }
        if (value < 100000L) {
            return Long.toString(value);
        }
        double v = value;
        int unit = 0;
        while (v >= 1000d && unit < UNITS.length - 1) {
            v /= 1000d;
            unit++;
        }
        String digits;
        if (v >= 100d) {
            digits = Long.toString((long) v);
        } else if (v >= 10d) {
            digits = String.format(Locale.ROOT, "%.1f", Math.floor(v * 10d) / 10d);
        } else {
            digits = String.format(Locale.ROOT, "%.2f", Math.floor(v * 100d) / 100d);
        }
        return digits + UNITS[unit];
    }

    /** Amount in full with thousands separators, for example 1234567 -> "1,234,567". */
    public static String formatNumber(long value) {
        return String.format(Locale.ROOT, "%,d", value);
    }

    /** Scale that fits a width x height box into maxWidth x maxHeight, keeping its proportions. */
    public static float fitScale(float maxWidth, float maxHeight, float width, float height) {
        if (width <= 0 || height <= 0) {
            return 1f;
        }
        return Math.min(maxWidth / width, maxHeight / height);
    }

    /** 1, 2 or 3 with equal chance. */
    public static int randomOneToThree() {
        return MathUtils.random(1, 3);
    }

    /** A value spread by up to 10 % around the given one, rounded down (damage numbers, slows). */
    public static long randomDuration(float value) {
        return (long) (value * MathUtils.random(0.9f, 1.1f));
    }

    /** A random point inside the rectangle. */
    public static Vector2 randomPointIn(Rectangle bounds) {
        return new Vector2(MathUtils.random(bounds.x, bounds.x + bounds.width),
                MathUtils.random(bounds.y, bounds.y + bounds.height));
    }

    // ---------------------------------------------------------------- time and day change

    /** Day of the year (1..366) of a time in millis, in the game's zone (GMT+8). */
    public static int dayOfYear(long millis) {
        Calendar calendar = Calendar.getInstance(GAME_ZONE);
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when today's once-a-day offers can be taken again: the day of the server time differs
     * from the day the player last claimed them.
     */
    public static boolean isNewDay() {
        SaveProfile profile = profile();
        return profile != null && profile.user.isNewDay();
    }

    /**
     * Reads the reply of the internet time service: a plain "yyyy-MM-dd HH:mm:ss" date (GMT+8)
     * or a time in millis. Returns the date in the given calendar (or a new one), or null when
     * the reply is no time.
     */
    public static Calendar parseDate(String text, Calendar into) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1).trim();
        }
        Calendar calendar = into != null ? into : Calendar.getInstance(GAME_ZONE);
        try {
            if (value.matches("\\d{10,}")) {
                calendar.setTimeInMillis(Long.parseLong(value));
                return calendar;
            }
            String[] parts = value.split("[-/ :T]");
            if (parts.length < 3) {
                return null;
            }
            calendar.setTimeZone(GAME_ZONE);
            calendar.clear();
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]),
                    parts.length > 3 ? Integer.parseInt(parts[3]) : 0,
                    parts.length > 4 ? Integer.parseInt(parts[4]) : 0,
                    parts.length > 5 ? Integer.parseInt(parts[5]) : 0);
            return calendar;
        } catch (NumberFormatException notATime) {
            return null;
        }
    }

    /**
     * Asks the internet time service for the time; the listener gets the date on the render
     * thread, or null when it could not be had. With waiting set the wait indicator shows
     * (events 10054 / 10055) and a failure is told to the player.
     */
    public static void requestServerTime(CalendarListener listener, boolean waiting) {
        if (waiting) {
            eventBus().postEvent(10054, null);
        }
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(TIME_URL);
        request.setTimeOut(8000);
        Gdx.net.sendHttpRequest(request, new ServerTimeListener(waiting, listener));
    }

    /**
     * The battle is under the time check: the server flagged this save for its clock (flag 512,
     * set for saves with an implausible offline time), so time-bound rewards wait for the
     * internet time first.
     */
    public static boolean isBattleLocked() {
        return FlagState.hasFlag(512);
    }

    /** Marks the player's last action; 30 s without one switches the battle to power saving. */
    public static void recordActionTime() {
        GameState.bestTime = TimeUtils.millis();
    }

    // ---------------------------------------------------------------- game server

    /** Address of a game server call, for example buildVersionUrl("saveData"). */
    public static String buildVersionUrl(String action) {
        String base = Config.serverUrl;
        if (!base.endsWith("/")) {
            base += "/";
        }
        return base + action;
    }

    /** A POST request to the url with a JSON body, to be filled with setContent. */
    public static Net.HttpRequest createPostRequest(String url) {
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        request.setUrl(url);
        request.setHeader("Content-Type", "application/json; charset=utf-8");
        request.setTimeOut(15000);
        return request;
    }

    /**
     * The body of a game server request: {"data": the message DES-encrypted with the key (the
     * crypt key of the build when no channel key is known yet), "sign": hash of data and crypt
     * key}. The server answers in the same form, which ServerClient checks.
     */
    public static String encodeMessage(String message, String key) {
        String cryptKey = ServerKeys.getCryptKey();
        String useKey = StringUtils.isBlank(key) ? cryptKey : key;
        String data = CryptoUtils.desEncryptToHex(message, useKey);
        Json json = new Json(JsonWriter.OutputType.json);
        StringWriter writer = new StringWriter();
        json.setWriter(writer);
        json.writeObjectStart();
        json.writeValue("data", data, String.class);
        json.writeValue("sign", HashUtils.hash(data + cryptKey), String.class);
        json.writeObjectEnd();
        return writer.toString();
    }

    /** The id of this installation, made once and kept in the preferences. */
    public static String getDeviceIdOrCreate() {
        String uid = Prefs.getUid();
        if (StringUtils.isBlank(uid)) {
            uid = UUID.randomUUID().toString();
            Prefs.setUid(uid);
        }
        return uid;
    }

    /**
     * A plain (unsigned) server reply: the server no longer knows this session's key, so the
     * player is logged in again (event 10067).
     */
    public static void onTimeResponse(Net.HttpResponse response, JsonValue reply) {
        eventBus().postEvent(10067, null);
    }

    /** Reports modified game data with the device info upload (event 52039). */
    public static void submitUserMachine(String reason) {
        Gdx.app.error("GameHelper", reason);
        eventBus().postEvent(52039, reason);
    }

    // ---------------------------------------------------------------- tips

    /** Shows a short message (toast, event 1031). */
    public static void showTip(String text) {
        eventBus().postEvent(1031, text);
    }

    /** The internet time could not be had. */
    public static void showInternetError() {
        showTip(getTextSafe("tip_cannot_get_internet_time"));
    }

    /** A game server call failed; the player is told it timed out. */
    public static void showNetworkError(String message) {
        if (message != null) {
            Gdx.app.error("GameHelper", message);
        }
        showTip(getTextSafe("text_http_timeout"));
    }

    /** Plays a sound effect by file name, if effects are on. */
    public static void playSfx(String name) {
        ServiceLocator.get().getInstance(MusicManager.class).playSound(name);
    }

    /** Makes the actor shrink a little while pressed. */
    public static void addClickListener(Actor actor) {
        actor.addListener(new PressScaleListener());
    }

    // ---------------------------------------------------------------- currencies

    /**
     * Adds coins earned in battle, once: silver coins in the foreign land, gold coins at home.
     */
    public static void addCurrency(long amount) {
        if (amount <= 0) {
            return;
        }
        SaveData user = profile().user;
        if (user.foreignLand) {
            user.addCoinSrc(amount, 0);
        } else {
            user.addMoneySrc(amount, 0);
        }
    }

    /**
     * The currencies of the save are sound (none negative), so spending may go on; else the
     * player is told the data is invalid.
     */
    public static boolean hasValidCurrency() {
        SaveData user = profile().user;
        boolean valid = user.getMoney() >= 0 && user.getCoin() >= 0 && user.getDiamond() >= 0
                && user.getLongzhu() >= 0 && user.getLongyu() >= 0 && user.getPinkDiamond() >= 0;
        if (!valid) {
            showTip(getTextSafe("tip_game_data_invalidate"));
        }
        return valid;
    }

    // ---------------------------------------------------------------- battle flow

    /**
     * Starts a chapter at a stage: loads its music and wave table, then enters the stage
     * (battle message 3) and switches to the battle screen (1008). When the music is still
     * loading, the start waits for the loading screen (1001).
     */
    public static void startChapter(final ChapterTable.Chapter chapter, final int stage) {
        if (chapter == null) {
            return;
        }
        final Assets assets = ServiceLocator.get().getInstance(Assets.class);
        final String bgm = chapter.bgm;
        LevelLoader.LevelParameters param = new LevelLoader.LevelParameters();
        param.levelId = chapter.id;
        assets.load(String.format(Locale.ROOT, "data/chapter_wave%d.json", chapter.id), WaveTable2.class, param);
        Runnable enter = new Runnable() {
            @Override
            public void run() {
                MusicManager music = ServiceLocator.get().getInstance(MusicManager.class);
                if (bgm != null && assets.isLoaded(bgm, Music.class)) {
                    music.playMusic(assets.get(bgm, Music.class));
                }
                MessageEvent msg = MessageEvent.obtain(3);
                msg.arg1 = chapter.id;
                msg.arg2 = stage;
                ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(msg);
                eventBus().postEvent(1008, null);
                music.playClickSound();
            }
        };
        if (bgm == null || assets.isLoaded(bgm, Music.class)) {
            assets.finishLoading();
            enter.run();
        } else {
            assets.load(bgm, Music.class);
            eventBus().postEvent(1001, enter);
        }
        recordActionTime();
    }

    /**
     * Leaves the battle for the home screen: unloads the stage (1076 / 1077), ends the battle
     * (battle message 20) and shows home (1024).
     */
    public static void exitBattle() {
        app.battle2.BattleState state = ServiceLocator.get().getInstance(app.battle2.BattleState.class);
        eventBus().postEvent(1076, state.currentWave.number);
        eventBus().postEvent(1077, null);
        MessageEvent end = MessageEvent.obtain(20);
        ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.enqueue(end);
        eventBus().postEvent(1024, null);
    }
}
