/*
 * Button listener that plays the shared click sound and then asks the owning panel's host to show
 * the big sword dialog, in that order.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.battle.MusicManager;
import app.director.ServiceLocator;

class CloseClickListener2 extends ClickListener {
    final HeroPanel owner;

    CloseClickListener2(HeroPanel ownerDialog) {
        this.owner = ownerDialog;
    }

    public void clicked(InputEvent event, float x, float y) {
        ((MusicManager) ServiceLocator.get().getInstance(MusicManager.class)).playClickSound();
        this.owner.host.showBigSwordDialog();
    }
}
