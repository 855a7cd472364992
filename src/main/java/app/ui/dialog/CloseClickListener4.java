/*
 * Click handler tied to one MainDialog. Each click plays the shared click sound from MusicManager
 * and then hides that dialog. It keeps no other state.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.director.ServiceLocator;
import app.battle.MusicManager;

class CloseClickListener4 extends ClickListener {
   final MainDialog mainDialog;

   CloseClickListener4(MainDialog mainDialog) {
      this.mainDialog = mainDialog;
   }

   @Override
   public void clicked(InputEvent event, float x, float y) {
      ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
      this.mainDialog.hide();
   }
}
