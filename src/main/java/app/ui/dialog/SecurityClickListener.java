/*
 * Handles clicks in the security-code panel and tells the OK button apart from any other actor it
 * is attached to.
 */
package app.ui.dialog;

import app.battle.skill2.GameHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SecurityClickListener extends ClickListener {
	final SecurityCodePanel owner;

	SecurityClickListener(SecurityCodePanel securitycodepanel) {
		owner = securitycodepanel;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor actor = event.getListenerActor();
		
		// OK closes the panel only once the read-tip checkbox is ticked; otherwise a red HUD tip
		// asks the player to tick it.
		if (actor == owner.okButton) {
			if (owner.tipCheckbox.isChecked()) {
				owner.hide();
			} else {
				owner.host.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_check_read_security_tip"));
			}
		} else if (!owner.securityCodeButton.isDisabled()) {
			owner.host.showModifySecurityCodeDialog();
		}
	}
}
