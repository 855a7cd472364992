/*
 * Checks the shipped data tables against the art they name. Each table is read from data/,
 * decrypted from hex with the desktop data key and parsed by the game's own loaders. Every
 * skeleton, avatar, sprite and frame animation a row names must then resolve to a registry entry
 * or an atlas region. A headless libGDX application with a do-nothing GL is started once for the
 * class, so atlases can be built without a window. Each atlas opened is disposed after its checks.
 */
package app.config.table;

import static org.junit.Assert.assertNotNull;

import app.sprite.AnimationSet;
import app.util.CryptoUtils;
import app.util.UiUtils;
import game.main.desktop.DesktopKeys;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.lang.reflect.Proxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The art tables as the build writes them, and the art files they name. */
public class ArtTablesTest {

    /** Skeletons that the code asks for by name. */
    private static final String[] CODE_SKELETONS = {"Butterfly_dragon", "Jade_box", "Swordman_mangod",
            "black_bat", "black_warlock", "colour_dragon", "dragon_soul", "gemstone_box", "hero_Alvis",
            "hero_Alvis_gold", "hero_Alvis_white", "mary_angel", "mary_black", "new_box", "oxhead", "phoenix",
            "pink_small", "pink_soul", "red_fire_dragon", "sixday_box", "skeleton_mage", "small_dragon", "super_ball"};
    /** Animations that the code sets by name through spine's AnimationState, which throws on a missing one. */
    private static final String[] SET_ANIMATIONS = {"idle", "fly", "move", "lvup", "prepare", "skill", "weak",
            "survive", "sleep", "sit", "make_money", "jump", "charge", "attack_rush", "appraisal"};

    /**
     * Created in start and shut down in stop; every test in the class runs inside it.
     */
    private static HeadlessApplication app;
    /**
     * One Json and one JsonReader are reused by every loader call in the class.
     */
    private static final Json json = new Json();
    private static final JsonReader reader = new JsonReader();

    @BeforeClass
    public static void start() {
        // The adapter has no behaviour; the headless application is there to set up Gdx.files and
        // the other globals that atlas and skeleton loading read.
        app = new HeadlessApplication(new ApplicationAdapter() {
        });
        // No GL here: textures are made against a GL that answers every call with nothing.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? Integer.valueOf(0)
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @AfterClass
    public static void stop() {
        // Shuts down the one application that start made for the whole class.
        app.exit();
    }

    /**
     * Reads data/<name> as asset text and decrypts its hex with DesktopKeys.DATA_KEY; every table
     * in this class is read through here.
     */
    private static String table(String name) {
        return CryptoUtils.desDecryptFromHex(UiUtils.readAssetText("data/" + name), DesktopKeys.DATA_KEY);
    }

    @Test
    public void everySkeletonLoadsWithItsAtlasAndPlaysTheCodesAnimations() {
        // A null entry fails with the skeleton's name as the message, so the missing name is
        // visible in the failure.
        SkeletonRegistry skeletons = SkeletonRegistry.load(table("skeleton_res.json"), json, reader);
        for (String name : CODE_SKELETONS) {
            assertNotNull(name, skeletons.getEntry(name));
        }
        for (SkeletonRegistry.SkeletonEntry entry : skeletons.entries.values()) {
            // The entry's atlas is loaded first because SkeletonJson resolves attachments through
            // it; the atlas is disposed once the entry's checks pass.
            TextureAtlas atlas = new TextureAtlas(entry.atlasFile);
            SkeletonData data = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(entry.skeletonFile));
            for (String animation : SET_ANIMATIONS) {
                // The message joins entry and animation names, so a failure shows which pair is
                // missing.
                assertNotNull(entry.name + " " + animation, data.findAnimation(animation));
            }
            // Every skeleton must also carry a skin named boss.
            assertNotNull(entry.name + " boss skin", data.findSkin("boss"));
            atlas.dispose();
        }
    }

    @Test
    public void resRowsNameKnownSkeletonsAndSkinAvatars() {
        SkeletonRegistry skeletons = SkeletonRegistry.load(table("skeleton_res.json"), json, reader);
        TextureAtlas ui = new TextureAtlas("pack/ui.atlas");
        // Rows are walked in the raw parsed JSON, so every id in the file is looked up, not only
        // the rows ResTable kept.
        JsonValue rows = reader.parse(table("res.json"));
        ResTable res = ResTable.load(table("res.json"), json, reader);
        for (JsonValue row = rows.child; row != null; row = row.next) {
            ResTable.ResInfo info = res.getRes(row.getInt("id"));
            assertNotNull(info.skeleton, skeletons.getEntry(info.skeleton));
            // Avatars are regions of the shared ui atlas, which is opened once for all rows.
            assertNotNull(info.avatar, ui.findRegion(info.avatar));
        }
        ui.dispose();
    }

    @Test
    public void effectsAndSpritesHaveTheirRegions() {
        AnimationSet sprites = AnimationSet.load(table("sprite_res.json"), json, reader);
        EffectTable3 effects = EffectTable3.parse(table("frame_animation.json"), json, reader);
        // Each frame animation's resName must be a sprite name that AnimationSet knows.
        for (JsonValue row = reader.parse(table("frame_animation.json")).child; row != null; row = row.next) {
            assertNotNull(row.getString("name"), sprites.findByName(effects.get(row.getString("name")).resName));
        }
        // Atlases are keyed by resource path, so a file shared by many sprites is opened only
        // once.
        ObjectMap<String, TextureAtlas> atlases = new ObjectMap<>();
        for (JsonValue row = reader.parse(table("sprite_res.json")).child; row != null; row = row.next) {
            AnimationSet.AnimationData sprite = sprites.findByName(row.getString("sprite_name"));
            if (!atlases.containsKey(sprite.resource)) {
                atlases.put(sprite.resource, new TextureAtlas(sprite.resource));
            }
            // Each sprite's own name must be a region in the atlas its resource names.
            assertNotNull(sprite.spriteName, atlases.get(sprite.resource).findRegion(sprite.spriteName));
        }
        // Every atlas opened in the loop is disposed only after all rows are checked.
        for (TextureAtlas atlas : atlases.values()) {
            atlas.dispose();
        }
    }
}
