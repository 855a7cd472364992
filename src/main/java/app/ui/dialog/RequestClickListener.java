/*
 * Click handler for VestigeDialog that builds a type-4 ActionRequest with the player's
 * reincarnation count and hero level and sends it through ServerManager. The reply goes to a
 * ServerCallbackAdapter holding this listener, which reaches the dialog through parent.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle2.ActionRequest;
import app.battle.skill2.ServerManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.director.ServiceLocator;

class RequestClickListener extends ClickListener {
    final VestigeDialog parent;
    RequestClickListener(VestigeDialog parent){
        this.parent=parent;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        SaveProfile player=ServiceLocator.get().getInstance(SaveProfile.class);
        ServerManager serverManager= ServiceLocator.get().getInstance(ServerManager.class);
        ActionRequest request=new ActionRequest(4);
        // Both values are read from the profile at click time, so each request carries the current
        // numbers.
        request.param1=player.user.getReincarnationCount();
        request.param2=player.user.getHeroLevel();
        serverManager.connectServer(request, true,new ServerCallbackAdapter(this));
    }
}
