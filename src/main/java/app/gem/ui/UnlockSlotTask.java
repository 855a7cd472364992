/*
 * Runs after the player confirms a slot unlock. If the diamonds are spent, it raises maxForge,
 * shows a success tip, plays a sound, redraws the forge slots and posts event 1007. Otherwise it
 * shows the diamond shortage notice.
 */
package app.gem.ui;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.graphics.Color;

class UnlockSlotTask implements Runnable {
    final SlotClickListener owner;
    final SaveProfile db;
    /**
     * Holds the diamond cost given by SlotClickListener, which is passed on to spendDiamonds.
     */
    final int slotIndex;

    UnlockSlotTask(SlotClickListener slotClickListener, SaveProfile data, int slot) {
        this.owner = slotClickListener;
        this.db = data;
        this.slotIndex = slot;
    }

    @Override
    public void run() {
        if (db.user.spendDiamonds(slotIndex, 11)) {
            // Raised before refreshSlots so that the redrawn panel shows the new slot unlocked.
            db.user.gemModel.maxForge++;
            owner.slotPanel.window.showTip(GameHelper.getTextSafe("tip_unlock_success"), Color.YELLOW);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_open_bosschest" +
                    ".mp3");
            owner.slotPanel.refreshSlots();
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        } else {
            owner.slotPanel.window.getDb().getContext().showDiamondShortage();
        }
    }
}
