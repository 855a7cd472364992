package app.ui.dialog;

import app.battle.Assets;
import app.ui.hero.AnimatedActor;
import framework.core.ServiceLocator;
import com.badlogic.gdx.utils.Pool;

/**
 * Pool of AnimatedActor instances that all share one skeleton from Assets.
 */
class AnimatedActorPool extends Pool<AnimatedActor> {
    final StageClearDialog dialog;

    AnimatedActorPool(StageClearDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected AnimatedActor newObject() {
        // Skeleton data is fetched from Assets on every newObject call, not stored when the pool
        // is built.
        return new AnimatedActor(ServiceLocator.getInjector().getInstance(Assets.class).skeletonData, null, null);
    }
}
