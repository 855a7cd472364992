/*
 * Animated menu backdrop made of a black fill, three light-blur images drifting across it, and a
 * tiled tone layer drawn over them. Each blur's reset method gives it a random off-screen start,
 * heading and speed. act moves each blur by its velocity times delta every frame. Once a blur has
 * left past the far side both horizontally and vertically, it is reset to a new off-screen start,
 * so the streaks loop forever.
 */
package app.game.ui.tutorial;

import app.battle.Assets;
import app.director.ServiceLocator;
import app.ui.intro.MenuScreen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.kusoman.game.core.ScreenConfig;

public class LightStreakBackground extends WidgetGroup {
	Image blurA;
	Image blurB;
	Image blurC;

	/**
	 * Velocities in pixels per second, set by the matching reset method and applied in act.
	 */
	float velAX, velAY;
	float velBX, velBY;
	float velCX, velCY;

	MenuScreen owner;

	public LightStreakBackground(MenuScreen owner) {
		this.owner = owner;
		setSize(ScreenConfig.width, ScreenConfig.height);

		buildLayers();
	}

	/**
	 * Sends blurA in from the left edge at 20 to 45 degrees, either downward from above the
	 * top-left corner or upward from below the bottom-left corner, at 300 to 600 px/s. The start
	 * is pushed out by the image's larger side (at least 1 px) so the blur enters unseen. Velocity
	 * is cos and sin of the angle times the speed: 30 degrees at 400 gives about (346, 200).
	 */
	private void resetBlurA() {
		// 방향을 랜덤화 선정한다
		float radius = Math.max(Math.max(blurA.getWidth(), blurA.getHeight()), 1.0f);
		float startX = 0, startY = 0;
		float degree = 0, distance = 0;

		if (MathUtils.randomBoolean()) {
			// 좌측 위에서 우측 아래로
			degree = -MathUtils.random(20, 45) * MathUtils.degreesToRadians;
			distance = MathUtils.random(300, 600);
			startX = -radius;
			startY = ScreenConfig.height + radius;
		} else {
			// 좌측 아래에서 우측 위로
			degree = MathUtils.random(20, 45) * MathUtils.degreesToRadians;
			distance = MathUtils.random(300, 600);
			startX = -radius;
			startY = -radius;
		}

		velAX = MathUtils.cos(degree) * distance;
		velAY = MathUtils.sin(degree) * distance;
		blurA.setPosition(startX, startY);
	}

	private void resetBlurB() {
		// 방향을 랜덤화 선정한다
		float radius = Math.max(Math.max(blurB.getWidth(), blurB.getHeight()), 1.0f);
		float startX = 0, startY = 0;
		float degree = 0, distance = 0;

		if (MathUtils.randomBoolean()) {
			// 좌측 위에서 우측 아래로
			degree = -MathUtils.random(20, 45) * MathUtils.degreesToRadians;
			distance = MathUtils.random(300, 600);

			// Adds a further random 50 to 200 px of margin on each axis, so blurB starts farther
			// out than a blur placed at the bare radius.
			startX = -radius - MathUtils.random(50, 200);
			startY = ScreenConfig.height + radius + MathUtils.random(50, 200);
		} else {
			// 좌측 아래에서 우측 위로
			degree = MathUtils.random(20, 45) * MathUtils.degreesToRadians;
			distance = MathUtils.random(300, 600);

			startX = -radius - MathUtils.random(50, 200);
			startY = -radius - MathUtils.random(50, 200);
		}

		velBX = MathUtils.cos(degree) * distance;
		velBY = MathUtils.sin(degree) * distance;
		blurB.setPosition(startX, startY);
	}

	/**
	 * blurC enters from the right edge. Angles of 120 to 150 degrees have a negative cosine, so it
	 * moves left, and it is slower at 100 to 300 px/s. For example, 135 degrees at 200 gives about
	 * (-141, ±141).
	 */
	private void resetBlurC() {
		// 방향을 랜덤화 선정한다
		float radius = Math.max(Math.max(blurC.getWidth(), blurC.getHeight()), 1.0f);
		float startX = 0, startY = 0;
		float degree = 0, distance = 0;

		if (MathUtils.randomBoolean()) {
			// 우측 위에서 좌측 아래로
			degree = -MathUtils.random(120, 150) * MathUtils.degreesToRadians;
			distance = MathUtils.random(100, 300);

			startX = ScreenConfig.width + radius + MathUtils.random(50, 200);
			startY = ScreenConfig.height + radius + MathUtils.random(50, 200);
		} else {
			// 우측 아래에서 좌측 위로
			degree = MathUtils.random(120, 150) * MathUtils.degreesToRadians;
			distance = MathUtils.random(100, 300);
			startX = ScreenConfig.width + radius + MathUtils.random(50, 200);
			startY = -radius - MathUtils.random(50, 200);
		}

		velCX = MathUtils.cos(degree) * distance;
		velCY = MathUtils.sin(degree) * distance;
		blurC.setPosition(startX, startY);
	}

	/**
	 * Children draw in the order they are added: black fill, then the three blurs, then the
	 * full-screen tone tile on top. Each blur is packed to its region size before any reset runs.
	 */
	private void buildLayers() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = assets.getSkin();

		TextureAtlas main = assets.getAtlas("pack/stuff.atlas");

		// 검은 배경을 깔아준다
		Image header = new Image(skin.newDrawable("color_black"));
		header.setFillParent(true);
		header.setTouchable(Touchable.disabled);
		addActor(header);

		// 빛 효과를 만들어 준다
		blurA = new Image(new TextureRegionDrawable(main.findRegion("light_blur")));
		blurA.pack();
		addActor(blurA);

		blurB = new Image(new TextureRegionDrawable(main.findRegion("light_blur")));
		blurB.pack();
		addActor(blurB);

		blurC = new Image(new TextureRegionDrawable(main.findRegion("light_blur")));
		blurC.pack();
		addActor(blurC);

		// 전체적인 톤 이미지 배경 표시
		Image globalTone = new Image(new TiledDrawable(main.findRegion("game_top_bgd")));
		globalTone.setFillParent(true);
		globalTone.setTouchable(Touchable.disabled);
		addActor(globalTone);

		// The resets read the packed width and height for their off-screen margin, so they must
		// run after the images are created and packed.
		resetBlurA();
		resetBlurB();
		resetBlurC();
	}

	/**
	 * 배경 애니메이션을 갱신한다
	 */
	@Override
	public void act(float delta) {
		super.act(delta);

		// 빛 이동 효과를 구현한다
		blurA.moveBy(velAX * delta, velAY * delta);
		blurB.moveBy(velBX * delta, velBY * delta);
		blurC.moveBy(velCX * delta, velCY * delta);

		// A blur is reset only when it is past the right edge by its width and also above or below
		// the screen by its height. Its vertical speed is never zero, so it keeps moving until
		// both conditions hold.
		float radiusA = blurA.getWidth();
		float heightA = blurA.getHeight();
		if (blurA.getX() > ScreenConfig.width + radiusA) {
			if (blurA.getY() < -heightA || blurA.getY() > ScreenConfig.height + heightA) {
				resetBlurA();
			}
		}

		float radiusB = blurB.getWidth();
		float heightB = blurB.getHeight();
		if (blurB.getX() > ScreenConfig.width + radiusB) {
			if (blurB.getY() < -heightB || blurB.getY() > ScreenConfig.height + heightB) {
				resetBlurB();
			}
		}

		float radiusC = blurC.getWidth();
		float heightC = blurC.getHeight();
		// blurC mirrors this check: it must pass the left edge by its width and also leave the
		// screen vertically.
		if (blurC.getX() < -radiusC) {
			if (blurC.getY() < -heightC || blurC.getY() > ScreenConfig.height + heightC) {
				resetBlurC();
			}
		}
	}
}
