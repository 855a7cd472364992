/*
 * Pool of AnimatedActor instances for StageClearDialog2: when obtain finds the pool empty,
 * newObject builds a fresh actor around the shared renderer from Assets.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.ui.hero.AnimatedActor;
import app.director.ServiceLocator;
import com.badlogic.gdx.utils.Pool;

class ActorPool2 extends Pool<AnimatedActor> {

    final StageClearDialog2 owner;

    ActorPool2(StageClearDialog2 stageClearDialog2) {
        this.owner = stageClearDialog2;
    }

    protected AnimatedActor newObject() {
        return new AnimatedActor(ServiceLocator.get().getInstance(Assets.class).renderer, null, null);
    }
}
