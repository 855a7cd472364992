/*
 * Drives each frame around the current scene: render() first hands queued events to listeners,
 * then clears the screen with the stored clear color and, if a scene is set, updates and draws it.
 * setScene() exits the old scene, enters the new one and routes input to its multiplexer. resize()
 * and setWorldSize2() keep the scene viewport and the world-to-screen scale factors in step; the
 * factors use whatever world size was last set, so they come out 0 until setWorldSize2 runs. The
 * constructor registers tween accessors so Actor and Group can be tweened.
 */
package app.director;

import aurelienribon.tweenengine.Tween;

import app.events.ActorEventSource;
import app.events.EventHandler;
import app.scene.SceneStage;
import app.tween.ActorAccessor;
import app.tween.GroupAccessor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

public class EventBus implements Disposable {
    private int worldWidth;
    private int worldHeight;
    private SpriteBatch batch;

    private float clearRed = 0;
    private float clearGreen = 0;
    private float clearBlue = 0;
    private float clearAlpha = 1;

    private SceneStage scene = null;

    private ActorEventSource eventSource = new ActorEventSource();
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;


    public EventBus() {
        // The tween engine keeps accessors in a static registry, so building this makes these
        // types tweenable for all tweens.
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        Tween.registerAccessor(Group.class, new GroupAccessor());
    }

    public synchronized SceneStage getCurrentScene() {
        return this.scene;
    }

    public void setClearAlpha(float alpha) {
        this.clearAlpha = alpha;
    }

    public void resize(int width, int height) {
        if (this.scene != null) {
            this.scene.getViewport().update(width, height, true);
        }

        // World size over window size, e.g. a world 800 wide in a 1600-pixel window gives 0.5.
        this.scaleX = (float)worldWidth / (float)width;
        this.scaleY = (float)worldHeight / (float)height;
    }

    public void post(int id, Object payload) {
        // A due time of -1 makes the event due at the moment it is posted.
        eventSource.post(id, payload, -1);
    }

    public void addEventListener(EventHandler handler) {
        eventSource.addListener(handler);
    }

    public synchronized void setScene(SceneStage scene) {
        // Setting the same scene again does nothing, so it is neither exited nor re-entered.
        if (this.scene == scene)
            return;

        if (this.scene != null) {
            this.scene.exit();
        }

        this.scene = scene;

        // Input only follows a non-null scene; clearing the scene leaves the previous input
        // processor in place.
        if (this.scene != null) {
            this.scene.enter();
            Gdx.input.setInputProcessor(this.scene.getInputMultiplexer());
        }
    }

    public void setBatch(SpriteBatch batch) {
        this.batch = batch;
    }

    public SpriteBatch getBatch() {
        return this.batch;
    }

    public void setClearGreen(float green) {
        this.clearGreen = green;
    }

    public void setWorldSize2(int width, int height) {
        this.worldWidth = width;
        this.worldHeight = height;

        if (this.scene != null) {
            this.scene.getViewport().setWorldSize(width, height);
            this.scene.setViewport(this.scene.getViewport());
        }
    }

    public void render() {
        // Events go out before the scene acts, so a listener that switches scenes has the new one
        // updated and drawn in this same frame.
        eventSource.dispatch();

        Gdx.gl.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (this.scene != null)
        {
            float dt = Gdx.graphics.getDeltaTime();

            //Update
            this.scene.act(dt);
            //Draw
            this.scene.draw();
        }
        else
        {
            Gdx.app.log("Director", "WTF! - No scene");
        }
    }

    public void setClearBlue(float blue) {
        this.clearBlue = blue;
    }

    public void setClearRed(float red) {
        this.clearRed = red;
    }

    @Override
    public void dispose() {
        // Drops listeners and queued events; the batch is disposed only if one was set.
        this.eventSource.clear();

        if (this.batch != null) {
            this.batch.dispose();
        }
    }
}
