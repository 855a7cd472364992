/*
 * Runs when the egg panel has finished fading out. It clears the panel's hiding flag and detaches
 * the panel. Then it either moves the tutorial on to the first free road slot or posts event 1033
 * with no payload.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.math.Rectangle;
import app.battle.Config;
import app.battle.Flags;
import app.director.ServiceLocator;
import app.director.EventBus;

class EggHideTask implements Runnable {
   final GameplayScreen panel;

   EggHideTask(GameplayScreen panel) {
      this.panel = panel;
   }

   @Override
   public void run() {
      GameplayScreen panel = this.panel;
      // Clearing the flag lets a later hide call start a fresh fade the next time the panel is
      // shown.
      panel.hiding = false;
      panel.remove();
      // tutorial step: point at the next highlighted target, or end the step when there is none
      if (Flags.isState(2) && this.panel.egg.id == 3) {
         Rectangle bounds = this.panel.screen.getHost().getMainScreen().mainDialog.getFirstFreeRoadBounds();
         // If there are no free road bounds, the tutorial state is cleared and flag value 32 is
         // added; nothing is highlighted.
         if (bounds == null) {
            Flags.clearState();
            Flags.addFlags(32);
            return;
         }

         this.panel.screen.showMessageInRect(bounds, true);
         if (!Config.debug) {
            return;
         }

         ServiceLocator.get().getInstance(EventBus.class).post(1033, this.panel.screen.getHost().getMainScreen().mainDialog.getFirstFreeRoadSlot());
      } else {
         ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
      }

   }
}
