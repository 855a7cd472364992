/*
 * Owns the effects attached to one attacker and drives their lifecycle. render runs each effect's
 * process step. update starts each effect once, ticks it, and finishes and releases it when the
 * tick reports completion. reset releases them all.
 */
package app.component;

import ecs.ChapterListener;
import ecs.Engine;
import ecs.Entity;
import app.action.Effect;
import com.badlogic.gdx.utils.Array;

public class EffectManager implements ChapterListener {

	private Array<Effect> effects = new Array<>();

	public void add(Effect e) {
		effects.add(e);
	}
	public Effect find(int id) {
		for(int i=0; i< effects.size; i++) {
			Effect e = effects.get(i);
			if(id == e.getId())
				return e;
		}
		return null;
	}
	public void render(Engine engine, Entity attacker,float dt) {
		for(int i=0; i<effects.size; i++) {
			Effect effect = effects.get(i);
			effect.process(engine, attacker,dt);
		}
	}

	public void update(Engine engine, Entity attacker,float dt) {
		for(int i=0; i<effects.size; i++) {
			Effect effect = effects.get(i);

			// The done flag marks an effect as started, so activation and render happen once per
			// effect.
			if(!effect.done) {
				effect.setActive(true);
				effect.render(engine, attacker, dt);
				effect.done = true;
			}
			// A finished effect leaves the list, gets its final update and is released;
			// decrementing i stops the next effect, now shifted into this slot, from being
			// skipped.
			if(effect.tickIfActive(engine, attacker, dt)) {
				effects.removeValue(effect, true);
				effect.update(engine,attacker,dt);
				effect.release();
				--i;
			}
		}
	}

	@Override
	public void reset() {
		for(int i=0; i< effects.size; i++) {
			Effect e = effects.get(i);
			e.release();
		}

		effects.clear();
	}

	public boolean contains(int requesterId) {
		for(int i=0; i< effects.size; i++) {
			Effect e = effects.get(i);
			if(requesterId == e.getId())
				return true;

		}
		return false;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public Array<Effect> getEffects() {
		return effects;
	}
}
