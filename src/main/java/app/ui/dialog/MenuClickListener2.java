/*
 * Click handler for MainDialog that plays a click sound and maps the three road titles to pet
 * dialog indices, while the avatar slot shows a Tooltip on the dialog's stage.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class MenuClickListener2 extends ClickListener {
    final MainDialog owner;
    
    MenuClickListener2(MainDialog owner) {
	this.owner = owner;
    }
    
    public void clicked(InputEvent e, float x, float y) {
        Actor actor = e.getListenerActor();
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

        // -1 marks no pet dialog; it stays -1 for the avatar slot and for unmatched actors.
        int idx = -1;
        if (actor == owner.roadBottomTitle) {
            // Titles map from the bottom up: bottom 3, middle 2, top 1, so a click on
            // roadMiddleTitle calls showPetDialog(2).
            idx = 3;
        } else if (actor == owner.roadMiddleTitle) {
            idx = 2;
        } else if (actor == owner.roadTopTitle) {
            idx = 1;
        } else if (actor == owner.avatarSlot) {
            // The avatar slot opens the Nana dragon panel and no road dialog.
            new Tooltip(owner.context).show(owner.getStage());
        }
        if (idx != -1)
            owner.context.showPetDialog(idx);
    }
}
