/*
 * Click listener for BadgePanel that acts only when the event's listener actor is the panel's
 * action button. It hides the panel and, if the player lacks the badge for badgeData.petId, asks
 * the host to open the challenge dialog with the inverse of the user's foreignLand flag.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ItemDialogClickListener extends ClickListener {
	final BadgePanel owner;

	ItemDialogClickListener(BadgePanel owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor actor = event.getListenerActor();
		if (actor == owner.actionButton) {
			owner.hide();
			if (!ServiceLocator.get().getInstance(SaveProfile.class).user.containsBadge(owner.badgeData.petId)) {
				owner.host.showChallengeDialog(!ServiceLocator.get().getInstance(SaveProfile.class).user.foreignLand);
			}
		}
	}
}
