/*
 * Shows a scripted conversation as a full-screen overlay. Black bars slide in at the top and
 * bottom, and one speech bubble at a time appears at a left or right anchor. show loads a group of
 * lines from the save profile, adds the bubble to a stage and shows the first line at once. Each
 * later showNextLine call advances one line, gated by the time that act counts. The same tap
 * listener sits on the tip label and on the whole bubble. Once every line has been shown and the
 * hold time has passed, hide removes the overlay and posts two events, the first carrying the
 * finish callback.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import app.battle.ActorFactory2;
import app.battle.Assets;
import app.config.table.DialogTable.DialogInfo;
import app.scene.SceneStage;
import app.ui2.HitLabel;
import app.ui2.HitMarker;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.kusoman.game.core.ScreenConfig;

public class DialogueBubble extends WidgetGroup implements HitMarker {
	Label leftLabel;
	Label rightLabel;
	Image topImage;
	Image bottomImage;
	Label tipLabel;
	private ArrayList<DialogInfo> lines;
	private Runnable onFinish;
	Vector2 leftAnchor = new Vector2();
	Vector2 rightAnchor = new Vector2();
	/**
	 * Seconds after show during which only the first line can be shown; this time must also pass
	 * before the bubble can close.
	 */
	private float holdSeconds;
	/**
	 * Seconds since show, summed in act. Only show resets it, not each line, so once the hold time
	 * has passed every call advances at once.
	 */
	private float elapsed;
	ClickListener tapListener = new NavigatorClickListener(this);
	private int lineIndex;
	private int lineCount;
	ActorFactory2 screen;

	public DialogueBubble(ActorFactory2 screen) {
		this.screen = screen;
		setSize(ScreenConfig.width, ScreenConfig.height);
		buildUi();
	}

	/**
	 * Both 200-high bars start just off screen and slide 100 inward over 0.3 s, so 100 pixels of
	 * each bar end up visible. Clearing actions first keeps a repeated show from stacking moves.
	 */
	private void animateIn() {
		topImage.setPosition(0, getHeight());
		bottomImage.setPosition(0, -bottomImage.getHeight());
		topImage.clearActions();
		bottomImage.clearActions();
		topImage.addAction(Actions.moveBy(0, -100, 0.3f, Interpolation.pow2Out));
		bottomImage.addAction(Actions.moveBy(0, 100, 0.3f, Interpolation.pow2Out));
	}

	private void buildUi() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = assets.getSkin();

		LabelStyle leftStyle = new LabelStyle();
		leftStyle.background = assets.getSkin().newDrawable("bubble_talk_left");
		// Padding around the text is 35 below, 10 above and 15 on each side; the right style uses
		// the same values.
		leftStyle.background.setBottomHeight(35);
		leftStyle.background.setTopHeight(10);
		leftStyle.background.setLeftWidth(15);
		leftStyle.background.setRightWidth(15);
		leftStyle.font = assets.getFont();
		leftStyle.fontColor = Color.valueOf("464646");

		LabelStyle rightStyle = new LabelStyle();
		rightStyle.background = assets.getSkin().newDrawable("bubble_talk_right");
		rightStyle.background.setBottomHeight(35);
		rightStyle.background.setTopHeight(10);
		rightStyle.background.setLeftWidth(15);
		rightStyle.background.setRightWidth(15);
		rightStyle.font = assets.getFont();
		rightStyle.fontColor = Color.valueOf("464646");

		leftLabel = new Label("", leftStyle);
		rightLabel = new Label("", rightStyle);
		leftLabel.setFontScale(0.8f);
		rightLabel.setFontScale(0.8f);

		tipLabel = new HitLabel(GameHelper.getTextSafe("tip_tap_to_next"), assets.getLabelStyle());
		tipLabel.setFontScale(0.8f);
		tipLabel.pack();
		// The label is packed first so its width is known, then right-aligned with a 10 pixel
		// margin and placed 8 above the bottom edge.
		tipLabel.setPosition(getWidth() - tipLabel.getWidth() - 10, 8);

		topImage = new Image(skin.getDrawable("color_black"));
		topImage.setSize(getWidth(), 200);
		bottomImage = new Image(skin.getDrawable("color_black"));
		bottomImage.setSize(getWidth(), 200);

		// Adding order sets draw order: bars first, then the tip, then the bubbles on top.
		addActor(topImage);
		addActor(bottomImage);
		addActor(tipLabel);
		addActor(leftLabel);
		addActor(rightLabel);

		tipLabel.addListener(tapListener);
		// The listener is also added to the bubble itself, so a tap anywhere on the full-screen
		// overlay reaches it.
		addListener(tapListener);
	}

	public void show(SceneStage parent, int id, Runnable onFinish, float holdSeconds) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		// A null group makes the first showNextLine call close the bubble straight away.
		lines = profile.conversation.getGroup(id);
		lineIndex = 0;
		lineCount = id;
		elapsed = 0;
		this.holdSeconds = holdSeconds;
		parent.addActor(this);
		// The first line appears immediately, because showNextLine skips the time check while
		// lineIndex is 0.
		animateIn();
		showNextLine();
	}

	public void setLeftAnchor(Vector2 anchor) {
		leftAnchor.set(anchor.x, anchor.y);
	}

	public void setOnFinish(Runnable onFinish) {
		this.onFinish = onFinish;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		elapsed += delta;
	}

	public void setRightAnchor(Vector2 anchor) {
		rightAnchor.set(anchor.x, anchor.y);
	}

	public void showNextLine() {
		// && binds before ||, so this closes when there are no lines, or when every line has been
		// shown and the hold time has passed.
		if (lines == null || lineIndex >= lines.size() && elapsed > holdSeconds) {
			hide();
			return;
		}
		// Before the hold time runs out, only the first line may be shown. With holdSeconds 2, a
		// call at 1.5 s is ignored and one at 2.1 s advances.
		if (elapsed <= holdSeconds && lineIndex != 0) {
			return;
		}

		DialogInfo line = lines.get(lineIndex);
		String summaryText = GameHelper.getTextSafe(line.say);

		String name = GameHelper.getHeroName();

		summaryText = summaryText.replaceAll("@hero", name);

		switch (line.type) {
		// left speaker
		case 1:
			leftLabel.setVisible(true);
			rightLabel.setVisible(false);
			// The left bubble's lower-left corner sits on the left anchor.
			leftLabel.setPosition(leftAnchor.x, leftAnchor.y);
			leftLabel.setText(summaryText);
			leftLabel.setWrap(false);
			leftLabel.setAlignment(Align.center);
			leftLabel.pack();

			// A line wider than 400 when unwrapped is wrapped at width 400 and given a height of
			// width/400*30+80, so an 800-wide line becomes 400 by 140.
			if (leftLabel.getWidth() > 400) {
				float pre = leftLabel.getWidth();
				leftLabel.setWrap(true);
				leftLabel.setSize(400, pre / 400 * 30 + 80);
			}
			break;
		// right speaker
		case 2:
			leftLabel.setVisible(false);
			rightLabel.setVisible(true);
			rightLabel.setText(summaryText);
			rightLabel.setWrap(false);
			rightLabel.setAlignment(Align.center);
			rightLabel.pack();

			if (rightLabel.getWidth() > 400) {
				float pre = rightLabel.getWidth();
				rightLabel.setWrap(true);
				rightLabel.setSize(400, pre / 400 * 30 + 80);
			}

			// Positioned after sizing so that the bubble's right edge, not its left, sits on the
			// right anchor.
			rightLabel.setPosition(rightAnchor.x - rightLabel.getWidth(), rightAnchor.y);
			break;
		}
		// Any other type value changes neither bubble but still uses up a line.
		lineIndex++;
	}

	public void hide() {
		remove();
		// Posted after removal; the callback set through setOnFinish travels with the first event.
		ServiceLocator.get().getInstance(EventBus.class).post(1071, onFinish);
		ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
	}

}
