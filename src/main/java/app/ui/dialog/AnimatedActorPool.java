/*
 * Pool that creates AnimatedActor instances on demand when empty, each built with the renderer
 * from the Assets service.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.ui.hero.AnimatedActor;
import app.director.ServiceLocator;
import com.badlogic.gdx.utils.Pool;

class AnimatedActorPool extends Pool<AnimatedActor> {
    final StageClearDialog dialog;

    AnimatedActorPool(StageClearDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected AnimatedActor newObject() {
        return new AnimatedActor(ServiceLocator.get().getInstance(Assets.class).renderer, null, null);
    }
}
