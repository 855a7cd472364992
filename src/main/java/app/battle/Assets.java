/*
 * Game-wide AssetManager that resolves internal files, queues the start-up assets in its
 * constructor and hands them out through getters that block until anything still pending is
 * loaded. The GameDataLoader and LevelLoader are registered first so that the SaveProfile and
 * WaveTable2 entries can be queued. The skin, font and label style are cached in fields after the
 * first lookup. It also owns a sprite batch, a skeleton renderer and two generated solid textures,
 * which dispose releases along with the managed assets.
 */
package app.battle;

import app.config.table.WaveTable2;
import app.loader.GameDataLoader;
import app.loader.LevelLoader;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * The game's asset manager. The constructor queues what the screens need from the start (the game
 * data, the UI skin with its atlas, the shared atlases and the large textures); the logo screen pumps
 * {@link #update()} and calls {@link #init()} once loading is done. Every getter also works before
 * that: an asset that is not loaded yet is loaded on the spot.
 */
public class Assets extends AssetManager {

    /** Font file that screens scale into their own fonts (see UiUtils.createFont). */
    public static final String FONT_PATH = "fonts/font.fnt";

    /** Asset name of the game data (tables and save); GameDataLoader builds the SaveProfile. */
    static final String GAME_DATA = "gamedata";
    /**
     * Queued before the skin because the skin's SkinParameter names this atlas as the source of
     * its regions.
     */
    static final String UI_ATLAS = "pack/ui.atlas";
    static final String SKIN_PATH = "skin/uiskin.json";

    /** Atlases and textures queued at start, besides the skin. */
    static final String[] START_ATLASES = {"pack/stuff.atlas", "pack/other.atlas", "pack/fxv4.atlas"};
    static final String[] START_TEXTURES = {"textures/light_bg.png", "textures/cover_white.png",
            "textures/game_top_bg.png", "textures/game_top_bg_dark.png", "textures/game_top_bg_elder.png",
            "textures/light_test.png"};

    /** Shared batch for the overlays that draw outside the stage batch. */
    public SpriteBatch batch;
    /** Shared renderer for all spine actors. */
    public SkeletonRenderer renderer;

    private Skin skin;
    private BitmapFont font;
    private Label.LabelStyle labelStyle;
    private Texture pixelTexture;
    private Texture barTexture;

    public Assets() {
        super(new InternalFileHandleResolver());
        // Custom loaders must be registered before the matching load calls below, or AssetManager
        // has no loader for these types.
        setLoader(SaveProfile.class, new GameDataLoader(getFileHandleResolver()));
        setLoader(WaveTable2.class, new LevelLoader(getFileHandleResolver()));
        load(UI_ATLAS, TextureAtlas.class);
        load(SKIN_PATH, Skin.class, new SkinLoader.SkinParameter(UI_ATLAS));
        for (String path : START_ATLASES) {
            load(path, TextureAtlas.class);
        }
        for (String path : START_TEXTURES) {
            load(path, Texture.class);
        }
        // Last, so the skin and textures that the first screens ask for come before it.
        load(GAME_DATA, SaveProfile.class);
        // SpriteBatch is built here, so the manager must be created on the render thread once the
        // GL context exists.
        batch = new SpriteBatch();
        renderer = new SkeletonRenderer();
        // Every skeleton drawn with this renderer is blended with straight, not premultiplied,
        // alpha.
        renderer.setPremultipliedAlpha(false);
    }

    /**
     * Takes the font and the default label style from the loaded skin. Called every frame once
     * loading is done, so only the first call does the work.
     */
    public void init() {
        // labelStyle is set last, so it marks a finished init; dispose clears it, which lets the
        // next call read the skin again.
        if (labelStyle != null) {
            return;
        }
        Skin s = getSkin();
        font = s.getFont("default-font");
        labelStyle = s.get("default", Label.LabelStyle.class);
    }

    public Skin getSkin() {
        if (skin == null) {
            // If the skin is still queued, finishLoadingAsset blocks until it and its atlas are
            // loaded; the result is cached, so later calls skip both checks.
            skin = isLoaded(SKIN_PATH) ? get(SKIN_PATH, Skin.class) : finishLoadingAsset(SKIN_PATH);
        }
        return skin;
    }

    public BitmapFont getFont() {
        init();
        return font;
    }

    /** The skin's default label style: the default font in white. */
    public Label.LabelStyle getLabelStyle() {
        init();
        return labelStyle;
    }

    /** Returns the atlas at this path, loading it first if needed. */
    public TextureAtlas getAtlas(String path) {
        return getLoaded(path, TextureAtlas.class);
    }

    /** Returns the texture at this path, loading it first if needed. */
    public Texture getTexture(String path) {
        return getLoaded(path, Texture.class);
    }

    private synchronized <T> T getLoaded(String path, Class<T> type) {
        // Three cases: an asset that is already loaded returns at once; one that is queued is
        // waited for; one that was never queued is queued now and then waited for. For example,
        // getTexture("textures/light_bg.png") during the logo screen hits the second case and
        // blocks until that texture is in.
        if (!isLoaded(path, type)) {
            if (!contains(path)) {
                load(path, type);
            }
            finishLoadingAsset(path);
        }
        return get(path, type);
    }

    /**
     * A 4x4 white texture; tinted and stretched it serves as dim backdrop, flash, cursor or fill.
     */
    public Texture getPixelTexture() {
        // Made on first use outside the asset queue, so dispose has to free it separately.
        if (pixelTexture == null) {
            pixelTexture = solidTexture(Color.WHITE);
        }
        return pixelTexture;
    }

    /** A 4x4 dark grey texture: the empty track of the loading bar. */
    public Texture getBarTexture() {
        if (barTexture == null) {
            barTexture = solidTexture(Color.DARK_GRAY);
        }
        return barTexture;
    }

    private static Texture solidTexture(Color color) {
        Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        // The Texture holds its own GPU copy once it is built, so the pixmap can be released right
        // away.
        pixmap.dispose();
        return texture;
    }

    @Override
    public synchronized void dispose() {
        // super.dispose unloads every managed asset; the batch and the two generated textures are
        // not managed, so they are freed here.
        super.dispose();
        if (batch != null) {
            batch.dispose();
        }
        if (pixelTexture != null) {
            pixelTexture.dispose();
        }
        if (barTexture != null) {
            barTexture.dispose();
        }
        // Dropping the cached references keeps the getters from handing out disposed objects.
        skin = null;
        font = null;
        labelStyle = null;
        pixelTexture = null;
        barTexture = null;
    }
}
