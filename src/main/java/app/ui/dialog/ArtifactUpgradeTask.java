/*
 * Runs after an artifact unlock is confirmed. It spends unlockDiamond diamonds for the listener's
 * skill, and on success adds the id to nanaSkills, refreshes the owning panel, posts the two
 * events and plays the upgrade sound.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

class ArtifactUpgradeTask implements Runnable {
    final UnlockClickListener holder;
    final SaveProfile state;
    ArtifactUpgradeTask(UnlockClickListener owner, SaveProfile profile) { holder = owner; state = profile; }

    @Override
    public void run() {
        if(state.user.spendDiamonds(holder.slot.skill.unlockDiamond, 9)) {
            state.user.nanaSkills.add(holder.slot.skill.id);
            holder.parent.refresh();
            // 1016: 神器界面刷新, 1007: 重新计算宠物属性
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_artifact.mp3");
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        } else {
            // When spendDiamonds returns false, the only visible result is the diamond-shortage
            // prompt.
            holder.parent.screen.showDiamondShortage();
        }
    }
}
