/*
 * Click handler for the HUD diamond button, built like the coin one: after the click sound,
 * enabled purchases lead to the pink diamond dialog in dragon mode or to the diamond dialog with a
 * tip key otherwise, while disabled purchases open main dialog tab 2.
 */
package app.game.ui.tutorial;

import app.battle.Config;
import app.battle.MusicManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class DiamondPurchaseListener extends ClickListener {
    final MainHud panel;

    DiamondPurchaseListener(MainHud hud) {
        panel = hud;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        if (Config.purchaseEnabled) {
            if (panel.inDragonMode) {
                panel.game.getGame().getMainScreen().showPurchasePinkDiamondDialog();
            } else {
                panel.game.getGame().getMainScreen().showPurchaseDiamondDialog("tip_purchase_diamond2");
            }
        } else {
            panel.game.getGame().getMainScreen().showMainDialog(2);
        }
    }
}
