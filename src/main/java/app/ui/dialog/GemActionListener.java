/*
 * Dispatches clicks from GemDialog's upgrade, close and fragment buttons. The two paid actions go
 * through the host's confirm tip, with a task that carries the profile.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.MusicManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.battle.skill2.GameHelper;

class GemActionListener extends ClickListener {
    final GemDialog owner;

    GemActionListener(GemDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor actor = event.getListenerActor();
        SaveProfile playerData = ServiceLocator.get().getInstance(SaveProfile.class);

        if (actor == owner.upgradeButton) {
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
            // All four thresholds must hold at once: at least 100 diamonds, 50 fragments, 40 of
            // item 5002 and 30 of item 5003. Any shortfall shows red text in place of the prompt.
            if (playerData.user.getDiamond() >= 100 && playerData.user.getFragments() >= 50 && playerData.user.getItemCount(5002) >= 40 && playerData.user.getItemCount(5003) >= 30)
                owner.host.showConfirmTip(GameHelper.getTextSafe("tip_remove_gem_info"), new GemUpgradeTask(this, playerData));
            else
                owner.host.getGame().getHud().showText(GameHelper.getTextSafe("tip_levelup_no_available"), Color.RED);
        } else if (actor == owner.closeButton) {
            owner.hide();
        } else if (actor == owner.fragmentButton) {
            int current = playerData.user.getFragments();
            // The price is four per fragment missing toward 50. For example, 38 owned gives a need
            // of 12 and a cost of 48; both go to the message and the task.
            int need = 50 - current;
            int cost = need * 4;
            owner.host.showConfirmTip(GameHelper.getText("tip_your_golden_fragment", current, cost, need), new StatusCheckTask(this, playerData, cost, need));
        }
    }
}
