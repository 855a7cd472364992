/*
 * Key handler for MainDialog that lets UP close a popup before other key handling.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.ActorRemover;
import app.director.ServiceLocator;
import app.ui.hero.LandProgressPanel;
import app.ui.hero.SkillInfoPanel2;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

//For MainDialog
class KeyNavListener extends SkillInfoPanel2 {
    final MainDialog owner;
    
    KeyNavListener(MainDialog owner) {
	this.owner = owner;
    }
    
    @Override
    public boolean consume(InputEvent e, int keycode) {
	// When feature 8 is unlocked, UP targets the heroSummary panel; otherwise it targets the hero
	// panel's coin popup.
	if (ServiceLocator.get().getInstance(SaveProfile.class).user.isUfUnlocked(8)) {
            LandProgressPanel p = owner.heroSummary;
            if (p != null && keycode == Keys.UP) {
                // The key counts as consumed only when removeFromScene reports a removal;
                // otherwise control falls through to the parent handler.
                if (ActorRemover.removeFromScene(p))
                    return true;
            }
        } else if (keycode == Keys.UP) {
            if (ActorRemover.removeFromScene(owner.heroPanel.coinPopup)) {
                return true;
            }
        }

	// Every other key, and any UP that removed nothing, goes to SkillInfoPanel2's handling.
	return super.consume(e, keycode);
    }
}
