/*
 * Click handler for the invite dialog's button. Only that button, and only while the cnRegion flag
 * is off, asks the platform service to open the friend invitation.
 */
package app.ui.dialog;

import app.battle.Config;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class InviteClickListener extends ClickListener {

    final InviteDialog owner;

    InviteClickListener(InviteDialog inviteDialog) {
        this.owner = inviteDialog;
    }

    public void clicked(InputEvent event, float x, float y) {
        if (event.getListenerActor() == owner.inviteButton && !Config.cnRegion) {
            owner.host.getGame().getPlatformService().inviteFriends();
        }
    }
}
