/*
 * Click handler shared by four actors of a BuffTreeView. Two bars switch the land row between the
 * normal and foreign views, and two buttons open a confirmation tip for buying a land-energy fill
 * with pink diamonds. The cost is read from the fill-cost table at the player's current level for
 * that land, and the charge runs in a Runnable that fires on confirmation.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.util.ObfuscatedInt;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class FillLandClickListener extends ClickListener {
    final BuffPanel.BuffTreeView owner;
    
    FillLandClickListener(BuffPanel.BuffTreeView owner) {
	this.owner = owner;
    }
    
    public void clicked(InputEvent event, float x, float y) {
        Actor actor = event.getListenerActor();
        SaveProfile game;
        int idx;
        ObfuscatedInt item;

        // The click sound plays on every click, even when the actor matches none of the branches.
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
    
        if (actor == owner.heroBar) {
            owner.owner.landRow.showNormalLand();
        } else if (actor == owner.swordmanBar) {
            owner.owner.landRow.showForeignLand();
        } else if (actor == owner.normalLandButton) {
            game = ServiceLocator.get().getInstance(SaveProfile.class);

            // The level is used directly as an array index, so it must be below fillCost's length;
            // level 2 reads fillCost[2].
            idx = game.user.landProgress.normalLevel.getValue();
            item = game.landEnergy.upgrade1.fillCost[idx];
            // The Runnable receives the same profile, cost and index shown in the tip, so the
            // amount charged matches the price the player confirmed.
            owner.owner.screen.showConfirmTip(GameHelper.getText("tip_fill_land_energy", item.getValue()), new FillEnergyRunnable(this, game, item, idx));
        } else if (actor == owner.foreignLandButton) {
            game = ServiceLocator.get().getInstance(SaveProfile.class);

            idx = game.user.landProgress.foreignLevel.getValue();
            item = game.landEnergy.upgrade2.fillCost[idx];
            // Foreign land uses upgrade2's table and FillLandTask, while normal land above uses
            // upgrade1 and FillEnergyRunnable.
            owner.owner.screen.showConfirmTip(GameHelper.getText("tip_fill_land_energy", item.getValue()), new FillLandTask(this, game, item, idx));
        }
    }
}
