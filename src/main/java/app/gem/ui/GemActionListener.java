/*
 * Routes clicks from a GemDetailPanel's buttons and trader avatar to the save profile's gem model
 * and to the panel's GemWindow. The clicked actor is compared by identity with each known actor,
 * and any other actor is ignored. Branches that change the gem's state fall through to clear the
 * window at the end, while the others return early and leave it as is.
 */
package app.gem.ui;

import app.battle2.GemPowerManager;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class GemActionListener extends ClickListener {
    final GemDetailPanel panel;

    GemActionListener(GemDetailPanel panel) {
        this.panel = panel;
    }
    @Override public void clicked(InputEvent event, float x, float y) {
        Actor actor = event.getListenerActor();

        // Checked before the click sound, so a click made while no gem is shown plays no sound.
        if (panel.gem == null) {
            return;
        }

        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

        if (actor == panel.forgeButton) {
            SaveProfile d = ServiceLocator.get().getInstance(SaveProfile.class);

            // A forged gem is unforged and the window cleared; for any other gem the only effect
            // is the text_fore_slot_full toast when canEquip returns false, and the branch returns
            // without clearing.
            if (d.user.gemModel.isForged(panel.gem)) {
                d.user.gemModel.unforgeGem(panel.gem);
            } else {
                if (!panel.window.canEquip(panel.gem)) {
                    panel.window.getDb().getContext().getGame().getHud().showToast(GameHelper.getTextSafe("text_fore_slot_full"));
                }
                return;
            }
        } else if (actor == panel.takeoffButton) {
            SaveProfile d = ServiceLocator.get().getInstance(SaveProfile.class);

            // An equip position of -1 opens the equip view for the gem instead of unequipping it.
            if (d.user.gemModel.getEquipPosition(panel.gem) == -1) {
                panel.window.getDb().getContext().showEquip(panel.gem);
                return;
            }
            // The window is cleared only when unequipGem returns true, but gem power states are
            // refreshed in both cases.
            if (d.user.gemModel.unequipGem(panel.gem)) {
                panel.window.clearAll();
            }

            ServiceLocator.get().getInstance(GemPowerManager.class).refreshStates();
            return;
        } else if (actor == panel.synthesizeButton) {
            if (panel.window.canSynthesize(panel.gem)) {
                panel.window.canForge(panel.gem);
            } else {
                panel.window.canTakeoff(panel.gem);
            }
        } else if (actor == panel.traderAvatar) {
            // The trade view opens only while the profile's gem model still contains the gem.
            if (panel.gem != null && ServiceLocator.get().getInstance(SaveProfile.class).user.gemModel.containsGem(panel.gem)) {
                panel.window.getDb().getContext().showTrade(panel.gem);
            }

            return;
        } else {
            return;
        }

        panel.window.clearAll();
    }
}
