package app.game.ui.tutorial;

import app.engine.animation.AnimationDriver;
import app.engine.animation.Collider;

/**
 * Ends its owner on collision, but only in one case.
 */
class BodyContactHandler implements AnimationDriver.CollisionListener {
    final SkillEffectActor owner;

    BodyContactHandler(SkillEffectActor owner) {
        this.owner = owner;
    }

    /**
     * The remaining callbacks deliberately do nothing.
     */
    @Override
    public void onBegin(AnimationDriver.Contact contact, AnimationDriver animationDriver) {

    }

    @Override
    public void onHit(AnimationDriver.Contact contact, Collider collider, AnimationDriver animationDriver) {
        // Hits are ignored until the owner is done. Only collider type 1 then ends it.
        if (owner.done) {
            if (collider.getType() == 1) {
                owner.end();
            }
        }
    }

    @Override
    public void onEnd(AnimationDriver.Contact contact, AnimationDriver animationDriver) {

    }

    @Override
    public void onPreSolve(AnimationDriver.Contact contact, AnimationDriver animationDriver) {

    }

    @Override
    public void onPostSolve(AnimationDriver.Contact contact, AnimationDriver animationDriver) {

    }

    @Override
    public void onSettle(AnimationDriver.Contact contact, AnimationDriver animationDriver) {

    }
}
