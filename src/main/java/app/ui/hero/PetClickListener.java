/*
 * Handles taps on a battle HUD dragon slot's avatar. The slot's user object carries the pet level.
 * Only while the avatar button is highlighted does the tap dispatch a message carrying the pet id
 * through the game loop's handler registry and pass that id to Placeholder.setRect.
 */
package app.ui.hero;

import app.battle.GameLoop;
import app.config.table.PetTable2;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.utils.Placeholder;

class PetClickListener extends ClickListener {
    final /* synthetic */ BattleHud.DragonSlot item;

    PetClickListener(BattleHud.DragonSlot dragonSlot) {
        this.item = dragonSlot;
    }

    @Override // com.badlogic.gdx.scenes.scene2d.utils.ClickListener,
              // com.badlogic.gdx.scenes.scene2d.EventListener
    public void clicked(InputEvent inputEvent, float f, float f2) {
        PetTable2.PetLevel petLevel2 = (PetTable2.PetLevel) this.item.getUserObject();
        // Slots without a pet level attached ignore the click.
        if (petLevel2 == null) {
            return;
        }
        if (this.item.avatarButton.isHighlighted()) {
            MessageEvent messageEventObtain = MessageEvent.obtain(16);
            // The pet id travels in arg1 of a pooled message obtained by its code.
            messageEventObtain.arg1 = petLevel2.petId;
            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry
                    .dispatch(messageEventObtain);
            ServiceLocator.get().getInstance(Placeholder.class)
                    .setRect(7, petLevel2.petId, 0, 0);
        }
    }
}
