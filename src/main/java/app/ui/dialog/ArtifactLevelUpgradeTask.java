/*
 * Unlocks the listener's skill with diamonds once the player confirms. A successful payment
 * records the skill and updates the display. A failed payment shows the screen's diamond-shortage
 * prompt instead.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

class ArtifactLevelUpgradeTask implements Runnable {
    final UnlockClickListener holder;
    final SaveProfile state;
    ArtifactLevelUpgradeTask(UnlockClickListener owner, SaveProfile profile) { holder = owner; state = profile; }

    @Override
    public void run() {
        // Charges the skill's unlockDiamond through spendDiamonds with the extra argument 9. The
        // skill id is stored only when that call returns true.
        if(state.user.spendDiamonds(holder.slot.skill.unlockDiamond, 9)) {
            state.user.nanaSkills.add(holder.slot.skill.id);
            holder.parent.refresh();
            // 1016: 神器界面刷新, 1007: 重新计算宠物属性
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_artifact.mp3");
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        } else {
            // Nothing has been added to nanaSkills on this path, so the panel stays as it was.
            holder.parent.screen.showDiamondShortage();
        }
    }
}
