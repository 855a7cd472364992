/*
 * Finishes starting a chapter after a deferred load. It plays the music stored at path, dispatches
 * message 3 with the chapter id and 1 through the game loop's handler registry, posts event 1008
 * and plays the click sound. VestigeDialog2.startChapter runs the same steps directly when the
 * music is already loaded.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.MusicManager;
import app.battle.GameLoop;
import app.config.table.ChapterTable;
import app.event.MessageEvent;
import app.director.EventBus;
import com.badlogic.gdx.audio.Music;

import static app.director.ServiceLocator.get;

class StageStartTask implements Runnable {
	final VestigeDialog2 outer;
	final Assets assets;
	final String path;
	final ChapterTable.Chapter chapter;

	StageStartTask(VestigeDialog2 outer, Assets assets, String path, ChapterTable.Chapter chapter) {
		this.outer = outer;
		this.assets = assets;
		this.path = path;
		this.chapter = chapter;
	}
	@Override
	public void run() {
		get().getInstance(MusicManager.class).playMusic(assets.get(path, Music.class));
		MessageEvent msg = MessageEvent.obtain(3);
		msg.arg1 = chapter.id;
		msg.arg2 = 1;

		get().getInstance(GameLoop.class).handlerRegistry.dispatch(msg);

		get().getInstance(EventBus.class).post(1008, null);
		get().getInstance(MusicManager.class).playClickSound();
	}
}
