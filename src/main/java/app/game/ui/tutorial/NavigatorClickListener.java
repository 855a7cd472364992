/*
 * Turns each click on the actor it is attached to into a call to the bubble's showNextLine,
 * ignoring the event and the click coordinates.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class NavigatorClickListener extends ClickListener {
    final DialogueBubble bubble;

    NavigatorClickListener(DialogueBubble owner) {
        this.bubble = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        this.bubble.showNextLine();
    }
}
