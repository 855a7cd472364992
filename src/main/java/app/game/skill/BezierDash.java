/*
 * Moves an entity along a three-point Bezier arc while spinning its skeleton's root bone, then
 * destroys the entity when the arc ends. onStart builds the curve from the entity's current
 * position, so it must run before onRun. onRun advances the clock, eases it and writes the curve
 * point back into the Size component, whose width and height serve as x and y.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.systems.SkillContext;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle.CacheRegistry;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

public class BezierDash extends ActionBase {

	public static final int typeId = IdGenerator.next();

	public float duration;

	private float elapsed;
	private Bezier<Vector2> curve;
	private Vector2 currentPoint;
	private float angle;

	public BezierDash() {
		currentPoint = new Vector2();
		curve = new Bezier<Vector2>();
		id = typeId;

	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
		elapsed = 0;
		angle = 0;
		PlayerState state = CacheRegistry.heroCache.get(entity);
		Size pos = EventChannels.sizeMapper.get(entity);

		Vector2 p0 = new Vector2(pos.width, pos.height);

		Vector2 p1;
		Vector2 p2;
		// Without an attack the arc heads right, otherwise left: from x 100 the points are (400,
		// 0.9h), then (900, -0.3h), ending below the screen.
		if (!state.hasAttack()) {
			p1 = new Vector2(pos.width + 300, ScreenConfig.height * 0.9f);
			p2 = new Vector2(pos.width + 800, ScreenConfig.height * -0.3f);
		} else {
			p1 = new Vector2(pos.width - 300, ScreenConfig.height * 0.9f);
			p2 = new Vector2(pos.width - 800, ScreenConfig.height * -0.3f);
		}

		curve.set(p0, p1, p2);
	}

	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity entity, float delta) {
		elapsed += delta;
		angle += delta * 720;
		float alpha = elapsed / duration;
		// pow2Out front-loads the motion: at alpha 0.5 the curve parameter is already 0.75.
		float newPoint = Interpolation.pow2Out.apply(alpha);

		Size pos = EventChannels.sizeMapper.get(entity);

		curve.valueAt(currentPoint, newPoint);

		pos.width = currentPoint.x;
		pos.height = currentPoint.y;
		RenderState temp = CacheRegistry.keyCache.get(entity);

		temp.animState.getRootBone().setRotation(angle);
		// The final frame still writes the position and rotation before the entity is destroyed.
		if (alpha >= 1)
			entity.destroy();
	}

}
