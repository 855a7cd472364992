/*
 * Handles clicks on a battle HUD dragon slot's skill area. Each click toggles the owner's floating
 * text: it dismisses the text if it is showing, or else shows it for this slot below the slot's
 * upgrade button. Either way it then posts an event on the EventBus carrying the slot's summon
 * button.
 */
package app.ui.hero;

import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.UiUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SkillSlotClickListener extends ClickListener {
    final /* synthetic */ BattleHud.DragonSlot item;
    final /* synthetic */ BattleHud screen;
    final /* synthetic */ int slot;

    SkillSlotClickListener(BattleHud.DragonSlot dragonSlot, BattleHud battleHud, int i) {
        this.item = dragonSlot;
        this.screen = battleHud;
        this.slot = i;
    }

    @Override // com.badlogic.gdx.scenes.scene2d.utils.ClickListener,
              // com.badlogic.gdx.scenes.scene2d.EventListener
    public void clicked(InputEvent inputEvent, float f, float f2) {
        if (this.screen.owner.isFloatingTextShown()) {
            this.screen.owner.dismissFloatingText();
        } else {
            Rectangle bounds = UiUtils.getBounds(this.item.upgradeButton);
            // The floating text is anchored at the upgrade button's stage x and 150 px below its
            // y.
            this.screen.owner.showFloatingText(this.slot, bounds.x,
                    bounds.y - 150.0f);
        }
        // Posted on both branches, after the floating text has been toggled.
        ServiceLocator.get().getInstance(EventBus.class).post(
                1033, this.item.summonButton);
    }
}
