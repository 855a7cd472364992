package app.util;

import app.action.ActionBase;
import app.collections.EntityBag;
import app.component.StateStack;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.kusoman.game.core.ScreenConfig;
import ecs.Engine;
import ecs.Entity;

/**
 * Small helpers shared by the screens, the tables and the battle code.
 */
public final class UiUtils {

    /** Screen height that the skin's art is drawn for. */
    public static final float DESIGN_HEIGHT = 720f;

    /**
     * No instances; every member is static.
     */
    private UiUtils() {
    }

    // ---- drawables and actors ----

    /**
     * Fits a drawable (normally a fresh copy from the skin) to the current screen: its padding and
     * minimum size are scaled by the ratio of the screen height to the height the art is drawn
     * for. At 720 the drawable stays as it is; on a taller screen it grows with it.
     */
    public static void prepareDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        // Example: on a 1080-high screen the scale is 1080 / 720 = 1.5, so a 20-pixel left padding
        // becomes 30; heights below 720 shrink the art.
        float scale = getDrawableScale();
        // Each call multiplies in place, so preparing the same drawable twice scales it twice;
        // pass a fresh copy each time.
        drawable.setLeftWidth(drawable.getLeftWidth() * scale);
        drawable.setRightWidth(drawable.getRightWidth() * scale);
        drawable.setTopHeight(drawable.getTopHeight() * scale);
        drawable.setBottomHeight(drawable.getBottomHeight() * scale);
        drawable.setMinWidth(drawable.getMinWidth() * scale);
        drawable.setMinHeight(drawable.getMinHeight() * scale);
    }

    /** The factor that {@link #prepareDrawable(Drawable)} applies at the current screen size. */
    public static float getDrawableScale() {
        return ScreenConfig.height / DESIGN_HEIGHT;
    }

    /**
     * Readies a widget that scales when pressed: a layout is packed to its preferred size and the
     * origin moves to the centre, so a press scale grows and shrinks around the middle.
     */
    public static void prepare(Actor actor) {
        // Packing first gives the actor its final size; centring the origin before that would use
        // a zero or stale size.
        if (actor instanceof Layout) {
            ((Layout) actor).pack();
        }
        actor.setOrigin(Align.center);
    }

    /** The actor's rectangle in stage coordinates; for hit tests and focus navigation. */
    public static Rectangle getBounds(Actor actor) {
        // The corner is converted through every parent, so nested actors work; width and height
        // ignore any scale set on the actor.
        Vector2 corner = actor.localToStageCoordinates(new Vector2(0, 0));
        return new Rectangle(corner.x, corner.y, actor.getWidth(), actor.getHeight());
    }

    /** Pads the text inside a button: left, top, right, bottom. */
    public static void setButtonPadding(TextButton button, int left, int top, int right, int bottom) {
        // Table.pad takes top, left, bottom, right, so the arguments are reordered from this
        // method's left, top, right, bottom.
        button.pad(top, left, bottom, right);
        // Invalidating up to the root makes the enclosing tables lay out again with the new
        // padding.
        button.invalidateHierarchy();
    }

    /** Makes the button at least this wide, in its parent's cell when it has one. */
    public static void setButtonWidth(TextButton button, int width) {
        // Inside a table the cell decides the width, so the minimum goes on the cell and the
        // button itself is left alone.
        if (button.getParent() instanceof Table) {
            Cell<?> cell = ((Table) button.getParent()).getCell(button);
            if (cell != null) {
                cell.minWidth(width);
                return;
            }
        }
        // Without a cell the label gets the width minus the horizontal padding: width 200 with 10
        // and 10 padding gives a label minimum of 180.
        button.getLabelCell().minWidth(width - button.getPadLeft() - button.getPadRight());
        button.invalidateHierarchy();
    }

    /** Runs the task on the stage after the delay, in seconds. */
    public static void delay(Stage stage, float seconds, Runnable task) {
        // The task runs during the stage's act, on the render thread, and only while the stage is
        // being acted.
        stage.addAction(Actions.sequence(Actions.delay(seconds), Actions.run(task)));
    }

    // ---- fonts and texts ----

    public static BitmapFont createFont(FileHandle fontFile, int size, String chars) {
        // Same as the full overload with no shadow colour and zero offsets.
        return createFont(fontFile, size, chars, null, 0, 0);
    }

    /**
     * Loads the bitmap font and scales it so a line is {@code size} pixels high. A bitmap font
     * holds its own glyph set, so {@code chars} only documents what the caller will draw, and
     * the shadow colour and offset are left to the font's own art.
     */
    public static BitmapFont createFont(FileHandle fontFile, int size, String chars, Color shadowColor,
            int shadowX, int shadowY) {
        BitmapFont font = new BitmapFont(fontFile);
        // Example: a font with line height 32 asked for size 48 gets scale 48 / 32 = 1.5.
        font.getData().setScale(size / font.getData().lineHeight);
        // Fractional positions keep scaled glyphs from snapping to whole pixels.
        font.setUseIntegerPositions(false);
        return font;
    }

    /** Reads a text file that ships with the game, as UTF-8. */
    public static String readAssetText(String path) {
        // Reads from the packaged internal files; a missing file throws from libGDX rather than
        // returning null.
        return Gdx.files.internal(path).readString("UTF-8");
    }

    /** Turns the two characters {@code \n} that table texts use into line breaks. */
    public static String formatText(String text) {
        if (text == null) {
            return null;
        }
        // Only the literal backslash-n pair is replaced; other escapes stay as written.
        return text.replace("\\n", "\n");
    }

    /** A table string column as the code compares it: blank means none (null). */
    public static String normalizeKey(String value) {
        if (value == null) {
            return null;
        }
        // Example: "  a1 " gives "a1", and "   " gives null, so callers test for null alone.
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /** A byte count as B, KB or MB with one decimal, e.g. 1536 gives "1.5KB". */
    public static String formatFileSize(long bytes) {
        // Below 1024 the count stays in whole bytes, e.g. 512 gives "512B".
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024L) {
            // bytes * 10 stays a long, is divided as a float, rounded, then divided by 10: 1536
            // gives 15360 / 1024 = 15, so "1.5KB"; 2048 gives "2.0KB".
            return Math.round(bytes * 10 / 1024f) / 10f + "KB";
        }
        // Example: 1572864 bytes gives 15728640 / 1048576 = 15, so "1.5MB"; there is no larger
        // unit, so gigabytes show as thousands of MB.
        return Math.round(bytes * 10 / (1024f * 1024f)) / 10f + "MB";
    }

    // ---- tables and collections ----

    public static ObfuscatedInt[] toObfuscatedArray(int[] values) {
        // Keeps the order, one wrapper per value; an empty array gives an empty result and a null
        // array throws.
        ObfuscatedInt[] result = new ObfuscatedInt[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = new ObfuscatedInt(values[i]);
        }
        return result;
    }

    /** Weights by position: weights[0] is the weight of item 1, weights[1] of item 2, and so on. */
    public static WeightedItemPool toWeightedPool(int[] weights) {
        WeightedItemPool pool = new WeightedItemPool();
        for (int i = 0; i < weights.length; i++) {
            // Item ids start at 1: weights {5, 0, 3} add item 1 with weight 5, item 2 with 0 and
            // item 3 with 3.
            pool.addItem(i + 1, weights[i]);
        }
        return pool;
    }

    /** True when the ranges [min1, max1] and [min2, max2] share a point. */
    public static boolean overlaps(float min1, float max1, float min2, float max2) {
        // Endpoints count: [0, 1] and [1, 2] overlap because they touch at 1.
        return min1 <= max2 && min2 <= max1;
    }

    /**
     * Shuffles in place from the end: each position swaps with a random index from 0 to itself
     * inclusive, so every order is equally likely.
     */
    public static void shuffle(IntArray array) {
        for (int i = array.size - 1; i > 0; i--) {
            array.swap(i, MathUtils.random(i));
        }
    }

    /** Fills the map from a JSON object whose names are the keys. */
    public static void readIntIntMap(IntIntMap map, JsonValue json) {
        // Clearing first means a null JSON leaves the map empty rather than holding old entries.
        map.clear();
        if (json == null) {
            return;
        }
        for (JsonValue entry = json.child; entry != null; entry = entry.next) {
            // Names must be integer text; a non-numeric name throws NumberFormatException.
            map.put(Integer.parseInt(entry.name), entry.asInt());
        }
    }

    /** Writes the map as a JSON object under this name, the form readIntIntMap reads. */
    public static void writeIntIntMap(IntIntMap map, Json json, String name) {
        json.writeObjectStart(name);
        for (IntIntMap.Entry entry : map) {
            // JSON object names are text, so keys are written as strings and parsed back by
            // readIntIntMap.
            json.writeValue(String.valueOf(entry.key), entry.value);
        }
        json.writeObjectEnd();
    }

    // ---- battle entities ----

    /** Puts a newly built entity into its engine and returns it. */
    public static Entity spawn(Engine engine, Entity entity) {
        // Returns the same entity so a caller can build and spawn it in one expression.
        entity.finish();
        return entity;
    }

    /** Runs the action on a new entity of its own, which is returned. */
    public static Entity spawn(Engine engine, ActionBase action) {
        Entity entity = engine.createEntity();
        StateStack stack = engine.obtain(StateStack.class);
        // The action is on the stack before the stack is attached, so the entity is complete when
        // finish() runs.
        stack.push(action);
        entity.add(stack);
        entity.finish();
        return entity;
    }

    /** Destroys every entity of the group; from the end, since destroying leaves the group. */
    public static void clearEntities(EntityBag<Entity> group) {
        // Example: with three entities, destroying index 0 first would shift the next one to 0 and
        // the loop at 1 would skip it.
        for (int i = group.size() - 1; i >= 0; i--) {
            group.get(i).destroy();
        }
    }
}
