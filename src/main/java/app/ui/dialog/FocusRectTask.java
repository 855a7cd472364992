/*
 * A Runnable for an EggPurchasePanel. When run, it shows the HUD message inside the main dialog's
 * first free road rectangle, and in debug mode it also removes that road slot from the scene. If
 * there is no free road, it clears Flags and adds flag 32.
 */
package app.ui.dialog;

import com.badlogic.gdx.math.Rectangle;

import app.battle.Config;
import app.battle.Flags;
import app.battle.skill2.ActorRemover;

class FocusRectTask implements Runnable {
   final EggPurchasePanel target;

   FocusRectTask(EggPurchasePanel target) {
      this.target = target;
   }

   @Override
   public void run() {
      Rectangle rect = this.target.screen.mainDialog.getFirstFreeRoadBounds();
      if (rect != null) {
         this.target.screen.getGame().getHud().showMessageInRect(rect, true);
         if (Config.debug) {
            ActorRemover.removeFromScene(this.target.screen.mainDialog.getFirstFreeRoadSlot());
         }
      } else {
         Flags.clearState();
         Flags.addFlags(32);
      }

   }
}
