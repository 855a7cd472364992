/*
 * Click handler shared by the save file dialog's two buttons. The restore-immediately button pairs
 * its confirmation text with a DeferredCodeDialogTask, the restart button pairs its text with a
 * CloseDialogTask, and both pairs go to the DialogManager's confirmation tip.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RestoreOptionsClickListener extends ClickListener {
    final SaveFileDialog owner;

    RestoreOptionsClickListener(SaveFileDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final Actor actor = event.getListenerActor();

        final DialogManager dialogs = owner.parent;
        final String message;
        final Runnable runnable;

        if (actor == owner.restoreImmediatelyButton) {
            message = GameHelper.getTextSafe("tip_confirm_restore_save_file");
            runnable = new DeferredCodeDialogTask(this);
        } else if (actor == owner.restartButton) {
            message = GameHelper.getTextSafe("tip_confirm_startover");
            runnable = new CloseDialogTask(this);
        } else {
            // Other actors leave without a tip, which also keeps message and runnable definitely
            // assigned for the call below.
            return;
        }

        dialogs.showConfirmTip(message, runnable);
    }
}
