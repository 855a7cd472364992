package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.SaveData;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The rate dialog's button: opens the store rating page, grants the one-time rating reward (20
 * diamonds and five of item 5002) and closes the dialog.
 */
class CloseClickListener extends ClickListener {
	final RateDialog owner;

	CloseClickListener(RateDialog owner) {
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
		owner.screen.getGame().getPlatformService().rateApp();
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		SaveData user = profile.user;
		if (!user.rated5Star) {
			user.rated5Star = true;
			user.addDiamondSrc(20, 2);
			user.addItem(5002, 5);
			ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_diamond.mp3");
			ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
			ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
		}
		owner.hide();
	}
}
