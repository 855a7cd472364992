/*
 * Scene2d actor that, when drawn, runs each registered StateListener in insertion order outside
 * the batch.
 */
package app.stage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.StateListener;

public class EffectStage extends Actor {
    Array<StateListener> effects = new Array<>();
    private boolean disabled;

    public void addEffect(StateListener effect) {
        // Identity check, so the same listener is added only once.
        if (!effects.contains(effect, true)) {
            effects.add(effect);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (disabled) {
            return;
        }
        // Ending the batch flushes pending sprites before the listeners run, and it is reopened
        // for the actors drawn afterwards.
        batch.end();
        for (int i = 0; i < effects.size; i++) {
            effects.get(i).process();
        }
        batch.begin();
    }
}
