/*
 * Wraps a tween as a scene2d Action taken from a shared static pool; obtain() binds the tween, and
 * act() steps it in milliseconds until it reports finished.
 */
package app.action2;

import aurelienribon.tweenengine.BaseTween;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

public class PooledAction extends Action {
    private static final Pool<PooledAction> pool = new ActionPool(10, 100);

    private BaseTween<?> target;

    public static PooledAction obtain(BaseTween<?> target) {
        PooledAction pooledAction = pool.obtain();
        pooledAction.setTarget(target);

        return pooledAction;
    }

    private void setTarget(BaseTween<?> target) {
        this.target = target;
    }

    public BaseTween<?> getTween() {
        return target;
    }

    @Override
    public boolean act(float time) {
        // Finish is checked before stepping, so the action reports done on the call after the one
        // that finishes the tween.
        boolean completed = target.isFinished();

        if (!completed) {
            // time is in seconds and is truncated to whole milliseconds, e.g. 0.0166 s steps the
            // tween by 16 ms.
            target.update((int)(time * 1000));
        }

        return completed;
    }
}
