/*
 * Routes clicks on the courage wand dialog by comparing the listener actor with each button
 * reference. Four buttons open the settings panel or the badge dialog with a true or false flag.
 * The courage button and any other actor both send an action request of type 7, but only while the
 * user has no courage wand. The two paths differ in param1 and callback: 1 with RedeemCallback, or
 * 2 with ConfirmCallback, which asks the player to confirm once the server accepts.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.director.ServiceLocator;

class MenuClickListener extends ClickListener {
    final CourageWandDialog owner;

    MenuClickListener(CourageWandDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        final Actor actor = event.getListenerActor();
        // The click sound plays before any branch runs, including clicks that end up doing
        // nothing.
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        final SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        if (actor == owner.yesButton) {
            owner.dialogs.showSettingsPanel(true, true);
        } else if (actor == owner.noButton) {
            owner.dialogs.showSettingsPanel(false, true);
        } else if (actor == owner.okButton) {
            owner.dialogs.showBadgeDialog(true);
        } else if (actor == owner.cancelButton) {
            owner.dialogs.showBadgeDialog(false);
        } else if (actor == owner.courageButton) {
            if (!profile.user.courageWand) {
                final ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);
                final ActionRequest request = new ActionRequest(7);
                request.param1 = 1;
                request.param2 = profile.user.getReincarnationCount();
                serverManager.connectServer(request, true, new RedeemCallback(this));
            }
        } else {
            // Any other actor that carries this listener lands here; if the wand is already owned,
            // the click ends without a request.
            if (profile.user.courageWand) {
                return;
            }
            final ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);
            final ActionRequest request = new ActionRequest(7);
            request.param1 = 2;
            request.param2 = profile.user.getReincarnationCount();
            serverManager.connectServer(request, true, new ConfirmCallback(this, profile));
        }
    }
}
