/*
 * Main menu stage that hosts the MainHud panel, with a light-streak overlay that can be shown
 * behind it. Each enter refreshes the panel, switches to home music, may point the HUD message at
 * the player info, registers the back key listener and posts event 1033. Exit removes that
 * listener, so it is active only while the menu is shown.
 */
package app.ui.intro;

import app.battle.Config;
import app.battle.Flags;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.ActorRemover;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.game.ui.tutorial.LightStreakBackground;
import app.game.ui.tutorial.MainHud;
import app.scene.SceneStage;
import game.main.GameApp;

import com.badlogic.gdx.InputAdapter;

public class MenuScreen extends SceneStage {
	MainHud panel;
	GameApp game;
	LightStreakBackground overlay;
	protected InputAdapter backKeyListener = new BackKeyListener(this);

	public MenuScreen(GameApp game) {
		this.game = game;
		panel = new MainHud(this);
		addScene(panel);
		panel.refreshAll();
	}

	@Override
	public void enter() {
		super.enter();
		panel.refreshAll();
		MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
		musicManager.stopBossMusic();
		musicManager.stopMusic();
		musicManager.playHomeMusic();
		// In flag state 2 the HUD highlights the player info area, and web builds also remove the
		// player info actor.
		if (Flags.isState(2)) {
			game.getHud().showMessageInRect(panel.getPlayerInfoBounds(), true);
			if (Config.isWebBuild) {
				ActorRemover.removeFromScene(panel.playerInfo);
			}
		}
		getInputMultiplexer().addProcessor(backKeyListener);
		EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
		eventBus.post(1033, null);
	}

	public void setPaused(boolean paused) {
		panel.setDragonMode(paused);
		setOverlayVisible(paused);
	}

	public void setOverlayVisible(boolean visible) {
		panel.setTopBgVisible(!visible);
		if (visible) {
			if (overlay == null) {
				overlay = new LightStreakBackground(this);
			}
			// Removing the overlay before re-adding it keeps a single copy, placed just behind the
			// panel so it draws underneath.
			overlay.remove();
			getRoot().addActorBefore(panel, overlay);
		} else {
			if (overlay != null) {
				overlay.remove();
			}
		}
	}

	public MainHud getPanel() {
		return panel;
	}

	public GameApp getGame() {
		return game;
	}

	public void refreshOverlay() {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		panel.refreshAll();
		setOverlayVisible(profile.user.foreignLand);
	}

	@Override
	public void exit() {
		super.exit();
		getInputMultiplexer().removeProcessor(backKeyListener);
	}
}
