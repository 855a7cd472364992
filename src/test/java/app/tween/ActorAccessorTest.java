/*
 * Checks that the ActorAccessor moves an Actor's x and y together, with tween type 1 and two
 * target values, under a linear ease.
 */
package app.tween;

import static org.junit.Assert.assertEquals;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

public class ActorAccessorTest {

    @Test
    public void tweenMovesTheActorToItsTargetOverTheDuration() {
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        TweenManager manager = new TweenManager();
        Actor actor = new Actor();
        actor.setPosition(20, 10);

        Tween.to(actor, 1, 1f).target(120, 60).ease(Linear.INOUT).start(manager);
        manager.update(0.5f);
        // Halfway through one second: x = 20 + (120 - 20) × 0.5 = 70 and y = 10 + (60 - 10) × 0.5
        // = 35.
        assertEquals(70, actor.getX(), 1e-3);
        assertEquals(35, actor.getY(), 1e-3);

        // The total of 1.25 s passes the 1 s duration, so the actor ends exactly on the target.
        manager.update(0.75f);
        assertEquals(120, actor.getX(), 1e-3);
        assertEquals(60, actor.getY(), 1e-3);
    }
}
