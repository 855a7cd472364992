/*
 * A scene2d Stage that owns an ordered list of Lifecycle scenes and passes enter and exit to each
 * in insertion order. The no-arg constructor reuses sharedViewport when one is set, otherwise it
 * builds a FitViewport at the configured screen size. It draws with the batch obtained from the
 * EventBus service. Each stage also gets an InputMultiplexer that starts with the stage itself as
 * its only processor.
 */
package app.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import com.kusoman.game.core.ScreenConfig;

import app.director.EventBus;
import app.director.ServiceLocator;

public class SceneStage extends Stage implements Lifecycle {

    /**
     * Resolved once when the class loads, so the service must be registered before SceneStage is
     * first used.
     */
    private static EventBus batchProvider = ServiceLocator.get().getInstance(EventBus.class);

    public static Viewport sharedViewport;

    protected Array<Lifecycle> scenes;

    private InputMultiplexer inputMultiplexer;

    public SceneStage() {

        this((sharedViewport == null)
                ? new FitViewport(ScreenConfig.width, ScreenConfig.height, new OrthographicCamera())
                : sharedViewport, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), batchProvider.getBatch());

        setActionsRequestRendering(false);
    }

    public SceneStage(Viewport v, int ww, int wh, SpriteBatch sb) {

        super(v, sb);

        // true centers the camera, placing the world origin at the viewport's bottom-left.
        v.update(ww, wh, true);

        this.inputMultiplexer = new InputMultiplexer(this);
        this.scenes = new Array<Lifecycle>(10);
    }

    @Override
    public void enter() {

        for (int i = 0, size = scenes.size; i < size; i ++) {

            scenes.get(i).enter();
        }
    }

    @Override
    public void exit() {

        for (int i = 0, size = scenes.size; i < size; i ++) {

            scenes.get(i).exit();
        }
    }

    /**
     * Registers the group both for enter and exit calls and as a drawn, input-receiving actor of
     * this stage.
     */
    public void addScene(SceneGroup scene) {

        scenes.add(scene);

        addActor(scene);
    }

    public InputMultiplexer getInputMultiplexer() {

        return inputMultiplexer;
    }
}
