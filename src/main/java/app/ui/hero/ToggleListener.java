/*
 * Each click flips GameState's accelerated flag, then starts or stops its speedControl to match
 * the new value.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ToggleListener extends ClickListener {
    final GameState owner;

    ToggleListener(GameState gameState) {
        owner = gameState;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        owner.accelerated = !owner.accelerated;
        if (owner.accelerated) {
            owner.speedControl.start();
        } else {
            owner.speedControl.stop();
        }
    }
}
