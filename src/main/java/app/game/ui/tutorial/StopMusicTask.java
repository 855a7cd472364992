/*
 * Stops the ending panel's theme music if it has one. It then dispatches message 26 through the
 * game loop's handler registry and posts event 1024 on the event bus with no payload.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.audio.Music;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.director.EventBus;

import app.battle.GameLoop;
class StopMusicTask implements Runnable {
   final EndingExitClickListener owner;

   StopMusicTask(EndingExitClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      Music music = this.owner.panel.themeMusic;
      if (music != null) {
         music.stop();
      }

      MessageEvent event = MessageEvent.obtain(26);
      ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(event);
      ServiceLocator.get().getInstance(EventBus.class).post(1024, null);
   }
}
