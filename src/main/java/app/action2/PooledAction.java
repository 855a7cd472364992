package app.action2;

import b.a.f;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

public class PooledAction extends Action {
    /**
     * Shared by all actions. It starts with room for 10 and keeps at most 100 freed actions.
     */
    private static final Pool<PooledAction> pool = new ActionPool(10, 100);

    private f target;

    public static PooledAction obtain(f target) {
        PooledAction pooledAction = pool.obtain();
        pooledAction.setTarget(target);

        return pooledAction;
    }

    private void setTarget(f target) {
        this.target = target;
    }

    public f getTarget() {
        return target;
    }

    @Override
    public boolean act(float time) {
        boolean completed = target.j();

        if (!completed) {
            // Seconds become whole milliseconds, truncated: 0.0167 s gives 16. Skipped once j()
            // reports completion.
            target.b((int)(time * 1000));
        }

        return completed;
    }
}
