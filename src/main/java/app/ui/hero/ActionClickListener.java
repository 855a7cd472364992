/*
 * Handles clicks on two actors of a battle HUD: the player avatar opens the main dialog, and the
 * upgrade button raises a level by one. The actor that fired is found by comparing the listener
 * actor with the panel's fields, so one instance can serve both. The upgrade path splits on the
 * user's foreignLand flag. When it is set, the swordsman is raised toward the tracker's limit cap.
 * Otherwise the hero is raised toward the maximum page.
 */
package app.ui.hero;

import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.ProgressTracker;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ActionClickListener extends ClickListener {

    final BattleHud panel;

    ActionClickListener(BattleHud panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor target = event.getListenerActor();
        // The click sound plays only when some dialog is already shown, but the main dialog opens
        // either way.
        if (target == panel.playerAvatar) {
            DialogManager dialogManager = panel.owner.getController().getGame().getMainScreen();
            if (!dialogManager.getGame().noDialogShown()) {
                ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
            }
            dialogManager.showMainDialog();
        } else if (target == panel.upgradeButton && !panel.upgradeButton.isDisabled()) {
            SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
            ProgressTracker progress = ServiceLocator.get().getInstance(ProgressTracker.class);
            if (gameData.user.foreignLand) {
                // A level at or above the cap ignores the press silently, with no sound and no
                // refresh.
                if (gameData.user.swordsmanModel.getLevel() < progress.getLimitCap()) {
                    ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
                    // Levels are redrawn only when the unlock reports success.
                    if (GameHelper.tryUnlockSlot(1)) {
                        panel.updateLevels();
                    }
                }
            } else {
                int maxPage = progress.getMaxPage();
                if (gameData.user.getHeroLevel() < maxPage) {
                    // The level-up result is not checked, so the sound, the refresh and the
                    // message hiding follow any press below the maximum page.
                    GameHelper.tryLevelUpHero(1);
                    ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
                    panel.updateLevels();
                    if (panel.owner.getController().getGame().getHud().isMessageShowing()) {
                        panel.owner.getController().getGame().getHud().hideMessage();
                    }
                    // The level is read again after the level-up, so the press that reaches level
                    // 5 sets flag 16.
                    if (ServiceLocator.get().getInstance(SaveProfile.class).user.getHeroLevel() >= 5) {
                        Flags.addFlags(16);
                    }
                }
            }
        }
    }
}
