/*
 * Handles clicks on the stage-clear dialog's return button. It may show an interstitial ad, then
 * hides the dialog, plays the click sound, dispatches message 20 through the game loop's handler
 * registry and posts event 1024 on the EventBus.
 */
package app.ui.dialog;

import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.event.MessageEvent;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseDialogListener extends ClickListener {

    final StageClearDialog2 owner;

    CloseDialogListener(StageClearDialog2 stageClearDialog2) {
        this.owner = stageClearDialog2;
    }

    @Override
    public void clicked(InputEvent inputEvent, float f, float f2) {
        // Clicks on any other actor that shares this listener do nothing.
        if (inputEvent.getListenerActor() == owner.returnButton) {

            BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
            SaveProfile user = ServiceLocator.get().getInstance(SaveProfile.class);
            // An ad needs progress past wave 1 or at least one kill, plus the spawned flag and the
            // user's ad allowance. For example, wave 1 with 0 kills never shows one.
            if ((battleState.currentWave.index > 1 || battleState.kills > 0) && battleState.spawned && user.user.canShowAd()) {
                owner.game.getGame().getPlatformService().showInterstitial();
            }

            GameState.tutorialShown = false;
            this.owner.hide();
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
            MessageEvent make = MessageEvent.obtain(20);
            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(make);
            ServiceLocator.get().getInstance(EventBus.class).post(1024, null);
        }
    }
}
