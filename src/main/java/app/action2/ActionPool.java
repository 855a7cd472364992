package app.action2;

import com.badlogic.gdx.utils.Pool;

final class ActionPool extends Pool<PooledAction> {
    ActionPool(int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    @Override
    public void free(PooledAction action) {
        super.free(action);

        // The action keeps its target after being freed, so free() still reaches it here.
        action.getTween().free();
    }

    @Override
    protected PooledAction newObject() {
        PooledAction action = new PooledAction();
        action.setPool(this);

        return action;
    }
}
