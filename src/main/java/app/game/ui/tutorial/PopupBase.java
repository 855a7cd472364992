/*
 * Runs as the final step of the promotion effect: it hides the reward display, shows the success
 * tip in yellow, and hides the host's dialogs.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.graphics.Color;
import app.battle.skill2.GameHelper;

class PopupBase implements Runnable {
   final PromotionEffect2 effect;

   PopupBase(PromotionEffect2 effect) {
      this.effect = effect;
   }

   @Override
   public void run() {
      this.effect.screen.hideReward();
      this.effect.screen.showText(GameHelper.getTextSafe("tip_prestige_success"), Color.YELLOW);
      this.effect.screen.getHost().hideDialogs();
   }
}
