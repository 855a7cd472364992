/*
 * Tracks current and maximum hit points, clamping damage at 0 and healing at max.
 */
package app.component;

import ecs.ChapterListener;

public class Health implements ChapterListener {

	public float current, max;

	public float ratio() {
		// After reset both values are 0, so this gives NaN.
		return current / max;
	}

	public void damage(float amount) {
		// For example, current 5 with damage 8 gives -3, which is clamped to 0, and isAlive then
		// returns false.
		current -= amount;
		if (current < 0)
			current = 0;
	}

	public void heal(float amount) {
		current += amount;
		if (current > max)
			current = max;
	}

	public boolean isAlive() {
		return current > 0;

	}

	@Override
	public void reset() {
		current = max = 0;

	}

	@Override
	public String toString() {
		return "Health [currentHp=" + current + ", maxHp=" + max + "]";
	}

}
