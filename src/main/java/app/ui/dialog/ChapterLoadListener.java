/*
 * Holds the dialog, the asset store and the music name captured when loading was queued. run plays
 * the loaded music, dispatches start message 3 for chapter 100 with arg2 1 through the game loop's
 * handler registry, posts event 1008 and plays the click sound.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.event.MessageEvent;
import app.director.EventBus;
import com.badlogic.gdx.audio.Music;

import static app.director.ServiceLocator.get;

/**
 * Runs once the loading screen has loaded the vestige music and wave table: plays the music and
 * enters chapter 100 the same way VestigeDialog.startStage does when everything is already loaded.
 */
class ChapterLoadListener implements Runnable {
	final VestigeDialog owner;
	final Assets assets;
	final String bgm;

	ChapterLoadListener(VestigeDialog owner, Assets assets, String bgm) {
		this.owner = owner;
		this.assets = assets;
		this.bgm = bgm;
	}

	/**
	 * The music must already be loaded, because assets.get is called without a check; this is why
	 * the task runs only after loading ends.
	 */
	@Override
	public void run() {
		get().getInstance(MusicManager.class).playMusic(assets.get(bgm, Music.class));
		MessageEvent msg = MessageEvent.obtain(3);
		msg.arg1 = 100;
		msg.arg2 = 1;
		get().getInstance(GameLoop.class).handlerRegistry.dispatch(msg);

		get().getInstance(EventBus.class).post(1008, null);
		get().getInstance(MusicManager.class).playClickSound();
	}
}
