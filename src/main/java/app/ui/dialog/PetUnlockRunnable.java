/*
 * Pays diamonds to finish a pet's incubation. The price is the value
 * GameHelper.calcTierFromMinutes returns for the pet's incubation value. After a successful spend,
 * the incubation is collected and events 1028 (carrying the pet) and 1016 are posted.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable2.PetInfo;
import app.director.EventBus;
import app.director.ServiceLocator;

class PetUnlockRunnable implements Runnable {
	final EggSlotClickListener owner;
	final SaveProfile gameData;
	final PetInfo petData;

	PetUnlockRunnable(EggSlotClickListener listener, SaveProfile gameData, PetInfo pet) {
		owner = listener;
		this.gameData = gameData;
		petData = pet;
	}

	@Override
	public void run() {
		// The incubation value is truncated to an int before pricing.
		int inc = (int) gameData.user.getIncubation(petData.id);

		int waitingTime = GameHelper.calcTierFromMinutes(inc);
		int price = waitingTime;
		// When spendDiamonds fails, nothing is collected and the owning dialog's context shows the
		// diamond-shortage notice.
		if (gameData.user.spendDiamonds(price, 4)) {
			gameData.user.collectIncubation(petData.id);
			ServiceLocator.get().getInstance(EventBus.class).post(1028, petData);
			ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
		}
		else {
			owner.owner.context.showDiamondShortage();
		}
	}
}
