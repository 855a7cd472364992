/*
 * A deferred battle-scene step. It fetches the loaded music from Assets by path, plays it through
 * the music manager, starts the chapter, and posts three EventBus messages, the last two carrying
 * the scene id.
 */
package app.event;

import app.battle.Assets;
import app.battle.MusicManager;
import app.config.table.ChapterTable;
import app.config.table.SpawnRule;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.audio.Music;

class MusicStartTask implements Runnable {
	final BattleScene screen;
	final Assets assets;
	final String path;
	final ChapterTable.Chapter config;
	final SpawnRule info;

	MusicStartTask (BattleScene screen, Assets assets, String path, ChapterTable.Chapter config, SpawnRule info) {
		this.screen = screen;
		this.assets = assets;
		this.path = path;
		this.config = config;
		this.info = info;
	}

	@Override
	public void run () {
		Music music = assets.get(path, Music.class);
		ServiceLocator.get().getInstance(MusicManager.class).playMusic(music);
		// Starts stage 1 of the chapter once its music plays.
		this.screen.startStage(this.config.id, 1);
		int sceneId = this.info.sceneId;
		// Scene id 8 is sent as 15, and every other id passes through unchanged.
		if(sceneId == 8) {
			 sceneId = 15;
		}
		ServiceLocator.get().getInstance(EventBus.class).post(1008, null);
		ServiceLocator.get().getInstance(EventBus.class).post(1043, sceneId);
		ServiceLocator.get().getInstance(EventBus.class).post(1027, sceneId);
	}
}
