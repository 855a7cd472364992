/*
 * Runs while the promotion flash is fully bright. It stops the effect's sparkles and sparks,
 * applies the swordsman rebirth with the stored success flag, hides the spine, and hides the
 * result panel and main dialog if they exist, so all these changes happen under the flash.
 */
package app.game.ui.tutorial;

import app.battle.SaveProfile;
import app.director.ServiceLocator;

class PromotionFinishTask implements Runnable {
   final PromotionEffect2 promotion;
   final boolean success;

   PromotionFinishTask(PromotionEffect2 promotion, boolean success) {
      this.promotion = promotion;
      this.success = success;
   }

   @Override
   public void run() {
      this.promotion.resetEffects();
      ServiceLocator.get().getInstance(SaveProfile.class).user.swordsmanModel.rebirth(this.success);
      this.promotion.spine.setVisible(false);
      if (this.promotion.screen.resultPanel != null) {
         this.promotion.screen.resultPanel.hide();
      }

      if (this.promotion.screen.getHost().getMainScreen().mainDialog != null) {
         this.promotion.screen.getHost().getMainScreen().mainDialog.hide();
      }

   }
}
