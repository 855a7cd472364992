/*
 * Handles taps on buff slots by playing the click sound and passing the slot's buff and disabled
 * flag to the panel's landRow for display.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class EquipClickListener extends ClickListener {
    final BuffPanel panel;
    EquipClickListener(BuffPanel owner) { panel = owner; }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Listener actor must be a BuffPanel.BuffSlot or the cast throws.
        BuffPanel.BuffSlot slot = (BuffPanel.BuffSlot)event.getListenerActor();
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        panel.landRow.showBuff(slot.buff, slot.disabled);
    }
}
