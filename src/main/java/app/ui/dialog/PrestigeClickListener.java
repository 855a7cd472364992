/*
 * Click handler for PrestigeDialog's prestige button. It ignores the click while the button is
 * disabled or GameHelper reports no valid currency. Otherwise it plays a click sound and asks the
 * host for confirmation. The tip text and the follow-up Runnable depend on whether the player has
 * an egg to collect.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.director.ServiceLocator;

class PrestigeClickListener extends ClickListener{
    final PrestigeDialog parent;
    PrestigeClickListener(PrestigeDialog parent){
        this.parent=parent;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if(parent.prestigeButton.isDisabled()) return;
        if(!GameHelper.hasValidCurrency()) return;

        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        SaveProfile player= ServiceLocator.get().getInstance(SaveProfile.class);


        if(player.user.hasEggToCollect()){
            // PrestigeRunnable receives this listener and the profile; the no-egg path uses
            // PrestigeRunnable2, which looks up its own state.
            parent.host.showConfirmTip(GameHelper.getText("tip_collect_egg"),new PrestigeRunnable(this,player));
        }else{
            parent.host.showConfirmTip(GameHelper.getText("tip_confirm_prestige"),new PrestigeRunnable2(this));

        }
    }
}
