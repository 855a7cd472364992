/*
 * Routes clicks on a chapter view's farm button, cost button and egg icon, and does nothing while
 * the view is locked. The farm button opens the dragon farm panel, and the cost button grants the
 * chapter's all-star reward once. The egg icon starts a wobble and then hands the hatch to
 * HatchRunnable, which gets this listener so the server callback can reach the panel. The shared
 * click sound plays at the end only on branches that leave flag true.
 */
package app.ui.hero;

import app.actions.WobbleAction;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PanelClickListener extends ClickListener {

    final ChapterView panel;

    PanelClickListener(ChapterView panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor target = event.getListenerActor();
        // whether the common click sound is played at the end
        boolean flag = true;
        // The lock is checked before any branch, so a locked view plays no sound at all.
        if (panel.locked) return;
        if (target == panel.farmButton) {
            GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
            // A selected farm button shows the red tip and skips the click sound instead of
            // opening the panel.
            if (panel.farmButton.isSelected()) {
                gameLoop.screen.getHud().showRedText(GameHelper.getTextSafe(
                        "tip_farming_unlock_con"));
                flag = false;
            } else {
                gameLoop.screen.getMainScreen().showDragonFarmPanel(panel.chapterData);
            }
        } else if (target == panel.costButton) {
            // A selected cost button answers with the null click sound only.
            if (panel.costButton.isSelected()) {
                ServiceLocator.get().getInstance(MusicManager.class).playNullClickSound();
                flag = false;
            } else {
                SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
                GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
                // The reward is granted once per chapter; rewardClaimed blocks repeats.
                if (!gameData.user.getResult(
                        panel.chapterData.id).rewardClaimed) {
                    // Home chapters pay through addDiamondSrc and put the silver coin text before
                    // the shown amount. Other chapters use addTraceS6Entry and show only the
                    // formatted amount. Both pass 3.
                    if (panel.chapterData.isHome()) {
                        gameData.user.addDiamondSrc(panel.chapterData.allStarRewards,
                                3);
                        gameLoop.screen.getHud().showText(
                                GameHelper.getText("tip_get_something",
                                        new Object[]{GameHelper.getTextSafe("text_silver_coin_wealth")
                                                +GameHelper.formatCurrency(panel.chapterData.allStarRewards)}), Color.WHITE);
                    } else {
                        gameData.user.addTraceS6Entry(
                                panel.chapterData.allStarRewards,
                                3);
                        gameLoop.screen.getHud().showText(
                                GameHelper.getText("tip_get_something",
                                        new Object[]{GameHelper.formatCurrency(panel.chapterData.allStarRewards)}), Color.WHITE);
                    }
                    // Marking the result claimed after paying keeps a second tap from paying
                    // again; refresh then redraws the view.
                    gameData.user.getResult(panel.chapterData.id).rewardClaimed = true;
                    ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
                    panel.refresh();
                }
                // These events are posted on every tap of an unselected cost button, whether or
                // not anything was paid.
                ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
                ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            }
        } else if (target == panel.eggIcon) {
            SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
            int slot = panel.chapterData.id;
            int eggType = gameData.user.chapterEgg.get(slot, 0);
            // A slot missing from the map reads as 0 and, like any value below 1, is ignored
            // without sound.
            if (eggType > 0) {
                WobbleAction action = Actions.action(WobbleAction.class);
                action.setDuration(2f);
                action.amplitude = 20f;
                action.frequency = 8*MathUtils.PI;
                // Clearing actions and disabling touch stop a second tap from starting another
                // wobble or hatch before HatchRunnable enables the icon again.
                panel.eggIcon.clearActions();
                panel.eggIcon.setTouchable(Touchable.disabled);
                panel.eggIcon.addAction(Actions.sequence(action, Actions.run(new HatchRunnable(this, gameData))));
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_click_egg.mp3");
                flag = false;
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }
        if (flag) {
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        }
    }
}
