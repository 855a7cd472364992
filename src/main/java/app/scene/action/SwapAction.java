/*
 * A pooled cross-fade between two stages. create fills a pooled instance with both stages, their
 * root groups, a duration and an easing. enter starts two timelines at once: scene A's root fades
 * from 0 to 1 and scene B's root from 1 to 0, over the getAlpha() duration. B's timeline calls
 * back into TransitionGroup.onEvent when it ends. exit returns the instance to the pool, so it
 * must not be used afterwards.
 */
package app.scene.action;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquation;

import com.badlogic.gdx.utils.Pool;

import app.action2.PooledAction;
import app.scene.SceneStage;

public class SwapAction extends TransitionGroup {

    private static Pool<SwapAction> pool = new ActionPool();

    /**
     * Every field that enter reads is set here, so values from an earlier use of a pooled instance
     * do not carry over.
     */
    public static SwapAction create(SceneStage sA, SceneStage sB, int alpha, TweenEquation easing) {

        SwapAction swapAction = pool.obtain();

        swapAction.setSceneA(sA);
        swapAction.setGroupA(sA.getRoot());

        swapAction.setSceneB(sB);
        swapAction.setGroupB(sB.getRoot());

        swapAction.setAlpha(alpha);
        swapAction.setEasing(easing);

        return swapAction;
    }

    @Override
    public void enter() {

        super.enter();

        // group A fades in (tween type 4 is the group's alpha)
        Timeline sceneA = Timeline.createParallel();

        sceneA.beginSequence();

        // A zero-duration tween snaps alpha to the start value first, so the fade never begins
        // from a leftover alpha.
        Tween tweenA1 = Tween.to(getGroupA(), 4, 0.0f);

        tweenA1.target(0.0f);
        tweenA1.ease(getEasing());

        sceneA.push(tweenA1);

        Tween tweenA2 = Tween.to(getGroupA(), 4, getAlpha());

        tweenA2.target(1.0f);
        tweenA2.ease(getEasing());

        sceneA.push(tweenA2);
        sceneA.end();

        sceneA.start();

        PooledAction actionA = PooledAction.obtain(sceneA);

        getGroupA().addAction(actionA);

        // group B fades out and reports its completion to this transition
        Timeline sceneB = Timeline.createParallel();

        sceneB.beginSequence();

        Tween tweenB1 = Tween.to(getGroupB(), 4, 0.0f);

        tweenB1.target(1.0f);
        tweenB1.ease(getEasing());

        sceneB.push(tweenB1);

        Tween tweenB2 = Tween.to(getGroupB(), 4, getAlpha());

        tweenB2.target(0.0f);
        tweenB2.ease(getEasing());

        sceneB.push(tweenB2);
        // Only B's timeline reports back, so each swap raises a single completion callback.
        sceneB.setCallbackTriggers(8);
        sceneB.setCallback(this);
        sceneB.end();

        sceneB.start();

        PooledAction actionB = PooledAction.obtain(sceneB);

        getGroupB().addAction(actionB);
    }

    @Override
    public void exit() {

        super.exit();

        pool.free(this);
    }
}
