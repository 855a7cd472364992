/*
 * Handles clicks in the hero info panel. Only its restore button opens a confirmation, which then
 * runs ReloadTask to submit the user data.
 */
package app.ui.dialog;

import app.battle.skill2.GameHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RestoreSaveListener2 extends ClickListener {
    final HeroInfoPanel owner;
    RestoreSaveListener2(HeroInfoPanel owner) { this.owner = owner; }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor target = event.getListenerActor();
        // Other actors with this listener attached are ignored, because only the restore button is
        // compared.
        if(target == owner.restoreButton) {
            owner.screen.showConfirmTip(GameHelper.getTextSafe("tip_confirm_restore_save_file"), new ReloadTask(this));
        }
    }
}
