package d.a;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

/**
 * Stands for the swipe-trail input handler of the outside swipe library that the game shipped in
 * obfuscated form (package d.a); no served package provides it. Smallest working replacement: it
 * records the path of the first finger while it is dragged, in the coordinates of the given stage,
 * newest point first, keeping at most the given number of points. It never consumes an event, so
 * the battle input still sees every touch.
 */
public class b_2 extends InputAdapter {
    /** Minimum distance between two recorded points. */
    public int c = 10;
    /** Distance the finger must travel from the touch-down point before a trail is drawn. */
    public int d = 10;

    private final int maxPoints;
    private final Stage stage;
    private final Array<Vector2> points = new Array<>();
    private final Vector2 start = new Vector2();
    private final Vector2 tmp = new Vector2();
    private boolean down;
    private boolean drawing;

    public b_2(int maxPoints, Stage stage) {
        this.maxPoints = maxPoints;
        this.stage = stage;
    }

    /** True while a swipe is long enough to be drawn. */
    public boolean isDrawing() {
        return drawing;
    }

    /** The recorded path, newest point first. */
    public Array<Vector2> b() {
        return points;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer != 0) return false;
        down = true;
        drawing = false;
        points.clear();
        toStage(screenX, screenY, start);
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer != 0 || !down) return false;
        toStage(screenX, screenY, tmp);
        if (!drawing) {
            if (tmp.dst2(start) < (float) d * d) return false;
            drawing = true;
            points.add(new Vector2(start));
        }
        Vector2 last = points.first();
        if (tmp.dst2(last) < (float) c * c) return false;
        // Oldest points drop off the tail, so the trail keeps a fixed length while the finger moves.
        Vector2 p = points.size >= maxPoints ? points.pop().set(tmp) : new Vector2(tmp);
        points.insert(0, p);
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer != 0) return false;
        down = false;
        drawing = false;
        points.clear();
        return false;
    }

    private void toStage(int screenX, int screenY, Vector2 out) {
        out.set(screenX, screenY);
        if (stage != null) stage.screenToStageCoordinates(out);
    }
}
