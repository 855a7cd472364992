/*
 * Handles a click on a pet entry in the pet dialog by reading the entry's PetInfo from the clicked
 * actor and storing its id in the user save data. needsRefresh selects the mode: 1 assigns the pet
 * to the assistant or to one of three slots and returns to the main dialog, while 2 sets the flame
 * model's current dragon. Event 1007 is posted after every click, including when neither mode
 * matches.
 */
package app.ui.dialog;

import app.battle.Flags;
import app.battle.SaveProfile;
import app.battle2.SaveData;
import app.config.table.PetTable2;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SelectionClickListener extends ClickListener {
    final PetDialog owner;

    SelectionClickListener(PetDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor actor = event.getListenerActor();
        // The clicked actor's user object must be a PetInfo, or the cast throws.
        PetTable2.PetInfo info = (PetTable2.PetInfo) actor.getUserObject();
        SaveProfile savePrf = ServiceLocator.get().getInstance(SaveProfile.class);
        final SaveData save = savePrf.user;
        boolean isForeignLand =  save.foreignLand;
        if (owner.needsRefresh == 1) {
            // −1 means the assistant and 1–3 the top, middle and bottom slots; any other value
            // writes nothing, but the closing steps below still run.
            switch (owner.selectedSlot) {
                case -1: {
                    save.assistantId = info.id;
                    if (owner.screen.dragonInfoDialog != null) {
                        owner.screen.dragonInfoDialog.refresh();
                    }
                    break;
                }
                case 1: {
                    // In foreign land the second set of slot fields is written, so the two slot
                    // sets stay independent.
                    if (isForeignLand) save.topSlot2 = info.id;
                    else save.topSlot = info.id;
                    break;
                }
                case 2: {
                    if (isForeignLand) save.middleSlot2 = info.id;
                    else save.middleSlot = info.id;
                    break;
                }
                case 3: {
                    if (isForeignLand) save.bottomSlot2 = info.id;
                    else save.bottomSlot = info.id;
                    break;
                }
            }
            // Flag 32 is checked before it is added, so the main dialog is hidden only on the
            // first assignment; later assignments skip that step.
            if (!Flags.hasFlag(32)) {
                owner.screen.mainDialog.hide();
            }
            Flags.addFlags(32);
            Flags.clearState();
            owner.screen.getGame().getHud().hideMessage();
            owner.hide();
            // The main dialog is shown again after the pet dialog hides.
            owner.screen.showMainDialog();
        } else if (owner.needsRefresh == 2) {
            save.flameModel.currentDragon = info.id;
            owner.hide();
            if (owner.screen.travelTimeDialog != null) {
                // The travel-time dialog, when it exists, recomputes its remaining time for the
                // newly chosen dragon.
                owner.screen.travelTimeDialog.refreshRemain();
            }
        }
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
    }
}
