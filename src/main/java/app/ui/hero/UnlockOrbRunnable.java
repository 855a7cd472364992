/*
 * Confirm action for unlocking the super orb, which tries to spend the stored diamond cost. On
 * success it refreshes the orb's screen, adds one super orb, posts events 1016 and 1007 and plays
 * the unlock sound. On failure it shows the diamond shortage message.
 */
package app.ui.hero;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.ObfuscatedInt;

class UnlockOrbRunnable implements Runnable {

    final SuperOrbWidget orb;
    final SaveProfile playerState;
    final ObfuscatedInt cost;

    UnlockOrbRunnable(SuperOrbWidget owner, SaveProfile state, ObfuscatedInt cost) {
        orb = owner;
        playerState = state;
        this.cost = cost;
    }

    @Override
    public void run() {
        SaveProfile profile = playerState;
        // Whether the unlock goes through is decided here at confirm time from spendDiamonds'
        // result, not from the earlier check in tryUnlock.
        if (profile.user.spendDiamonds(cost.getValue(), 12)) {   // 扣费成功
            orb.screen.onPause();
            orb.screen.refreshCurrentTab();
            playerState.user.addSuperOrbs(1L);    // 增加超级龙珠数量

            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            ServiceLocator.get().getInstance(MusicManager.class)
                    .playSound("sfx_unlock_super_orb.mp3");
        } else {
            orb.screen.getContext().showDiamondShortage();
        }
    }
}
