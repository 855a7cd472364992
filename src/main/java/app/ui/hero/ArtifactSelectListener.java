/*
 * On a click, reads the pet info stored as the clicked actor's user object, opens the main
 * screen's contract dialog and loads that info into it.
 */
package app.ui.hero;

import app.battle.DialogManager;
import app.battle.GameLoop;
import app.config.table.PetTable2;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ArtifactSelectListener extends ClickListener {

    final HeroPanel panel;

    ArtifactSelectListener(HeroPanel owner) {
        panel = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The listener actor's user object must be a PetTable2.PetInfo; any other type makes this
        // cast throw.
        PetTable2.PetInfo artifact = (PetTable2.PetInfo) event.getListenerActor().getUserObject();
        DialogManager dialogs = ServiceLocator.get().getInstance(GameLoop.class).screen.getMainScreen();
        dialogs.showContractDialog();
        dialogs.contractDialog.setContract(artifact);
    }
}
