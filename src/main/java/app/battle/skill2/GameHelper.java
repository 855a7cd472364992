/*
 * Static helpers used across the screens and the battle code. They reach the profile, the event
 * bus, the assets and the battle state through ServiceLocator on every call. A game server call is
 * built in a fixed order: createPostRequest with an address from buildVersionUrl, a JSON message,
 * then encodeMessage for the body. The target helpers count an entity as alive when it is not null
 * and its id is not -1, and skip the rest. The shared static state is glyphLayout, whose measured
 * width holds only until the next text-measuring call, and lastCheckTime.
 */
package app.battle.skill2;

import app.battle.Assets;
import app.battle.CacheRegistry;
import app.action.ActionBase;
import app.action.Effect;
import app.battle.state.PlayerState;
import app.component.EffectManager;
import app.component.StateStack;
import app.game.skill.EntityFactory;
import app.game.skill.SlideAction;
import app.battle.ActorFactory;
import app.battle.skill.EffectFactory;
import app.battle2.BattleState;
import app.config.table.SkillTable2;
import app.battle.state.RenderState;
import app.collections.EntityBag;
import app.component.Health;
import app.component.Size;
import com.kusoman.game.core.EventChannels;
import ecs.Entity;
import app.battle.CalendarListener;
import app.battle.Config;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.Prefs;
import app.battle.SaveProfile;
import app.battle2.SaveData;
import app.config.table.ArtifactTable;
import app.config.table.ChapterTable;
import app.config.table.PetTable;
import app.config.table.WaveTable2;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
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
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;

import java.io.StringWriter;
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
    /** The game's days turn at midnight in GMT+8. */
    private static final TimeZone GAME_ZONE = TimeZone.getTimeZone("GMT+8");

    /** Shared layout for measuring label texts. */
    public static final GlyphLayout glyphLayout = new GlyphLayout();
    /** Server time (millis) of the last successful time check, 0 before the first. */
    public static long lastCheckTime;

    private GameHelper() {
    }

    /**
     * The SaveProfile is looked up on every call rather than kept, so whatever profile the
     * ServiceLocator holds at that moment is used. Many callers below read .user from it without a
     * null check.
     */
    private static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    public static EventBus eventBus() {
        return ServiceLocator.get().getInstance(EventBus.class);
    }

    // ---------------------------------------------------------------- texts

    /**
     * The text of a key in the chosen language (the Localizer's bundle); the key itself when no
     * text is there, so a missing text shows up as its key instead of breaking the screen.
     */
    public static String getTextSafe(String key) {
        // A null key gives an empty string, since there is no key to show in its place.
        if (key == null) {
            return "";
        }
        Localizer localizer = ServiceLocator.get().getInstance(Localizer.class);
        // When no Localizer is registered, the key itself comes back, just as it does for a key
        // that has no text.
        String text = localizer == null ? null : localizer.getText(key);
        return text == null ? key : text;
    }

    /** The text of a key in the chosen language with {0}, {1} ... replaced by the arguments. */
    public static String getText(String key, Object... args) {
        // With no arguments, or a null args array, the plain lookup is used and no formatting is
        // done.
        if (args == null || args.length == 0) {
            return getTextSafe(key);
        }
        Localizer localizer = ServiceLocator.get().getInstance(Localizer.class);
        // When formatting yields nothing, the bare key is shown, without the arguments.
        String text = localizer == null ? null : localizer.getFormatted(key, args);
        return text == null ? key : text;
    }

    /** Language chosen in the settings: 0 default, 1 English, 2 simplified Chinese, 3 Japanese, 4 traditional Chinese. */
    public static int getLanguageId() {
        return Prefs.getLanguage();
    }

    /** The hero's name that the player gave (empty before naming). */
    public static String getHeroName() {
        SaveProfile profile = profile();
        // Each link of profile, user and userName is checked, so a missing profile or user gives
        // an empty name instead of an exception.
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
        // A negative amount formats its absolute value with a minus in front: -123456 gives
        // "-123K".
        if (value < 0) {
            return "-" + formatCurrency(-value);
        }
        if (value < 100000L) {
            return Long.toString(value);
        }
        double v = value;
        int unit = 0;
        // Each step divides by 1000 and moves up one unit. The loop stops at the last unit, so
        // amounts beyond it keep growing digits instead of running off the table. For 1500000 it
        // takes two steps, to 1.5 with unit M.
        while (v >= 1000d && unit < UNITS.length - 1) {
            v /= 1000d;
            unit++;
        }
        String digits;
        // Three significant digits: 100 to 999 show whole, 10 to 99.9 with one decimal, and 1 to
        // 9.99 with two. Digits are cut down, not rounded, so 1999999 gives "1.99M", not "2.00M".
        if (v >= 100d) {
            digits = Long.toString((long) v);
        } else if (v >= 10d) {
            // Locale.ROOT keeps the decimal mark a dot whatever the device's locale.
            digits = String.format(Locale.ROOT, "%.1f", Math.floor(v * 10d) / 10d);
        } else {
            digits = String.format(Locale.ROOT, "%.2f", Math.floor(v * 100d) / 100d);
        }
        return digits + UNITS[unit];
    }

    /** Amount in full with thousands separators, for example 1234567 -> "1,234,567". */
    public static String formatNumber(long value) {
        // With Locale.ROOT the separator is always a comma, and a negative amount keeps its minus
        // sign: -1234 gives "-1,234".
        return String.format(Locale.ROOT, "%,d", value);
    }

    /** Scale that fits a width x height box into maxWidth x maxHeight, keeping its proportions. */
    public static float fitScale(float maxWidth, float maxHeight, float width, float height) {
        // A zero or negative source size returns 1 instead of dividing by zero or flipping the
        // sign.
        if (width <= 0 || height <= 0) {
            return 1f;
        }
        // The smaller ratio wins so that both sides fit: a 200x100 box in a 100x100 area gives
        // min(0.5, 1.0) = 0.5.
        return Math.min(maxWidth / width, maxHeight / height);
    }

    /** 1, 2 or 3 with equal chance. */
    public static int randomOneToThree() {
        return MathUtils.random(1, 3);
    }

    /** A value spread by up to 10 % around the given one, rounded down (damage numbers, slows). */
    public static long randomDuration(float value) {
        // The cast cuts toward zero, so 100 gives roughly 90 to 109, and a negative value is cut
        // toward zero as well.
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
        // A new Calendar is made on every call in the fixed game zone, so the result does not
        // depend on the device's time zone and no calendar is shared between callers.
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
        // A missing profile counts as no new day.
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
        // One pair of surrounding quotes is stripped, as a JSON string reply would carry. The
        // length check keeps a reply made of a single quote character from being cut.
        if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1).trim();
        }
        // A calendar passed in is changed in place and returned; only when none is given is a new
        // one made in the game zone.
        Calendar calendar = into != null ? into : Calendar.getInstance(GAME_ZONE);
        try {
            // Ten or more digits are read as epoch millis. A shorter run of digits falls through
            // to date parsing, has no separators, and gives null.
            if (value.matches("\\d{10,}")) {
                calendar.setTimeInMillis(Long.parseLong(value));
                return calendar;
            }
            // The text is split on dash, slash, space, colon and T, so a date written with dashes
            // or slashes, and with a space or a T before the time, gives the same fields. A
            // missing hour, minute or second counts as 0.
            String[] parts = value.split("[-/ :T]");
            if (parts.length < 3) {
                return null;
            }
            // The zone is forced to the game zone even for a calendar passed in with another zone.
            // clear() drops the old fields of a reused calendar, so none of them leaks into the
            // new date.
            calendar.setTimeZone(GAME_ZONE);
            calendar.clear();
            // Months are 1-based in the text and 0-based in Calendar, hence the minus 1.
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
            eventBus().post(10054, null);
        }
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(Config.timeUrl);
        // The time service gets an 8 s timeout, shorter than the 15 s of game server posts.
        request.setTimeOut(8000);
        // The request goes straight through Gdx.net, not through ServerClient, so no encryption or
        // sign is added to it. ServerTimeListener receives the waiting flag along with the
        // listener.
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
        // The slash is added only when the configured base lacks one, so a base with or without a
        // trailing slash gives the same address.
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
        // A blank or null key falls back to the crypt key for encrypting the data, while the sign
        // always hashes the hex data together with the crypt key, even when a channel key
        // encrypted the data.
        String cryptKey = ServerKeys.getCryptKey();
        String useKey = StringUtils.isBlank(key) ? cryptKey : key;
        String data = CryptoUtils.desEncryptToHex(message, useKey);
        // A fresh writer is used per call. The body is read only after writeObjectEnd has closed
        // the object, so the two fields are complete.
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
        // A blank id counts as missing, so an empty stored id is replaced by a new random UUID,
        // which is saved at once and returned on every later call.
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
        // Neither the response nor the reply is read; every call posts the same event with no
        // payload.
        eventBus().post(10067, null);
    }

    /** Reports modified game data with the device info upload (event 52039). */
    public static void submitUserMachine(String reason) {
        // The reason is logged under the GameHelper tag and also posted as the event's payload.
        Gdx.app.error("GameHelper", reason);
        eventBus().post(52039, reason);
    }

    // ---------------------------------------------------------------- tips

    /** Shows a short message (toast, event 1031). */
    public static void showTip(String text) {
        eventBus().post(1031, text);
    }

    /** The internet time could not be had. */
    public static void showInternetError() {
        showTip(getTextSafe("tip_cannot_get_internet_time"));
    }

    /** A game server call failed; the player is told it timed out. */
    public static void showNetworkError(String message) {
        // The message only goes to the log; the player sees the same timeout text whatever went
        // wrong.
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
        // Zero and negative amounts are ignored, so this never takes coins away.
        if (amount <= 0) {
            return;
        }
        SaveData user = profile().user;
        if (user.foreignLand) {
            // Battle income passes 0 as the second argument; the purchase code below passes 2, and
            // farming passes 5.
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
        // All six balances are checked in one expression. Any single negative balance blocks
        // spending, and the tip is shown once.
        boolean valid = user.getMoney() >= 0 && user.getCoin() >= 0 && user.getDiamond() >= 0
                && user.getLongzhu() >= 0 && user.getLongyu() >= 0 && user.getPinkDiamond() >= 0;
        if (!valid) {
            showTip(getTextSafe("tip_game_data_invalidate"));
        }
        return valid;
    }

    // ---------------------------------------------------------------- ui pieces

    /**
     * A horizontal bar from 0 to 100 drawn with two drawables of the skin: the background and
     * the filled part.
     */
    public static ProgressBar createBar(String background, String fill) {
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        ProgressBar.ProgressBarStyle style = new ProgressBar.ProgressBarStyle();
        // newDrawable makes new drawables from the skin's, so changing this bar's style does not
        // touch other users of the same drawables.
        style.background = skin.newDrawable(background);
        style.knobBefore = skin.newDrawable(fill);
        // The range is 0 to 100 in steps of 1, so callers pass a percentage. With the animation
        // time at 0, a new value shows at once.
        ProgressBar bar = new ProgressBar(0f, 100f, 1f, false, style);
        bar.setAnimateDuration(0f);
        return bar;
    }

    // ---------------------------------------------------------------- coin purchases

    /**
     * Coins that 100 diamonds buy in the land being played: ten times what the next level of
     * the hero (the swordsman in the foreign land) costs, at least 10,000.
     */
    public static long coinPurchaseAmount() {
        SaveProfile profile = profile();
        SaveData user = profile.user;
        // The level and its cost come from different tables per land: abroad the swordsman's level
        // and his artifact's levelupCost, at home the hero level and the pet table's levelupMoney.
        int level = user.foreignLand ? user.swordsmanModel.getLevel() : user.getHeroLevel();
        long cost;
        if (user.foreignLand) {
            ArtifactTable.ArtifactInfo artifact = profile.getSwordman().getArtifact(level);
            cost = artifact == null ? 0L : artifact.levelupCost;
        } else {
            PetTable.PetLevel next = profile.heroData.getByLevel(level);
            cost = next == null ? 0L : next.levelupMoney;
        }
        // A missing next row gives cost 0, so the floor applies. Cost 3,000 gives 30,000, and cost
        // 500 gives 10,000.
        return Math.max(10000L, cost * 10L);
    }

    /** Shows the coins just bought (gold, or silver in the foreign land) and refreshes the money bars (1016). */
    public static void showCoinGain(long amount) {
        showTip("+" + formatCurrency(amount));
        eventBus().post(1016, null);
    }


    /**
     * Buys a coin pack of the shop with diamonds: gold coins at home, silver coins for pink
     * diamonds in the foreign land. The pack's parami1 is its coin amount (or, when 0, what
     * coinPurchaseAmount gives); its value is the price. Returns whether it was bought.
     */
    public static boolean tryPurchaseCoin(app.config.table.StoreTable.StoreItem item, boolean foreignLand) {
        // A pack with parami1 of 0 or below is worth coinPurchaseAmount, reckoned at the moment of
        // buying, so its worth grows with the hero's level.
        return tryPurchaseCoin(item.value.getValue(), item.parami1 > 0 ? item.parami1 : coinPurchaseAmount(), foreignLand);
    }

    /** Buys amount coins for price diamonds (pink ones in the foreign land); false when short. */
    public static boolean tryPurchaseCoin(int price, long amount, boolean foreignLand) {
        SaveData user = profile().user;
        // Coins are added only when the spend returned true; on a shortfall the tip is shown and
        // nothing is added.
        boolean paid = foreignLand ? user.spendPinkDiamond(price, 10) : user.spendDiamonds(price, 10);
        if (!paid) {
            showTip(getTextSafe("tip_noenough_diamond"));
            return false;
        }
        if (foreignLand) {
            user.addCoinSrc(amount, 2);
        } else {
            user.addMoneySrc(amount, 2);
        }
        showCoinGain(amount);
        playSfx("sfx_purchase_coin.mp3");
        return true;
    }

    // ---------------------------------------------------------------- farming

    /**
     * Diamonds to finish an egg's incubation at once: one per started minute of the time left
     * (seconds); nothing when none is left.
     */
    public static int calcTierFromMinutes(int secondsLeft) {
        // Rounds up to whole minutes: 61 s left costs 2, 60 s costs 1, 1 s costs 1, and 0 or less
        // costs 0.
        return secondsLeft <= 0 ? 0 : (secondsLeft + 59) / 60;
    }

    /**
     * Coins a pet earns farming on a chapter's plot over whole minutes: its gold per second,
     * capped at the plot's farmingMaxDps when that is set, for every second of the minutes.
     */
    public static long calcOfflineGain(ChapterTable.Chapter chapter, app.config.table.PetTable2.PetInfo pet, int minutes) {
        if (chapter == null || pet == null || minutes <= 0) {
            return 0L;
        }
        long dps = pet.getGoldPerSecond();
        if (chapter.farmingMaxDps > 0) {
            dps = Math.min(dps, chapter.farmingMaxDps);
        }
        // Whole minutes times 60 seconds times the capped rate: 50 per second over 3 minutes gives
        // 9,000. The product is worked out in long, so large rates do not overflow an int.
        return dps * minutes * 60L;
    }

    /**
     * Settles every farming session at the server time (milliseconds), as a single claim does: the
     * coins for the whole minutes farmed (up to the plot's farmingTime) and one diamond per two
     * hours plus one for a full period (pink diamonds and silver coins in the foreign land); the
     * sessions end. Returns whether any session was settled.
     */
    public static boolean collectFarmRewards(long serverTime) {
        SaveProfile profile = profile();
        SaveData user = profile.user;
        if (user.farming.size == 0) {
            return false;
        }
        // Ids are gathered first and removed after the loop, so user.farming is not changed while
        // its values are being iterated.
        com.badlogic.gdx.utils.IntArray settled = new com.badlogic.gdx.utils.IntArray();
        for (app.battle2.PetDpsRecord farm : user.farming.values()) {
            ChapterTable.Chapter chapter = profile.chapter.get(farm.chapterId);
            app.config.table.PetTable2.PetInfo pet = profile.petData.getPet(farm.petId);
            // Every session is marked as settled before any check, so a session whose chapter or
            // pet is gone, or whose reward is 0, ends too.
            settled.add(farm.petId);
            if (chapter == null || pet == null) {
                continue;
            }
            // Elapsed seconds, never below 0 when the start lies after serverTime, then capped at
            // the plot's farmingTime.
            int seconds = (int) Math.max(0, (serverTime - farm.startTime) / 1000L);
            seconds = Math.min(seconds, chapter.farmingTime);
            long reward = calcOfflineGain(chapter, pet, seconds / 60);
            // Stars are one per full 120 minutes, plus one when the whole farmingTime was reached.
            // With farmingTime 28,800 s and eight hours farmed, that makes 4 + 1 = 5.
            int stars = seconds / 60 / 120;
            if (seconds == chapter.farmingTime) {
                stars++;
            }
            // With no coin reward the stars are dropped as well, even though the session still
            // ends.
            if (reward <= 0) {
                continue;
            }
            if (user.foreignLand) {
                user.addCoinSrc(reward, 5);
                user.addTraceS6Entry(stars, 7);
            } else {
                user.addMoneySrc(reward, 5);
                user.addDiamondSrc(stars, 5);
            }
        }
        for (int i = 0; i < settled.size; i++) {
            user.removeFarming(settled.get(i));
        }
        // The result is true whenever any session existed, even if none paid out, because every
        // session counts as settled.
        return settled.size > 0;
    }

    /** Whether the dragon stands on one of the roads (lane slots) of either land. */
    private static boolean isOnRoad(SaveData user, int dragonId) {
        // The slots of both lane sets are compared, so a dragon on a road of the other land counts
        // too.
        return dragonId == user.topSlot || dragonId == user.middleSlot || dragonId == user.bottomSlot
                || dragonId == user.topSlot2 || dragonId == user.middleSlot2 || dragonId == user.bottomSlot2;
    }

    /**
     * "Send all dragons farming" at the server time (milliseconds): the owned dragons of the land
     * being played (type 2 in the foreign land, else type 1) that are not farming go, strongest
     * first, to the free plots of that land (chapters with a farming rate, reached and with no
     * dragon on them), each to the most demanding plot whose rate its gold per second meets. The
     * free send takes every such dragon; the paid one (the idle-dragon send) leaves the dragons
     * standing on a road where they are. Returns whether any dragon was sent.
     */
    public static boolean collectOfflineRewards(long serverTime, boolean paid) {
        SaveProfile profile = profile();
        SaveData user = profile.user;
        com.badlogic.gdx.utils.Array<app.config.table.PetTable2.PetInfo> dragons = new com.badlogic.gdx.utils.Array<>();
        for (app.config.table.PetTable2.PetInfo pet : profile.petData.getPets().values()) {
            if (pet.type == (user.foreignLand ? 2 : 1) && pet.isUnlocked() && !user.hasFarming(pet.id)
                    && !(paid && isOnRoad(user, pet.id))) {
                dragons.add(pet);
            }
        }
        com.badlogic.gdx.utils.Array<ChapterTable.Chapter> plots = new com.badlogic.gdx.utils.Array<>();
        for (ChapterTable.Chapter chapter : profile.chapter.getAll().values()) {
            if (chapter.isForeign() == user.foreignLand && chapter.farmingDps > 0
                    && user.getResult(chapter.id) != null && user.getPetInfo(chapter.id) == null) {
                plots.add(chapter);
            }
        }
        // Both lists are sorted in descending order, so the richest plot gets the first pick among
        // the strongest dragons.
        dragons.sort((a, b) -> Long.compare(b.getGoldPerSecond(), a.getGoldPerSecond()));
        plots.sort((a, b) -> Long.compare(b.farmingDps, a.farmingDps));
        boolean sent = false;
        for (ChapterTable.Chapter plot : plots) {
            // Greedy: each plot, richest first, takes the first dragon in the list that meets its
            // rate, which is the strongest one left. A plot that no remaining dragon meets stays
            // empty. With dragons at 80 and 40 and plots at 50 and 30, 80 goes to 50 and 40 goes
            // to 30.
            for (int i = 0; i < dragons.size; i++) {
                app.config.table.PetTable2.PetInfo dragon = dragons.get(i);
                if (dragon.getGoldPerSecond() >= plot.farmingDps) {
                    app.battle2.PetDpsRecord record = new app.battle2.PetDpsRecord();
                    record.petId = dragon.id;
                    record.chapterId = plot.id;
                    record.dps = dragon.getGoldPerSecond();
                    record.startTime = serverTime;
                    // The record keeps the dragon's rate at the moment of sending, uncapped by the
                    // plot's farmingMaxDps.
                    user.farming.put(dragon.id, record);
                    // The dragon is removed by index and the loop breaks at once, so no dragon
                    // goes to two plots and the loop never reads past the removed entry.
                    dragons.removeIndex(i);
                    sent = true;
                    break;
                }
            }
        }
        return sent;
    }

    // ---------------------------------------------------------------- passive skill texts

    private static void appendStat(StringBuilder text, String key, int percent) {
        // Zero stats are skipped, and a newline only goes between lines, so a skill raising two
        // stats gives exactly two lines with no trailing break.
        if (percent != 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            // The percent sign is added here and passed as the single argument: 15 gives "15%".
            text.append(getText(key, percent + "%"));
        }
    }

    /**
     * What a passive skill of the swordsman's artifacts gives, one line per stat it raises (in
     * percent): damage, critical damage, critical chance and health.
     */
    public static String getDescription(app.config.table.CharacterTable.CharacterInfo skill) {
        StringBuilder text = new StringBuilder();
        appendStat(text, "tip_dmg_add", skill.dmg);
        appendStat(text, "tip_cri_dmg", skill.criDmg);
        appendStat(text, "tip_cri_chance", skill.criChance);
        appendStat(text, "tip_hp_add", skill.hp);
        return text.toString();
    }

    // ---------------------------------------------------------------- summons

    /** Gold to summon a dragon into the battle: its gold income times its summonCostCoef. */
    private static long summonPrice(app.config.table.PetTable2.PetInfo pet) {
        // The float product is cut to a whole number, and a null pet costs 0.
        return pet == null ? 0L : (long) (pet.getGoldIncome() * pet.summonCostCoef);
    }

    /** A normal summon's price; the dragon standing on the slot (target, may be null) does not change it. */
    public static long calcNetIncome(app.config.table.PetTable2.PetInfo pet, app.config.table.PetTable2.PetInfo target) {
        return summonPrice(pet);
    }

    /**
     * A sacrifice summon's price: the dragon on the slot (target, may be null) is given up and pays
     * back the sacrificeSummonScale of its star level (the last entry past the end) of its own price.
     */
    public static long calcIncome(app.config.table.PetTable2.PetInfo pet, app.config.table.PetTable2.PetInfo target) {
        float[] scale = profile().gameConfig.sacrificeSummonScale;
        if (target == null || scale == null || scale.length == 0) {
            return summonPrice(pet);
        }
        // The star level picks the pay-back share, clamped into the array: with scale {0.2, 0.5},
        // a 3-star target uses 0.5 and a 0-star target uses 0.2.
        float back = scale[MathUtils.clamp(target.starLevel, 0, scale.length - 1)];
        // The price never goes below 0. A pet priced 1,000 with a target priced 4,000 at share 0.5
        // costs max(0, 1000 - 2000) = 0.
        return Math.max(0L, summonPrice(pet) - (long) (summonPrice(target) * back));
    }

    /**
     * The summon slot's upgrade of the swordsman (the pet is not used): silver coins for the next
     * level of his artifact, or -1 at the level cap.
     */
    public static long calcEntityIncome(app.config.table.PetTable2.PetInfo pet) {
        SaveProfile profile = profile();
        int level = profile.user.swordsmanModel.getLevel();
        // At or above ProgressTracker's cap, -1 marks that there is no next level, and the
        // artifact table is not read.
        if (level >= ServiceLocator.get().getInstance(app.battle2.ProgressTracker.class).getLimitCap()) {
            return -1L;
        }
        return profile.getSwordman().getArtifact(level).levelupCost;
    }

    // ---------------------------------------------------------------- battle pickups

    /** The stage being fought (0-based) within the bounds of one of the chapter's arrays. */
    private static int stageSlot(int length) {
        // stageIndex is 1-based, hence the minus 1. The clamp maps stage 0 to the first entry and
        // stages past the end to the last: with 5 entries, stage 9 reads index 4.
        int stage = ServiceLocator.get().getInstance(BattleState.class).stageIndex - 1;
        return MathUtils.clamp(stage, 0, Math.max(0, length - 1));
    }

    /** Coins of one coin drop: a random amount between the chapter's coin_base_min and _max at this stage. */
    public static long calcGoldReward() {
        ChapterTable.Chapter chapter = ServiceLocator.get().getInstance(BattleState.class).currentWave;
        if (chapter.coinBaseMin == null || chapter.coinBaseMin.length == 0) {
            return 0L;
        }
        // The shorter of the min and max arrays sets the bound, so both indexes are valid even
        // when the arrays differ in length.
        int slot = stageSlot(Math.min(chapter.coinBaseMin.length, chapter.coinBaseMax.length));
        // A max below the min is raised to the min, so the range is never inverted; equal bounds
        // give that amount exactly.
        return MathUtils.random(chapter.coinBaseMin[slot], Math.max(chapter.coinBaseMin[slot], chapter.coinBaseMax[slot]));
    }

    /** Gold of one gold drop: the chapter's coin_base_wave at this stage. */
    public static long calcDamagePerHit() {
        long[] wave = ServiceLocator.get().getInstance(BattleState.class).currentWave.coinBaseWave;
        // A missing or empty array gives 0, so a chapter without this drop pays nothing;
        // calcHpPool below works the same way.
        return wave == null || wave.length == 0 ? 0L : wave[stageSlot(wave.length)];
    }

    /** Forge exp of one gem-spirit drop: the chapter's gem_spirit_wave at this stage. */
    public static long calcHpPool() {
        int[] wave = ServiceLocator.get().getInstance(BattleState.class).currentWave.gemSpiritWave;
        return wave == null || wave.length == 0 ? 0L : wave[stageSlot(wave.length)];
    }

    // ---------------------------------------------------------------- level tiers

    private static final int MAX_TIER = 200;

    /**
     * The count at which tier n starts: 0 for tier 1, then 10, 30, 60 ... (5 n (n - 1)), up to
     * tier 200; -1 past it.
     */
    public static int getLevelThreshold(int tier) {
        // Past tier 200 the threshold is -1; getLevelIndex never asks for it, because it stops at
        // 200.
        if (tier > MAX_TIER) {
            return -1;
        }
        // Tier 1 starts at 0 and tier 4 at 5*4*3 = 60. Tier 200 starts at 5*200*199 = 199,000,
        // well within int.
        return tier <= 1 ? 0 : 5 * tier * (tier - 1);
    }

    /** The tier (1 to 200) that a count has reached, by getLevelThreshold. */
    public static int getLevelIndex(int count) {
        int tier = 1;
        // The tiers are climbed one by one. Count 35 passes tier 3 (30) but not tier 4 (60),
        // giving 3; a negative count stays at tier 1.
        while (tier < MAX_TIER && getLevelThreshold(tier + 1) <= count) {
            tier++;
        }
        return tier;
    }

    /**
     * The rank image of a swipe combo at the end of a stage: "lv1_cn" from 50 swipes, "lv2_cn"
     * from 100, "lv3_cn" from 150 and "lv4_cn" from 200; null below 50.
     */
    public static String getSwipeRateImage(int swipeRate) {
        // Integer division drops the remainder, so 149 gives rank 2, and anything from 200 up
        // stays at rank 4.
        int rank = Math.min(4, swipeRate / 50);
        return rank <= 0 ? null : "lv" + rank + "_cn";
    }

    /**
     * Raises a swordsman skill card one level (learning it at level 0 when new) in the card and
     * in the swordsman's record; the skill track is rebuilt and the stats refresh (1007).
     */
    public static void upgradeArtifact(app.config.table.CardTable.Card card) {
        app.battle2.HeroProgress model = profile().user.swordsmanModel;
        app.util.ObfuscatedInt level = model.activeSkillLevels.get(card.type);
        // A card the swordsman has no level entry for is unlocked instead of raised, and in that
        // case the card's own level is left untouched.
        if (level == null) {
            model.unlockSkill(card.type);
        } else {
            level.add(1);
            // The card copies the model's value after the increment, so the card and the record
            // show the same level.
            card.level.setValue(level.getValue());
        }
        // The track is rebuilt after the level change so that it sees the new level; the stats
        // event goes out last.
        ServiceLocator.get().getInstance(game.track.TrackState.class).load();
        eventBus().post(1007, null);
    }

    // ---------------------------------------------------------------- hero levels

    /**
     * Raises the hero by up to that many levels, paying each level's gold (less the artifacts'
     * level-up discount); stops at the first level the gold does not cover. Returns whether at
     * least one level was bought.
     */
    public static boolean tryLevelUpHero(int levels) {
        SaveProfile profile = profile();
        SaveData user = profile.user;
        // The discount is a fraction: 0.2 on a level-up cost of 1,000 charges 800, and the product
        // is cut to a whole number.
        float discount = ServiceLocator.get().getInstance(app.battle2.ArtifactStateResolver.class).heroLevelupMoneyDecrease;
        boolean any = false;
        for (int i = 0; i < levels; i++) {
            // The level is read again on each pass, so each level bought prices the next one from
            // the new level.
            PetTable.PetLevel level = profile.heroData.getByLevel(user.getHeroLevel());
            // A missing table row or a failed spend ends the loop, and the levels already bought
            // stay bought.
            if (level == null || !user.spendMoney((long) (level.levelupMoney * (1f - discount)), 0)) {
                break;
            }
            user.setHeroLevel(user.getHeroLevel() + 1);
            any = true;
        }
        // The stats and money bars refresh once after the loop rather than once per level, and
        // only when at least one level was bought.
        if (any) {
            refreshHeroDps();
            eventBus().post(1016, null);
        }
        return any;
    }

    /**
     * Raises the swordsman (the foreign land's hero) by up to that many levels, paying each
     * level's silver coins; returns whether at least one level was bought.
     */
    public static boolean tryUnlockSlot(int levels) {
        SaveProfile profile = profile();
        SaveData user = profile.user;
        boolean any = false;
        for (int i = 0; i < levels; i++) {
            app.config.table.ArtifactTable.ArtifactInfo level = profile.getSwordman().getArtifact(user.swordsmanModel.getLevel());
            // There are three stops, checked in this order: no artifact row for the level, the
            // ProgressTracker cap, then the coin spend. Coins are therefore never spent at or past
            // the cap.
            if (level == null || user.swordsmanModel.getLevel() >= ServiceLocator.get().getInstance(app.battle2.ProgressTracker.class).getLimitCap()
                    || !user.spendCoin(level.levelupCost, 0)) {
                break;
            }
            user.swordsmanModel.addSkLevel(1);
            any = true;
        }
        if (any) {
            refreshHeroDps();
            eventBus().post(1016, null);
        }
        return any;
    }

    /** Works the hero's damage and health out again after its level or artifacts changed. */
    public static void refreshHeroDps() {
        ServiceLocator.get().getInstance(app.battle2.HeroStateResolver.class).resolve();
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
        // The wave table is queued on every start, with the chapter id passed to LevelLoader as
        // levelId. When the music needs no loading, finishLoading below completes it before the
        // entry runs.
        assets.load(String.format(Locale.ROOT, "data/chapter_wave%d.json", chapter.id), WaveTable2.class, param);
        // The entry steps are wrapped so that the same steps can run now or be handed over to run
        // later. The music plays only if it is loaded by the time the entry runs.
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
                eventBus().post(1008, null);
                music.playClickSound();
            }
        };
        // With no music, or the music already loaded, the queued loading is finished and the
        // chapter is entered on this call. Otherwise the music is queued and the entry waits.
        if (bgm == null || assets.isLoaded(bgm, Music.class)) {
            assets.finishLoading();
            enter.run();
        } else {
            assets.load(bgm, Music.class);
            eventBus().post(1001, enter);
        }
        // The action time is recorded whichever branch ran, but not when the chapter was null.
        recordActionTime();
    }

    /**
     * Leaves the battle for the home screen: unloads the stage (1076 / 1077), ends the battle
     * (battle message 20) and shows home (1024).
     */
    public static void exitBattle() {
        app.battle2.BattleState state = ServiceLocator.get().getInstance(app.battle2.BattleState.class);
        // currentWave must be set, since its id goes into the unload event. The end message is
        // queued with enqueue, unlike startChapter, which dispatches at once, and the home screen
        // event is posted last.
        eventBus().post(1076, state.currentWave.id);
        eventBus().post(1077, null);
        MessageEvent end = MessageEvent.obtain(20);
        ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.enqueue(end);
        eventBus().post(1024, null);
    }

    // ---------------------------------------------------------------- battle lanes and targets

    /** The fightline next to a lane (1 to 2, 2 to 3, 3 back to 1), where a monster's companion walks. */
    public static int toLane(int lane) {
        // This cycles 1 to 2, 2 to 3, and 3 to 1 (3 % 3 + 1 = 1). Lane 0 gives 1 and lane 5 gives
        // 3, while negative lanes give 0 or less.
        return lane % 3 + 1;
    }

    /** Base height of each fightline: lane 1 is the top line, lane 3 the bottom one. */
    private static final float[] LINE_OFFSETS = {250f, 150f, 50f};

    /** Base height of a fightline (1 top, 2 middle, 3 bottom); other values clamp to the nearest line. */
    public static float getLineOffset(int lane) {
        // A lane of 0 or below reads 250, and a lane of 4 or above reads 50.
        int index = MathUtils.clamp(lane, 1, LINE_OFFSETS.length) - 1;
        return LINE_OFFSETS[index];
    }

    /** Monsters on a fightline (1 top, 2 middle, 3 bottom); any other value gives all monsters. */
    public static EntityBag<Entity> getTargetList(int lane) {
        switch (lane) {
            case 1:
                return CacheRegistry.top;
            case 2:
                return CacheRegistry.middle;
            case 3:
                return CacheRegistry.bottom;
            default:
                return CacheRegistry.alien;
        }
    }

    /** The monsters that the defenders of a fightline fight: those on that line. */
    public static EntityBag<Entity> getDenfederTargets(int lane) {
        return getTargetList(lane);
    }

    /** Render layer of a defender standing on a fightline. */
    public static RenderState.Layer getFightlineGroup(int lane) {
        // Any lane other than 1 or 2, including values outside 1..3, gets the bottom layer.
        switch (lane) {
            case 1:
                return RenderState.Layer.FIGHTLINE_TOP_DEFENDER;
            case 2:
                return RenderState.Layer.FIGHTLINE_MIDDLE_DEFENDER;
            default:
                return RenderState.Layer.FIGHTLINE_BOTTOM_DEFENDER;
        }
    }

    /** The entity exists and has not been removed from the engine. */
    public static boolean isAlive(Entity entity) {
        // Only the id is checked, so an entity whose health has reached 0 still counts as alive
        // until its id becomes -1.
        return entity != null && entity.id != -1;
    }

    /** First living entity of the bag, or null. */
    public static Entity findFirstTarget(EntityBag<Entity> bag) {
        if (bag == null) {
            return null;
        }
        for (int i = 0, n = bag.size(); i < n; i++) {
            Entity e = bag.get(i);
            if (isAlive(e)) {
                return e;
            }
        }
        return null;
    }

    /** Last living entity of the bag, or null. */
    public static Entity findLastTarget(EntityBag<Entity> bag) {
        if (bag == null) {
            return null;
        }
        for (int i = bag.size() - 1; i >= 0; i--) {
            Entity e = bag.get(i);
            if (isAlive(e)) {
                return e;
            }
        }
        return null;
    }

    /** A living entity of the bag picked at random, or null when none lives. */
    public static Entity pickRandom(EntityBag<Entity> bag) {
        if (bag == null || bag.size() == 0) {
            return null;
        }
        int n = bag.size();
        // The scan starts at a random index and wraps around, checking each slot once, so a living
        // entity is always found when one exists. Each living entity's chance grows with the
        // number of dead entries just before it.
        int start = MathUtils.random(n - 1);
        for (int k = 0; k < n; k++) {
            Entity e = bag.get((start + k) % n);
            if (isAlive(e)) {
                return e;
            }
        }
        return null;
    }

    /** The living entity of the bag with the least health left, or null. */
    public static Entity findLowestTarget(EntityBag<Entity> bag) {
        Entity best = null;
        float lowest = Float.MAX_VALUE;
        if (bag == null) {
            return null;
        }
        for (int i = 0, n = bag.size(); i < n; i++) {
            Entity e = bag.get(i);
            if (!isAlive(e)) {
                continue;
            }
            Health health = EventChannels.healthMapper.getSafe(e);
            float left = health == null ? Float.MAX_VALUE - 1 : health.current;
            if (left < lowest) {
                lowest = left;
                best = e;
            }
        }
        return best;
    }

    /** The living entity of the bag nearest to the point, or null. */
    public static Entity findNearestFreeTarget(EntityBag<Entity> bag, float x, float y) {
        Entity best = null;
        float bestDist = Float.MAX_VALUE;
        if (bag == null) {
            return null;
        }
        for (int i = 0, n = bag.size(); i < n; i++) {
            Entity e = bag.get(i);
            if (!isAlive(e)) {
                continue;
            }
            Size pos = EventChannels.sizeMapper.getSafe(e);
            if (pos == null) {
                continue;
            }
            // Squared distances keep the same order as real distances without a square root. On a
            // tie the earlier entity stays.
            float d = Vector2.dst2(x, y, pos.width, pos.height);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    /**
     * The living entity of the bag nearest to the target; with no target, the one furthest
     * forward (smallest x), which is the one closest to the defenders.
     */
    public static Entity findClosestToTarget(EntityBag<Entity> bag, Entity target) {
        if (isAlive(target)) {
            Size pos = EventChannels.sizeMapper.getSafe(target);
            if (pos != null) {
                // With a living target that has a Size, the search runs from the target's position
                // instead, and it can return the target itself when the target is in the bag.
                return findNearestFreeTarget(bag, pos.width, pos.height);
            }
        }
        Entity best = null;
        float bestX = Float.MAX_VALUE;
        if (bag == null) {
            return null;
        }
        for (int i = 0, n = bag.size(); i < n; i++) {
            Entity e = bag.get(i);
            Size pos = isAlive(e) ? EventChannels.sizeMapper.getSafe(e) : null;
            // The smallest x wins, and on a tie the earlier entity stays; dead entries and entries
            // without Size are passed over.
            if (pos != null && pos.width < bestX) {
                bestX = pos.width;
                best = e;
            }
        }
        return best;
    }

    /** The living entity of the bag whose sprite box (centred on its position) holds the point. */
    public static Entity findTargetAtPoint(EntityBag<Entity> bag, float x, float y) {
        if (bag == null) {
            return null;
        }
        // The scan runs from the end, so where boxes overlap, the entity later in the bag wins.
        for (int i = bag.size() - 1; i >= 0; i--) {
            Entity e = bag.get(i);
            if (!isAlive(e)) {
                continue;
            }
            Size pos = EventChannels.sizeMapper.getSafe(e);
            RenderState rs = CacheRegistry.keyCache.getSafe(e);
            if (pos == null || rs == null) {
                continue;
            }
            // Sprite width and height are kept in the render state's scale and alpha.
            float halfW = rs.scale / 2f;
            float halfH = rs.alpha / 2f;
            // The edges count as inside: with scale 40 and position x 100, any x from 80 to 120
            // hits.
            if (x >= pos.width - halfW && x <= pos.width + halfW && y >= pos.height - halfH && y <= pos.height + halfH) {
                return e;
            }
        }
        return null;
    }

    /** Heals a living entity by the amount, up to its full health. */
    public static void applyHeal(ecs.Engine engine, Entity entity, long amount) {
        // Dead entities and non-positive amounts are dropped before Health is read, and an entity
        // without Health is left alone.
        if (!isAlive(entity) || amount <= 0) {
            return;
        }
        Health health = EventChannels.healthMapper.getSafe(entity);
        if (health != null) {
            health.heal(amount);
        }
    }

    // ---------------------------------------------------------------- actions and effects on entities

    /**
     * The skill with this type id that the entity runs: the action on its action stack or, when
     * there is none, the effect in its effect list (skills such as the combo buff are effects);
     * null when it has neither. It comes back as the type the caller asks for.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSkillTarget(Entity entity, int typeId) {
        if (!isAlive(entity)) {
            return null;
        }
        // The action stack is searched first, so when both the stack and the effect list hold the
        // type id, the action wins.
        StateStack stack = EventChannels.stateStackMapper.getSafe(entity);
        ActionBase action = stack == null ? null : stack.findById(typeId);
        if (action != null) {
            return (T) action;
        }
        EffectManager effects = EventChannels.effectManagerMapper.getSafe(entity);
        // The cast is unchecked here; asking for the wrong type fails with ClassCastException only
        // where the result is used.
        return effects == null ? null : (T) effects.find(typeId);
    }

    /** Whether the entity's action stack holds an action with this type id. */
    public static boolean hasAction(Entity entity, int typeId) {
        StateStack stack = isAlive(entity) ? EventChannels.stateStackMapper.getSafe(entity) : null;
        return stack != null && stack.contains(typeId);
    }

    /** Ends the entity's action with this type id on its next update. */
    public static void consumeSkillEffect(Entity entity, int typeId) {
        StateStack stack = isAlive(entity) ? EventChannels.stateStackMapper.getSafe(entity) : null;
        if (stack != null) {
            stack.markForRemoval(typeId);
        }
    }

    /** Starts an effect on a living entity, giving it an effect list when it has none. */
    public static void applyAction(ecs.Engine engine, Entity entity, Effect effect) {
        if (!isAlive(entity) || effect == null) {
            return;
        }
        EffectManager effects = EventChannels.effectManagerMapper.getSafe(entity);
        // A missing effect list is made through engine.obtain and added to the entity, so the
        // first effect on an entity needs no setup; the action stack below works the same way.
        if (effects == null) {
            effects = engine.obtain(EffectManager.class);
            entity.add(effects);
        }
        effects.add(effect);
    }

    /** Pushes an action on a living entity's action stack, giving it a stack when it has none. */
    public static void applyAction(ecs.Engine engine, Entity entity, ActionBase action) {
        if (!isAlive(entity) || action == null) {
            return;
        }
        StateStack stack = EventChannels.stateStackMapper.getSafe(entity);
        if (stack == null) {
            stack = engine.obtain(StateStack.class);
            entity.add(stack);
        }
        stack.push(action);
    }

    /**
     * The defender standing on a road slot or fightline (1 top, 2 middle, 3 bottom), or null
     * when none stands there.
     */
    public static Entity getSideTarget(int slot) {
        Entity entity;
        switch (slot) {
            case 1:
                entity = GameState.topDefender;
                break;
            case 2:
                entity = GameState.middleDefender;
                break;
            case 3:
                entity = GameState.bottomDefender;
                break;
            default:
                entity = null;
        }
        // A stored defender that has since been removed gives null as well.
        return isAlive(entity) ? entity : null;
    }

    /**
     * The living entity of a pet placed in this battle, found on the fightline of its slot; null
     * when the pet holds no slot (id 0 included) or its entity is gone.
     */
    public static Entity findTargetByLine(int petId) {
        if (petId == 0) {
            return null;
        }
        int slot = ServiceLocator.get().getInstance(BattleState.class).getSlotOf(petId);
        // Slot 0 is taken as no slot. Any other value goes through getSideTarget, so a slot
        // outside 1..3 also gives null.
        return slot == 0 ? null : getSideTarget(slot);
    }

    /**
     * Runs the task on the battle loop after delay seconds of battle time, from a new entity
     * whose timed action removes it afterwards.
     */
    public static void spawnDelayed(ecs.Engine engine, float delay, Runnable task) {
        StateStack stack = engine.obtain(StateStack.class);
        // The stack is filled before it is added, and finish is called last, once the entity has
        // its stack.
        stack.push(EntityFactory.obtainTimedAction(delay, task));
        Entity entity = engine.createEntity();
        entity.add(stack);
        entity.finish();
    }

    /**
     * Damage dealt by a dragon's skill charges that dragon's talent energy (BattleState
     * progress counter of the dragon id).
     */
    public static void applyToTargetsOfType(int dragonId, long amount) {
        // Ids of 0 or below and non-positive amounts add nothing.
        if (dragonId <= 0 || amount <= 0) {
            return;
        }
        ServiceLocator.get().getInstance(app.battle2.BattleState.class).addProgress(dragonId, amount);
    }

    /** Damage dealt on a fightline charges the energy of the dragon standing on it. */
    public static void addResourceByType(int lane, long amount) {
        // Whatever id comes back for the lane is filtered by applyToTargetsOfType, so an id of 0
        // or below charges nothing.
        int dragonId = ServiceLocator.get().getInstance(app.battle2.BattleState.class).getTargetForSlot(lane);
        applyToTargetsOfType(dragonId, amount);
    }


    // ---------------------------------------------------------------- hits, pushes and stuns

    /**
     * Pushes an entity sideways by distance (negative to the left) over time seconds. A push on an
     * entity that is still sliding adds to that slide instead of starting a second one.
     */
    public static void applyPush(ecs.Engine engine, Entity entity, float distance, float time) {
        if (!isAlive(entity)) {
            return;
        }
        StateStack stack = EventChannels.stateStackMapper.getSafe(entity);
        if (stack != null) {
            // findById can return any ActionBase, hence the instanceof check before the cast.
            ActionBase sliding = stack.findById(SlideAction.typeId);
            if (sliding instanceof SlideAction) {
                ((SlideAction) sliding).addKick(distance, time);
                return;
            }
        }
        // pow2Out makes the slide start fast and slow down toward its end.
        applyAction(engine, entity, EntityFactory.obtainSlideAction(distance, time, Interpolation.pow2Out));
    }

    /**
     * Stuns an entity for time seconds; the stun mark shows offsetX / offsetY from the entity's
     * feet (callers pass half the sprite height to put it on the body).
     */
    public static void applySlow(ecs.Engine engine, Entity entity, float time, float offsetX, float offsetY) {
        // Zero or negative time and dead entities get no stun.
        if (!isAlive(entity) || time <= 0) {
            return;
        }
        applyAction(engine, entity, EffectFactory.createFaintAction(time, offsetX, offsetY));
    }

    /**
     * Flashes every unit that a flash skill reaches: the unit turns white and cannot walk for the
     * period (FlashEffect). The callers' other values (strength, rate, type and the fixed 0.5) have
     * nothing in the tree that reads them.
     */
    public static void applyFlash(ecs.Engine engine, Entity entity, float strength, float period, float rate, int type, float scale) {
        if (!isAlive(entity) || period <= 0) {
            return;
        }
        applyAction(engine, entity, EffectFactory.createFlashEffect(period));
    }

    /**
     * Pushes a unit's next attack back by time seconds (its PlayerState offsetY, which
     * CreatureSystem drains before the unit may attack); a longer hold already running stays.
     */
    public static void applyPushback(Entity entity, float time) {
        PlayerState state = isAlive(entity) ? CacheRegistry.heroCache.getSafe(entity) : null;
        // Only a longer hold replaces the current one: with 0.4 s left, 0.3 is ignored and 0.6 is
        // set. A dead entity or one without a PlayerState is skipped.
        if (state != null && time > state.offsetY) {
            state.setOffsetY(time);
        }
    }

    /** Seconds a hit keeps its red tint on a unit (TintFadeSystem fades it back). */
    private static final float HIT_TINT_TIME = 0.25f;

    /**
     * The hit reaction of a normal enemy: it flashes red and the tint fades back (EasedValue,
     * TintFadeSystem); a new hit restarts the fade. The code names no other mark a hit could act on.
     */
    public static void applyIfMarked(ecs.Engine engine, Entity target) {
        RenderState render = isAlive(target) ? CacheRegistry.keyCache.getSafe(target) : null;
        if (render == null || render.animState == null) {
            return;
        }
        app.battle.state.EasedValue tint = CacheRegistry.dropCache.getSafe(target);
        // The tint component is made once per entity and reused after that; its duration is set
        // only when it is made.
        if (tint == null) {
            tint = engine.obtain(app.battle.state.EasedValue.class);
            tint.duration = HIT_TINT_TIME;
            target.add(tint);
        }
        // The curve is filled in only when it is missing, so a curve set on the component
        // elsewhere is kept.
        if (tint.interpolation == null) {
            tint.interpolation = Interpolation.pow2In;
        }
        tint.restart();
    }

    /** The damage a unit of the player's side deals in melee is earned as coins, as bullet hits are. */
    public static void applyHit(Entity attacker, long damage) {
        // Entities in the alien bag earn nothing, and every other living attacker's damage counts
        // one to one as coins through addCurrency.
        if (damage > 0 && isAlive(attacker) && !CacheRegistry.alien.contains(attacker)) {
            addCurrency(damage);
        }
    }

    /** Shows a decoration frame (such as "protective") on a unit, once; see getOrAddSkillEffectDefault. */
    public static void setSpriteFrame(Entity entity, app.sprite.SpriteSet.SpriteFrame frame) {
        // Width and height of -1 ask for the frame's own size; the engine comes from the
        // ServiceLocator.
        getOrAddSkillEffectDefault(ServiceLocator.get().getInstance(ecs.Engine.class), entity, frame, -1, -1);
    }

    /**
     * The decoration entity of a frame on a unit, centred on its body and kept in its
     * EntityRegistry so it follows the unit; made at width x height (-1: the frame's size) when
     * the unit has none yet. Null for a gone unit or a missing frame.
     */
    public static Entity getOrAddSkillEffectDefault(ecs.Engine engine, Entity entity, app.sprite.SpriteSet.SpriteFrame frame,
            int width, int height) {
        RenderState render = isAlive(entity) && frame != null ? CacheRegistry.keyCache.getSafe(entity) : null;
        if (render == null) {
            return null;
        }
        app.component.EntityRegistry decorations = EventChannels.entityRegistryMapper.getSafe(entity);
        if (decorations == null) {
            decorations = engine.obtain(app.component.EntityRegistry.class);
            entity.add(decorations);
        }
        // Decorations are keyed by frame, so a second call with the same frame returns the
        // existing entity instead of making another.
        Entity decoration = decorations.get(frame);
        if (decoration == null) {
            // The decoration is placed at x offset 0 and y offset half the sprite height, which is
            // kept in render.alpha, so it sits at the middle of the body.
            decoration = ActorFactory.createDecoBox(engine, frame, entity, 0, render.alpha / 2.0f, width, height);
            decorations.put(frame, decoration);
        }
        return decoration;
    }

    /**
     * Pops a magic bubble (tapped, or hit by Nana): the bubble goes and its magic box falls from
     * there, to open on the ground with the bubble's boost (MagicBoxEffect, message 1029).
     */
    public static void spawnMagicBoxFx(ecs.Engine engine, Entity bubble) {
        if (!isAlive(bubble)) {
            return;
        }
        app.game.skill.BezierFlightAction flight = getSkillTarget(bubble, app.game.skill.BezierFlightAction.typeId);
        // The position and the flight are read before the bubble is destroyed, and the bubble goes
        // even when it carries no boost.
        Size at = EventChannels.sizeMapper.get(bubble);
        float x = at.width;
        float y = at.height;
        bubble.destroy();
        if (flight == null || flight.target == null) {
            return;
        }
        app.config.table.BoostTable.Boost boost = flight.target;
        // A boost with rewardedAd set gets the second box sprite.
        Entity box = ActorFactory.createSimpleSprite(engine, x, y,
                boost.rewardedAd ? "magic_box2_normal" : "magic_box_normal", -1, -1, 34);
        EventChannels.spriteConfigMapper.get(box).layer = app.component.SpriteConfig.RenderLayer.ACTORS_3;
        box.add(engine.obtain(app.component.Triple.class));
        applyAction(engine, box, EntityFactory.obtainMagicBoxEffect(boost));
    }

    /**
     * The coins a hit on a fightline earns: the damage, doubled by the battle's critical damage
     * rate when the critical chance comes up. The hit charges the energy of the dragon standing
     * on that fightline.
     */
    public static long applyMultiplier(Entity target, long damage, int lane, BattleState state) {
        if (damage <= 0 || !isAlive(target)) {
            return 0L;
        }
        long reward = damage;
        // getSpeedValue is the chance given to randomBoolean, and getDamageRate is the multiplier:
        // 100 damage at rate 2.0 gives 200 on a critical hit.
        if (state != null && MathUtils.randomBoolean(state.getSpeedValue())) {
            reward = (long) (reward * state.getDamageRate());
        }
        // The energy is charged with the reward after any critical multiplier, not with the raw
        // damage.
        addResourceByType(lane, reward);
        return reward;
    }

    /**
     * Heals the defenders of all three fightlines by the amount, with the heal sparkle at the
     * given point.
     */
    public static void healTriple(ecs.Engine engine, float x, float y, long amount) {
        if (amount <= 0) {
            return;
        }
        for (int lane = 1; lane <= 3; lane++) {
            // An empty lane gives null from getSideTarget, which applyHeal ignores. The sparkle
            // shows even when no defender stands on any lane.
            applyHeal(engine, getSideTarget(lane), amount);
        }
        ActorFactory.createNamedParticle(engine, x, y, "fx_redup");
    }

    /**
     * The x to aim an area of the given width at so that it covers the most living targets, no
     * further than maxX; maxX when no target stands there.
     */
    public static float findBestAimX(EntityBag<Entity> bag, float width, float maxX) {
        float best = maxX;
        int bestCount = 0;
        // A negative width is treated as its size.
        float half = Math.abs(width) / 2f;
        for (int i = 0, n = bag.size(); i < n; i++) {
            Entity e = bag.get(i);
            Size pos = isAlive(e) ? EventChannels.sizeMapper.getSafe(e) : null;
            if (pos == null || pos.width > maxX) {
                continue;
            }
            int count = 0;
            // Each candidate counts its neighbours within half the width, itself included, so the
            // work grows with the square of the bag's size.
            for (int j = 0; j < n; j++) {
                Entity other = bag.get(j);
                Size p = isAlive(other) ? EventChannels.sizeMapper.getSafe(other) : null;
                if (p != null && Math.abs(p.width - pos.width) <= half) {
                    count++;
                }
            }
            // More covered targets win, and on a tie the larger x wins. With targets at x 10, 20
            // and 90, a width of 30 and maxX 100, both 10 and 20 cover two, so 20 is chosen.
            if (count > bestCount || (count == bestCount && count > 0 && pos.width > best)) {
                bestCount = count;
                best = pos.width;
            }
        }
        return best;
    }

    /** Shows a name label in the colour over an entity (a dropped item, a monster). */
    public static void attachLabel(ecs.Engine engine, Entity entity, String text, Color color) {
        Size pos = isAlive(entity) ? EventChannels.sizeMapper.getSafe(entity) : null;
        if (pos == null || text == null) {
            return;
        }
        RenderState rs = CacheRegistry.keyCache.getSafe(entity);
        // The label sits above the sprite's top, whose height is kept in render.alpha; without a
        // RenderState it sits at the entity's position.
        float top = rs == null ? 0f : rs.alpha;
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        glyphLayout.setText(assets.getFont(), text);
        // The label is centred by subtracting half the measured width. glyphLayout is shared, so
        // its width is read right after setText.
        ActorFactory.createLabel(engine, assets.getFont(), pos.width - glyphLayout.width / 2f, pos.height + top, text, color, 1);
    }


    /**
     * Hits every living target within radius of the point with the damage, as hit messages (4)
     * of the given kind for the battle's event dispatch.
     */
    public static void damageArea(ecs.Engine engine, float x, float y, float radius, long damage,
                                  EntityBag<Entity> targets, int kind) {
        if (targets == null || damage <= 0) {
            return;
        }
        // The squared radius is compared with the squared distance, so no square root is needed,
        // and points on the edge count as hit.
        float r2 = radius * radius;
        EventDispatchSystem dispatch = engine.getSystem(EventDispatchSystem.class);
        for (int i = 0, n = targets.size(); i < n; i++) {
            Entity target = targets.get(i);
            Size pos = isAlive(target) ? EventChannels.sizeMapper.getSafe(target) : null;
            if (pos != null && Vector2.dst2(pos.width, pos.height, x, y) <= r2) {
                MessageEvent hit = MessageEvent.obtain(4);
                // These hits carry no attacker.
                hit.setObjects(null, target, damage, kind);
                dispatch.enqueue(hit);
            }
        }
    }


    /** A rising text centred on the point (damage, heal and coin numbers). */
    public static void spawnFloatText(ecs.Engine engine, float x, float y, BitmapFont font, String text, Color color) {
        glyphLayout.setText(font, text);
        ActorFactory.createLabel(engine, font, x - glyphLayout.width / 2f, y, text, color, 1);
    }

    /** "+amount" rising from the point in the colour. */
    public static void spawnPlusText(ecs.Engine engine, float x, float y, long amount, Color color) {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        // The amount is shortened with formatCurrency, so 150000 shows as "+150K".
        spawnFloatText(engine, x, y, assets.getFont(), "+" + formatCurrency(amount), color);
    }

    /** The lane's front monster (the first living one on that fightline), or null. */
    public static Entity getNamedTarget(int lane) {
        return findFirstTarget(getTargetList(lane));
    }

    /** Whether the entity fights on the monsters' side. */
    private static boolean isMonster(Entity entity) {
        return entity != null && CacheRegistry.alien.contains(entity);
    }

    /**
     * What a monster aims at (its spells too): the hero while it lives, else the first living
     * defender of the lanes, or null.
     */
    public static Entity findFocusTarget() {
        if (isAlive(GameState.hero)) {
            return GameState.hero;
        }
        // The lanes are tried from top to bottom, so with no hero the top defender comes first.
        for (int lane = 1; lane <= 3; lane++) {
            Entity defender = getSideTarget(lane);
            if (defender != null) {
                return defender;
            }
        }
        return null;
    }

    /**
     * The opponent nearest to the entity on the lane: for a monster the defender of that lane
     * (else the hero), for the player's side the nearest monster on the lane; or null.
     */
    public static Entity findNeighborTarget(Entity entity, int lane) {
        if (isMonster(entity)) {
            Entity defender = getSideTarget(lane);
            // A lane without a defender falls back to the hero, or else to the first defender of
            // any lane.
            return defender != null ? defender : findFocusTarget();
        }
        return findClosestToTarget(getTargetList(lane), entity);
    }

    /** The nearest opponent of the entity on any lane: a defender for a monster, else a monster. */
    public static Entity findTarget(Entity entity) {
        if (isMonster(entity)) {
            return findFocusTarget();
        }
        return findClosestToTarget(CacheRegistry.alien, entity);
    }

    /**
     * The nearest monster ahead of the entity (at or right of its x), or the furthest forward
     * one when none is ahead; a monster's front target is the nearest defender.
     */
    public static Entity findFrontTarget(Entity entity) {
        if (isMonster(entity)) {
            return findFocusTarget();
        }
        Size self = isAlive(entity) ? EventChannels.sizeMapper.getSafe(entity) : null;
        if (self == null) {
            return findClosestToTarget(CacheRegistry.alien, null);
        }
        Entity best = null;
        float bestX = Float.MAX_VALUE;
        EntityBag<Entity> bag = CacheRegistry.alien;
        for (int i = 0, n = bag.size(); i < n; i++) {
            Entity e = bag.get(i);
            Size pos = isAlive(e) ? EventChannels.sizeMapper.getSafe(e) : null;
            // Ahead means an x at or above the entity's own, and the smallest such x is the
            // nearest one in front. With monsters at x 50, 120 and 200 and the entity at 100, the
            // one at 120 is chosen.
            if (pos != null && pos.width >= self.width && pos.width < bestX) {
                bestX = pos.width;
                best = e;
            }
        }
        // With none ahead, this falls back to the smallest x of all the monsters.
        return best != null ? best : findClosestToTarget(bag, null);
    }

    /** The nearest opponent (see findTarget) when it lies within the entity's attack range, else null. */
    public static Entity findTargetInRange(Entity entity) {
        Entity target = findTarget(entity);
        PlayerState state = isAlive(entity) ? CacheRegistry.heroCache.getSafe(entity) : null;
        if (target == null || state == null) {
            return null;
        }
        // The gap is measured edge to edge: centres 100 apart with widths 40 and 60 give a gap of
        // 50, which must be within range.
        return calcGap(entity, target) <= state.range ? target : null;
    }

    /** The x distance between two bodies less half of each one's width; zero or less touches. */
    private static float calcGap(Entity a, Entity b) {
        // This uses get rather than getSafe, so both entities must have a Size. Only x counts;
        // differences in y are ignored.
        Size pa = EventChannels.sizeMapper.get(a);
        Size pb = EventChannels.sizeMapper.get(b);
        RenderState ra = CacheRegistry.keyCache.getSafe(a);
        RenderState rb = CacheRegistry.keyCache.getSafe(b);
        float half = (ra == null ? 0f : ra.scale / 2f) + (rb == null ? 0f : rb.scale / 2f);
        return Math.abs(pa.width - pb.width) - half;
    }

    /**
     * Free room between a monster and the nearest other monster behind it (further right) on
     * the field, so a push back stops there; Float.MAX_VALUE when nothing stands behind it.
     */
    public static float calcGapToNearest(Entity target) {
        Size self = isAlive(target) ? EventChannels.sizeMapper.getSafe(target) : null;
        if (self == null) {
            // A dead target, or one without a Size, reports no room.
            return 0f;
        }
        float best = Float.MAX_VALUE;
        EntityBag<Entity> bag = CacheRegistry.alien;
        for (int i = 0, n = bag.size(); i < n; i++) {
            Entity e = bag.get(i);
            Size pos = e != target && isAlive(e) ? EventChannels.sizeMapper.getSafe(e) : null;
            // Only monsters at the same x or further right count, and an overlapping one gives 0,
            // never a negative gap.
            if (pos != null && pos.width >= self.width) {
                best = Math.min(best, Math.max(0f, calcGap(target, e)));
            }
        }
        return best;
    }

    /** Shows the entity's health in its bar, as the hit handling does after damage. */
    public static void syncSkillGauge(Entity entity) {
        Health health = isAlive(entity) ? EventChannels.healthMapper.getSafe(entity) : null;
        app.component.ColorBar bar = health == null ? null : EventChannels.colorBarMapper.getSafe(entity);
        if (bar != null) {
            // The bar is filled in its own units: a ratio of 0.25 with maxValue 80 sets 20.
            bar.currentValue = health.ratio() * bar.maxValue;
        }
    }

    /** Below this share of its health the hero stands in its weak pose. */
    private static final float PAIN_RATIO = 0.3f;

    /**
     * After the hero (GameState.hero) is hit: below PAIN_RATIO of its health it idles in
     * its "weak" pose, above it in "idle"; the pose only changes when the state changes.
     */
    public static void checkPainState() {
        Entity hero = GameState.hero;
        Health health = isAlive(hero) ? EventChannels.healthMapper.getSafe(hero) : null;
        PlayerState state = health == null ? null : CacheRegistry.heroCache.getSafe(hero);
        // A dead hero keeps whatever pose it has.
        if (state == null || !health.isAlive()) {
            return;
        }
        String pose = health.ratio() < PAIN_RATIO ? "weak" : "idle";
        // Comparing with idleAnim keeps the loop from restarting on every hit while the state
        // stays the same.
        if (!pose.equals(state.idleAnim)) {
            state.idleAnim = pose;
            playAnimLoop(hero, pose, true, false, 1f);
        }
    }

    /** The hero back to its idle pose once the orb aiming (its "prepare" pose) ends. */
    public static void refreshSelectedAnim() {
        PlayerState state = isAlive(GameState.hero) ? CacheRegistry.heroCache.getSafe(GameState.hero) : null;
        String idle = state == null || state.idleAnim == null ? "idle" : state.idleAnim;
        // Plays on track 0, looping, at normal speed, falling back to "idle" when no pose was
        // stored or the hero is gone.
        playAnimWithScale(GameState.hero, idle, 0, true, 1f);
    }

    /**
     * A hit on a shielded unit: the shield that a caster put on it (PlayerState.lastTime, with
     * the share hitStun of each hit it takes, all of it when no share is set) soaks up its part
     * of the damage until it is used up; returns the damage that goes through. The angle is where
     * the hit lands on the shield and does not change the amount.
     */
    public static float absorbByShieldScaled(ecs.Engine engine, Entity target, int angle, long damage) {
        PlayerState state = isAlive(target) ? CacheRegistry.heroCache.getSafe(target) : null;
        // With no shield left (lastTime of 0 or below), or no damage, the damage passes through
        // unchanged.
        if (state == null || state.lastTime <= 0 || damage <= 0) {
            return damage;
        }
        // A share above 1 is capped at 1, and 0 or below means the whole hit.
        float share = state.hitStun > 0 ? Math.min(1f, state.hitStun) : 1f;
        // The absorbed part is the smaller of what the shield has left and the hit's share. A
        // shield of 30, share 0.5 and damage 100 absorbs 30 and lets 70 through, leaving the
        // shield at 0.
        long absorbed = Math.min(state.lastTime, (long) (damage * share));
        state.lastTime -= absorbed;
        return damage - absorbed;
    }

    /**
     * A projectile turned back by a reflecting monster (flag 2): the same bullet with the same
     * damage flies from the point to the left, at the player's side (the defenders) of its lane.
     */
    public static void spawnReflexEffect(ecs.Engine engine, app.config.table.BulletTable.Bullet bullet, Entity reflector,
            float x, float y, int lane, long damage, boolean upgraded) {
        // reflector is not read; the shot always targets the defender bag of the given lane.
        ActorFactory.createBulletShot(engine, x, y, bullet.id, damage, CacheRegistry.defender, lane, true, upgraded);
    }

    /**
     * A bingo on a hit: the bonus coins are earned at once (addCurrency) and shown over the point,
     * under a "bingo" sprite that goes after a second.
     */
    public static void spawnBingoSprite(ecs.Engine engine, float x, float y, long amount) {
        if (amount <= 0) {
            return;
        }
        addCurrency(amount);
        // The sprite sits 40 above the point, over the rising number.
        Entity bingo = ActorFactory.createSimpleSprite(engine, x, y + 40f, "bingo", -1, -1, 34);
        app.component.Capacity life = engine.obtain(app.component.Capacity.class);
        life.limit = 1f;
        bingo.add(life);
        bingo.finish();
        spawnPlusText(engine, x, y, amount, Color.YELLOW);
    }

    /** A "miss" sprite over the point that goes after a second. */
    public static void spawnMissSprite(ecs.Engine engine, float x, float y) {
        Entity miss = ActorFactory.createSimpleSprite(engine, x, y, "miss", -1, -1, 34);
        app.component.Capacity life = engine.obtain(app.component.Capacity.class);
        life.limit = 1f;
        miss.add(life);
        miss.finish();
    }

    /**
     * A gem's shown name: its own name, and with an extra attribute the "tip_gem_extra_attr_name"
     * form that a dropped gem gets (its name with the extra one).
     */
    public static String buildGemTip(app.battle2.GemBag.Gem gem) {
        app.config.table.GemTable names = profile().gemName;
        app.config.table.GemTable.Gem config = names.getById(gem.nameId);
        // An unknown nameId gives an empty name.
        String name = config == null ? "" : getTextSafe(config.name);
        // An extraAttrId of 0 means no extra attribute, and an unknown extra id also falls back to
        // the plain name.
        app.config.table.GemTable.Gem extra = gem.extraAttrId == 0 ? null : names.getById(gem.extraAttrId);
        return extra == null ? name : getText("tip_gem_extra_attr_name", name, getTextSafe(extra.name));
    }

    /** The pet itself when the player owns it (it has a level), else null. */
    public static app.config.table.PetTable2.PetInfo findOwnedPet(app.config.table.PetTable2.PetInfo pet) {
        return pet != null && pet.isUnlocked() ? pet : null;
    }

    // ---------------------------------------------------------------- skeleton attachments

    /** Slot names of the character skeletons that the helpers below switch. */
    private static final String SLOT_WAND = "wand";
    private static final String SLOT_WAND_LIGHT = "wand_light";
    private static final String SLOT_WEAPON = "weapon";
    private static final String SLOT_MARKER = "marker";
    private static final String SLOT_HEAD = "head";
    private static final String SLOT_LOCK = "lock";
    private static final String PREFIX_EXCLUSIVE = "exclusive";
    private static final String PREFIX_SCENE = "scene";
    /** Artifacts of this type change the swordsman's weapon and the hero's marker. */
    private static final int WEAPON_ARTIFACT_TYPE = 6;

    /** Shows a slot with the attachment of its setup pose, or hides it. */
    private static void showSlot(Skeleton skeleton, Slot slot, boolean visible) {
        // Hiding clears the attachment. Showing restores the setup pose's attachment by name, or
        // none when the setup pose has none.
        if (!visible) {
            slot.setAttachment(null);
            return;
        }
        String name = slot.getData().getAttachmentName();
        // The lookup goes through skeleton.getAttachment, so the current skin is searched before
        // the default skin.
        slot.setAttachment(name == null ? null : skeleton.getAttachment(slot.getData().getIndex(), name));
    }

    private static void showSlot(Skeleton skeleton, String slotName, boolean visible) {
        // A null skeleton, or a skeleton without that slot, is ignored.
        Slot slot = skeleton == null ? null : skeleton.findSlot(slotName);
        if (slot != null) {
            showSlot(skeleton, slot, visible);
        }
    }

    private static void showSlotsStartingWith(Skeleton skeleton, String prefix, boolean visible) {
        if (skeleton == null) {
            return;
        }
        for (Slot slot : skeleton.getSlots()) {
            // The names are matched by prefix, so every slot whose name begins with the prefix is
            // switched.
            if (slot.getData().getName().startsWith(prefix)) {
                showSlot(skeleton, slot, visible);
            }
        }
    }

    private static Skeleton skeletonOf(Entity entity) {
        RenderState rs = isAlive(entity) ? CacheRegistry.keyCache.getSafe(entity) : null;
        return rs == null ? null : rs.animState;
    }

    /** Level count of the weapon artifacts owned (type 6). */
    private static int weaponArtifactLevel() {
        SaveProfile profile = profile();
        if (profile == null || profile.artifact == null) {
            return 0;
        }
        int level = 0;
        for (SkillTable2.Skill skill : profile.artifact.getSkills().values()) {
            // The levels of all weapon artifacts are summed: two owned at levels 2 and 3 give 5,
            // so the attachment looked up is "weapon5".
            if (skill.type == WEAPON_ARTIFACT_TYPE && skill.level > 0) {
                level += skill.level;
            }
        }
        return level;
    }

    /** The hero's pose: the courage wand held, and its charge glowing. */
    public static void setCharacterPose(Skeleton skeleton, boolean wand, boolean charged) {
        showSlot(skeleton, SLOT_WAND, wand);
        // The glow shows only while the wand is shown as well.
        showSlot(skeleton, SLOT_WAND_LIGHT, wand && charged);
    }

    /**
     * The swordsman's weapon as the weapon artifacts make it: attachment "weapon" followed by the
     * number of artifact levels when the skeleton has one, else its setup weapon.
     */
    public static void refreshWeaponSkin(Skeleton skeleton) {
        Slot slot = skeleton == null ? null : skeleton.findSlot(SLOT_WEAPON);
        if (slot == null) {
            return;
        }
        int level = weaponArtifactLevel();
        // When the skeleton has no attachment of that name, the setup weapon is shown instead.
        Attachment upgraded = level > 0 ? skeleton.getAttachment(slot.getData().getIndex(), SLOT_WEAPON + level) : null;
        if (upgraded != null) {
            slot.setAttachment(upgraded);
        } else {
            showSlot(skeleton, slot, true);
        }
    }

    public static void refreshWeaponSkin(Entity entity) {
        refreshWeaponSkin(skeletonOf(entity));
    }

    /** The hero's marker shows once a weapon artifact is owned. */
    public static void refreshMarker(Skeleton skeleton) {
        showSlot(skeleton, SLOT_MARKER, weaponArtifactLevel() > 0);
    }

    public static void refreshMarker(Entity entity) {
        refreshMarker(skeletonOf(entity));
    }

    /** A dragon's exclusive parts (shown past level 120). */
    public static void setExclusiveVisible(Skeleton skeleton, boolean visible) {
        showSlotsStartingWith(skeleton, PREFIX_EXCLUSIVE, visible);
    }

    /** The scenery drawn inside a dragon's skeleton. */
    public static void setSceneSlots(Skeleton skeleton, boolean visible) {
        showSlotsStartingWith(skeleton, PREFIX_SCENE, visible);
    }

    public static void setHeadVisible(Skeleton skeleton, boolean visible) {
        showSlot(skeleton, SLOT_HEAD, visible);
    }

    /** The lock over a lane or slot that is not yet open. */
    public static void setLocked(Skeleton skeleton, boolean locked) {
        showSlot(skeleton, SLOT_LOCK, locked);
    }

    /** Back to the attachments and colours of the setup pose. */
    public static void resetSkin(Skeleton skeleton) {
        if (skeleton != null) {
            // Restores the slots' attachments and colours, not the bone transforms.
            skeleton.setSlotsToSetupPose();
        }
    }

    /** Boss monsters wear the skeleton's "boss" skin where it has one. */
    public static void setBossSkin(Skeleton skeleton, boolean boss) {
        if (skeleton == null) {
            return;
        }
        // A monster that is not a boss gets the "default" skin, and a skeleton without the named
        // skin keeps its current skin and slots.
        com.esotericsoftware.spine.Skin skin = skeleton.getData().findSkin(boss ? "boss" : "default");
        if (skin != null) {
            skeleton.setSkin(skin);
            // Calling setSlotsToSetupPose after setSkin makes the new skin's setup attachments
            // show at once.
            skeleton.setSlotsToSetupPose();
        }
    }

    // ---------------------------------------------------------------- animations

    /**
     * Plays a clip on the entity's skeleton at a speed. With thenIdle the clip's hit event is
     * armed (RenderState.visible, spent by the skeleton's event listener: battle message 7/75),
     * and a clip that does not loop hands back to the entity's idle clip when it ends.
     */
    public static void playAnimLoop(Entity entity, String anim, boolean loop, boolean thenIdle, float speed) {
        RenderState rs = isAlive(entity) ? CacheRegistry.keyCache.getSafe(entity) : null;
        // Nothing more happens when the clip could not be played (playWithSpeed returned false),
        // so neither the event flag nor the idle hand-back is set.
        if (rs == null || !rs.playWithSpeed(0, anim, loop, speed)) {
            return;
        }
        // The OR keeps an armed flag armed; playing a clip without thenIdle does not disarm it.
        rs.visible |= thenIdle;
        if (thenIdle && !loop) {
            PlayerState ps = CacheRegistry.heroCache.getSafe(entity);
            String idle = ps != null && ps.idleAnim != null ? ps.idleAnim : "idle";
            // The idle clip is queued on track 0 after the clip only when the skeleton data has
            // that clip.
            if (rs.pipeline.getData() != null && rs.pipeline.getData().getSkeletonData().findAnimation(idle) != null) {
                rs.pipeline.addAnimation(0, idle, true, 0f);
            }
        }
    }

    /** Plays a clip on a track of the entity's skeleton at normal speed. */
    public static void playAnim(Entity entity, String anim, int track, boolean loop) {
        RenderState rs = isAlive(entity) ? CacheRegistry.keyCache.getSafe(entity) : null;
        if (rs != null) {
            rs.play(track, anim, loop);
        }
    }

    /** Plays a clip on a track of the entity's skeleton with a time scale. */
    public static void playAnimWithScale(Entity entity, String anim, int track, boolean loop, float timeScale) {
        RenderState rs = isAlive(entity) ? CacheRegistry.keyCache.getSafe(entity) : null;
        if (rs != null) {
            rs.playWithSpeed(track, anim, loop, timeScale);
        }
    }

    // ---------------------------------------------------------------- purchases

    /**
     * Buys a store item with money: a build paid through the pay apps (Config.payType 1 Alipay,
     * 2 WeChat) lets the player choose the app (payment dialog); otherwise the platform's store
     * takes it (PayManager). The goods come once the server has confirmed the payment.
     */
    public static void purchase(app.config.table.StoreTable.StoreItem item) {
        // For pay types 1 and 2 the dialog shows only when a main screen exists; otherwise nothing
        // happens for these pay types.
        if (Config.payType == 1 || Config.payType == 2) {
            GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
            if (loop.screen != null && loop.screen.getMainScreen() != null) {
                loop.screen.getMainScreen().showPaymentDialog(item);
            }
            return;
        }
        ServiceLocator.get().getInstance(PayManager.class).purchase(item);
    }

    /** Grants the goods of a confirmed purchase, on the render thread (PurchaseSucceedTask). */
    public static void applyEventResult(app.config.table.StoreTable.StoreItem item) {
        // postRunnable runs the grant on the render thread in a later frame, so this can be called
        // from a store callback on another thread.
        Gdx.app.postRunnable(new PurchaseSucceedTask(item));
    }

    /**
     * A copy of a store transaction, kept while the game is not ready to verify it (the store may
     * reuse its own object).
     */
    public static com.badlogic.gdx.pay.Transaction copyTransaction(com.badlogic.gdx.pay.Transaction t) {
        // The copy is made field by field; references are copied, so the copy holds the same
        // strings and data objects as the original.
        com.badlogic.gdx.pay.Transaction copy = new com.badlogic.gdx.pay.Transaction();
        copy.setIdentifier(t.getIdentifier());
        copy.setStoreName(t.getStoreName());
        copy.setOrderId(t.getOrderId());
        copy.setRequestId(t.getRequestId());
        copy.setUserId(t.getUserId());
        copy.setPurchaseTime(t.getPurchaseTime());
        copy.setPurchaseText(t.getPurchaseText());
        copy.setPurchaseCost(t.getPurchaseCost());
        copy.setPurchaseCostCurrency(t.getPurchaseCostCurrency());
        copy.setReversalTime(t.getReversalTime());
        copy.setReversalText(t.getReversalText());
        copy.setTransactionData(t.getTransactionData());
        copy.setTransactionDataSignature(t.getTransactionDataSignature());
        return copy;
    }
}
