/*
 * Dispatches clicks for SwordmanPanel. One instance sits on the level-up button, the floating +10
 * button, the hero, the rest toggle and the prestige button, and it compares the event's listener
 * actor by identity. Level-up state 2 and the prestige button both reach the shared prestige tail
 * at the end.
 */
package app.ui.hero2;

import app.battle.SaveProfile;
import app.battle.Config;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle2.HeroProgress;
import app.battle2.ProgressTracker;
import app.ui.hero.LevelUpButton;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PanelClickListener extends ClickListener {
    final SwordmanPanel panel;

    PanelClickListener(SwordmanPanel swordmanPanel) {
        this.panel = swordmanPanel;
    }

    @Override
    public void clicked(InputEvent inputEvent, float x, float y) {
	    Actor listenerActor = inputEvent.getListenerActor();

		SwordmanPanel.SwordmanLevelButton levelUpButton = this.panel.levelUpButton;
		ProgressTracker progressTracker;
		if (listenerActor == levelUpButton) {
			int state = levelUpButton.getState();
			SaveProfile playerData = ServiceLocator.get().getInstance(SaveProfile.class);
			progressTracker = ServiceLocator.get().getInstance(ProgressTracker.class);
			int level = playerData.user.swordsmanModel.getLevel();
			// State 0: at or above the limit cap the click is ignored and no sound plays;
			// otherwise tryUnlockSlot(1) must succeed before anything changes.
			if (state == 0) {
				if (level >= progressTracker.getLimitCap()) {
					return;
				}

				ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
				if (!GameHelper.tryUnlockSlot(1)) {
					return;
				}

				this.panel.hero.getAnimState().setAnimation(0, "lvup", false);
				// Queues a looping idle on track 0 after a 0.5 delay, so the hero goes back to
				// idle once the one-shot lvup ends.
				this.panel.hero.getAnimState().addAnimation(0, "idle", true, 0.5F);
				long maxRewards = progressTracker.sumMaxRewards();
				// The floating button is offered only when the reward sum is positive and the
				// coins cover it; e.g. a sum of 500 with 400 coins hides it.
				if (maxRewards <= 0L || playerData.user.getCoin() < maxRewards) {
					this.panel.hideLevelUpEffect();
					return;
				}

				this.panel.showLevelUp(maxRewards);
				return;
			}

			// State 1 plays no sound. It opens the silver coin purchase only when a next level
			// exists, the prompt flag is on and foreignLand is set.
			if (state == 1) {
				if (progressTracker.getReward(level + 1) != null && Config.levelUpPromptEnabled && playerData.user.foreignLand) {
					ServiceLocator.get().getInstance(GameLoop.class).screen.getMainScreen().showPurchaseSilverCoin();
				}
				return;
			}

			if (state != 2) {
				return;
			}
		} else {
			SwordmanPanel swordmanPanel;
			LevelUpButton levelUpEffect = this.panel.levelUpEffect;
			if (listenerActor == levelUpEffect) {
				if (levelUpEffect == null) {
					return;
				}
				ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
				progressTracker = ServiceLocator.get().getInstance(ProgressTracker.class);
				// Same flow as state 0, but tryUnlockSlot gets 10 instead of 1 and there is no
				// limit cap check.
				if (!GameHelper.tryUnlockSlot(10)) {
					return;
				}

				this.panel.hero.getAnimState().setAnimation(0, "lvup", false);
				this.panel.hero.getAnimState().addAnimation(0, "idle", true, 0.5F);
				long maxRewards = progressTracker.sumMaxRewards();
				SaveProfile playerData = ServiceLocator.get().getInstance(SaveProfile.class);
				if (maxRewards <= 0L || playerData.user.getCoin() < maxRewards) {
					this.panel.hideLevelUpEffect();
					return;
				}

				this.panel.showLevelUp(maxRewards);
				return;
			}

			if (listenerActor == this.panel.hero) {
				swordmanPanel = this.panel;
				swordmanPanel.fadeOutTarget();
				ServiceLocator.get().getInstance(GameLoop.class).screen.getMainScreen().showHeroPanel();
				return;
			}

			if (listenerActor == this.panel.restTimerButton) {
				SaveProfile saveData = ServiceLocator.get().getInstance(SaveProfile.class);
				ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
				int restTime = saveData.user.swordsmanModel.getRest();
				if (restTime > 0) {
					// Cost is whole minutes of rest plus one: 59 s gives 1, 60 s gives 2 and 125 s
					// gives 3.
					int reviveCost = restTime / 60 + 1;
					this.panel.screen.getDatabase().getContext().showConfirmTip(GameHelper.getText("tip_revive_swordman", reviveCost), new ReviveAction(this, saveData, reviveCost));
				} else {
					HeroProgress timer = saveData.user.swordsmanModel;
					// With no rest time left, the button just flips the resting flag; refresh then
					// draws the toggle as checked when the swordman is not resting.
					timer.setResting(!timer.isResting());
					this.panel.refresh();
				}
				return;
			}

			if (listenerActor != this.panel.prestigeButton) {
				return;
			}
		}

	    ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
		this.panel.screen.getDatabase().getContext().showPrestigeDialog();
    }
}
