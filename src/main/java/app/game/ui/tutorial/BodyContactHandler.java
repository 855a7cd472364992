/*
 * Reacts to Spine animation events for a SkillEffectActor. Of all the listener callbacks, only
 * event does anything: it may call the owner's end method.
 */
package app.game.ui.tutorial;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

class BodyContactHandler implements AnimationState.AnimationStateListener {
    final SkillEffectActor owner;

    BodyContactHandler(SkillEffectActor owner) {
        this.owner = owner;
    }

    @Override
    public void start(AnimationState.TrackEntry contact) {

    }

    @Override
    public void event(AnimationState.TrackEntry contact, Event collider) {
        // Both conditions must hold: the owner's done flag is set and the event's integer payload
        // is 1. Any other payload is ignored.
        if (owner.done) {
            if (collider.getInt() == 1) {
                owner.end();
            }
        }
    }

    @Override
    public void end(AnimationState.TrackEntry contact) {

    }

    @Override
    public void interrupt(AnimationState.TrackEntry contact) {

    }

    @Override
    public void dispose(AnimationState.TrackEntry contact) {

    }

    @Override
    public void complete(AnimationState.TrackEntry contact) {

    }
}
