/*
 * Single click handler shared by the stage-clear dialog's restart, home, next and loading-panel
 * actors; it tells them apart by comparing the listener actor with the dialog's fields. Every
 * click plays the click sound first, after which a disabled restart, home or next button does
 * nothing.
 */
package app.ui.dialog;

import app.battle.Config;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.event.MessageEvent;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class MenuButtonClickListener extends ClickListener {
    final StageClearDialog menu;

    MenuButtonClickListener(StageClearDialog menu) {
        this.menu = menu;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor actor = event.getListenerActor();

        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

        if (actor == menu.restartButton) {
            if (menu.restartButton.isDisabled()) {
                return;
            }
            MessageEvent event2 = MessageEvent.obtain(19);
            // Restart dispatches message 19 through the game loop's handler registry before the
            // menu is hidden.
            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(event2);

            // hide menu.
            menu.hide();
        } else if (actor == menu.homeButton) {
            if (menu.homeButton.isDisabled()) {
                return;
            }
            BattleState state = ServiceLocator.get().getInstance(BattleState.class);
            SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
            GameState.tutorialShown = false;

            // Example: still on wave 1 with 0 kills, no interstitial is shown; reaching wave 2 or
            // getting one kill qualifies, provided ads are enabled, enemies have spawned and the
            // user save allows an ad.
            if ((state.currentWave.index > 1 || state.kills > 0) && !Config.adsDisabled && state.spawned && save.user.canShowAd()) {
                menu.screen.getGame().getPlatformService().showInterstitial();
            }

            // Event 1076 carries the current wave index, and both events are posted before the
            // menu hides.
            ServiceLocator.get().getInstance(EventBus.class).post(1076, state.currentWave.index);
            ServiceLocator.get().getInstance(EventBus.class).post(1077, null);

            menu.hide();
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

            MessageEvent event2 = MessageEvent.obtain(20);
            // Message 20 goes through enqueue, unlike restart's direct dispatch, and event 1024
            // follows it.
            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.enqueue(event2);
            ServiceLocator.get().getInstance(EventBus.class).post(1024, null);
        } else if (actor == menu.nextButton) {
            if (!menu.nextButton.isDisabled()) {
                menu.tryFinish();
            }
        } else if (actor == menu.loadingPanel) {
            // The waitingForTime check keeps a second network-time wait from starting while one is
            // already pending.
            if (!menu.waitingForTime) {
                menu.waitForNetworkTime();
            }
        }
    }
}
