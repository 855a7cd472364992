/*
 * Handles a click on a dragon farm panel's claim button. After the click sound it looks up the pet
 * stored for the panel's dragonData id, then either opens the pet selection dialog or sends a
 * server request for that pet.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.ActionRequest;
import app.battle.skill2.ServerManager;
import app.config.table.PetTable2.PetInfo;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ClaimClickListener extends ClickListener
{
    final DragonFarmPanel owner;

    ClaimClickListener(DragonFarmPanel panel)
    {
        owner = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y)
    {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        PetInfo pet = profile.user.getPetInfo(owner.dragonData.id);
        MusicManager music = ServiceLocator.get().getInstance(MusicManager.class);
        music.playClickSound();
        // With no pet farming the chapter the button chooses one; the server request is sent only
        // when a pet farms it.
        if (pet == null)
        {
            DragonFarmPanel panel = owner;
            panel.parent.showPetSelectDialog(panel.dragonData);
        }
        else
        {
            ServerManager server = ServiceLocator.get().getInstance(ServerManager.class);
            // The request is action 9 carrying the user id and token. The true argument is passed
            // through to connectServer, and the response goes to a PurchaseRewardListener built
            // from this listener, the profile and the found pet.
            ActionRequest request = new ActionRequest(9);
            request.paramStr1 = profile.user.getUserId();
            request.paramStr2 = profile.user.getToken();
            server.connectServer(request, true, new PurchaseRewardListener(this, profile, pet));
        }
    }
}
