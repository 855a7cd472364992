package d.a.a;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

/**
 * Stands for the triangle-strip trail renderer of the outside swipe library that the game shipped
 * in obfuscated form (package d.a.a); no served package provides it. Smallest working replacement:
 * it turns a path (newest point first) into a strip that is widest at the head and narrows to a
 * point at the tail, and draws it with the texture bound to unit 0 (u runs across the strip, v
 * along it) tinted by the colour.
 */
public class a_2 {
    /** Width of the strip at its head. */
    public float e = 20f;
    /** Tint of the strip. */
    public Color g = new Color(Color.WHITE);

    /** x, y, u, v of each strip vertex. */
    private final FloatArray strip = new FloatArray();
    private final Vector2 perp = new Vector2();
    private ImmediateModeRenderer20 renderer;
    private int capacity;

    /** Rebuilds the strip from the path; fewer than two points give no strip. */
    public void a(Array<Vector2> points) {
        strip.clear();
        int n = points.size;
        if (n < 2) return;
        for (int i = 0; i < n; i++) {
            Vector2 p = points.get(i);
            // The direction at a point is taken towards its neighbours, so both sides of a bend
            // get the same normal.
            Vector2 a = points.get(Math.max(0, i - 1));
            Vector2 b = points.get(Math.min(n - 1, i + 1));
            perp.set(a).sub(b).nor().rotate90(1);
            float v = i / (float) (n - 1);
            float half = e * 0.5f * (1f - v);
            strip.addAll(p.x + perp.x * half, p.y + perp.y * half, 0f, v);
            strip.addAll(p.x - perp.x * half, p.y - perp.y * half, 1f, v);
        }
    }

    /** Draws the last strip built by {@link #a(Array)} with the camera's projection. */
    public void a(Camera camera) {
        int count = strip.size / 4;
        if (count < 4) return;
        if (renderer == null || capacity < count) {
            if (renderer != null) renderer.dispose();
            capacity = Math.max(count, 64);
            renderer = new ImmediateModeRenderer20(capacity, false, true, 1);
        }
        renderer.begin(camera.combined, GL20.GL_TRIANGLE_STRIP);
        float[] items = strip.items;
        for (int i = 0; i < count * 4; i += 4) {
            renderer.color(g.r, g.g, g.b, g.a);
            renderer.texCoord(items[i + 2], items[i + 3]);
            renderer.vertex(items[i], items[i + 1], 0f);
        }
        renderer.end();
    }
}
