/*
 * Runs after a confirmation: it tries to spend diamonds with the arguments 100 and 10. On success,
 * the Vestige dialog hides, starts its stage and posts events 1016 and 1007. Otherwise the parent
 * screen shows a diamond shortage.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

class ConfirmRunnable implements Runnable{
    final VestigeDialog parent;
    final SaveProfile player;
    ConfirmRunnable(VestigeDialog parent, SaveProfile player){
        this.parent=parent;
        this.player=player;
    }

    @Override
    public void run() {
        if(player.user.spendDiamonds(100,10)){
            // The spend is checked before any UI change, so a failed spend leaves the dialog open
            // and starts nothing.
            parent.hide();
            parent.startStage();

            ServiceLocator.get().getInstance(EventBus.class).post(1016,null);
            ServiceLocator.get().getInstance(EventBus.class).post(1007,null);
        }else{
            parent.parentScreen.showDiamondShortage();
        }
    }
}
