/*
 * Handles every button of the settings dialog, telling them apart by comparing against the
 * dialog's fields. The toggles apply audio settings at once and persist them to Prefs. Restart and
 * exit each show a confirmation tip with a TimeCheckTask. The rate button either jumps to the menu
 * screen in debug builds or runs a rating flow that can grant a one-time reward, and in both cases
 * it removes the share bonus image.
 */
package app.ui.dialog;

import app.battle.UiConstants;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.Prefs;
import app.battle.SaveProfile;
import app.battle2.SaveData;
import app.battle.skill2.GameHelper;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.director.EventBus;
import app.director.ServiceLocator;

class SettingsMenuClickListener extends ClickListener {
    final SettingsDialog2 owner;

    SettingsMenuClickListener(SettingsDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final Actor actor = event.getListenerActor();
        final MusicManager music = ServiceLocator.get().getInstance(MusicManager.class);

        // Plays before any check, so a click on the disabled restart button still makes a sound.
        music.playClickSound();
        if (actor == owner.resumeButton) {
            owner.hide();
        } else if (actor == owner.musicToggle) {
            final MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
            // Both the engine setting and the saved preference follow the toggle's checked state.
            musicManager.setMusicEnabled(owner.musicToggle.isChecked());
            Prefs.setMusicOn(owner.musicToggle.isChecked());
            // Music is resumed only when the toggle has just left it enabled; disabling makes no
            // further call here.
            if (musicManager.isMusicEnabled()) {
                musicManager.resumeMusic();
            }
        } else if (actor == owner.soundToggle) {
            final MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
            musicManager.setSoundEnabled(owner.soundToggle.isChecked());
            Prefs.setSoundEffectOn(owner.soundToggle.isChecked());
        } else if (actor == owner.restartButton) {
            if (owner.restartButton.isDisabled()) {
                return;
            }

            final DialogManager dialogs = owner.host;
            final String message = GameHelper.getTextSafe("tip_restart_mission");
            dialogs.showConfirmTip(message, new TimeCheckTask(this));
        } else if (actor == owner.exitButton) {
            final DialogManager dialogs = owner.host;
            final String message = GameHelper.getTextSafe("tip_exit_to_chapter_scene");
            dialogs.showConfirmTip(message, new TimeCheckTask(this));
        } else if (actor == owner.rateButton) {
            if (Config.debug) {
                owner.host.getGame().showMenuScreen();
            } else {
                final SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

                // Example: on Android with a channelId that is not in UiConstants.channels, a user
                // who has not rated yet sees the rate dialog and gets no reward here; on iOS, or
                // with a listed channel, the platform rating opens and the reward is granted at
                // once if rated5Star is still false.
                if (Gdx.app.getType() != Application.ApplicationType.iOS && !UiConstants.channels.contains(Config.channelId)) {
                    if (!profile.user.rated5Star) {
                        owner.host.showRateDialog();
                    } else {
                        owner.host.getGame().getPlatformService().rateApp();
                    }
                } else {
                    owner.host.getGame().getPlatformService().rateApp();

                    final SaveData user = profile.user;
                    // the rating reward is granted only once
                    if (!user.rated5Star) {
                        user.rated5Star = true;
                        user.addDiamondSrc(20, 2);
                        profile.user.addItem(5002, 5);

                        // Both events are posted after the profile changes above have been
                        // applied.
                        ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
                        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
                    }
                }
            }

            // Runs for both the debug and the release path of the rate button; nulling the field
            // means the image is removed only once.
            if (owner.shareBonusImage != null) {
                owner.shareBonusImage.remove();
                owner.shareBonusImage = null;
            }
        } else if (actor == owner.supportButton) {
            owner.host.showFeedbackPanel();
        }
    }
}
