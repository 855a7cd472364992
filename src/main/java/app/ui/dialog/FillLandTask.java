package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.ObfuscatedInt;

/**
 * Runs when the player confirms a foreign-land energy fill. It charges the captured cost and, on
 * success, adds the upgrade2 capacity at the same level index, plays a sound and posts two events;
 * otherwise it shows the diamond shortage screen.
 */
class FillLandTask implements Runnable {
    final FillLandClickListener parent;
    final SaveProfile game;
    final ObfuscatedInt item;
    final int index;
    
    FillLandTask(FillLandClickListener parent, SaveProfile game, ObfuscatedInt item, int index) {
	this.parent = parent;
	this.game = game;
	this.item = item;
	this.index = index;
    }
    
    public void run() {
	if (game.user.spendPinkDiamond(item.getValue(), 8)) {
            // index is the level captured when the tip opened, not the level at run time.
            game.user.landProgress.addEnergy(game.landEnergy.upgrade2.capacity[index].getValue());
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_fill_land_energy.mp3");
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
	}
	else parent.owner.owner.screen.showDiamondShortage();
    }
}
