/*
 * Draws a tutorial overlay. The whole screen is dimmed through a light shader whose light point
 * follows an animated hand, with an optional message and pulsing rings drawn on top. Callers place
 * the hand with animateHand or moveHandTo, set text with setMessage, and mark a rectangle where
 * touches reach the actors beneath with setPassThroughArea. Each frame, act moves the shader's
 * light to the hand's target point and counts time, removing the overlay after duration seconds.
 */
package app.game.ui.tutorial;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.battle.Assets;
import app.shader.Shaders;
import app.director.ServiceLocator;
import com.kusoman.game.core.ScreenConfig;

public class TutorialHint extends Group {
	private Sprite backgroundSprite;
	private Image handImage;
	private Label messageLabel;
	private Image pulseRing;
	private Image fadeRing;
	public float elapsed;
	/**
	 * Area where hit lets touches through. It starts as the full screen, so nothing is blocked
	 * until setPassThroughArea narrows it.
	 */
	private Rectangle bounds = new Rectangle();
	private SpriteBatch spriteBatch;
	/**
	 * Added to a target point when placing the hand image and subtracted back in act, so the light
	 * sits on the target point rather than on the image corner.
	 */
	private float offsetX = -9;
	private float offsetY = -63;
	/**
	 * Multiplied by the group's alpha for the dimming sprite, so at full group alpha the
	 * background is drawn at half opacity.
	 */
	private float handAlpha = 0.5f;
	/**
	 * Seconds before act hides the overlay. animateHand and moveHandTo reset it to 10, so
	 * setDuration only takes effect when it is called after them.
	 */
	private float duration = 10;
	private Texture maskTexture;
	/**
	 * Light uniform for the shader. act rewrites the first two entries each frame, and the third
	 * stays 0.2.
	 */
	float []lightPosition = new float[]{0.5f, 0.5f, 0.2f};

	public TutorialHint() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = assets.getSkin();
		Texture background = assets.getPixelTexture();

		backgroundSprite = new Sprite(background);
		backgroundSprite.setSize(ScreenConfig.width, ScreenConfig.height);
		spriteBatch = assets.batch;

		Pixmap map = new Pixmap(8, 8, Pixmap.Format.RGBA8888);
		map.setColor(1, 0, 0, 0.5f);
		map.fill();
		maskTexture = new Texture(map);

		setSize(ScreenConfig.width, ScreenConfig.height);
		bounds.set(0, 0, ScreenConfig.width, ScreenConfig.height);

		Drawable hand_image = skin.getDrawable("hand");
		handImage = new Image(hand_image);
		handImage.setTouchable(Touchable.disabled);
		handImage.setVisible(false);
		addActor(handImage);

		LabelStyle labelStyle = assets.getLabelStyle();
		messageLabel = new Label("", labelStyle);
		messageLabel.setColor(Color.YELLOW);
		messageLabel.setWrap(true);
		messageLabel.setAlignment(Align.center);
		addActor(messageLabel);
	}

	final void showPulseAt(float x, float y) {
		if (pulseRing == null) {
			// The rings are built once, on first use; later calls only move and show them.
			Texture texture = new Texture(Gdx.files.internal("textures/circle.png"));
			pulseRing = new Image(texture);
			pulseRing.setTouchable(Touchable.disabled);
			pulseRing.setVisible(false);
			pulseRing.pack();
			// Inserted before the hand so the rings are drawn under it.
			addActorBefore(handImage, pulseRing);
			// A centered origin makes the scaling grow around the ring's middle.
			pulseRing.setOrigin(pulseRing.getWidth() / 2, pulseRing.getHeight() / 2);

			// Each loop resets to scale 1 and full alpha, then over 0.6 s grows to three times its
			// size while fading out.
			pulseRing.addAction(forever(sequence(Actions.scaleTo(1, 1), Actions.alpha(1),
					Actions.parallel(Actions.scaleTo(3, 3, 0.6f, Interpolation.linear), 
					Actions.fadeOut(0.6f, Interpolation.linear)))));

			fadeRing = new Image(texture);
			fadeRing.setTouchable(Touchable.disabled);
			fadeRing.setVisible(false);
			fadeRing.pack();
			addActorBefore(handImage, fadeRing);
			fadeRing.setOrigin(fadeRing.getWidth() / 2, fadeRing.getHeight() / 2);

			// The image starts fully opaque, so the 0.3 s fadeIn only delays this ring, keeping it
			// half a cycle behind the first.
			fadeRing.addAction(sequence(Actions.fadeIn(0.3f), forever(sequence(Actions.scaleTo(1, 1), Actions.alpha(1),
					Actions.parallel(Actions.scaleTo(3, 3, 0.6f, Interpolation.linear), 
							Actions.fadeOut(0.6f, Interpolation.linear))))));

		}

		// Centers the ring on the given point.
		pulseRing.setPosition(x - pulseRing.getWidth() / 2, y - pulseRing.getHeight() / 2);
		fadeRing.setPosition(pulseRing.getX(), pulseRing.getY());
		pulseRing.setVisible(true);
		fadeRing.setVisible(true);
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void animateHand(float sx, float sy, float ex, float ey) {
		elapsed = 0;
		// Overrides any earlier setDuration.
		duration = 10;
		handImage.setVisible(true);
		handImage.clearActions();
		hidePulse();
		// Loops with no end: jump to the start, glide to the end in 0.8 s, then glide back in 0.8
		// s.
		RepeatAction action = forever(sequence(
				moveTo(sx + offsetX, sy + offsetY),
				moveTo(ex + offsetX, ey + offsetY, 0.8f, Interpolation.pow3Out),
				moveTo(sx + offsetX, sy + offsetY, 0.8f, Interpolation.pow3Out)));
		handImage.addAction(action);
	}

	public void moveHandTo(float x, float y, boolean animated) {
		elapsed = 0;
		duration = 10;
		handImage.setVisible(true);
		handImage.clearActions();
		hidePulse();
		// With animated false the move takes zero time, so the hand jumps to the target before
		// MoveRunnable runs with the raw point.
		float time = animated ? 0.6f : 0;
		SequenceAction action = sequence(
				moveTo(x + offsetX, y + offsetY, time, Interpolation.linear), 
				run(new MoveRunnable(this, x, y)));
		handImage.addAction(action);
	}

	public void setMessage(String text) {
		messageLabel.setText(text);
		// A fixed 700 by 100 box, centered horizontally and raised 100 above the vertical center;
		// wrapping keeps long text inside that width.
		messageLabel.setSize(700, 100);
		messageLabel.setPosition((getWidth() - messageLabel.getWidth()) / 2, (getHeight() - messageLabel.getHeight()) / 2 + 100);
	}

	@Override
	public void act(float delta) {
		// a duration of -1 keeps the hint on screen until hidden
		if (duration != -1) {
			elapsed += delta;
			if (elapsed > duration) {
				hide();
			}
		}

		// Fractions of the group size, with y flipped so that 0 is the top. On a 1000 by 500
		// group, a target at (250, 400) gives 0.25 and 0.2.
		lightPosition[0] = (handImage.getX() - offsetX) / getWidth();
		lightPosition[1] = 1 - (handImage.getY() - offsetY) / getHeight();
		super.act(delta);
	}

	public void setPassThroughArea(float x, float y, float width, float height) {
		bounds.set(x, y, width, height);
	}

	void hidePulse() {
		if (pulseRing != null) {
			pulseRing.setVisible(false);
			fadeRing.setVisible(false);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	protected void drawChildren(Batch parentBatch, float parentAlpha) {
		// The parent batch is ended first so its queued sprites are drawn before the dimming
		// layer, and because a SpriteBatch cannot begin while it is already drawing.
		parentBatch.end();
		spriteBatch.setShader(Shaders.light);
		spriteBatch.begin();
		// Uses the parent's projection so the sprite lines up with the actors.
		spriteBatch.setProjectionMatrix(parentBatch.getProjectionMatrix());
		Shaders.light.setUniform3fv("u_light", lightPosition, 0, 3);
		backgroundSprite.setAlpha(getColor().a * handAlpha);
		backgroundSprite.draw(spriteBatch);
		spriteBatch.end();
		// The shader is cleared and the parent batch restarted before the children draw, so they
		// land on top of the dimmed layer and this batch returns to its default shader.
		spriteBatch.setShader(null);
		parentBatch.begin();
		super.drawChildren(parentBatch, parentAlpha);
	}

	public void hide() {
		remove();
	}

	// touches inside the area pass through, all others are blocked
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// The touchable argument is ignored. With an area of (100, 200, 50, 50), a touch at (120,
		// 220) returns null and one at (10, 10) returns this overlay.
		return bounds.contains(x, y) ? null : this;
	}

}
