/*
 * Click handler for the HUD skill buttons. It reads the SkillInfo from the clicked
 * SkillCooldownWidget and, for skills whose castType is not 1 while the battle is not held, queues
 * object event 1 carrying the skill on the scene manager, but only once the skill's trackerMap
 * counter is zero or below.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.battle.GameState;
import app.battle2.BattleState;
import app.config.table.SkillTable.SkillInfo;
import app.event.ObjectEvent;
import app.ui.hero.SkillCooldownWidget;
import app.util.ObfuscatedInt;
import app.director.ServiceLocator;

class ItemClickListener extends ClickListener {
	final BattleHud panel;

	ItemClickListener(BattleHud panel) {
		this.panel = panel;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// This listener must only be attached to SkillCooldownWidget actors; any other actor
		// throws ClassCastException here.
		SkillCooldownWidget actor = (SkillCooldownWidget) event.getListenerActor();
		SkillInfo skill = actor.getSkill();

		if (skill == null) {
			return;
		}

		if (skill.castType != 1) {
			if (!GameState.battleHeld) {
				BattleState state = ServiceLocator.get().getInstance(BattleState.class);
				ObfuscatedInt counter = state.trackerMap.get(skill.id);

				// A skill with no trackerMap entry is never cast; a counter of 0 or less counts as
				// ready.
				if (counter != null && counter.getValue() <= 0) {
					ObjectEvent skillEvent = ObjectEvent.obtain(1);
					skillEvent.obj1 = skill;
					panel.controller.getGame().getSceneManager().addHandler(skillEvent);
				}
			}
		}
	}
}
