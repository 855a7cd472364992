/*
 * A Runnable that, when run, detaches the image it holds from its parent actor and plays a forge
 * sound effect through the MusicManager service.
 */
package app.ui.hero;

import app.battle.MusicManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class RemoveImageTask implements Runnable {

  final ShopWindow.LineAnimator owner;
  final Image image;

  RemoveImageTask(ShopWindow.LineAnimator owner, Image image) {
    this.owner = owner;
    this.image = image;
  }

  @Override
  public void run() {
    image.remove();
    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_forge_dragonball.mp3");
  }
}
