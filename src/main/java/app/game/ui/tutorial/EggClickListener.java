/*
 * Closes the egg-hatching panel on a click, but only after the panel has been open for more than
 * four seconds or while the saved user still has an egg to collect; earlier clicks are ignored.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.battle.SaveProfile;
import app.director.ServiceLocator;

class EggClickListener extends ClickListener {
   final GameplayScreen panel;

   EggClickListener(GameplayScreen panel) {
      this.panel = panel;
   }

   @Override
   public void clicked(InputEvent event, float x, float y) {
      SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
      if (this.panel.time > 4.0F || profile.user.hasEggToCollect()) {
         this.panel.hide();
      }

   }
}
