/*
 * Handles a tap on a summon slot. If the player has more money than the slot's getTimeLeft value,
 * it queues message 51 on the game loop carrying that value, the dragon id, the panel's selected
 * index and its mode, then dismisses the floating text. Otherwise it shows the coin-shortage
 * screen.
 */
package app.ui.hero;

import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.config.table.PetTable2;
import app.event.MessageEvent;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ItemSlotListener extends ClickListener {

    final SummonPanel panel;

    ItemSlotListener(SummonPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // While GameState.battleHeld is set, clicks on slots are ignored.
        if (GameState.battleHeld) return;
        SummonPanel.DragonSlot slot = (SummonPanel.DragonSlot) event.getListenerActor();
        PetTable2.PetInfo dragon = slot.dragon;
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // The comparison is strict: with getTimeLeft at 100 and money at 100, the click falls to
        // the coin-shortage branch.
        if (slot.getTimeLeft()<profile.user.getMoney()) {
            // An empty slot has no dragon, so a fixed id is sent in its place.
            int resId = dragon == null ? 3000 : dragon.id;
            GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
            MessageEvent message = MessageEvent.obtain(51);
            message.arg1 = slot.getTimeLeft();
            message.arg2 = resId;
            message.arg3 = panel.selectedIndex;
            message.arg4 = panel.mode;
            loop.addHandler(message);
            panel.hud.dismissFloatingText();
        }else {
            panel.hud.getController().getGame().getMainScreen().showCoinShortage();
        }
    }
}
