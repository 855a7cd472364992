/*
 * Deferred action that switches the background music to the Music asset named by musicName. It
 * then dispatches a type 3 MessageEvent with arg1 104 and arg2 1 through the game loop's handler
 * registry, posts event 1008 on the EventBus and plays the click sound, in that order.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.event.MessageEvent;
import com.badlogic.gdx.audio.Music;
import app.director.EventBus;
import app.director.ServiceLocator;

class PlayMusicRunnable implements Runnable {
    final BossItemDialog owner;
    final Assets assets;
    final String musicName;

    PlayMusicRunnable(BossItemDialog owner, Assets assets, String musicName) {
        this.owner = owner;
        this.assets = assets;
        this.musicName = musicName;
    }

    @Override
    public void run() {
        final MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
        musicManager.playMusic(assets.get(musicName, Music.class));

        final MessageEvent msg = MessageEvent.obtain(3);
        msg.arg1 = 104L;
        msg.arg2 = 1;

        final GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
        loop.handlerRegistry.dispatch(msg);
        ServiceLocator.get().getInstance(EventBus.class).post(1008, null);
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
    }
}
