/*
 * Loading screen that polls the shared Assets loader each frame and shows its progress on a bar.
 * startLoading clears the finished flag, may replace the completion task, and makes this screen
 * the EventBus's current scene. On the first frame whose update reports loading done, event 1003
 * is posted with the completion task. The finished flag stops later frames from posting it again.
 */
package app.ui.intro;

import app.battle.Assets;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.scene.SceneGroup;
import app.scene.SceneStage;
import game.main.GameApp;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.kusoman.game.core.ScreenConfig;

public class LoadingScreen extends SceneStage {
	GameApp game;
	Assets assets;
	LoadingBarGroup loadingBar;
	Runnable onFinish;
	Runnable noopTask = new EmptyRunnable(this);
	boolean finished;

	public LoadingScreen(GameApp game) {
		this.game = game;
		assets = ServiceLocator.get().getInstance(Assets.class);
		loadingBar = new LoadingBarGroup();
		addScene(loadingBar);
	}

	public void startLoading(Runnable runnable) {
		finished = false;
		// A null argument keeps the previous completion task, so a repeated call can reuse it.
		onFinish = runnable != null ? runnable : onFinish;
		EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
		eventBus.setScene(this);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// After finishing, the else branch still runs each frame, so the bar keeps showing the
		// final progress.
		if (assets.update() && !finished) {
			finished = true;
			EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
			eventBus.post(1003, onFinish);
		} else {
			float progress = assets.getProgress();
			loadingBar.progressBar.setValue(progress);
		}
	}

	private class LoadingBarGroup extends SceneGroup {
		ProgressBar progressBar;

		public LoadingBarGroup() {
			setSize(ScreenConfig.width, ScreenConfig.height);
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			Table root = new Table();
			root.setFillParent(true);
			Table container = new Table();

			container.add(new Image(new Texture("textures/loading.png"))).expandX().center();
			container.row();

			// The pixel texture fills the completed part of the bar and the bar texture draws its
			// track; the 1-pixel borders are not stretched.
			NinePatch patch = new NinePatch(assets.getPixelTexture(), 1, 1, 1, 1);
			NinePatch patch2 = new NinePatch(assets.getBarTexture(), 1, 1, 1, 1);
			ProgressBar.ProgressBarStyle style = new ProgressBar.ProgressBarStyle();
			style.background = new NinePatchDrawable(patch2);
			style.knobBefore = new NinePatchDrawable(patch);

			// A range of 0 to 1 with step 0.01 matches the fraction returned by getProgress; 0.5
			// is only the value shown until act updates it.
			progressBar = new ProgressBar(0, 1, 0.01f, false, style);
			progressBar.setValue(0.5f);
			container.add(progressBar).expandX().fillX().height(10).padTop(10);

			root.add(container).width(600).center();
			addActor(root);
		}
	}
}
