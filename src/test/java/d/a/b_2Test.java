package d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class b_2Test {

    @Test
    public void swipeRecordsStagePointsNewestFirstOnceLongEnoughAndKeepsTheLastFew() {
        // A 1280x720 window without a screen: GL and the batch take the calls.
        GdxNativesLoader.load();
        Gdx.gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> null);
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
                new Class<?>[]{Graphics.class}, (proxy, method, args) -> method.getName().endsWith("Width") ? 1280
                        : method.getName().endsWith("Height") ? 720 : null);
        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[]{Batch.class},
                (proxy, method, args) -> null);
        Stage stage = new Stage(new StretchViewport(1280, 720, new OrthographicCamera()), batch);

        b_2 trail = new b_2(3, stage);
        trail.d = 10;
        trail.c = 10;
        assertFalse(trail.touchDown(100, 700, 0, 0));
        assertFalse(trail.touchDragged(105, 700, 0));
        assertFalse(trail.isDrawing());

        assertFalse(trail.touchDragged(120, 700, 0));
        assertTrue(trail.isDrawing());
        Array<Vector2> points = trail.b();
        assertEquals(new Vector2(120, 20), points.first());
        assertEquals(new Vector2(100, 20), points.peek());

        trail.touchDragged(125, 700, 0);
        trail.touchDragged(140, 700, 0);
        trail.touchDragged(160, 690, 0);
        assertEquals(3, points.size);
        assertEquals(new Vector2(160, 30), points.first());
        assertEquals(new Vector2(120, 20), points.peek());

        trail.touchUp(160, 690, 0, 0);
        assertFalse(trail.isDrawing());
        assertEquals(0, points.size);
    }
}
