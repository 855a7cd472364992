/*
 * Handles a click on one of the farm panel's buttons. The panel is hidden first, then the clicked
 * actor is matched against farmButton, idleButton and oneKeyClaimButton. Each of these sends the
 * server an ActionRequest carrying the user's reincarnation count and hero level: type 8 for the
 * first two and type 9 for the claim. The three cases differ only in the callback that receives
 * the reply, and a click on any other actor only hides the panel.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class TravelOptionListener extends ClickListener {
    final DragonFarmPanel dialog;

    TravelOptionListener(DragonFarmPanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
                Actor btn = event.getListenerActor();
                // Hiding comes before any request, so the panel is closed whichever button was
                // pressed and whatever the server call later returns.
                dialog.hide();
                if (btn == dialog.farmButton) {
                    SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
                    ServerManager server =  ServiceLocator.get().getInstance(ServerManager.class);
                    ActionRequest request = new ActionRequest(8);
                    request.param1 = save.user.getReincarnationCount();
                    request.param2 = save.user.getHeroLevel();
                    // Each callback is given this listener, through which it can reach the panel.
                    server.connectServer(request, true, new SendFarmingFreeCallback(this));
                } else if (btn == dialog.idleButton) {
                    SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
                    ServerManager server =  ServiceLocator.get().getInstance(ServerManager.class);
                    ActionRequest request = new ActionRequest(8);
                    request.param1 = save.user.getReincarnationCount();
                    request.param2 = save.user.getHeroLevel();
                    server.connectServer(request, true, new SendFarmingPaidCallback(this));
                } else if (btn == dialog.oneKeyClaimButton) {
                    SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
                    ServerManager server =  ServiceLocator.get().getInstance(ServerManager.class);
                    ActionRequest request = new ActionRequest(9);
                    request.param1 = save.user.getReincarnationCount();
                    request.param2 = save.user.getHeroLevel();
                    server.connectServer(request, true, new PurchaseCoinCallback(this));
                }
            }
}
