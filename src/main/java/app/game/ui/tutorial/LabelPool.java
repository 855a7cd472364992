/*
 * Supplies MessageToast's labels on demand. Each new label starts with empty text, uses the shared
 * label style from Assets, and has a font scale of 0.8.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import app.battle.Assets;
import app.director.ServiceLocator;

class LabelPool extends Pool<Label> {
   final MessageToast toast;

   LabelPool(MessageToast toast, int initialCapacity) {
      super(initialCapacity);
      this.toast = toast;
   }

   @Override
   protected Label newObject() {
      Label label = new Label("", ServiceLocator.get().getInstance(Assets.class).getLabelStyle());
      label.setFontScale(0.8F);
      return label;
   }
}
