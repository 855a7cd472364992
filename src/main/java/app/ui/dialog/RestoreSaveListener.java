/*
 * Reacts only when the actor this listener is attached to is the hero detail dialog's
 * restoreButton. In that case it asks the dialog's context for a confirmation tip whose confirmed
 * action is a RestoreSaveRunnable built from this listener.
 */
package app.ui.dialog;

import app.battle.skill2.GameHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RestoreSaveListener extends ClickListener {
    final HeroDetailDialog dialog;

    RestoreSaveListener(HeroDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor target = event.getListenerActor();

        if (target == dialog.restoreButton) {
            String title = GameHelper.getTextSafe("tip_confirm_restore_save_file");
            dialog.context.showConfirmTip(title, new RestoreSaveRunnable(this));
        }
    }
}
