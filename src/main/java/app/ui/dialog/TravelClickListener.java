/*
 * Starts a trip when the owner dialog's startButton is clicked by sending action request 18 to the
 * server, with TravelTimeCallback handling the reply.
 */
package app.ui.dialog;

import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class TravelClickListener extends ClickListener {
    final TravelTimeDialog owner;

    TravelClickListener(TravelTimeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor target = event.getListenerActor();
        if(target == owner.startButton) {
            ActionRequest req = new ActionRequest(18);
            ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);
            // The callback uses the reply's record time, not the device clock, to manage the daily
            // trip count; clicks on any other actor are ignored.
            serverManager.connectServer(req,true, new TravelTimeCallback(this));
        }
    }
}
