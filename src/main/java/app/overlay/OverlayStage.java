/*
 * render decides each frame whether the overlay is showing and swaps Gdx input to match, then acts
 * and draws only while showing. sceneInput holds the scene's processor between the two swaps.
 */
package app.overlay;

import app.scene.SceneStage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

/**
 * A stage drawn above whatever scene is current, for messages that must stay on top while scenes
 * change (such as a payment result). While it shows something it is modal: it takes the input,
 * and gives it back to the scene once it is empty again.
 */
public class OverlayStage extends SceneStage {
    private InputProcessor sceneInput;

    /**
     * Called by the game after the scene has been drawn.
     */
    public void render(float delta) {
        boolean showing = getRoot().hasChildren();
        InputProcessor current = Gdx.input.getInputProcessor();
        // The scene's processor is saved only when the overlay first takes input. If something
        // else has replaced the multiplexer by the time the overlay empties, nothing is restored.
        if (showing && current != getInputMultiplexer()) {
            sceneInput = current;
            Gdx.input.setInputProcessor(getInputMultiplexer());
        } else if (!showing && current == getInputMultiplexer()) {
            Gdx.input.setInputProcessor(sceneInput);
            sceneInput = null;
        }
        // While empty the overlay is neither acted nor drawn.
        if (showing) {
            act(delta);
            draw();
        }
    }
}
