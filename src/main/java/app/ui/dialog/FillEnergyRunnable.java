/*
 * Runs as a callback that charges a pink-diamond price and, if the charge succeeds, refills land
 * energy, plays a sound and posts two event-bus events. If the charge fails, it opens the
 * pink-diamond purchase dialog through the listener's owner chain instead.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.util.ObfuscatedInt;
import app.director.EventBus;
import app.director.ServiceLocator;

class FillEnergyRunnable implements Runnable {
    final FillLandClickListener outer;
    final SaveProfile instance;
    final ObfuscatedInt requirement;
    final int index;

    FillEnergyRunnable(FillLandClickListener outer, SaveProfile instance, ObfuscatedInt requirement, int index) {
        this.outer = outer;
        this.instance = instance;
        this.requirement = requirement;
        this.index = index;
    }

    @Override
    public void run() {
        int diamondCount = requirement.getValue();
        // The fill, the sound and both events happen only when the spend call returns true; on
        // false the player is sent to buy more diamonds.
        if (instance.user.spendPinkDiamond(diamondCount, 8)) {
            // The amount comes from the capacity array at the index this runnable was built with,
            // so that index must lie within the array.
            instance.user.landProgress.fill(instance.landEnergy.upgrade1.capacity[index].getValue());
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_fill_land_energy.mp3");
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
        } else {
            outer.owner.owner.screen.showPurchasePinkDiamondDialog();
        }
    }
}
