/*
 * Single click handler shared by the SettingsDialog controls. It plays the click sound for every
 * click, then matches the listener actor against the dialog's fields and runs that control's
 * action. Toggles and checkboxes write their new state to MusicManager, Prefs or the SaveProfile
 * user. The rate-me path may grant a one-time reward, and the other buttons open dialogs or call
 * the platform service.
 */
package app.ui.dialog;

import app.battle.Config;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.Prefs;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle2.SaveData;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class MainButtonListener extends ClickListener {

    final SettingsDialog owner;

    MainButtonListener(SettingsDialog settingsDialog) {
        this.owner = settingsDialog;
    }

    public void clicked(InputEvent event, float x, float y) {
        Actor listenerActor = event.getListenerActor();
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        if (listenerActor == owner.languageButton) {
            owner.game.showLanguagePanel();
        } else if (listenerActor == owner.musicToggle) {
            // The toggle's checked state drives both the live MusicManager setting and the saved
            // preference. Home music restarts only when music ends up enabled.
            MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
            musicManager.setMusicEnabled(owner.musicToggle.isChecked());
            Prefs.setMusicOn(owner.musicToggle.isChecked());
            if (musicManager.isMusicEnabled()) {
                musicManager.playHomeMusic();
            }
        } else if (listenerActor == owner.soundToggle) {
            ServiceLocator.get().getInstance(MusicManager.class).setSoundEnabled(owner.soundToggle.isChecked());
            Prefs.setSoundEffectOn(owner.soundToggle.isChecked());
        } else if (listenerActor == owner.rateMeButton) {
            // There are three rate paths. The cn region always opens the in-game rate dialog.
            // Non-iOS builds on channels outside UiConstants.channels open it until rated5Star is
            // set, then go straight to the platform rating. iOS or listed channels call the
            // platform rating directly.
            if (Config.cnRegion) {
                owner.game.showRateDialog();
            } else {
                SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
                if (Gdx.app.getType() != Application.ApplicationType.iOS && !UiConstants.channels.contains(Config.channelId)) {
                    if (!saveProfile.user.rated5Star) {
                        owner.game.showRateDialog();
                    } else {
                        owner.game.getGame().getPlatformService().rateApp();
                    }
                } else {
                    owner.game.getGame().getPlatformService().rateApp();
                    SaveData saveData = saveProfile.user;
                    // rated5Star is set before the reward, so later clicks still open the rating
                    // without paying out again. The reward is 20 diamonds via addDiamondSrc, five
                    // of item 5002, a sound, and events 1016 and 1007.
                    if (!saveData.rated5Star) {
                        // one-time reward for rating the game
                        saveData.rated5Star = true;
                        saveData.addDiamondSrc(20, 2);
                        saveProfile.user.addItem(5002, 5);
                        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_diamond.mp3");
                        ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
                        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
                    }
                }
            }
        } else if (listenerActor == owner.inviteButton) {
            if (GameState.featureConfig.invitePay) {
                owner.game.showInviteDialog();
            } else {
                owner.game.getGame().getPlatformService().inviteFriends();
            }
        } else if (listenerActor == owner.hideDamageCheck) {
            ServiceLocator.get().getInstance(SaveProfile.class).user.hideDmgLabel = owner.hideDamageCheck.isChecked();
        } else if (listenerActor == owner.hideDamageLabel) {
            // Clicking the text label toggles the checkbox itself before reading it, so the saved
            // flag matches what the box now shows.
            owner.hideDamageCheck.toggle();
            ServiceLocator.get().getInstance(SaveProfile.class).user.hideDmgLabel = owner.hideDamageCheck.isChecked();
        } else if (listenerActor == owner.restoreButton) {
            if (owner.restoreButton != null) {
                // Any exception from the restore call is printed and swallowed, so it does not
                // escape this handler.
                try {
                    owner.game.getGame().getPlatformService().getPurchaseManager().purchaseRestore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (listenerActor == owner.creditsLabel) {
            owner.game.getGame().getHud().showTutorial();
        } else if (listenerActor == owner.securityCodeButton) {
            // The security code dialog opens only once the hero has a name; otherwise the
            // click does nothing past the sound.
            if (!ServiceLocator.get().getInstance(SaveProfile.class).user.needsHeroName()) {
                owner.game.showSecurityCodeDialog();
            }
        } else if (listenerActor == owner.skillEffectCheck || listenerActor == owner.skillEffectLabel) {
            if (listenerActor == owner.skillEffectLabel) {
                owner.skillEffectCheck.toggle();
            }
            ServiceLocator.get().getInstance(SaveProfile.class).user.skEffect = owner.skillEffectCheck.isChecked();
        }
    }
}
