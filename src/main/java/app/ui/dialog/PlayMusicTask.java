/*
 * A task that starts a chapter's music and announces it. When run, it plays the Music asset at
 * musicPath and dispatches a type 3 MessageEvent through the GameLoop's handler registry. It then
 * posts event 1008 on the EventBus and plays a click sound.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.config.table.ChapterTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import com.badlogic.gdx.audio.Music;

class PlayMusicTask implements Runnable {
	final HeroVestigeDialog owner;
	final Assets assets;
	final String musicPath;
	final ChapterTable.Chapter chapter;

	PlayMusicTask(HeroVestigeDialog owner, Assets assets, String musicPath, ChapterTable.Chapter chapter) {
		this.owner = owner;
		this.assets = assets;
		this.musicPath = musicPath;
		this.chapter = chapter;
	}

	@Override
	public void run() {
		ServiceLocator.get().getInstance(MusicManager.class).playMusic(this.assets.get(this.musicPath, Music.class));
		MessageEvent event = MessageEvent.obtain(3);
		// arg1 carries the chapter id and arg2 is fixed at 1.
		event.arg1 = this.chapter.id;
		event.arg2 = 1;
		ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(event);
		ServiceLocator.get().getInstance(EventBus.class).post(1008, null);
		ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
	}
}
