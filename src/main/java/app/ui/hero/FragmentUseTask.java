/*
 * Runs when the player confirms buying missing golden fragments. It spends diamonds and, on
 * success, adds the fragments and posts event 1016; on failure it shows the diamond-shortage
 * screen. The value stored in slotIndex is the diamond cost that UpgradeClickListener passes in,
 * four diamonds per missing fragment.
 */
package app.ui.hero;

import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;
import game.main.GameApp;

class FragmentUseTask implements Runnable {

    final SaveProfile state;
    final int slotIndex;
    final int fragments;
    final GameApp session;
    final UpgradeClickListener owner;

    FragmentUseTask(UpgradeClickListener owner, SaveProfile state, int slotIndex, int fragments, GameApp session) {
        this.owner = owner;
        this.state = state;
        this.slotIndex = slotIndex;
        this.fragments = fragments;
        this.session = session;
    }

    @Override
    public void run() {
        if (state.user.spendDiamonds(slotIndex, 16)) {
            state.user.addFragment(fragments);
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
        } else {
            session.getMainScreen().showDiamondShortage();
        }
    }
}
