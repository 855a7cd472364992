/*
 * Full-screen white overlay that covers a chapter switch. requestScene picks the target chapter,
 * posts event 1076 when the decoration atlas changes, and calls fadeIn, which queues the atlas
 * load and fades the overlay in. Every 0.1 s, act polls the asset loader. Once loading is done and
 * the fade-in has set ready, it calls fadeOut, which applies the chapter to the battle screen,
 * refreshes its world view, fades the overlay out and then hides the badge.
 */
package app.ui.intro;

import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.MusicManager;
import app.config.table.ChapterTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import game.main.GameApp;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class SceneTransition extends WidgetGroup {
	ActorFactory2 game;
	Image overlay;
	boolean ready;
	float elapsed;
	float interval = 0.1f;
	boolean active;
	ChapterTable.Chapter target;

	public SceneTransition(ActorFactory2 game) {
		this.game = game;
		setFillParent(true);
		buildOverlay();
	}

	private void fadeOut() {
		GameplayScreen battleIntroScreen = game.getHost().getBattleScreen();
		battleIntroScreen.setChapter(target);
		battleIntroScreen.getWorldView().refresh();
		overlay.clearActions();
		overlay.getColor().a = 1;
		overlay.addAction(
			Actions.sequence(
			Actions.fadeOut(0.3f, Interpolation.pow2Out),
			Actions.run(new TransitionDoneRunnable(this))
		));
	}

	private void fadeIn() {
		AssetManager assets = ServiceLocator.get().getInstance(Assets.class);

		if (!assets.isLoaded(target.decoRes)) {
			assets.load(target.decoRes, TextureAtlas.class);
		}

		// Only the fade-in's end action sets ready, so the swap cannot happen before the overlay
		// fully covers the screen; active turns on polling in act.
		ready = false;
		active = true;
		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_change_scene.mp3");
		overlay.clearActions();
		overlay.addAction(
			Actions.sequence(
				Actions.fadeIn(0.3f, Interpolation.pow2Out),
				Actions.run(new TransitionReadyRunnable(this))
			));
	}

	private void buildOverlay() {
		Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
		overlay = new Image(skin.getDrawable("block_white"));
		overlay.setFillParent(true);
		addActor(overlay);
	}

	@Override
	public void act(float delta) {
		elapsed += delta;
		// Polling is throttled: with an interval of 0.1 and frames of 1/60 s, the check runs about
		// every sixth or seventh frame.
		if (elapsed > interval && active) {
			elapsed = 0;
			if (ServiceLocator.get().getInstance(Assets.class).update() && ready) {
				// Clearing active before fadeOut makes the switch happen once per request.
				active = false;
				fadeOut();
			}
		}
		super.act(delta);
	}

	/**
	 * Returns false and does nothing when no battle screen exists yet or the id names no chapter.
	 */
	public boolean requestScene(int chapterId) {
		GameApp host = game.getHost();
		GameplayScreen battleScreen = host.getBattleScreen();
		ChapterTable.Chapter next = host.getProfile().chapter.get(chapterId);
		// An id that names no chapter changes nothing.
		if (battleScreen != null && next != null) {
			ChapterTable.Chapter current = battleScreen.getHeroData();
			target = next;
			// Event 1076 carries the old chapter id and is posted only when the decoration atlas
			// differs from the new one.
			if (current != null && !current.decoRes.equals(target.decoRes)) {
				ServiceLocator.get().getInstance(EventBus.class).post(1076, current.id);
			}
			fadeIn();
			return true;
		} else {
			return false;
		}
	}
}
