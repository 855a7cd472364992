/*
 * Stage that hosts a single GameStage scene and gives an exit-key listener to the input
 * multiplexer while the stage is active.
 */
package app.ui.intro;

import app.game.ui.tutorial.GameStage;
import app.scene.SceneStage;

import game.main.GameApp;

import com.badlogic.gdx.InputAdapter;

public class InputStage extends SceneStage {
    protected InputAdapter inputHandler= new ExitKeyListener(this);
    GameStage gameStage;
    GameApp game;

    public InputStage(GameApp game) {
        this.game = game;
        gameStage = new GameStage(this);
        addScene(gameStage);
        setKeyboardFocus(this.gameStage.root);
    }

    @Override
    public void enter() {
        super.enter();
        // Added on enter and removed on exit, so the exit key listener is registered only while
        // this stage is shown.
        getInputMultiplexer().addProcessor(inputHandler);
    }

    public GameApp getGame() {
        return game;
    }

    @Override
    public void exit() {
        super.exit();
        getInputMultiplexer().removeProcessor(inputHandler);

    }
}
