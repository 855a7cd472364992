/*
 * Tracks progress toward a float goal for a given index and level; progress starts at zero and
 * counts as reached once it equals or passes the goal.
 */
package app.battle2;

public class ProgressCounter {
	public int index;
	public int level;
	public float goal;
	public float progress;

	public ProgressCounter(int index, int level, float goal) {
		this.index = index;
		this.level = level;
		this.goal = goal;
		this.progress = 0;
	}

	public boolean isReached() {
		return progress >= goal;
	}

}
