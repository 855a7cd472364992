/*
 * Routes clicks from the gem appraise panel's sell and clear buttons into a confirmation prompt on
 * the panel's host. Each branch picks a localized message and a task object, and both branches
 * meet at one showConfirmTip call. Clicks on any other actor fall through and do nothing.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.battle.skill2.GameHelper;

class ConfirmClickListener2 extends ClickListener {
    final GemAppraisePanel dialog;

    ConfirmClickListener2(GemAppraisePanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor actor = event.getListenerActor();
        DialogManager dmDialog;
        String message;
        Runnable task;

        if (actor == dialog.sellButton) {
            // A disabled sell button returns before the click sound plays, so it gives no audio
            // feedback.
            if (dialog.sellButton.isDisabled()) return;
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
            SaveProfile userData = ServiceLocator.get().getInstance(SaveProfile.class);
            // With the foreignLand flag set and an appraised gem whose nameId is 306, the HUD
            // plays a countdown of 5 in place of the prompt.
            if (userData.user.foreignLand && dialog.appraisingGem.nameId == 306)
            {
                dialog.host.getGame().getHud().playCountdown(5, (Runnable) null);
                return;
            }
            dmDialog = dialog.host;
            message = GameHelper.getTextSafe("tip_prompt_confirm_text");
            task = new DiamondRewardTask(this, userData);
        } else if (actor == dialog.clearButton) {
            SaveProfile bDialog = ServiceLocator.get().getInstance(SaveProfile.class);
            // Once clearGem is set on the user, the clear button does nothing. This branch plays
            // no click sound either way.
            if (bDialog.user.clearGem)
            {
                return;
            }
            dmDialog = dialog.host;
            message = GameHelper.getTextSafe("tip_clear_gem");
            task = new TimeoutTask(this, bDialog);
        } else {
            return;
        }

        dmDialog.showConfirmTip(message, task);
    }
}
