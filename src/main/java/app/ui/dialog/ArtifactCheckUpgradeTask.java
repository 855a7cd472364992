/*
 * Unlocks the listener's skill by paying tokens: the skill id is recorded and the panel and
 * listeners are updated only if spendTokens succeeds.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

class ArtifactCheckUpgradeTask implements Runnable {
    final UnlockClickListener holder;
    final SaveProfile state;
    ArtifactCheckUpgradeTask(UnlockClickListener owner, SaveProfile profile) { holder = owner; state = profile; }

    @Override
    public void run() {
        // The price is the skill's unlockFragment. A failed payment takes no branch, so a token
        // shortage ends silently with no prompt and no sound.
        if(state.user.spendTokens(holder.slot.skill.unlockFragment)) {
            state.user.nanaSkills.add(holder.slot.skill.id);
            // The id is added first so the refreshed panel already shows the skill as owned.
            holder.parent.refresh();
            // 1016: 神器界面刷新, 1007: 重新计算宠物属性
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_artifact.mp3");
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        }
    }
}
