/*
 * Moves its entity along a fixed three-stage path by writing coordinates into its Size component's
 * width and height each frame. The path is a quadratic Bézier entry, then a sine-wave sweep to x =
 * 1150, then a Bézier exit past the right edge. onStart resets the timer and selects stage 1.
 * onRun advances the stage once its progress reaches 1, and destroys the entity after the exit.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.config.table.BoostTable;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;
import app.component.Size;

public class BezierFlightAction extends ActionBase {

	public static final int typeId = IdGenerator.next();

	public BoostTable.Boost target;

	/**
	 * Scratch vector reused by both curves' valueAt calls, so no vector is allocated per frame.
	 */
	Vector2 point = new Vector2();
	Bezier<Vector2> enterCurve = new Bezier<>();
	Bezier<Vector2> exitCurve = new Bezier<>();

	private float elapsed;
	private int phase;
	private float startX;
	private float startY;

	/**
	 * Y of the entry's start and the exit's end, 100 beyond the screen height.
	 */
	public static final float groundY = ScreenConfig.height + 100;

	public BezierFlightAction() {
		this.id = typeId;
		enterCurve.set(new Vector2[] {
				new Vector2(0, groundY),
				new Vector2(50, 600),
				new Vector2(100, 450)
		});

		exitCurve.set(new Vector2[] {
				new Vector2(1150, 450),
				new Vector2(1150, 600),
				new Vector2(ScreenConfig.width + 280, groundY)
		});
	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
		elapsed = 0f;
		phase = 1;
	}

	// phase 1: enter along a curve, 2: wave across the screen, 3: leave along a curve
	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
		elapsed += dt;
		Size mover = EventChannels.sizeMapper.get(self);
		switch (phase) {
		case 1: {
			// Entry takes 2 seconds; clamping progress to 1 lands exactly on the curve end (100,
			// 450), which becomes the wave's starting point.
			float progress = Math.min(elapsed / 2f, 1f);
			enterCurve.valueAt(this.point, progress);
			mover.width = point.x;
			mover.height = point.y;
			if (progress >= 1f) {
				this.phase = 2;
				this.elapsed = 0f;
				this.startX = mover.width;
				this.startY = mover.height;
			}
		}
			break;
		case 2: {
			// The wave lasts 14 seconds: x moves linearly to 1150 while y swings ±60 around the
			// entry height, four full cycles because progress is multiplied by 4·2π.
			float progress = Math.min(elapsed / 14f, 1f);
			mover.width = startX + (1150f - startX) * progress;
			mover.height = startY + MathUtils.sin(MathUtils.PI2 * (float) progress * 4) * 60f;
			if (progress >= 1f) {
				this.elapsed = 0f;
				this.phase = 3;
			}
		}
			break;
		case 3: {
			float progress = Math.min(elapsed / 3f, 1f);
			exitCurve.valueAt(this.point, progress);
			mover.width = point.x;
			mover.height = point.y;
			if (progress >= 1f) {
				self.destroy();
			}
		}
			break;
		}
	}

}
