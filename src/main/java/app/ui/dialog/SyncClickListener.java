/*
 * On click, asks the server manager to connect with action request 4, carrying the current
 * reincarnation count and hero level. The reply goes to a ResultCallback that holds this listener.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SyncClickListener extends ClickListener {
    final VestigeDialog2 owner;

    SyncClickListener(VestigeDialog2 vestigeDialog2) {
        owner = vestigeDialog2;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
        final ServerManager sm = ServiceLocator.get().getInstance(ServerManager.class);
        ActionRequest request = new ActionRequest(4);
        request.param1 = sp.user.getReincarnationCount();
        request.param2 = sp.user.getHeroLevel();
        // Both values are read from the saved profile when the click happens, so they reflect the
        // player's state at that moment.
        sm.connectServer(request, true, new ResultCallback(this));
    }
}
