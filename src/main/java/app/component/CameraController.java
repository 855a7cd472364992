package app.component;

import ecs.ChapterListener;
import ecs.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.ScreenConfig;

/**
 * Camera state: follows a target entity or moves towards a point within bounds.
 */
public class CameraController implements ChapterListener {

	/**
	 * the target to follow
	 */
	public Entity target;

	/**
	 * Time for a move or wander, in the same units as elapsed.
	 */
	public float duration;
	public float elapsed;
	public float deadZone;

	/**
	 * x/y-axis maximum speed
	 */
	public float maxSpeed;
	/**
	 * x-axis maximum acceleration
	 */
	public float maxAccelX;
	/**
	 * y-axis maximum acceleration
	 */
	public float maxAccelY;
	/**
	 * x-axis left boundary
	 */
	public float minX;
	/**
	 * x-axis right boundary
	 */
	public float maxX;
	/**
	 * y-axis lower boundary
	 */
	public float minY;
	/**
	 * y-axis upper boundary
	 */
	public float maxY;
	public boolean halted;
	public float offsetX;

	public float targetX;
	public float targetY;
	public float shakeAmount;
	public float maxDistance;



	public CameraController() {
		maxAccelY = maxAccelX = 2000.0f;
		maxSpeed = 1000.0f;
		deadZone = 0.05f;
		duration = 3.0f;
		maxDistance = 600f;
	
		minX = 0;
		maxX = ScreenConfig.width;
		
		minY = 0;
		maxY = ScreenConfig.height;
	}

	/**
	 * A negative duration picks a random length between 4 and 7.
	 */
	public void wander() {
		wanderFor(-1);
	}

	/**
	 * Stops following and picks a random point within the bounds.
	 */
	public void wanderFor(float duration) {
		halted = false;
		target = null;
		elapsed = 0;

		targetX = MathUtils.random(minX, maxX);
		targetY = MathUtils.random(minY, maxY);
		
		// For example, a random value of 0.5 gives 4 + 1.5 = 5.5.
		this.duration = duration < 0 ? 4.0f + MathUtils.random() * 3 : duration;
	}

	/**
	 * Only the y coordinate is clamped to the bounds. The x coordinate is used as given.
	 */
	public void setTarget(float x, float y, float duration) {
		target = null;
		elapsed = 0;

		targetX = x;
		targetY = y;

		if (targetY < minY)
			targetY = minY;
		if (targetY > maxY)
			targetY = maxY;

		this.duration = duration;
	}

	/**
	 * Follows with a short default duration of 0.05.
	 */
	public void follow(Entity entity) {
		follow(entity, 0.05f);
	}
	public void follow(Entity entity, float duration) {
		target = entity;

		elapsed = 0;
		this.duration = duration;
		
		targetX = targetY = 0;
	}

	/**
	 * The maximum edges come from the origin plus the size. For example, x 10 with width 100 gives
	 * maxX 110.
	 */
	public void setBounds(Rectangle bounds) {
		minX = bounds.x;
		minY = bounds.y;

		maxX = minX + bounds.width;
		maxY = minY + bounds.height;
	}
	/**
	 * Restores the constructor defaults. Elapsed, the targets and offsetX keep their values.
	 */
	@Override
	public void reset() {
		target = null;
		halted = false;
		
		maxAccelX = maxAccelY = 2000.0f;
		maxSpeed = 1000.0f;
		deadZone = 0.05f;
		duration = 3.0f;
		shakeAmount = 0.0f;
		maxDistance = 600f;
	
	
		minX = 0;
		maxX = ScreenConfig.width;
		
		minY = 0;
		maxY = ScreenConfig.height;
	}
}
