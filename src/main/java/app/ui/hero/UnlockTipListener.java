/*
 * When an orb slot is tapped and the slot is masked, shows a tip with the prestige needed to
 * unlock it. In every case it then opens the orb chooser for that slot's index.
 */
package app.ui.hero;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class UnlockTipListener extends ClickListener {


    final ShopWindow screen;

    UnlockTipListener(ShopWindow orbPanel) {
        screen = orbPanel;
    }

    @Override
    public void clicked (InputEvent event, float x, float y) {
        ShopWindow.OrbSlot slot = (ShopWindow.OrbSlot) event.getListenerActor();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (slot.isShowMask()) {
            int index = screen.orbSlots.indexOf(slot, true);
            if (index >= 0) {
                // The slot's position in orbSlots indexes the prestige table, so the two must stay
                // in the same order.
                int prestige = profile.gameConfig.foreignLandOrbPrestige[index];
                String tip = GameHelper.getText("tip_unlock_orb_at_prestige", prestige);
                GameHelper.showTip(tip);
            }
        }

        // This runs even for masked slots. A slot missing from orbSlots passes -1.
        screen.game.getContext().showOrbChooserPanel(screen.orbSlots.indexOf(slot, true));
    }

}
