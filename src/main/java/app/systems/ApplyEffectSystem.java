package app.systems;

import app.component.EffectManager;

import c.a.a_2;
import c.a.f;
import c.a.c.b_2;

import com.kusoman.game.core.EventChannels;

/**
 * Calls render on each entity's effect manager with the delta.
 */
public class ApplyEffectSystem extends b_2 {

	public ApplyEffectSystem() {
		super(a_2.e(EffectManager.class));
	}

	@Override
	protected void i(f entity) {
		EffectManager effect = EventChannels.effectManagerMapper.a(entity);

		effect.render(this.b, entity, this.b.c_4);
	}

}
