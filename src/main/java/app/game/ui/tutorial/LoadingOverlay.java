/*
 * Builds a full-screen loading overlay: a 70% opaque dimming layer, a centered spinner on its
 * background picture, and a key-handling actor of the same size placed over the spinner.
 * Construction does all the work; the overlay only keeps the screen so the key actor can hide its
 * score panel.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.battle.ActorFactory2;
import app.battle.Assets;
import app.ui2.HitMarker;
import com.kusoman.game.core.ScreenConfig;
import app.director.ServiceLocator;

public class LoadingOverlay extends Group implements HitMarker {
	ActorFactory2 screen;

	public LoadingOverlay(ActorFactory2 screen) {
		this.screen = screen;
		setSize(ScreenConfig.width, ScreenConfig.height);
		buildUi();
	}

	private void buildUi() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = assets.getSkin();
		Texture background = assets.getPixelTexture();

		Image image = new Image(background);
		image.getColor().a = 0.7f;
		image.setFillParent(true);
		addActor(image);

		Stack stack = new Stack();
		Image bg = new Image(skin.getDrawable("pic_loading_bg"));
		stack.add(bg);

		Drawable loading = skin.getDrawable("pic_loading");
		Image loadingImage = new Image(loading);
		loadingImage.pack();
		// The origin is set after pack, so the size is known and the spin turns around the image's
		// middle.
		loadingImage.setOrigin(loadingImage.getWidth() / 2, loadingImage.getHeight() / 2);

		stack.add(loadingImage);
		// Turns a full 360 degrees clockwise every second, with no end.
		loadingImage.addAction(Actions.forever(Actions.rotateBy(-360, 1)));
		stack.pack();
		// Stack.pack sizes the stack to its largest child, and the stack is then centered in the
		// overlay.
		stack.setPosition((getWidth() - stack.getWidth()) / 2, (getHeight() - stack.getHeight()) / 2);
		addActor(stack);

		KeyBackListener actor = new KeyBackListener(this);
		actor.setSize(stack.getWidth(), stack.getHeight());
		actor.setPosition((getWidth() - actor.getWidth()) / 2, (getHeight() - actor.getHeight()) / 2);
		// Pointer input is disabled, so this actor takes no touches; only its consume override
		// acts, on keys.
		actor.setTouchable(Touchable.disabled);
		addActor(actor);
	}

}
