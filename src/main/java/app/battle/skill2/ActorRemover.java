/*
 * Moves HUD menu focus to a HitTarget actor when Config.enabled is set, returning true only when
 * the menu panel has a navigation entry for it and selects it.
 */
package app.battle.skill2;

import app.battle.Config;
import app.battle.GameLoop;
import app.game.ui.tutorial.FocusNavigator.NavigateInfo;
import app.director.ServiceLocator;
import app.ui2.HitTarget;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.main.GameApp;

public class ActorRemover {

	public static boolean removeFromScene(Actor actor) {
		if (!Config.enabled) return false;
		if (actor == null) return false;

		if (actor instanceof HitTarget) {
			GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
			GameApp screen = gameLoop.screen;
			// Null means the panel has no entry for this actor.
			NavigateInfo focusTarget  = screen.getHud().getMenuPanel().findNavigateInfo(actor);
			if (focusTarget != null) {
				screen.getHud().getMenuPanel().select(focusTarget, false);
				return true;
			}
		}

		return false;
	}

}
